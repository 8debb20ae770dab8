/*
 * Fills a circle with the bitmap through a clamped shader. onBoundsChange fits both the circle and
 * the shader's scale and offset to the inset bounds, and draw only paints that circle. Until
 * bounds are set, rect is empty and the radius is 0, so nothing shows.
 */
package com.lorveto.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap centre-cropped into a circle, inset by margin pixels on every side.
 */
public class CircleDrawable extends Drawable {

	private final Bitmap bitmap;
	private final int margin;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BitmapShader shader;
	private final RectF rect = new RectF();
	private float radius;

	public CircleDrawable(Bitmap bitmap, int margin) {
		this.bitmap = bitmap;
		this.margin = margin;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		rect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
		// Half of the shorter side of the inset box, held at 0 when the margins exceed the bounds.
		radius = Math.max(0, Math.min(rect.width(), rect.height()) / 2f);
		// The larger of the two scales makes the bitmap cover the whole box and crops the other
		// axis. For example, a 200x100 bitmap in a 100x100 box gets scale 1 (the larger of 0.5 and
		// 1). It is then shifted left by 50 so its centre meets the box centre.
		float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f,
				rect.centerY() - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
	}

	/**
	 * The intrinsic size is the bitmap's own size, not reduced by the margin.
	 */
	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getOpacity() {
		// Translucent because everything outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}
}
