// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper), written from this project's callers.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_TITLE = "CROP_IMAGE_TITLE";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_FIX_ASPECT_RATIO";
    static final String EXTRA_PADDING_RATIO = "CROP_IMAGE_PADDING_RATIO";
    static final String EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_REQUESTED_HEIGHT";

    /**
     * A chooser over the apps that can hand back an image.
     */
    public static Intent getPickImageChooserIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, "Select source");
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        return (data == null) ? null : data.getData();
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * Reads the result CropImageActivity finished with; null when there is no result intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return (data == null) ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {

        private final Intent intent = new Intent();

        private ActivityBuilder(Uri uri) {
            intent.setData(uri);
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            // RECTANGLE is the only shape, so there is nothing to pass on.
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // No crop window is shown, so there are no guidelines to draw.
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            intent.putExtra(EXTRA_PADDING_RATIO, ratio);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            intent.putExtra(EXTRA_REQUESTED_WIDTH, width);
            intent.putExtra(EXTRA_REQUESTED_HEIGHT, height);
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(intent).setClass(context, CropImageActivity.class);
        }
    }

    public static class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
