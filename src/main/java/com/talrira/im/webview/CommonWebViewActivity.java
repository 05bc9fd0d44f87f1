/*
 * Hosts web pages inside a Cordova web view, and the static start methods either hand a URL to the
 * DCloud SDK screens or launch this activity with url, title, full-screen and title-colour extras.
 * onCreate reads those extras and appends session parameters for the app's own hosts. initView
 * then sets up the web view, its clients, the JavaScript interfaces and the popup menu before
 * loading the page. Each finished page sends its HTML back to InJavaScriptLocalObj to fill title,
 * discribe and imgUrl, injects a script asset, wires image clicks to JavascriptInterfaceimg and
 * lays out the title bar again. The share and collect actions read those fields and currentUrl,
 * and plugin results come back through startActivityForResult and onActivityResult.
 */
package com.talrira.im.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.palmap.h5calllibpalmap.JavaScriptCall;

import com.Veldetra.CDVCore;
import com.HBuilder.integrate.SDK_WebApp;
import com.HBuilder.integrate.SDK_WebView;
import com.talrira.android.app.PermissionUtils;
import com.talrira.im.R;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.download.DownloadHelper;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.DownUpPopupWindow;
import com.talrira.im.view.LoadingDialog;
import com.talrira.ui.StatusBar;
import com.talrira.util.UrlUtil;
import com.github.alinz.reactnativewebviewbridge.JavascriptBridge;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.LOG;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The web container: the page screen (layout activity_common_webview: title bar
 * web_control_layout with back, close, title and menu, the progress bar and the Cordova web
 * view), full screen when the extra "isFullScreen" says so, and the Cordova host duties,
 * including the permission calls of newer Cordova plugins.
 */
public class CommonWebViewActivity extends BaseActivity implements CordovaInterface {
    public static final String TAG = "CommonWebViewActivity";
    /**
     * Read once from the extra in onCreate; while true the title bar stays hidden, and
     * onConfigurationChanged also hides it in landscape.
     */
    private boolean mIsFullScreen;
    private DownUpPopupWindow popupWindow;
    private BaseCordovaWebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleView;
    @BindView(R.id.web_left)
    View buttonLeft;
    private Unbinder unbinder;
    @BindView(R.id.web_close)
    View buttonClose;
    @BindView(R.id.web_control_layout)
    RelativeLayout web_control_layout;
    @BindView(R.id.overlay_web_control_layout)
    RelativeLayout overlay_web_control_layout;
    private LoadingDialog mRoundLoading;
    private PermissionUtils mPermissionUtils;
    private Boolean isFinished = false;//页面是否加载完成
    /**
     * Image sources of the current page in document order, cleared by addImageClickListner and
     * refilled through readImageUrl; openImage hands the whole list to the image viewer.
     */
    private ArrayList<String> listimg;
    /**
     * Set in onPageFinished and later rewritten by FormatShareUrl without usertoken and uid, so
     * the share and collect actions send the cleaned link.
     */
    private String currentUrl; //此页面加载路径
    /**
     * title, discribe and imgUrl are filled by showSource on the JavaScript bridge thread and read
     * by the share actions; they are not reset between pages, so a page with no match keeps the
     * previous page's value.
     */
    private String title;
    private String discribe;
    private String imgUrl;

    /**
     * Plugin looked up by name after initView has built the web view; onMessage and the
     * request-code-1 branch of onActivityResult use it.
     */
    private CDVCore cdvCore;
    private String mUrl;
    /**
     * Stack of received page titles: onReceivedTitle pushes, the go-back listener pops, and the
     * bottom entry is never removed, so a title is left to restore after any go-back.
     */
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Created last in initView and stopped in onDestroy; it stays null when onCreate finishes
     * early for lack of a URL.
     */
    private JavaScriptCall mIpalmapWebCall = null;


    /**
     * Uses the layout_top_background resource as the title colour, written as a six-digit hex
     * string; masking with 0xFFFFFF drops the alpha, so 0xFF3F51B5 becomes "#3F51B5", which
     * onCreate parses back with Color.parseColor.
     */
    public static void start(Context context, String url, String title) {
        int color = context.getResources().getColor(R.color.layout_top_background);
        String strColor = String.format("#%06X", 0xFFFFFF & color);
        start(context, url, title, false, strColor);
    }

    /**
     * Same as the three-argument form, but the caller chooses full screen.
     */
    public static void start(Context context, String url, String title, boolean isFullScreen) {
        int color = context.getResources().getColor(R.color.layout_top_background);
        String strColor = String.format("#%06X", 0xFFFFFF & color);
        start(context, url, title, isFullScreen, strColor);
    }

    /**
     * When DCloud is enabled and the URL's app_type marks a DCloud target, a non-http(s) URL opens
     * as an SDK web app and an http(s) URL opens as an SDK web view; every other URL starts this
     * activity. A non-Activity context has no task to join, so each launch from one adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String url, String title, boolean isFullScreen, String titleColor) {
        if (AppUtils.useDCloud() && isDCloudWebOrApp(url)) {
            String appBase = url;
            // The web app needs its base folder, so a trailing index.html is cut off:
            // "dir/app/index.html" becomes "dir/app/".
            if (!TextUtils.isEmpty(url) && url.endsWith("index.html")) {
                appBase = url.substring(0, url.length() - "index.html".length());
            }
            String arg = "{url:'http://www.baidu.com'}";
            LogUtils.i(TAG, "dcloud-webview:" + url + ",appBase:" + appBase);
            // An Activity context goes through the SDK's own start helpers. Other contexts build
            // the intents by hand, passing either the base path and args, or the title as appid
            // together with the URL.
            if (context instanceof Activity) {
                if (isApp(url)) {
                    SDK_WebApp.start((Activity)context, appBase, arg);
                } else {
                    SDK_WebView.start((Activity)context,"", url);
                }
            } else {
                if (isApp(url)) {
                    Intent intent = new Intent(context, SDK_WebApp.class);
                    intent.putExtra("appBasePath", appBase);
                    intent.putExtra("args", arg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SDK_WebView.class);
                    intent.putExtra("appid", title);
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("isFullScreen", isFullScreen);
            intent.putExtra("titleColor", titleColor);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens the bundled Cordova demo page from the app assets, titled "test", with the default
     * colour and no full screen.
     */
    public static void startCordovaDemo(Context context) {
        String demoUrl = "file:///android_asset/cordovaJsDemo/html/index.html";
        CommonWebViewActivity.start(context, demoUrl, "test");
    }

    /**
     * True only when the URL has an app_type query parameter equal to DCOL or DCOFL ignoring case,
     * as in "?app_type=dcol"; an empty URL or a missing parameter gives false.
     */
    private static boolean isDCloudWebOrApp(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String app_type = uri.getQueryParameter("app_type");
            if (app_type != null) {
                String app_type_uppercase = app_type.toUpperCase();
                if (app_type_uppercase.equals("DCOL") || app_type_uppercase.equals("DCOFL")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isApp(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluated on every configuration change, so rotating back to portrait shows the bar
        // again unless the screen is full screen.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        web_control_layout.setVisibility(mIsFullScreen || isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) { // none when the screen closed for want of a url
            mWebView.handleDestroy(); // the page's plugins end with the screen
        }
        // The binding is made before the URL check in onCreate, so unbinding also runs after an
        // early finish.
        unbinder.unbind();
        // Stops the BLE and gyroscope/accelerometer work of the JavaScript call object.
        if (mIpalmapWebCall != null) {
            mIpalmapWebCall.nativeBLEStop();
            mIpalmapWebCall.nativeGyroAndAcceStop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Raises the main thread's priority before the web view setup below.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        super.onCreate(savedInstanceState);
        // The full-screen flag is read before setContentView; the title bar visibility it controls
        // is applied at the end of initView.
        mIsFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
        setContentView(R.layout.activity_common_webview);
        listimg = new ArrayList<>();
        // ButterKnife binds the annotated fields right after setContentView; the colour code below
        // uses web_control_layout, so binding must come first.
        unbinder = ButterKnife.bind(this);
        supportActionBar(false);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        String titleColorString = intent.getStringExtra("titleColor");
        // An invalid colour string makes parseColor throw IllegalArgumentException, which is
        // logged and leaves the default bar colour.
        if (!TextUtils.isEmpty(titleColorString)) {
            try {
                int titleColor = Color.parseColor(titleColorString);
                if (web_control_layout == null) {
                    Log.w("CommonWebView", "web_control_layout == null");
                } else {
                    web_control_layout.setBackgroundColor(titleColor);
                    StatusBar.setColor(titleColor, this);
                    setStatusBarColor(titleColor);
                }
            } catch (Exception ex) {
                Log.e("CommonWebView", ex.getMessage(), ex);
            }
        }
        // A missing url extra falls back to the intent's data URI, so the screen can also be
        // opened by an intent whose data is the link.
        if (TextUtils.isEmpty(mUrl)) {
            if (intent.getData() != null) {
                mUrl = intent.getData().toString();
            }
        }
        // With no URL from either source the screen closes before initView, leaving mWebView and
        // mIpalmapWebCall null, which onDestroy checks.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtils.show("url不能为空");
            finish();
            return;
        }
        // Must run before initView, which loads mUrl.
        solveUrlToken();
        LogUtils.i("url=" + mUrl);
        initView();
        mPermissionUtils = PermissionUtils.getInstance(this);
        // Only valid after initView, which assigns mWebView.
        cdvCore = (CDVCore) mWebView.pluginManager.getPlugin("CDVCore");
    }

    public PermissionUtils getPermissionUtils() {
        return mPermissionUtils;
    }

    private void solveUrlToken() {
        // the session goes only to the app's own server
        String host = Uri.parse(mUrl).getHost();
        if (host == null || !(host.equalsIgnoreCase(Uri.parse(AppUtils.BASE_API_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppUtils.BASE_H5_URL).getHost()))) {
            return;
        }
        // A parameter already present is not added again; the check is a plain substring test.
        // Example: "page" becomes "page?usertoken=T", then "page?usertoken=T&uid=U", because the
        // second separator check now finds the "?".
        if (!mUrl.contains("usertoken=")) {
            String separator = mUrl.contains("?") ? "&" : "?";
            mUrl = mUrl + separator + "usertoken=" + AppUtils.getTokenInfo().getUserToken();
        }
        if (!mUrl.contains("uid=")) {
            String separator = mUrl.contains("?") ? "&" : "?";
            mUrl = mUrl + separator + "uid=" + AppUtils.getTokenInfo().getUid();
        }
    }

    /**
     * Builds the screen in a fixed order: loading dialog and title-bar buttons, then the popup
     * menu, then the web view settings, JavaScript interfaces, clients and listeners. Only after
     * that is the URL loaded, so every callback is in place before the first page event.
     */
    private void initView() {
        mRoundLoading = new LoadingDialog(this);
        mRoundLoading.setText("正在加载...");

        mTitleView = (TextView) findViewById(R.id.web_title);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        findViewById(R.id.web_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        findViewById(R.id.web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.web_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is created by initPopupWindow further down this method, before any
                // click can arrive.
                popupWindow.show();
            }
        });
        // The menu button is hidden when the app turns the popup menu off; its listener stays
        // attached but can no longer be reached.
        if (!AppUtils.isWebviewShowPopupMenu()) {
            Button rightBtn = findViewById(R.id.web_right);
            rightBtn.setVisibility(View.GONE);
        }
        initPopupWindow();

        mWebView = (BaseCordovaWebView) findViewById(R.id.webView);
        // From API 21 pages may load http resources inside https pages; earlier versions have no
        // such setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Zoom works by gesture without the on-screen buttons, and the wide viewport with overview
        // mode scales the page to the screen width.
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Names the page's scripts use: window.local_obj.showSource is called from onPageFinished,
        // and window.imagelistner is called from the script in addImageClickListner.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.addJavascriptInterface(new JavascriptInterfaceimg(this), "imagelistner");
        // Extends the Cordova client so its handling still runs through super; the overrides add
        // logging, the local cordova.js, the loading dialog and the post-load chain.
        mWebView.setWebViewClient(new IceCreamCordovaWebViewClient(this, mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = super.shouldOverrideUrlLoading(view, url);
                LogUtils.i("result=" + result + ", url=" + url);
                return result;
            }

            // cordova.js 请求改由本地 assets 提供
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any request whose URL contains cordova.js is answered from the bundled asset; if
                // the asset can't be opened, the request falls through to the normal load.
                if (url.contains("cordova.js")) {
                    try {
                        return new WebResourceResponse("application/x-javascript", "UTF-8", getBaseContext().getAssets().open("cordovaJsDemo/cordovaSdk/android/cordova.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This overload matches on the path only, and only from API 21; on older versions
                // the String overload above serves the script.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String path = request.getUrl().getPath();
                    if (!TextUtils.isEmpty(path) && path.contains("cordova.js")) {
                        try {
                            return new WebResourceResponse("application/x-javascript", "UTF-8", getBaseContext().getAssets().open("cordovaJsDemo/cordovaSdk/android/cordova.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtils.e(e.getMessage());
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView refuse any page whose certificate fails; the error
                // is only logged.
                LogUtils.i();
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The round loading dialog is shown only when the app enables it, but
                // onPageFinished dismisses it in every case.
                if (AppUtils.isWebviewShowRoundLoading()) {
                    if (mRoundLoading != null) {
                        mRoundLoading.show();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The order matters. The HTML dump fills the share fields, and the script
                // injection skips itself if its tag already exists. The image script then clears
                // and refills listimg, and the title bar is laid out again because canGoBack may
                // have changed.
                super.onPageFinished(view, url);
                if (mRoundLoading != null) {
                    mRoundLoading.dismiss();
                }
                isFinished = true;
                currentUrl = url;//保存当前打开的URL
                // The page's whole html is passed as a string to showSource, which parses it on
                // the JavaScript bridge thread rather than the UI thread.
                view.loadUrl("javascript:window.local_obj.showSource('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                injectJavascriptFile("jsapi/index");
                addImageClickListner();
                refreshTopToolBar();
            }
        });
        mWebView.setWebChromeClient(new CordovaChromeClient(this, mWebView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.i("onReceivedTitle title=" + title);
                mTitleList.add(title);
                renderTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                isFinished = newProgress >= 100;
                // The bar shows until 100, and values from 60 to 90 are drawn as 90: 75 jumps to
                // 90, while 95 stays 95. isFinished follows the same threshold of 100.
                newProgress = newProgress >= 60 && newProgress <= 90 ? 90 : newProgress;
                mProgressBar.setProgress(newProgress);
            }
        });
        // Added after the clients; the bridge is exposed to the page as window.WebViewBridge.
        mWebView.addJavascriptInterface(new JavascriptBridge(mWebView), "WebViewBridge");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.i(String.format("onDownloadStart url=%s, userAgent=%s, contentDisposition=%s, mimetype=%s, contentLength=%s", url, userAgent, contentDisposition, mimetype, contentLength));
                // The file name is guessed from the URL, the Content-Disposition header and the
                // MIME type; the save dialog then gets the URL and content length.
                String fileName = FileUtils.guessFileName(url, contentDisposition, mimetype);
                DownloadHelper.saveFileDialog((Activity) mContext, url, contentLength, fileName);
            }
        });
        // The intent's title shows first and is replaced by each page title from onReceivedTitle;
        // a missing title shows as empty until the page reports one.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        renderTitle(title);

        // The did and User-Agent headers from getCommonHttpHeaders go with this initial request.
        mWebView.loadUrl(mUrl, getCommonHttpHeaders());
        // Remote debugging follows the CORDOVA_DEBUGGABLE preference and is off by default; the
        // setting is static, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", false));
        mWebView.setOnGoBackListener(new BaseCordovaWebView.OnGoBackListener() {
            @Override
            public void onGoBackCallback() {
                // Pops the current page's title and shows the one below it; with a single entry
                // nothing changes.
                if (mTitleList.size() > 1) {
                    mTitleList.remove(mTitleList.size() - 1);
                    renderTitle(mTitleList.get(mTitleList.size() - 1));
                }
            }
        });
        mWebView.setBeforeGoBackListener(new BaseCordovaWebView.BeforeGoBackListener() {
            @Override
            public boolean beforeGoBackCallback() {
                // A back press first closes an open popup, and the callback returns false for that
                // press; in every other case it returns true.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return false;
                    }
                }
                return true;
            }
        });
        web_control_layout.setVisibility(!mIsFullScreen ? View.VISIBLE : View.GONE); //此种简单判断，没有处理横竖屏；平板播放器等其他场合可能处理逻辑不同。
        mIpalmapWebCall = new JavaScriptCall(this, mWebView, 1);
    }

    /**
     * Keeps the title centred by giving it equal start and end margins. The margin is the right
     * edge of the close button when there is history, or of the back button when there is none,
     * and at least 60 px. Before layout getRight is 0, so the margin is 60; a close button ending
     * at 140 px gives 140.
     */
    private void refreshTopToolBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        int margin = 0;
        if (mWebView.canGoBack()) {
            if (buttonClose != null) {
                buttonClose.setVisibility(View.VISIBLE);
            }
            int buttonCloseRight = 0;
            // A null close button makes getRight throw; the catch leaves 0, so the margin falls
            // back to 60.
            try {
                buttonCloseRight = buttonClose.getRight();
            } catch (Exception e) {
            }
            margin = buttonCloseRight;
            margin = Math.max(margin, 15 * 4);
        } else {
            // Without history both buttons are needed, and the method returns without touching the
            // layout if either is unbound.
            if (buttonClose == null || buttonLeft == null) {
                return;
            }
            buttonClose.setVisibility(View.GONE);
            margin = buttonLeft.getRight();
            margin = Math.max(margin, 15 * 4);
        }
        // From API 17 the start and end margins follow RTL layouts; older versions set left and
        // right directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
        } else {
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
        }
        mTitleView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the whole asset into memory and Base64-encodes it, so quotes and newlines can't break
     * the JavaScript string literal; the page decodes it with atob into a new script tag. For
     * "jsapi/index" the asset is jsapi/index.js and the tag id is file_jsapi/index. A second
     * injection into the same document finds that id and does nothing.
     */
    public void injectJavascriptFile(String scriptFile) {
        Log.d("cvapp", "injecting " + scriptFile + ".js");
        Context context = getActivity().getApplicationContext();
        try {
            InputStream input = context.getAssets().open(scriptFile + ".js");
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            Log.d("cvapp", encoded);
            javascript("(function() {" + "if (document.getElementById('file_" + scriptFile + "') == null) {" + "var parent = document.getElementsByTagName('head').item(0);" + "var script = document.createElement('script');" + "script.id = 'file_" + scriptFile + "';" + "script.type = 'text/javascript';" + "script.innerHTML = window.atob('" + encoded + "');" + "parent.appendChild(script);" + "}" + "})()");
        } catch (IOException e) {
            Log.e("cvapp", "Error injectJavascriptFile", e);
        }
    }

    /**
     * Always returns true; the script runs as a javascript: URL load posted to the UI thread.
     */
    private boolean javascript(String script) {
        Log.d("cvapp", "Executing javascript:" + script);
        loadUrlInMainView("javascript:" + script);
        return true;
    }

    /**
     * WebView methods must be called on the UI thread, so the load is posted there; this lets
     * injectJavascriptFile be called from any thread.
     */
    private boolean loadUrlInMainView(String url) {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl(url);
            }
        });
        return true;
    }

    /**
     * The device id from the token info plus a fixed User-Agent value of "android"; being
     * protected, this method can be overridden by subclasses.
     */
    protected Map<String, String> getCommonHttpHeaders() {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("did", AppUtils.getTokenInfo().getDid());
        extraHeaders.put("User-Agent", "android");
        return extraHeaders;
    }

    /**
     * Recomputes the margins before setting the text, so the new title is laid out against the
     * current button set.
     */
    private void renderTitle(String title) {
        refreshTopToolBar();
        mTitleView.setText(title);
    }

    /**
     * The title-bar back button is delegated to the web view's own back handling.
     */
    private void onBackClicked() {
        mWebView.handlerOnBackPressed();
    }

    /**
     * The plugin waiting for an activity result. It is set only after a launch succeeds and is not
     * cleared by onActivityResult, so later results with codes other than 1 also go to it.
     */
    private CordovaPlugin mCordovaPlugin;

    /**
     * Launch an activity for which you would like a result when it finished.
     * When this activity exits, your onActivityResult() method will be called.
     *
     * @param command  The command object
     * @param intent   The intent to start
     * @param requestCode  The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // setActivityResultCallback only logs, so the plugin is recorded in mCordovaPlugin
        // instead, and only when the launch did not throw. If the launch fails, for example with
        // ActivityNotFoundException, the plugin at once gets RESULT_CANCELED with null data.
        this.setActivityResultCallback(command);
        LogUtils.i("");
        try {
            startActivityForResult(intent, requestCode);
            mCordovaPlugin = command;
        } catch (Exception e) {
            e.printStackTrace();
            command.onActivityResult(requestCode, RESULT_CANCELED, null);
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        LogUtils.i("");
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Forwards every Cordova message to the CDVCore plugin and always returns null to the
        // caller.
        cdvCore.onMessage(id, data);
        return null;
    }

    /**
     * One cached pool per screen, given to plugins for work off the UI thread; threads are created
     * on demand and reused while idle.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public boolean hasPermission(String permissionType) {
        return true;
    }

    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 answers CDVCore: on RESULT_OK the uuid extra goes to its waiting
        // callback, which is then cleared so a later result can't reuse it. Other result codes for
        // request 1 leave the callback in place.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String uuid = data.getStringExtra("uuid");
                Log.i("签名文件", uuid);
                if (cdvCore.callbackContext != null) {
                    cdvCore.callbackContext.success(uuid);
                }
                cdvCore.callbackContext = null;
            }
        } else if (requestCode == 5173 && mCordovaPlugin != null) {
            mCordovaPlugin.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mCordovaPlugin != null) {
                mCordovaPlugin.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * EventBus delivers this on the main thread; an OnRNcloseGesturePasswordView event closes the
     * screen, but only while the gesture password is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNcloseGesturePasswordView event) {
        if (LockManager.getGesturePasswordEnable()) {
            finish();
        }
    }

    /**
     * 注入js函数监听
     */
    private void addImageClickListner() {
        // Cleared before the script reports the page's images again, so the list holds only the
        // current page's sources. Images that already have an onclick keep it but are still
        // listed.
        listimg.clear();
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "window.imagelistner.readImageUrl(objs[i].src);  " +
                "if(!objs[i].onclick)  " +
                "  objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");

    }

    /**
     * Receives the HTML dump from onPageFinished on the WebView's JavaScript thread and pulls the
     * share data out with Jsoup selectors.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            //获取详情标题
            Document document = Jsoup.parse(html);
            // The title comes from the first h1 inside div.webapp-infomation-article; the image is
            // the last img element with a src.
            Element h1 = document.select("div.webapp-infomation-article h1").first();
            if (h1 != null) {
                title = h1.text();
            }
            //获取详情图片，选取最后一个图片
            Element img = document.select("img[src]").last();
            if (img != null) {
                imgUrl = img.attr("src");
                // Relative sources are joined to the H5 base after dropping their first character,
                // so "/img/a.png" becomes BASE_H5_URL followed by "img/a.png".
                if (!imgUrl.startsWith("http")) {
                    imgUrl = AppUtils.BASE_H5_URL + imgUrl.substring(1);
                }
            }
            //获取详情摘要
            Elements ps = document.getElementsByTag("p");
            for (Element p : ps) {
                // The summary is the first paragraph longer than 20 characters; shorter paragraphs
                // are skipped.
                if (p.text().length() > 20) {
                    discribe = p.text();
                    break;
                }
            }
            if (TextUtils.isEmpty(title)) {
                title = "新闻分享";
            }
        }

    }

    /**
     * Builds the bottom popup with copy link, refresh, send to friend and cancel, plus collect
     * when the app allows collection. Send and collect wait for isFinished, so the fields filled
     * by showSource are ready.
     */
    protected void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.down_up_popupwindow, null);
        popupWindow = new DownUpPopupWindow(this, popupWindowView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setAction1("复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the URL the web view reports now, not currentUrl.
                ClipData mClipData = ClipData.newPlainText("Label", mWebView.getUrl());
                cm.setPrimaryClip(mClipData);
                ToastUtils.show("链接已复制到剪切板");
                popupWindow.dismiss();
            }
        }).setAction2("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
                popupWindow.dismiss();
            }
        }).setAction3("发送给好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinished) {
                    ToastUtils.show("页面还在加载，请稍后");
                } else {
                    sendShareMessage();
                }
                popupWindow.dismiss();
            }
        }).setNothing("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (AppUtils.isallowcollection()) {
            popupWindow.setAction4("收藏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFinished) {
                        ToastUtils.show("页面还在加载，请稍后");
                    } else {
                        sendCollection();
                    }
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Fills in defaults and strips the session parameters first. It then wraps title, summary,
     * image and the cleaned link in a rich content message for a private conversation and opens
     * the contact picker to forward it.
     */
    private void sendShareMessage() {
        checkShareMessage();
        Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, RichContentMessage.obtain(title, discribe, imgUrl, currentUrl));
        ChooseContactActivity.startForwardMessage(this, message);
    }

    private void sendCollection() {
        checkShareMessage();
        // Collects the page under its title and cleaned link, with 1 as the first argument;
        // success and failure are only reported by toasts.
        I3APIUtils.getInstance().CollectionNews(1, title, currentUrl, new BaseModelCallbacki3<BaseResponsei3>(BaseResponsei3.class) {
            @Override
            public void onSuccess(BaseResponsei3 baseResponsei3, Call call, Response response) {
                super.onSuccess(baseResponsei3, call, response);
                ToastUtils.show("收藏成功");
            }

            @Override
            public BaseResponsei3 convertSuccess(Response response) throws Exception {
                return super.convertSuccess(response);
            }

            @Override
            protected boolean autoCache() {
                return super.autoCache();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils.show("收藏失败");
            }
        });
    }

    /**
     * The title falls back to the text in the title bar, and the summary falls back to a fixed
     * default.
     */
    private void checkShareMessage() {
        if (TextUtils.isEmpty(title)) {
            title = mTitleView.getText().toString();

        }
        if (TextUtils.isEmpty(discribe)) {
            discribe = "新闻分享";
        }
        FormatShareUrl();
    }

    /**
     * Removes usertoken and uid from the parameters UrlUtil parses out of currentUrl and writes
     * the rest back, so shared and collected links don't carry the session that solveUrlToken
     * added. Running it again changes nothing more.
     */
    private void FormatShareUrl() {
        Map<String, String> params = UrlUtil.getParams(currentUrl);
        params.remove("usertoken");
        params.remove("uid");
        currentUrl = UrlUtil.putParams(currentUrl, params);
    }

    /**
     * js读取img标签并返回
     */
    public class JavascriptInterfaceimg {
        /**
         * The activity passed in initView, used to start the image viewer.
         */
        private Context context;

        public JavascriptInterfaceimg(Context context) {
            this.context = context;
        }

        /**
         * Called once per img by the injected script, in document order, so list positions follow
         * the page; duplicates are kept.
         */
        @JavascriptInterface
        public void readImageUrl(String img) {
            listimg.add(img);
        }


        @JavascriptInterface
        public void openImage(String img) {
            System.out.println("图片地址" + img);
            // Blank sources are ignored.
            if (img == null || img.trim().isEmpty()) {
                return;
            }
            //把图片添加到到Intent中
            int index = 0;
            // List 循环
            for (String url : listimg) {
                // index ends as the first position of img, found by indexOf, or 0 when the clicked
                // source was never reported; with [a, b, a], a click on a gives 0.
                if (url.equals(img)) {
                    index = listimg.indexOf(img);
                }
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The viewer gets the whole list and the start index inside one Bundle under the
            // "bundle" extra.
            bundle.putStringArrayList("list_image", listimg);
            bundle.putInt("index", index);
            intent.putExtra("bundle", bundle);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission answers go to PermissionUtils after the base class has seen them.
        mPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
