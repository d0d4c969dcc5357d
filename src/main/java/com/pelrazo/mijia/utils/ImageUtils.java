/*
 * Helpers that turn image Uris into file paths, load scaled bitmaps and make round copies.
 */
package com.pelrazo.mijia.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 头像图片的读取和处理
 */
public class ImageUtils {

	/** file://开头的Uri对应的路径，不是时返回"" */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		// A null or non-file scheme gives "".
		return "file".equals(uri.getScheme()) ? uri.getPath() : "";
	}

	/** 媒体库Uri对应的文件路径 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return "";
		}
		try {
			// An empty result gives "", and the cursor is closed on every path past the null
			// check.
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/** 按不超过width*height的大小读取图片 */
	public static Bitmap loadImgThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The first pass read only the size. Width and height are divisors, so both must be
		// non-zero. The smaller ratio keeps neither side below the request: 4000×3000 into 200×200
		// gives min(20, 15) = 15, which the decoder rounds down to a power of two, 8.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 圆形图片 */
	public static Bitmap transformCircle(Bitmap bitmap) {
		// Passes CircleTransform a mutable copy rather than the given bitmap.
		return new CircleTransform().transform(bitmap.copy(bitmap.getConfig(), true));
	}
}
