/*
 * Runs CommonWebViewActivity end to end under Robolectric against the in-process HTTP server from
 * the TestServer rule, whose address reaches AppUtils through emp.server. Each test saves a
 * session and launches the screen through one of its static start methods. open() then builds the
 * activity from the last started intent, as the system would. WebPage wraps the launched screen to
 * expose the loaded URL, the parsed document and the Cordova view. The tests drive the popup menu,
 * the download listener, the host check and the image viewer, and poll the main looper with await
 * for any work that finishes off the main thread.
 */
package com.talrira.im.webview;

import static empserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.talrira.im.R;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;

import empserver.TestServer;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.WebPage;

/** J12-J19: the web screen with a page from the server stand-in, its menu, downloads and image viewer. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    @Rule
    public TestServer server = new TestServer();

    private Application app;
    private String pageUrl;

    /** A session (user u1, token t1) kept as the login keeps it. */
    public static void saveSession() {
        TokenInfo token = new TokenInfo();
        token.setUid("u1");
        token.setUserToken("t1");
        AppUtils.saveTokenInfo(token);
    }

    @Before
    public void session() {
        saveSession();
        // The page address is built from the same server, so the screen treats it as the app's own
        // host; the first test expects the session to be appended there, and the other-host test
        // expects none.
        AppUtils.init(); // the addresses follow emp.server
        app = RuntimeEnvironment.getApplication();
        pageUrl = server.server.url() + "/interface/file/page.html";
    }

    /** Starts the activity the app asked for last, as Android's activity manager would. */
    public static <T extends Activity> T open(Class<T> type) {
        // Takes the intent off the shadow application's queue, so each call consumes one started
        // activity; the call fails if nothing was started or if a different class was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the returned screen is fully laid
        // out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(View view) {
        view.performClick();
        // Idling runs anything the click posted to the main looper, such as showing the popup,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View menuEntry(int id) {
        // The menu is the latest PopupWindow the application shadow recorded, so the menu button
        // has to be tapped first on every use.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void pageLoadsThroughCordovaWithTitleBarAndMenu() throws Exception {
        CommonWebViewActivity.start(app, pageUrl, "新闻", true, "#336699");
        CommonWebViewActivity screen = open(CommonWebViewActivity.class);
        WebPage page = new WebPage(screen);
        // A page on the app's own host is loaded with the saved session appended as usertoken and
        // uid query parameters.
        assertEquals(pageUrl + "?usertoken=t1&uid=u1", page.url);
        // The expected title is not the "新闻" passed to start.
        assertEquals("园区新闻", ((TextView) screen.findViewById(R.id.web_title)).getText().toString());
        View bar = screen.findViewById(R.id.web_control_layout);
        // With these start arguments the control bar is expected to be hidden, yet it still
        // carries the colour passed to start.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) bar.getBackground()).getColor());
        // The page runs in a Cordova web view, and this plugin must be registered with its plugin
        // manager.
        assertNotNull(page.view.pluginManager.getPlugin("CompatibleWXPlugin"));

        tap(screen.findViewById(R.id.web_right));
        tap(menuEntry(R.id.popup_action1));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first entry copies the view's current URL to the clipboard and confirms with a
        // toast.
        assertEquals(page.view.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到剪切板", ShadowToast.getTextOfLatestToast());

        tap(screen.findViewById(R.id.web_right));
        tap(menuEntry(R.id.popup_action2));
        // The second entry reloads the view exactly once.
        assertEquals(1, shadowOf(page.view).getReloadInvocations());

        // share to a friend: the chooser in forward mode with the article, the link without the session
        tap(screen.findViewById(R.id.web_right));
        tap(menuEntry(R.id.popup_action3));
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), forward.getComponent().getClassName());
        // The forward intent carries an IM Message parcelable under the "message" extra; its
        // content is a RichContentMessage whose title, link and image URL are checked below.
        RichContentMessage shared = (RichContentMessage) ((Message) forward.getParcelableExtra("message")).getContent();
        assertEquals("新园区今日开放", shared.getTitle());
        assertEquals(pageUrl, shared.getUrl());
        assertEquals(server.server.url() + "/interface/file/startup.png?n=2", shared.getImgUrl());
    }

    @Test
    public void pageDownloadSavesWithProgressNotification() throws Exception {
        CommonWebViewActivity.start(app, pageUrl, "新闻", false);
        CommonWebViewActivity screen = open(CommonWebViewActivity.class);
        WebPage page = new WebPage(screen);
        // The download link is read from the parsed page, made absolute, and handed straight to
        // the view's download listener, as the WebView would do for a download.
        String fileUrl = page.document.select("a[download]").first().absUrl("href");
        shadowOf(page.view).getDownloadListener().onDownloadStart(fileUrl, "android",
                "attachment; filename=\"park.png\"", "image/png", 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog shows the same filename as the Content-Disposition argument.
        assertEquals("park.png", shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download finishes off the main thread, so await idles the looper until the
        // notification keyed by fileUrl.hashCode() reports completion, for at most 30 s.
        await(() -> {
            Notification n = shadowOf(notifications).getNotification(fileUrl.hashCode());
            return n != null && "下载完成".equals(shadowOf(n).getContentText().toString());
        });
        // The file is written to the app-specific external Download directory under that name and
        // must not be empty.
        assertTrue(new File(app.getExternalFilesDir("Download"), "park.png").length() > 0);
    }

    @Test
    public void anotherHostsPageGetsNoSession() {
        CommonWebViewActivity.start(app, "https://other.example/page.html", "外部");
        CommonWebViewActivity screen = open(CommonWebViewActivity.class);
        // A page on another host is loaded exactly as given, with no session parameters.
        assertEquals("https://other.example/page.html", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlClosesTheScreen() {
        CommonWebViewActivity.start(app, "", "空");
        // Built by hand instead of through open() so that the controller can step the screen
        // through the rest of its lifecycle afterwards.
        ActivityController<CommonWebViewActivity> screen = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(screen.get().isFinishing());
        assertEquals("url不能为空", ShadowToast.getTextOfLatestToast());
        // Pause, stop and destroy must all run without error even though no page was ever loaded.
        screen.pause().stop().destroy(); // closes with no page
    }

    /** The page's images open in the viewer, once each after a refresh: swipe between them, save one, send one to contacts. */
    @Test
    public void pageImageOpensInTheViewer() throws Exception {
        CommonWebViewActivity.start(app, pageUrl, "新闻");
        WebPage page = new WebPage(open(CommonWebViewActivity.class));
        // finished() and call() come from WebPage; the call passes the absolute src of the page's
        // second img element to openImage on the imagelistner object.
        page.finished();
        page.call("imagelistner", "openImage", page.document.select("img").get(1).absUrl("src"));
        ShowWebImageActivity viewer = open(ShowWebImageActivity.class);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The viewer opens on the index of the image that was tapped, 1 of two, so the indicator
        // of item 0 reads 1/2.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // The item is looked up by its indicator text rather than by child index, because
        // ViewPager's child order need not follow item positions.
        View first = itemShowing(pager, "1/2");

        longPress(first.findViewById(R.id.photoview));
        tap(menuEntry(R.id.popup_action1));
        // Saving finishes off the main thread; await polls until the success toast appears.
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        longPress(first.findViewById(R.id.photoview));
        tap(menuEntry(R.id.popup_action2));
        Intent[] forward = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda stores it in the
        // array the moment it appears.
        await(() -> (forward[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChooseContactActivity.class.getName(), forward[0].getComponent().getClassName());
        assertTrue(((Message) forward[0].getParcelableExtra("message")).getContent() instanceof ImageMessage);
    }

    /** A finger held on the image, once it has loaded. */
    private static void longPress(View photo) {
        await(() -> ((ImageView) photo).getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Idling for a second moves the looper clock past the long-press timeout, so the
        // long-press handler runs before the UP event arrives with the same downTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    private static View itemShowing(ViewPager pager, String indicator) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View item = pager.getChildAt(i);
            if (indicator.equals(((TextView) item.findViewById(R.id.indicator)).getText().toString())) return item;
        }
        // The child count in the message shows how many pages were laid out when no indicator
        // matched.
        throw new AssertionError("no page " + indicator + " in " + ((ViewGroup) pager).getChildCount());
    }
}
