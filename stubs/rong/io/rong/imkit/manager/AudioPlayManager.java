// Stand-in for RongCloud IMKit's AudioPlayManager: plays one voice clip at a time with the
// platform's MediaPlayer.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, final Uri audioUri, IAudioPlayListener playListener) {
        stopPlay();
        playingUri = audioUri;
        listener = playListener;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                IAudioPlayListener l = listener;
                release();
                if (l != null) l.onComplete(audioUri);
            }
        });
        try {
            player.setDataSource(context, audioUri);
            player.prepare();
            player.start();
            if (listener != null) listener.onStart(audioUri);
        } catch (Exception e) {
            IAudioPlayListener l = listener;
            release();
            if (l != null) l.onStop(audioUri);
        }
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        Uri uri = playingUri;
        IAudioPlayListener l = listener;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        release();
        if (l != null) l.onStop(uri);
    }

    public boolean isPlaying() {
        return player != null;
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        playingUri = null;
        listener = null;
    }
}
