package com.lorveto.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorveto.activity.R;

/**
 * "Under review" overlay: a popup (layout popup_auditview) that covers the screen below the return
 * button, so the form cannot be edited while the title bar and its return button stay usable.
 */
public class AuditView {

	private PopupWindow popupWindow;
	private final Activity activity;
	private final View returnView;

	public AuditView(PopupWindow popupWindow, Activity activity, View returnView) {
		this.popupWindow = popupWindow;
		this.activity = activity;
		this.returnView = returnView;
	}

	public void showPopupWindow() {
		if (popupWindow == null) {
			View content = LayoutInflater.from(activity).inflate(R.layout.popup_auditview, null);
			popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		View decor = activity.getWindow().getDecorView();
		int[] location = new int[2];
		returnView.getLocationInWindow(location);
		int top = location[1] + returnView.getHeight();
		if (decor.getHeight() > top) {
			popupWindow.setHeight(decor.getHeight() - top);
		}
		popupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, top);
	}
}
