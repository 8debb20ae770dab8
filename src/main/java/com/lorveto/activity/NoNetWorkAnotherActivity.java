/*
 * Shows a no-network screen that, on retry, reopens the screen named by the caller. The caller
 * passes a "nonetwork" extra holding a screen name, optionally followed by ':' and a value. init
 * splits the extra, and dealWithInt turns the name into a code from 0 to 19. Each click posts that
 * code to the handler after 2000 ms. The handler starts the matching activity, then dismisses the
 * dialog and finishes this screen. Back is swallowed, so the retry button is the only way out.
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
import com.lorveto.util.StatusMessageUtil;

public class NoNetWorkAnotherActivity extends Activity {
	private View view;
	private Button button;
	private LoadingDialog toast;
	private Thread threadnonetwork;
	private StatusMessageUtil statusmessageutil;
	private String[] activitystringtogether;
	private String activitystringsingal;
	private String activitystringcontent;
	private int activitysingal;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent1 = new Intent(NoNetWorkAnotherActivity.this,
						AddCompanyLegalActivity.class);
				startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(NoNetWorkAnotherActivity.this,
						AddNewUserActivity.class);
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(NoNetWorkAnotherActivity.this,
						AddNewUserTwoActivity.class);
				startActivity(intent3);
				break;
			case 4:
				Intent intent4 = new Intent(NoNetWorkAnotherActivity.this,
						AddOfficeWorkerActivity.class);
				startActivity(intent4);
				break;
			case 5:
				Intent intent5 = new Intent(NoNetWorkAnotherActivity.this,
						AddUnitCompanyLegalActivity.class);
				startActivity(intent5);
				break;
			case 6:
				Intent intent6 = new Intent(NoNetWorkAnotherActivity.this,
						CapitalProductActivity.class);
				startActivity(intent6);
				break;
			case 7:
				Intent intent7 = new Intent(NoNetWorkAnotherActivity.this,
						CarInfoActivity.class);
				startActivity(intent7);
				break;
			case 8:
				Intent intent8 = new Intent(NoNetWorkAnotherActivity.this,
						CheckCourseActivity.class);
				startActivity(intent8);
				break;
			case 9:
				Intent intent9 = new Intent(NoNetWorkAnotherActivity.this,
						CommercialEnantActivity.class);
				startActivity(intent9);
				break;
			case 10:
				Intent intent10 = new Intent(NoNetWorkAnotherActivity.this,
						DatumInstallActivity.class);
				startActivity(intent10);
				break;
			case 12:
				Intent intent12 = new Intent(NoNetWorkAnotherActivity.this,
						CreateGesturePasswordActivity.class);
				startActivity(intent12);
				break;
			case 13:
				Intent intent13 = new Intent(NoNetWorkAnotherActivity.this,
						HouseInfoActivity.class);
				startActivity(intent13);
				break;
			case 14:
				Intent intent14 = new Intent(NoNetWorkAnotherActivity.this,
						InsuranceActivity.class);
				startActivity(intent14);
				break;
			case 15:
				Intent intent15 = new Intent(NoNetWorkAnotherActivity.this,
						LiabilitiesActivity.class);
				startActivity(intent15);
				break;
			case 16:
				Intent intent16 = new Intent(NoNetWorkAnotherActivity.this,
						UnlockGesturePasswordActivity.class);
				startActivity(intent16);
				break;
			case 17:
				Intent intent17 = new Intent(NoNetWorkAnotherActivity.this,
						RecommendActivity.class);
				startActivity(intent17);
				break;
			case 18:
				Intent intent18 = new Intent(NoNetWorkAnotherActivity.this,
						IndexActivity.class);
				startActivity(intent18);
				break;
			case 19:
				Intent intent19 = new Intent(NoNetWorkAnotherActivity.this,
						ProductDetailActivity.class);
				// activitystringcontent is set only when the extra contained ':'. For
				// "ProductDetailActivity:42" the extra passes "42".
				intent19.putExtra("LoanId", activitystringcontent);
				startActivity(intent19);
				break;
			default:
				break;
			}
			// Runs after every case, including default, so the dialog is always dismissed and this
			// screen always closes once the message arrives.
			toast.dismiss();
			NoNetWorkAnotherActivity.this.finish();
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
		statusmessageutil = new StatusMessageUtil();
		button = (Button) findViewById(R.id.activity_no_network_bt);
		view = LayoutInflater.from(this).inflate(R.layout.nonetwork_progress,
				null);
		toast = new LoadingDialog(this);
		Intent intent = getIntent();

		// The "nonetwork" extra must be present. For "ProductDetailActivity:42", split gives
		// ["ProductDetailActivity", "42"]. Only the first two parts are read, so any text after a
		// second ':' is ignored.
		if (intent.getStringExtra("nonetwork").contains(":")) {

			activitystringtogether = intent.getStringExtra("nonetwork").split(
					":");
			activitystringsingal = activitystringtogether[0];
			activitystringcontent = activitystringtogether[1];

		} else {
			activitystringsingal = intent.getStringExtra("nonetwork");
		}

		activitysingal = dealWithInt(activitystringsingal);
		// The code is fixed once here. The click listener captures this final copy and posts the
		// same value on every click.
		final int singal = activitysingal;
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toast.show();
				button.setText("连接中....");
				// Disabling the button keeps a second click from posting another delayed message,
				// which would start the target activity twice.
				button.setClickable(false);

				Message msg = new Message();

				msg.what = singal;

				handler.sendMessageDelayed(msg, 2000);

			}
		});

	}

	/**
	 * Maps a screen name to its handler code by exact, case-sensitive comparison. Both
	 * "AddUnitCommercialActivity" and "AddUnitCompanyLegalActivity" give 5. For example,
	 * "CarInfoActivity" gives 7, and any unlisted name gives 0.
	 */
	public int dealWithInt(String str) {
		return str.equals("AddCompanyLegalActivity") ? 1
				: str.equals("AddNewUserActivity") ? 2
						: str.equals("AddNewUserTwoActivity") ? 3
								: str.equals("AddOfficeWorkerActivity") ? 4
										: str.equals("AddUnitCommercialActivity") || str.equals("AddUnitCompanyLegalActivity") ? 5
												: str.equals("CapitalProductActivity") ? 6
														: str.equals("CarInfoActivity") ? 7
																: str.equals("CheckCourseActivity") ? 8
																		: str.equals("CommercialEnantActivity") ? 9
																				: str.equals("DatumInstallActivity") ? 10
																						: str.equals("FilterProductActivity") ? 11
																								: str.equals("CreateGesturePasswordActivity") ? 12
																										: str.equals("HouseInfoActivity") ? 13
																												: str.equals("InsuranceActivity") ? 14
																														: str.equals("LiabilitiesActivity") ? 15
																																: str.equals("UnlockGesturePasswordActivity") ? 16
																																		: str.equals("RecommendActivity") ? 17
																																				: str.equals("IndexActivity") ? 18
																																						: str.equals("ProductDetailActivity") ? 19
																																								: 0;
	}

	/**
	 * Consuming the back key keeps the user on this screen until the retry completes. All other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
