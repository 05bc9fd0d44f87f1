/*
 * Shows a camera preview with a spirit-level check and saves one photo to a path supplied by the
 * caller. onCreate maps the intent's outputPath extra to a storage path. Once camera permission is
 * held, initView builds the preview surface, the buttons and the accelerometer and magnetic
 * sensors. onSensorChanged shows the tilt tip whenever pitch or roll goes past degreeMAx, and
 * onClick refuses to shoot while that tip is shown. takePicture decodes, rotates, saves and
 * compresses the shot on a worker thread, then hands the compressed file to PhotoEditActivity.
 * Closing or pressing back instead broadcasts a photoResult saying no image was saved.
 */
package com.peldelia.sdk.demo.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.sdk.demo.appstore.R;
import com.peldelia.sdk.demo.utils.CameraUtils;
import com.peldelia.sdk.demo.utils.ImageUtils;
import com.peldelia.sdk.demo.utils.PeldeliaUtils;
import com.peldelia.sdk.demo.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * 拍照+水平仪
 */
public class TakePhotoActivityLocal extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        SensorEventListener {

    /**
     * Storage path returned by parsePimetonPath; fileDir and fileName are split from it, and the
     * compressed copy is written into its directory.
     */
    private String outputPath;

    private CameraSurfaceView mCameraSurfaceView;
    private FrameLayout mAspectLayout;
    /**
     * Rotation in degrees from CameraUtils.calculateCameraPreviewOrientation, computed once in
     * initView and reused to rotate each decoded picture.
     */
    private int mOrientation;

    private static final int REQUEST_CAMERA = 1;

    /**
     * 是否已经申请了相机权限
     */
    private boolean mCameraRequested;
    private ImageView iv_take_photo;
    private ImageView iv_close;

    private SensorManager sensorManager;
    private View tv_tips;
    private ImageView iv_flash_light;
    private Context context;

    private float[] gravity;// 加速度传感器的数组

    /**
     * Filled by getRotationMatrix and read by getOrientation; initView replaces it with a fresh
     * array.
     */
    float[] rotationMatrix = new float[9];

    private float[] geomagnetic;// 地磁数组

    /**
     * Azimuth, pitch and roll in radians, as written by getOrientation.
     */
    float[] values = new float[3];

    private Sensor accelerometerSensor;

    private Sensor magneticSensor;
    /**
     * Tilt limit in degrees, applied to both pitch and roll; a reading beyond plus or minus 7
     * shows the tip and blocks capture.
     */
    private int degreeMAx = 7;
    /**
     * Both stay empty until onCreate receives a non-empty outputPath.
     */
    private String fileDir = "";
    private String fileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_take_photo_local, null);
        setContentView(view);
        context = this;
        // Without this extra the activity stays open with the bare layout, and initView is never
        // called.
        String path = getIntent().getStringExtra("outputPath");
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showShort("未获取到文件路径！");
            return;
        }
        outputPath = PeldeliaUtils.parsePimetonPath(path);
        fileDir = FileUtils.getDirName(outputPath);
        fileName = FileUtils.getFileName(outputPath);
        // If permission is already held, the view is built now; otherwise initView waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager
                .PERMISSION_GRANTED) {
            initView();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Only the first result, the camera permission, is checked, so the storage result
                // does not decide whether initView runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCameraRequested = true;
                    initView();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCameraRequested is set only after a request is granted in this instance, so when
        // permission was already held at onCreate this branch does not start the preview.
        if (mCameraRequested) {
            CameraUtils.startPreview();
        }
        // sensorManager stays null until initView runs, so listeners are registered only once the
        // view exists; onPause removes both sensors together.
        if (sensorManager != null) {
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraUtils.stopPreview();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 拍照
     */
    private void takePicture() {
        CameraUtils.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {

            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Freezes the preview while saving. The catch block, or a shot that cannot be
                // decoded, restarts it so the user can shoot again.
                CameraUtils.stopPreview();
                final ProgressDialog dialogSave = Utils.showDialog(context, "正在保存");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread so decoding, rotating, writing and compressing do
                        // not block it; a null bitmap means the bytes could not be decoded.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            bitmap = ImageUtils.getRotatedBitmap(bitmap, mOrientation);
                            // fileDir and fileName both come from outputPath, so this writes to
                            // outputPath itself as a JPEG at quality 100.
                            File file = new File(fileDir, fileName);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            try {
                                OutputStream fout = new FileOutputStream(file);
                                BufferedOutputStream bos = new BufferedOutputStream(fout);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();
                                fout.close();
                                List<File> files = new ArrayList<>();
                                files.add(file);
                                // get() compresses synchronously on this thread, into the same
                                // directory; only the first file of the one-element result is
                                // passed on.
                                List<File> listCompress = Luban.with(TakePhotoActivityLocal.this).setTargetDir
                                        (FileUtils.getDirName(outputPath))
                                        .load(files).get();
                                dialogSave.dismiss();

                                Intent intent = new Intent(context, PhotoEditActivity.class);
                                intent.putExtra("photoPath", listCompress.get(0).getAbsolutePath());
                                intent.putExtra("isFromTakePhoto", true);
                                startActivity(intent);
                                // Finishing here means PhotoEditActivity takes over the result;
                                // this activity does not send a broadcast on success.
                                finish();
                            } catch (Exception e) {
                                CameraUtils.startPreview();
                                if (e != null) {
                                    ToastUtils.showShort(e.toString());
                                    Log.e("IOException", e.toString());
                                }
                                dialogSave.dismiss();
                                e.printStackTrace();
                            }
                        } else {
                            CameraUtils.startPreview();
                            dialogSave.dismiss();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Called only once permission is held. It adds the preview surface to layout_aspect, wires the
     * four click targets and fetches both sensors, which onResume and onPause then register and
     * unregister.
     */
    private void initView() {
        mAspectLayout = (FrameLayout) findViewById(R.id.layout_aspect);
        mAspectLayout.setOnClickListener(this);
        mCameraSurfaceView = new CameraSurfaceView(this);
        SurfaceHolder holder = mCameraSurfaceView.getHolder();
        // Registering this activity as the holder callback makes each surfaceChanged trigger an
        // autofocus.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        holder.addCallback(this);
        mAspectLayout.addView(mCameraSurfaceView);
        //设置预览的角度
        mOrientation = CameraUtils.calculateCameraPreviewOrientation(this);

        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        iv_take_photo.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_flash_light = (ImageView) findViewById(R.id.iv_flash_light);
        iv_flash_light.setOnClickListener(this);
        tv_tips = findViewById(R.id.tv_tips);
        // 获取传感器管理器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 获取地磁传感器
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // 获取加速度传感器
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravity = new float[3];
        rotationMatrix = new float[9];
        geomagnetic = new float[3];
        values = new float[3];
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_take_photo:
                // tv_tips is visible while the device is tilted past degreeMAx, so a photo is
                // taken only when the device is held level.
                if (!tv_tips.isShown()) {
                    takePicture();
                } else {
                    Toast.makeText(this, "请保持水平拍照！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_close:
                // Closing reports through the same broadcast as the back key: type photoResult,
                // with an object param whose code is 0.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                jsonObject.put("data", "未保存图片");
                PeldeliaUtils.sendPeldeliaBroadcast(this, "photoResult", "", jsonObject);
                finish();
                break;
            case R.id.layout_aspect:
                CameraUtils.doAutoFocus();
                break;
            case R.id.iv_flash_light:
                // The icon is picked from the flash state as read before manageFlashLight changes
                // it.
                if (CameraUtils.isFlashLight()) {
                    iv_flash_light.setImageResource(R.drawable.ic_camera_top_bar_flash_on_click);
                } else {
                    iv_flash_light.setImageResource(R.drawable.ic_camera_top_bar_flash_off_click);
                }
                CameraUtils.manageFlashLight();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraUtils.doAutoFocus();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    //传感器改变监听器
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values array is stored by reference. Until a magnetic reading arrives, geomagnetic
        // is the zero-filled array created in initView.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
            // Orientation is recomputed only on accelerometer events, using the latest magnetic
            // reading; magnetic events only store their data.
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            SensorManager.getOrientation(rotationMatrix, values);
            Math.toDegrees(values[0]); //围绕Z轴旋转的角度  不需要关心这个
            double pitch = Math.toDegrees(values[1]); //围绕X轴旋转的角度
            double roll = Math.toDegrees(values[2]); //围绕Y轴旋转的角度
            // With a limit of 7: pitch 3 and roll -12 skip both pitch branches and hit roll < -7,
            // so the tip is turned 90 degrees and shown. Pitch 10 sets rotation 0. Pitch 4 and
            // roll 5 hide the tip.
            if (Math.abs(pitch) > degreeMAx || Math.abs(roll) > degreeMAx) {
                if (pitch > degreeMAx) {
                    tv_tips.setRotation(0);
                } else if (pitch < -degreeMAx) {
                    tv_tips.setRotation(0);
                } else if (roll > degreeMAx) {
                    tv_tips.setRotation(-90);
                } else if (roll < -degreeMAx) {
                    tv_tips.setRotation(90);
                }
                tv_tips.setVisibility(View.VISIBLE);
            } else {
                tv_tips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the caller gets the not-saved broadcast before the activity
        // finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("data", "未保存图片");
            PeldeliaUtils.sendPeldeliaBroadcast(this, "photoResult", "", jsonObject);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
