// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), written from this project's callers.
package com.theartofdev.edmodo.cropper;

/**
 * Holds only the option values the callers hand to CropImage.activity(); no crop view is drawn.
 */
public class CropImageView {

    public enum CropShape {
        RECTANGLE
    }

    public enum Guidelines {
        ON_TOUCH
    }
}
