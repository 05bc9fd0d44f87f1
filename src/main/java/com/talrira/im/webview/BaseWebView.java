package com.talrira.im.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class BaseWebView extends WebView {

	/**
	 * Entries must include the leading dot, as in .pdf, and must match case exactly.
	 */
	private String[]mNoHandledSuffix = {};

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BaseWebView(Context context) {
		super(context);
		initViews();
	}


	@SuppressWarnings("deprecation")
	private void initViews() {
		// setMixedContentMode exists only from API 21 (LOLLIPOP) on, hence the guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		getSettings().setSavePassword(false);
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	public void loadUrl(String url) {
		// Sends the one-argument load through the header-taking overload, so the common headers go
		// with each load made this way.
		loadUrl(url, getCommonHttpHeaders());
	}

	protected Map<String, String> getCommonHttpHeaders() {
		// A new map on each call, so a caller can add entries without touching later loads.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("did", AppUtils.getTokenInfo().getDid());
		extraHeaders.put("User-Agent", "android");
		return extraHeaders;
	}

	private boolean isHandledUrl(String url){
		boolean result = false;
		// A case-insensitive prefix test; "file" carries no colon, so any URL starting with those
		// four letters passes.
		if(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("file")){
			result = true;
		}
		Uri uri = Uri.parse(url);
		String lastSegmentPath = uri.getLastPathSegment();
		// Other schemes, and web URLs with no path segment such as a bare host, return here
		// without the suffix check.
		if(!result || lastSegmentPath == null){
			return result;
		}
		// dotPos > 0 skips names with no dot or only a leading one; report.pdf gives dotPos 6 and
		// suffix .pdf.
		int dotPos = lastSegmentPath.lastIndexOf(".");
		if(dotPos > 0){
			String fileSuffix = lastSegmentPath.substring(dotPos, lastSegmentPath.length());
			for (String s:mNoHandledSuffix) {
				if(s.equals(fileSuffix)){
					return false;
				}
			}
		}
		return result;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d(url);
			// shouldOverrideUrlLoading 返回true表示拦截，false表示不拦截。
			if(isHandledUrl(url)){// 可handler的url
				// false lets the WebView load the link itself.
				return false;
			}
			//http https file:///开头的都交给Webview加载
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 如果手机没有可以打开该url的软件的话 抛异常ActivityNotFoundException「undeclared scheme」
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no app takes this scheme: the link is not opened
			}
			// true even when no app takes the link, so the WebView never tries to load the scheme
			// itself.
			return true;
		}
	}
}
