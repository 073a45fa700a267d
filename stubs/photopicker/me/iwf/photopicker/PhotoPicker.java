// Stand-in for PhotoPicker's PhotoPicker (me.iwf.photopicker), written from this project's callers.
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * Starts PhotoPickerActivity, which hands the chosen file paths back under KEY_SELECTED_PHOTOS.
     * The system picker has no camera, GIF or preview options, so those setters change nothing.
     */
    public static class PhotoPickerBuilder {

        private int photoCount = Integer.MAX_VALUE;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Context context, Fragment fragment, int requestCode) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
