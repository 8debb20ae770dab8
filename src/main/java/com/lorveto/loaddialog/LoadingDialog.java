package com.lorveto.loaddialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.lorveto.activity.R;

/**
 * Small modal dialog with a spinning progress indicator; it cannot be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_loadingdialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
