package com.norneto.schools.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.norneto.schools.parent.utils.CommonUtil;

import java.io.File;

/**
 * Compresses picked images before upload with ImageCompression; where that is not supported the
 * bitmap is saved as it is.
 */
public class ImageCompressor {

    private static final ImageCompressionUtil compressionUtil = new ImageCompression();

    public static File compressImage(Context context, Bitmap bitmap) {
        if (compressionUtil.isSupported(context))
            return compressionUtil.compressImage(context, bitmap);
        return CommonUtil.getLocalBitmapFile(context, bitmap);
    }
}
