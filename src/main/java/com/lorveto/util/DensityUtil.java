package com.lorveto.util;

import android.content.Context;

/**
 * Converts between px and dip with the display density.
 */
public class DensityUtil {

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
