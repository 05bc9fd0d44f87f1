package com.talrira.contactmasssend.rong;

import android.net.Uri;

/** Gets a finished voice recording: its file and its length in seconds. */
public interface OnSendAudioCallback {
    void onSendAudio(Uri audioPath, long duration);
}
