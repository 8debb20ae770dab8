package com.lorveto.bean;

import android.graphics.Bitmap;

/**
 * An uploaded image: the path the server stored it under and the bitmap shown locally.
 */
public class ImageBean {
	private String imgPath;
	private Bitmap bitmap;

	public ImageBean(String imgPath, Bitmap bitmap) {
		this.imgPath = imgPath;
		this.bitmap = bitmap;
	}

	public String getImgPath() {
		return imgPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
