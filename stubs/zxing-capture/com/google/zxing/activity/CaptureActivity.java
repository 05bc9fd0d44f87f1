// Stand-in for the ZXing capture-screen module (com.google.zxing.activity.CaptureActivity) copied
// into apps: there is no camera here, so the preview stays empty and nothing is decoded by
// itself. A decoded result (handleDecode) is returned to the caller as "qr_scan_result".
package com.google.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;

public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    protected String scanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanType = getIntent().getStringExtra("scanType");
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    public void handleDecode(Result result, Bitmap barcode) {
        setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", result.getText()));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
