package com.norneto.schools.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.norneto.schools.parent.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class which does the work of compressing an Image type.
 */
public class ImageCompression implements ImageCompressionUtil {

	@Override
	public File compressImage(Context context, Bitmap bitmap) {
		File localBitmapFile = CommonUtil.getLocalBitmapFile(context, bitmap);
		return compressImage(context, localBitmapFile);
	}

	@Override
	public File compressImage(Context context, File imageFile) {
		String compressImage = compressImage(context, imageFile.getAbsolutePath());
		return new File(compressImage);
	}

	private static String compressImage(Context context, String filePath) {
		Bitmap scaledBitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;
//      max width and height values of the compressed image are taken as 800x600
		int maxHeight = 600;
		int maxWidth = 800;

//      width and height values are set maintaining the aspect ratio of the image
		int[] size = calculateImageSize(actualWidth, actualHeight, maxWidth, maxHeight);
		int newWidthSize = size[0];
		int newHeightSize = size[1];

//      setting inSampleSize value allows to load a scaled down version of the original image
		options.inSampleSize = calculateInSampleSize(options, newWidthSize, newHeightSize);

//      inJustDecodeBounds set to false to load the actual bitmap
		options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		try {
			//  load the bitmap from its path
			bmp = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
		}
		try {
			scaledBitmap = Bitmap.createBitmap(newWidthSize, newHeightSize, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
		}

		if (bmp == null || scaledBitmap == null) {
			return filePath;
		}

		float ratioX = newWidthSize / (float) options.outWidth;
		float ratioY = newHeightSize / (float) options.outHeight;
		float middleX = newWidthSize / 2.0f;
		float middleY = newHeightSize / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		if (bmp != null) {
			bmp.recycle();
		}

//      check the rotation of the image and display it properly
		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

			Matrix matrix = new Matrix();
			if (orientation == 6) {
				matrix.postRotate(90);
			} else if (orientation == 3) {
				matrix.postRotate(180);
			} else if (orientation == 8) {
				matrix.postRotate(270);
			}
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String compressedImageName = CommonUtil.getCompressedImageName(context);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(compressedImageName);
			try {
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
			} finally {
				fileOutputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return compressedImageName;
	}

	public static int[] calculateImageSize(int actualWidth, int actualHeight, float maxWidth, float maxHeight) {
		int newWidthSize = actualWidth;
		int newHeightSize = actualHeight;

		float imgRatio = (float) actualWidth / actualHeight;
		float maxRatio = (float) maxWidth / maxHeight;

		if (actualHeight > maxHeight || (actualWidth > maxWidth)) {
			if (imgRatio < maxRatio) {
				imgRatio = maxHeight / actualHeight;
				newWidthSize = (int) (imgRatio * actualWidth);
				newHeightSize = (int) maxHeight;
			} else if (imgRatio > maxRatio) {
				imgRatio = maxWidth / actualWidth;
				newHeightSize = (int) (imgRatio * actualHeight);
				newWidthSize = (int) maxWidth;
			} else {
				newHeightSize = (int) maxHeight;
				newWidthSize = (int) maxWidth;
			}
		}

		int[] size = new int[2];
		size[0] = newWidthSize;
		size[1] = newHeightSize;

		return size;
	}

	/**
	 * Helper method to determine the sample size for the bitmap
	 *
	 * @param options   - options holding the bounds of the bitmap
	 * @param maxWidth  - target width
	 * @param maxHeight - target height
	 * @return the sample size
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		final int actualHeight = options.outHeight;
		final int actualWidth = options.outWidth;
		int inSampleSize = 1;

		if (actualHeight > maxHeight || actualWidth > maxWidth) {
			final int heightRatio = Math.round((float) actualHeight / (float) maxHeight);
			final int widthRatio = Math.round((float) actualWidth / (float) maxWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		final float totalPixels = actualWidth * actualHeight;
		final float totalReqPixelsCap = maxWidth * maxHeight * 2;
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	@Override
	public boolean isSupported(Context context) {
		return true;
	}
}
