package com.lorveto.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of a file (the new APK) into app storage, reporting progress in KB to the dialog.
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, final ProgressDialog pd) throws Exception {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			final int maxKb = Math.max(conn.getContentLength(), 0) / 1024;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					pd.setMax(maxKb);
				}
			});
			File file = new File(getDownloadDir(pd.getContext()), getFileName(path));
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					final int doneKb = total / 1024;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							pd.setProgress(doneKb);
						}
					});
				}
			} finally {
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private static File getDownloadDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}

	private static String getFileName(String path) {
		String name = path;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.length() == 0 ? "update.apk" : name;
	}
}
