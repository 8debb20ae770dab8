/*
 * Shows a no-network screen whose button retries after a fixed delay. A click shows a loading
 * dialog, disables the button and posts message 1 to the handler 2000 ms later. The handler then
 * dismisses the dialog, opens MainActivity and finishes this screen. No connectivity check is made
 * along this path. Pressing back ends the whole process rather than returning to an earlier
 * screen.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorveto.loaddialog.LoadingDialog;

public class NoNetWorkActivity extends Activity {
	private View view;
	private Button button;
	private LoadingDialog toast;

	/**
	 * The handler is created with the activity, so its messages run on the main thread. Only what
	 * == 1 triggers any action.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				toast.dismiss();
				Intent intent = new Intent(NoNetWorkActivity.this,
						MainActivity.class);
				startActivity(intent);
				NoNetWorkActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_no_network);
		init();
	}

	private void init() {
		button = (Button) findViewById(R.id.activity_no_network_bt);
		view = LayoutInflater.from(this).inflate(R.layout.nonetwork_progress,
				null);
		toast = new LoadingDialog(this);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toast.show();
				button.setText("连接中....");
				// Disabling the button stops further clicks from queueing more delayed messages,
				// each of which would start MainActivity again.
				button.setClickable(false);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessageDelayed(msg, 2000);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, and the process is killed before any default
			// back handling could run.
			android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程
			return true;
		} else {
			return false;
		}

	}

}
