/*
 * A CordovaWebView that keeps clients set from outside, runs Cordova's set-up on the header-taking
 * loadUrl, and maps the Back key to web history. setWebViewClient and setWebChromeClient store the
 * clients, and the make factories return them when present, so Cordova's init reuses them instead
 * of building defaults. On Back an optional BeforeGoBackListener is asked first.
 * handlerOnBackPressed then either goes back one entry and notifies OnGoBackListener, or finishes
 * the hosting Activity.
 */
package com.talrira.im.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.talrira.im.utils.LogUtils;

import java.util.Map;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class BaseCordovaWebView extends CordovaWebView {

	protected CordovaChromeClient mWebChromeClient;
	protected CordovaWebViewClient mWebViewClient;
	private OnGoBackListener mOnGoBackListener;
	private BeforeGoBackListener mBeforeGoBackListener;

	public BaseCordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init();
	}

	public BaseCordovaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseCordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseCordovaWebView(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs from every constructor before any page loads: saved passwords off and three JavaScript
	 * interface names removed from the page's reach.
	 */
	private void init() {
		getSettings().setSavePassword(false);
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
		// The cast requires a CordovaChromeClient; any other WebChromeClient throws
		// ClassCastException after super has already installed it.
		mWebChromeClient = (CordovaChromeClient) client;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		mWebViewClient = (CordovaWebViewClient) client;
	}

	@Override
	public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
		// Hands back the client set earlier so Cordova's init reuses it; without one Cordova
		// builds its own.
		if (mWebChromeClient != null)
			return mWebChromeClient;
		return super.makeWebChromeClient(cordova);
	}

	@Override
	public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
		if (mWebViewClient != null)
			return mWebViewClient;
		return super.makeWebViewClient(cordova);
	}

	/**
	 * Loads with extra headers after Cordova's set-up (config.xml's plugins and whitelist, the
	 * bridge and the clients set above), which CordovaWebView runs only from loadUrl(String).
	 */
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// A null pluginManager means Cordova's init has not run yet, so this block runs only
		// before the first such load. The context must be the CordovaInterface Activity, or the
		// cast throws.
		if (pluginManager == null) {
			CordovaInterface cordova = (CordovaInterface) getContext();
			// Config is parsed only if no earlier view has already done so.
			if (!Config.isInitialized()) {
				Config.init(cordova.getActivity());
			}
			init(cordova, makeWebViewClient(cordova), makeWebChromeClient(cordova), Config.getPluginEntries(),
					Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());
		}
		super.loadUrl(url, additionalHttpHeaders);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of BACK is consumed, returning true so the Activity does not handle
		// it too; a false from BeforeGoBackListener swallows the key with no navigation.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mBeforeGoBackListener != null) {
					if (mBeforeGoBackListener.beforeGoBackCallback()) {
						handlerOnBackPressed();
					}
				} else {
					handlerOnBackPressed();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void handlerOnBackPressed() {
		if (canGoBack()) {
			// 动态获取WebBackForwardList
			WebBackForwardList mWebBackForwardList = copyBackForwardList();
			// Example: history A, B, C with C current gives index 2, so the entry checked is B at
			// index 1.
			int index = mWebBackForwardList.getCurrentIndex();
			if (index > 0) {
				String historyUrl = mWebBackForwardList.getItemAtIndex(index - 1).getUrl();
				LogUtils.i(String.format("index=%s, curUrl=%s", index - 1, historyUrl));
				if("http://mail.company.example/coremail/xphone/main.jsp".equals(historyUrl)) { // 返回到邮箱首页时直接关闭页面
					((Activity) getContext()).finish();
					return;
				}
			}
			// OnGoBackListener hears only about a real goBack, never about a finish.
			goBack();
			if (mOnGoBackListener != null)
				mOnGoBackListener.onGoBackCallback();
		} else {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * 监听返回键
	 * 
	 * @param onBackPressListener
	 */
	public void setOnGoBackListener(OnGoBackListener onBackPressListener) {
		this.mOnGoBackListener = onBackPressListener;
	}

	/**
	 * 监听点击返回键之前的事件
	 * 
	 * @param beforeBackPressListener
	 */
	public void setBeforeGoBackListener(BeforeGoBackListener beforeBackPressListener) {
		this.mBeforeGoBackListener = beforeBackPressListener;
	}

	public interface OnGoBackListener {
		void onGoBackCallback();
	}

	public interface BeforeGoBackListener {
		boolean beforeGoBackCallback();
	}
}
