/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package com.lorveto.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyUtil {
	/**
	 * 隐藏键盘的方法
	 */
	public static void hideKey(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// The view's window token picks the window, so the view must be attached to one for the
		// call to act.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
