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
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.AppStoreActivity;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneGapBridgeTest {
    private final AppStoreActivity host = Robolectric.setupActivity(AppStoreActivity.class);
    private final PhoneGapBridge bridge = new PhoneGapBridge(host);

    private static JSONObject path(String path) {
        JSONObject param = new JSONObject();
        param.put("path", path);
        return param;
    }

    @Test
    public void startOpensTheCameraAndStartEditPhotoTheEditor() throws Exception {
        bridge.start(path("sd://DCIM/a.png"));
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(TakePhotoActivityLocal.class.getName(), camera.getComponent().getClassName());
        assertEquals("sd://DCIM/a.png", camera.getStringExtra("outputPath"));

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bridge.startEditPhoto(path("sd://DCIM/a.png"));
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("photoPath"));
        assertFalse(edit.getBooleanExtra("isFromTakePhoto", true));
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        ImageView image = (ImageView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingOrEmptyPathsOnlyToast() {
        String[] toasts = {"未传递存储路径！", "存储路径参数为空！", "未传递存储图片路径！", "存储图片路径参数为空！"};
        JSONObject[] params = {new JSONObject(), path(""), new JSONObject(), path("")};
        for (int i = 0; i < 4; i++) {
            if (i < 2) {
                bridge.start(params[i]);
            } else {
                bridge.startEditPhoto(params[i]);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
