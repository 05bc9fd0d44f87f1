package com.peldelia.sdk.demo.ui;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.peldelia.sdk.demo.utils.CameraUtils;

/** The camera preview: opens the camera when its surface exists and releases it with the surface. */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraUtils.openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraUtils.releaseCamera();
    }
}
