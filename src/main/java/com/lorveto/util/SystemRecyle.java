/*
 * Releases the bitmaps behind view backgrounds and asks for a garbage collection. The methods keep
 * no state and can be called in any order.
 */
package com.lorveto.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Frees the memory of a screen that is being destroyed: view background bitmaps and a GC request.
 */
public class SystemRecyle {

	public void doSystemRecyle() {
		System.gc();
	}

	/**
	 * The background is detached before its bitmap is recycled, so the view no longer draws a
	 * recycled bitmap. Backgrounds of other drawable types are only detached.
	 */
	public void doSystemSetBackGroundDrawableRecyle(ImageView imageView) {
		Drawable drawable = imageView.getBackground();
		imageView.setBackground(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Null views are skipped; each non-null view is handled independently.
	 */
	public void doSystemSetBackRecyle(ImageView imageView1, ImageView imageView2) {
		if (imageView1 != null) {
			doSystemSetBackGroundDrawableRecyle(imageView1);
		}
		if (imageView2 != null) {
			doSystemSetBackGroundDrawableRecyle(imageView2);
		}
	}
}
