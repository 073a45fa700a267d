// Stand-in for K4LVideoTrimmer's K4LVideoTrimmer view (life.knowledge4.videotrimmer), written from this project's callers.
// Media codecs do not run here, so "trimming" hands back a plain copy of the source video.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Shows the video, an information line and Cancel / Save buttons. Save copies the video into the
 * cache dir on a worker thread; the listener hears back on the main thread.
 */
public class K4LVideoTrimmer extends LinearLayout {

    private final VideoView videoView;
    private final TextView infoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;
    private Uri videoUri;
    private int maxDuration;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        infoView = new TextView(context);
        infoView.setVisibility(GONE);
        addView(infoView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTrimVideoListener != null) onTrimVideoListener.cancelAction();
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                infoView.setText("Duration " + mp.getDuration() / 1000 + " s, max " + maxDuration + " s");
                if (onK4LVideoListener != null) onK4LVideoListener.onVideoPrepared();
                videoView.start();
            }
        });
    }

    /**
     * The value is only shown in the information line in this stub. In the library, it also limits
     * how long a span the user can select for trimming.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        this.onTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        this.onK4LVideoListener = onK4LVideoListener;
    }

    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        videoView.setVideoURI(videoUri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void save() {
        if (onTrimVideoListener == null) return;
        videoView.pause();
        onTrimVideoListener.onTrimStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = File.createTempFile("trimmed", ".mp4", getContext().getCacheDir());
                    InputStream in = (videoUri.getScheme() == null)
                            ? new FileInputStream(videoUri.getPath())
                            : getContext().getContentResolver().openInputStream(videoUri);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    } finally {
                        in.close();
                        out.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTrimVideoListener.getResult(Uri.fromFile(file));
                        }
                    });
                } catch (final Exception ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTrimVideoListener.onError("Unable to save video: " + ex.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
