package com.lorveto.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Makes a popup menu's cancel view close the popup.
 */
public class PopMenuUtil {

	public static void onClickViewClosePopMenu(View cancelView, final PopupWindow popupWindow) {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
