package com.norneto.schools.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Shrinks an image before upload and returns the file holding the smaller copy.
 */
public interface ImageCompressionUtil {

    File compressImage(Context context, Bitmap bitmap);

    File compressImage(Context context, File imageFile);

    boolean isSupported(Context context);
}
