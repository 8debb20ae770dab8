package com.lorveto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lorveto.pel.PelConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bitmap helpers for the photo grids, the picture pickers, the head picture and the guide pages.
 */
public class ImageUtil {

	public static final int CAMERA_REQUEST = 1;
	private static final int HEAD_SIZE = 120;

	public static void addImageView(Bitmap bitmap, ArrayList<HashMap<String, Object>> imageItem,
			SimpleAdapter simpleAdapter, Context context, GridView gridView) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", bitmap);
		imageItem.add(map);
		simpleAdapter.notifyDataSetChanged();
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	public static Bitmap createBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		return copy != null ? copy : bitmap;
	}

	public static Bitmap getBitMap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longSide / sampleSize > PelConfig.IMAGE_WIDTH) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static byte[] getBitmapByte(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static Bitmap getBitmapToBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - size) / 2;
		int y = (bitmap.getHeight() - size) / 2;
		Matrix matrix = new Matrix();
		float scale = (float) HEAD_SIZE / size;
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, x, y, size, size, matrix, true);
	}

	public static void getFileFromCamera(Activity activity, File oldFile) {
		if (oldFile != null && oldFile.exists()) {
			oldFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, CAMERA_REQUEST);
	}

	public static String getImagePath(Context context, Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			File file = new File(getCacheDir(context), "picked_" + System.currentTimeMillis() + ".jpg");
			copy(context.getContentResolver().openInputStream(uri), file);
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap optimizeBitmap(InputStream inputStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			return BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	public static File streamToFile(Intent data, Context context) throws IOException {
		File file = new File(getCacheDir(context), "camera_" + System.currentTimeMillis() + ".jpg");
		Bundle extras = data.getExtras();
		Object thumb = extras != null ? extras.get("data") : null;
		if (thumb instanceof Bitmap) {
			OutputStream out = new FileOutputStream(file);
			try {
				((Bitmap) thumb).compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			return file;
		}
		if (data.getData() != null) {
			copy(context.getContentResolver().openInputStream(data.getData()), file);
			return file;
		}
		throw new IOException("no picture in camera result");
	}

	private static File getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}

	private static void copy(InputStream in, File file) throws IOException {
		if (in == null) {
			throw new IOException("no stream");
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
