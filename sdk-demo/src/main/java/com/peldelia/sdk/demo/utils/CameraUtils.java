package com.peldelia.sdk.demo.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one back camera of the camera screen: opened and released by CameraSurfaceView, driven by
 * TakePhotoActivityLocal. Calls made while no camera is open do nothing.
 */
public class CameraUtils {
    private static Camera camera;
    private static int orientation;

    /** Opens the back camera on this surface and starts its preview. */
    public static void openCamera(SurfaceHolder holder) {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            releaseCamera();
            return;
        }
        camera.setDisplayOrientation(orientation);
        camera.startPreview();
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public static void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public static void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutter, raw, jpeg);
        }
    }

    public static void doAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                // no focus while the preview is stopped
            }
        }
    }

    /**
     * The degrees to turn the back camera's picture so it stands upright on this screen; also
     * applied to the preview.
     */
    public static int calculateCameraPreviewOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        orientation = (info.orientation - degrees + 360) % 360;
        if (camera != null) {
            camera.setDisplayOrientation(orientation);
        }
        return orientation;
    }

    public static boolean isFlashLight() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /** Turns the torch on when it is off, off when it is on. */
    public static void manageFlashLight() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(isFlashLight() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        }
    }
}
