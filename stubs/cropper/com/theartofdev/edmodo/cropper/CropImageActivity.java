// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper), written from this project's callers.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image in the intent's data without asking the user: the crop window is the image less
 * the padding ratio on each side, centre-cropped to the requested aspect ratio when it is fixed,
 * and shrunk to fit the requested size. The JPEG goes to the cache dir and its file Uri back as
 * the result data.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) setTitle(title);
        try {
            setResult(RESULT_OK, new Intent().setData(crop(intent)));
        } catch (Exception ex) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }

    private Uri crop(Intent intent) throws Exception {
        Bitmap source;
        InputStream in = getContentResolver().openInputStream(intent.getData());
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (source == null) throw new IllegalArgumentException("Not an image: " + intent.getData());

        int reqWidth = intent.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        int reqHeight = intent.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
        float padding = intent.getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0f);
        int left = Math.round(source.getWidth() * padding);
        int top = Math.round(source.getHeight() * padding);
        int width = source.getWidth() - 2 * left;
        int height = source.getHeight() - 2 * top;
        if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            // A fixed ratio follows the requested size, else it is square.
            float ratio = (reqWidth > 0 && reqHeight > 0) ? (float) reqWidth / reqHeight : 1f;
            if (width > height * ratio) {
                int cropWidth = Math.round(height * ratio);
                left += (width - cropWidth) / 2;
                width = cropWidth;
            } else {
                int cropHeight = Math.round(width / ratio);
                top += (height - cropHeight) / 2;
                height = cropHeight;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
        if (reqWidth > 0 && reqHeight > 0 && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
            float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
