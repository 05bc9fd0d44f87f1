// Stand-in for the ZXing capture-screen module (com.google.zxing.activity.CaptureActivity) copied
// into apps. The camera is a device: here it is a plain stand-in that hands its preview frames
// (YUV, luminance first) to onPreviewFrame; the screen shows a blank preview. Each frame is
// decoded with zxing core, and a decoded result reaches handleDecode, which returns it to the
// caller as "qr_scan_result".
package com.google.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    protected String scanType;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanType = getIntent().getStringExtra("scanType");
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    /** A preview frame from the camera: decoded, and a code found goes to handleDecode. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            handleDecode(result, null);
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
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
