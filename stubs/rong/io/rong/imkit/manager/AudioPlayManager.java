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

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub takes no play listener and asks for no audio focus, so callers get no start, stop
     * or completion callback as IMKit's IAudioPlayListener gives.
     */
    public void startPlay(Context context, Uri audioUri) {
        stopPlay();
        playingUri = audioUri;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        try {
            player.setDataSource(context, audioUri);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
        }
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        release();
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        playingUri = null;
    }
}
