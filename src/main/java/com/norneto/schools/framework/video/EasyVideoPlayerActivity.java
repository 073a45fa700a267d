/*
 * Plays the video whose URI is passed as the launching Intent's data, using the EasyVideoPlayer
 * widget from the activity_easy_video_player layout. The player starts on its own and goes
 * fullscreen. The activity registers itself as the player's callback, but every callback method is
 * empty. Playback is paused whenever the activity goes into the background.
 */
package com.norneto.schools.framework.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.norneto.schools.R;

public class EasyVideoPlayerActivity extends AppCompatActivity implements EasyVideoCallback {

    private EasyVideoPlayer player;
    private final static String TEST_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_video_player);

        // Bind the player widget
        player = (EasyVideoPlayer) findViewById(R.id.player);

        player.setAutoPlay(true);
        player.setAutoFullscreen(true);
        player.setCallback(this);

        // The source comes only from the Intent's data field, so a caller must set it with
        // Intent.setData when starting this activity.
        final Uri uri = getIntent().getData();

        player.setSource(uri);

    }

    /**
     * The player's state, buffering, error and button events arrive here but cause no action.
     */
    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // This relies on player having been bound in onCreate, which always runs before onPause.
        player.pause();
    }
}
