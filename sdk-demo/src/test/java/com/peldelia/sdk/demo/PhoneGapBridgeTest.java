/*
 * Drives PhoneGapBridge the way the page does. The constructor installs and opens the micro-app
 * from the login screen, digs out the WebView, and takes the interface registered under
 * MicroAppActivity.BRIDGE. Each test then calls bridge methods by name with JSON text, and checks
 * which screen was started or which toast appeared.
 */
package com.peldelia.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldelia.emp.client.MicroAppActivity;
import com.peldelia.sdk.demo.appstore.R;
import com.peldelia.sdk.demo.login.LoginActivity;
import com.peldelia.sdk.demo.ui.PhotoEditActivity;
import com.peldelia.sdk.demo.ui.TakePhotoActivityLocal;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** PhoneGapBridge as the installed micro-app's page reaches it, through the SDK's micro-app screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneGapBridgeTest {
    private final MicroAppActivity page;
    private final MicroAppActivity.PageBridge bridge;

    public PhoneGapBridgeTest() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Install has to come first: LoginActivityTest shows that opening fails with a toast when
        // nothing is installed.
        login.findViewById(R.id.login_install).performClick();
        login.findViewById(R.id.login_open).performClick();
        page = Robolectric.buildActivity(MicroAppActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The micro-app screen's content is a LinearLayout whose child 0 is the title view and
        // child 1 the WebView.
        WebView web = (WebView) ((LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        bridge = (MicroAppActivity.PageBridge) shadowOf(web).getJavascriptInterface(MicroAppActivity.BRIDGE);
    }

    /** What the page's buttons call. */
    private void call(String method, String param) {
        bridge.exec(PhoneGapBridge.class.getName(), method, param);
        // Idling the main looper runs the work queued there, so started activities and toasts can
        // be read right after the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageOpensTheCameraAndThePhotoEditor() throws Exception {
        call("start", "{\"path\":\"sd://DCIM/financialsharing/receipt.jpg\"}");
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(TakePhotoActivityLocal.class.getName(), camera.getComponent().getClassName());
        assertEquals("sd://DCIM/financialsharing/receipt.jpg", camera.getStringExtra("outputPath"));

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x30 bitmap gives the editor's decoded image a width the last check can
            // recognise.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        call("startEditPhoto", "{\"path\":\"sd://DCIM/a.png\"}");
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("photoPath"));
        // The getter's default is true, so a missing extra would fail this check just as a true
        // one would.
        assertFalse(edit.getBooleanExtra("isFromTakePhoto", true));
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        // The editor's image is child 0 of its content view; a width of 40 shows the file was
        // decoded as written.
        ImageView image = (ImageView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingOrEmptyPathsOnlyToast() {
        // The two arrays pair by index. The first two calls go to start and the last two to
        // startEditPhoto, each once without a "path" key and once with an empty one, and each must
        // show its own toast.
        String[] toasts = {"未传递存储路径！", "存储路径参数为空！", "未传递存储图片路径！", "存储图片路径参数为空！"};
        String[] params = {"{}", "{\"path\":\"\"}", "{}", "{\"path\":\"\"}"};
        for (int i = 0; i < 4; i++) {
            call(i < 2 ? "start" : "startEditPhoto", params[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the four calls may start a screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
