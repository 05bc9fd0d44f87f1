/*
 * Runs the camera screen end to end under Robolectric with a faked camera and sensors. The page's
 * PhoneGapBridge call starts the screen, and the preview surface is created by hand. Tilt readings
 * decide whether the shutter is accepted, and the saved, compressed photo travels through
 * PhotoEditActivity back to the page as a JavaScript call. A second test covers leaving without a
 * shot.
 */
package com.peldelia.sdk.demo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.MicroAppActivity;
import com.peldelia.sdk.demo.PhoneGapBridge;
import com.peldelia.sdk.demo.appstore.R;
import com.peldelia.sdk.demo.login.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoActivityLocalTest.JpegCamera.class)
public class TakePhotoActivityLocalTest {
    /** Robolectric's camera, whose shots are a 64x48 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so the test can reach the camera opened inside CameraUtils. It is set on each
         * startPreview and never cleared, so it holds the last camera that started previewing.
         */
        static JpegCamera previewing;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            // Set after the real startPreview, so isPreviewing already reads true.
            previewing = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 64x48 is landscape, so a saved width of 48 shows the screen turned the shot by the
            // back camera's 90 degrees.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Only the JPEG callback is called, at once and with no camera; shutter and raw are
            // ignored.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetic;
    private WebView page;

    @Before
    public void setUp() {
        // A back camera mounted at 90 degrees. With display rotation 0,
        // calculateCameraPreviewOrientation gives (90 - 0 + 360) % 360 = 90, which the preview
        // check expects.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Camera and storage permissions are granted up front, so permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // tilt sends readings from both sensors, so both must be registered with the sensor
        // manager.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
    }

    /** The camera screen as the demo micro-app's page opens it. */
    private TakePhotoActivityLocal openCamera(String path) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_install).performClick();
        login.findViewById(R.id.login_open).performClick();
        MicroAppActivity host = Robolectric.buildActivity(MicroAppActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        page = (WebView) ((LinearLayout) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        JSONObject param = new JSONObject();
        param.put("path", path);
        // Calls start directly rather than through the page's bridge, then builds the camera
        // screen from the intent it started.
        new PhoneGapBridge(host).start(param);
        return Robolectric.buildActivity(TakePhotoActivityLocal.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** What the page was handed last. */
    private String shown() {
        // Idle first so broadcasts have reached the page before its last evaluated JavaScript is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /**
     * Sends a fixed magnetic reading, then the accelerometer one. (0, 9.81) puts all gravity on z
     * and is accepted as level; (5, 8.5) moves part of it onto y and is refused.
     */
    private void tilt(float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{0, 20, -40}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, y, z}).build());
    }

    @Test
    public void onlyALevelShotIsSavedCompressedAndEditedForThePage() throws Exception {
        TakePhotoActivityLocal camera = openCamera("sd://DCIM/shot.png");
        FrameLayout aspect = camera.findViewById(R.id.layout_aspect);
        CameraSurfaceView preview = (CameraSurfaceView) aspect.getChildAt(0);
        // Robolectric's SurfaceView never creates a surface, so surfaceCreated is fired on every
        // registered callback by hand. CameraSurfaceView's callback then opens the camera through
        // CameraUtils.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(JpegCamera.previewing.isPreviewing());
        // The preview got the 90 degrees worked out from setUp's camera.
        assertEquals(90, JpegCamera.previewing.getDisplayOrientation());

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.jpg");
        // A shot refused for tilt shows a toast and writes no file.
        tilt(5f, 8.5f);
        camera.findViewById(R.id.iv_take_photo).performClick();
        assertEquals("请保持水平拍照！", ShadowToast.getTextOfLatestToast());
        assertFalse(photo.exists());

        // The level reading lets the second click take the photo.
        tilt(0f, 9.81f);
        camera.findViewById(R.id.iv_take_photo).performClick();
        Intent edit = null;
        // Saving and compressing don't finish within the click. The test polls up to 400 times 25
        // ms (ten seconds), idling the main looper each time, until the editor is started.
        for (int i = 0; i < 400 && edit == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            edit = shadowOf(camera).getNextStartedActivity();
        }
        assertNotNull(edit);
        assertTrue(edit.getBooleanExtra("isFromTakePhoto", false));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // 48 instead of the camera's 64 shows the saved JPEG was rotated. It was also stored as
        // shot.jpg although the page asked for shot.png.
        assertEquals(48, bounds.outWidth);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The compressed copy is a different, smaller file in the same folder, and its path, not
        // the original's, goes to the editor.
        File compressed = new File(edit.getStringExtra("photoPath"));
        assertNotEquals(photo, compressed);
        assertEquals(photo.getParentFile(), compressed.getParentFile());
        assertTrue(compressed.length() > 0 && compressed.length() < photo.length());
        // The camera screen closes once it hands the photo to the editor.
        assertTrue(camera.isFinishing());

        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(1).performClick();
        assertEquals(result("{\"code\":1,\"data\":\"sd://DCIM/" + compressed.getName() + "\"}"), shown());
    }

    /**
     * Builds the exact JavaScript the page is handed for a photoResult with an object param; it is
     * compared as text, so the key order must match.
     */
    private static String result(String param) {
        return "onPeldeliaBroadcast({\"param\":" + param + ",\"type\":\"photoResult\",\"paramIsObject\":true})";
    }

    @Test
    public void closeAndBackTellThePageNoPhotoWasSaved() {
        // Both the close button and the back key send code 0 with a no-photo message and finish
        // the screen. Each case opens its own page, so the second check can't read the first one's
        // call.
        TakePhotoActivityLocal closed = openCamera("sd://DCIM/shot.png");
        closed.findViewById(R.id.iv_close).performClick();
        assertEquals(result("{\"code\":0,\"data\":\"未保存图片\"}"), shown());
        TakePhotoActivityLocal backed = openCamera("sd://DCIM/shot.png");
        backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(result("{\"code\":0,\"data\":\"未保存图片\"}"), shown());
        assertTrue(closed.isFinishing() && backed.isFinishing());
    }
}
