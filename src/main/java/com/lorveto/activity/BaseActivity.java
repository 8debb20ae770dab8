/*
 * Base activity that drops the window title in onCreate and caches the WindowManager, so
 * subclasses can read the default display's pixel width and height.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BaseActivity extends Activity {
	  private WindowManager wm;
	   @SuppressLint("NewApi")
	@Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      // wm is only set here, so the size getters fail if called before onCreate has run.
	      wm = getWindowManager();

	            requestWindowFeature(Window.FEATURE_NO_TITLE);
	   }

	public int getFullScreenWidth() {
	      return wm.getDefaultDisplay().getWidth();
	   }

	   public int getFullScreenHeigth() {
	      return wm.getDefaultDisplay().getHeight();
	   }
}
