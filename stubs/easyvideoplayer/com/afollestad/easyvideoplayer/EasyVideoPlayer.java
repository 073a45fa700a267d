// Stand-in for EasyVideoPlayer's EasyVideoPlayer view (com.afollestad.easyvideoplayer), written from this project's callers.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A VideoView with a MediaController. No retry or submit buttons are shown, so onRetry and
 * onSubmit are never called.
 */
public class EasyVideoPlayer extends FrameLayout {

    /**
     * Plays the source in a platform VideoView with a MediaController, unlike the library's own
     * TextureView player and custom controls, and passes start, pause, prepare, buffering,
     * completion and error events on to the callback. The callback and flags are read each time an
     * event fires. A media error reaches onError as a plain Exception built from the two error
     * codes.
     */
    private final VideoView videoView;
    private EasyVideoCallback callback;
    private boolean autoPlay;
    private boolean autoFullscreen;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context) {
            @Override
            public void start() {
                super.start();
                if (autoFullscreen) {
                    EasyVideoPlayer.this.setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                if (callback != null) callback.onStarted(EasyVideoPlayer.this);
            }

            @Override
            public void pause() {
                boolean wasPlaying = isPlaying();
                super.pause();
                if (autoFullscreen) EasyVideoPlayer.this.setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
                if (wasPlaying && callback != null) callback.onPaused(EasyVideoPlayer.this);
            }
        };
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(this);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (callback != null) callback.onBuffering(percent);
                    }
                });
                if (callback != null) callback.onPrepared(EasyVideoPlayer.this);
                if (autoPlay) videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) callback.onCompletion(EasyVideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onError(EasyVideoPlayer.this, new Exception("Media error " + what + ", " + extra));
                }
                return true;
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Hides the status and navigation bars while the video plays.
     */
    public void setAutoFullscreen(boolean autoFullscreen) {
        this.autoFullscreen = autoFullscreen;
    }

    public void setSource(Uri source) {
        if (callback != null) callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public void pause() {
        videoView.pause();
    }
}
