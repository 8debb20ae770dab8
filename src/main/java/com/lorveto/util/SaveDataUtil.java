/*
 * Saves and loads one Java-serialized object per key in the app's files directory. Both public
 * methods get the path from getFile and are static synchronized, so a save and a read never
 * overlap within one process. Failures are printed and swallowed: a save just returns, and a read
 * returns null.
 */
package com.lorveto.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in app-private files, one file per key.
 */
public class SaveDataUtil {

	/**
	 * The key is used as given in the file name, so key "cart" maps to file savedata_cart.
	 */
	private static File getFile(Context context, String key) {
		return new File(context.getFilesDir(), "savedata_" + key);
	}

	public static synchronized void saveObject(Context context, String key, Object value) {
		File file = getFile(context, key);
		// A null value removes the stored entry, so a later readObject finds no file and returns
		// null.
		if (value == null) {
			file.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static synchronized Object readObject(Context context, String key) {
		File file = getFile(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
