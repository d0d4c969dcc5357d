/*
 * Picasso transformation that cuts the centred square out of a bitmap and paints it into a new
 * anti-aliased round bitmap; key() returns a fixed string so Picasso caches the round result apart
 * from the plain image.
 */
package com.pelrazo.mijia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso变换：把图片裁成圆形（头像用）
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// Centre crop: for a 300x200 source, size is 200 and the square starts at x=50, y=0.
		Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float radius = size / 2f;
		new Canvas(circle).drawCircle(radius, radius, radius, paint);
		// createBitmap may hand back the source itself when the square covers it whole, so this
		// check keeps the same bitmap from being recycled twice.
		if (squared != source) {
			squared.recycle();
		}
		// Picasso expects the input bitmap to be recycled when a different bitmap is returned.
		source.recycle();
		return circle;
	}

	@Override
	public String key() {
		return "circle";
	}
}
