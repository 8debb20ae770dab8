/*
 * Hands each bitmap the loader delivers to a new CircleDrawable with this displayer's margin;
 * where the image was loaded from is ignored.
 */
package com.lorveto.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal-Image-Loader displayer that shows the loaded bitmap as a circle (see CircleDrawable).
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Pixels to inset on every side of the drawable's bounds before the circle is fitted.
	 */
	private final int margin;

	public CircleBitmapDisplayer(int margin) {
		this.margin = margin;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
	}
}
