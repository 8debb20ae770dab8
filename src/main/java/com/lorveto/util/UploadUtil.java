/*
 * Compresses a bitmap to JPEG, posts it to the given URL and reads a JSON reply. Both public entry
 * points call upload and differ only in the starting JPEG quality, 80 or 100; neither uses the
 * context. compress produces the request body, and upload adds the token and parses the answer.
 */
package com.lorveto.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorveto.pel.PelConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking image upload: POSTs the bitmap as a raw JPEG body (at most PelConfig.IMAGE_SIZE KB) with
 * the token as query parameter "token", and returns the stored path from the reply's "data", or
 * null on any failure. Call it off the main thread.
 */
public class UploadUtil {

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 20000;

	public static String uploadFile(Context context, String url, Bitmap bitmap, String token) {
		return upload(url, bitmap, 80, token);
	}

	public static String uploadHeadPictureFileCamrea(Context context, String url, Bitmap bitmap, String token) {
		return upload(url, bitmap, 100, token);
	}

	/**
	 * Returns null only if the first compression fails. Later passes at lower quality are accepted
	 * whatever their result.
	 */
	private static byte[] compress(Bitmap bitmap, int quality) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg)) {
			return null;
		}
		// Lowers quality by 10 while the JPEG is over the limit and quality is above 30. From 80
		// it tries 70, 60, 50, 40 and 30, then returns the result even if it is still too large.
		while (jpeg.size() > PelConfig.IMAGE_SIZE * 1024 && quality > 30) {
			quality -= 10;
			jpeg.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
		}
		return jpeg.toByteArray();
	}

	private static String upload(String url, Bitmap bitmap, int quality, String token) {
		// A recycled bitmap cannot be compressed, so it is refused before any network work.
		if (url == null || bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			byte[] body = compress(bitmap, quality);
			if (body == null) {
				return null;
			}
			String target = url;
			// A URL without '?' gets "?token=", and one that already has a query gets "&token=".
			// The token is URL-encoded as UTF-8.
			if (token != null) {
				target += (url.indexOf('?') >= 0 ? "&" : "?") + "token="
						+ URLEncoder.encode(token, "UTF-8");
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			// Streams exactly the known body length instead of buffering or chunking it.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				reply.write(buf, 0, len);
			}
			in.close();
			JSONObject json = new JSONObject(new String(reply.toByteArray(), "UTF-8"));
			// Success needs status 1 and a non-null data. An empty data string is also treated as
			// failure.
			if (json.optInt("status") != 1 || json.isNull("data")) {
				return null;
			}
			String data = json.getString("data");
			return data.length() == 0 ? null : data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
