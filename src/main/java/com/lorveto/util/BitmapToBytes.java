/*
 * Encodes a Bitmap as PNG into an in-memory byte array.
 */
package com.lorveto.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapToBytes {
	/**
	 * 将Bitmap 转换成byte型
	 * 
	 * @return PNG格式的字节数组
	 */
	public byte[] changeToBytes(Bitmap bitmap) {
		ByteArrayOutputStream arraybyte = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, arraybyte);
		return arraybyte.toByteArray();
	}
}
