package com.talrira.contactmasssend.rong;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;

import java.io.File;

/**
 * The voice recorder of the mass send, after IMKit's: while the voice button is held it records
 * (AMR) into the app's cache and shows a hint over the screen; sliding up marks the recording
 * for cancelling. On release a recording that was not cancelled goes to the callback instead of
 * being sent to a conversation.
 */
public class AudioRecordManager {
    private static AudioRecordManager instance;
    private OnSendAudioCallback mCallback;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancel;
    private PopupWindow mPopup;
    private TextView mHint;

    public static synchronized AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setOnSendAudioCallback(OnSendAudioCallback callback) {
        mCallback = callback;
    }

    public void startRecord(View rootView) {
        Context context = rootView.getContext();
        stopRecorder();
        mCancel = false;
        mFile = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtils.e("startRecord: " + e);
            stopRecorder();
            ToastUtils.show("录音失败");
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mHint = new TextView(context);
        mHint.setTextColor(Color.WHITE);
        mHint.setBackgroundColor(0xAA000000);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        mHint.setPadding(pad, pad, pad, pad);
        mHint.setText("手指上滑，取消发送");
        mPopup = new PopupWindow(mHint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void willCancelRecord() {
        mCancel = true;
        if (mHint != null) {
            mHint.setText("松开手指，取消发送");
        }
    }

    public void continueRecord() {
        mCancel = false;
        if (mHint != null) {
            mHint.setText("手指上滑，取消发送");
        }
    }

    /** Ends the recording: a cancelled one is deleted, any other goes to the callback. */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        long duration = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
        boolean recorded = stopRecorder();
        if (mCancel || !recorded) {
            mFile.delete();
        } else if (mCallback != null) {
            mCallback.onSendAudio(Uri.fromFile(mFile), duration);
        }
    }

    /** Stops and frees the recorder and hides the hint; false when nothing was recorded. */
    private boolean stopRecorder() {
        boolean recorded = true;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                recorded = false;
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
            mHint = null;
        }
        return recorded;
    }
}
