package com.norneto.schools.parent.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.parent.utils.ImageUtil;

/**
 * Loads one image URL (through ImageUtil's cache) off the UI thread and shows it in a zoomable
 * SubsamplingScaleImageView. The listener, if any, is told once the image has been set.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    public interface ImageLoadListener {
        void onLoadingComplete();
    }

    private SubsamplingScaleImageView imageView;
    private ImageLoadListener imageLoadListener;

    public DownloadImageTask(SubsamplingScaleImageView imageView) {
        this(imageView, null);
    }

    public DownloadImageTask(SubsamplingScaleImageView imageView, ImageLoadListener imageLoadListener) {
        this.imageView = imageView;
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return ImageUtil.loadImageSync(urls[0]);
    }

    /**
     * A failed download leaves the view as it was and the listener is not called.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setImage(ImageSource.bitmap(bitmap));
            if (imageLoadListener != null) {
                imageLoadListener.onLoadingComplete();
            }
        }
    }
}
