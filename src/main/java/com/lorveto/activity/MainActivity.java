/*
 * Splash screen that checks permissions, loads dictionary lists from the server into local SQLite
 * tables, takes one location fix and then routes the user onward. onCreate reads the "isFirstIn"
 * flag; when it is true, every table is cleared first. In both branches, if a network is present,
 * initData fetches the version-check response, or else the no-network screen opens. A zero status
 * fills one table per list and posts HANDLER_FALG0 to start location; the location listener stores
 * the address on the application object, stops the location client and calls init to choose the
 * next screen. Any other status posts HANDLER_FALG1, whose dialog either downloads and installs a
 * package on a worker thread or kills the process.
 */
package com.lorveto.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lorveto.json.CheckVersionInterfaceJson;
import com.lorveto.json.InitDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.DownLoadManager;
import com.lorveto.util.GPSUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.view.LockPatternView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 应用启动时的显示画面
 */
public class MainActivity extends BaseActivity {
	/**
	 * Delay in milliseconds that init waits before leaving for the gesture-unlock or index screen;
	 * the guide screen path does not wait.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟二秒

	/**
	 * Loaded from the "first_pref" preferences in onCreate, defaulting to false when the key is
	 * absent. True clears all tables before reloading and later takes the delayed unlock/index
	 * route; false skips the wipe and opens the guide screen at once.
	 */
	private boolean isFirstIn = false;
	private List<LockPatternView.Cell> pattern;
	private String[] token;
	private SystemRecyle systemRecyle;
	/**
	 * Set by a successful initData response and read again by downLoadApk for the download
	 * address, so the download must not start before that response has been parsed.
	 */
	private CheckVersionInterfaceJson checkVersionInterfaceJson;

	/**
	 * Request code attached to the single combined permission request that checkPermission issues.
	 */
	private static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide_view);
		// requestPermissions is asynchronous, so the data load below proceeds without waiting for
		// the user's answer.
		checkPermission();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		systemRecyle = new SystemRecyle();

		SharedPreferences preferences = getSharedPreferences("first_pref",
				MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", false);
		// Both branches test connectivity and then either load data or leave for the no-network
		// screen. Only the false branch clears StringValueUtilty.isOneRun, and only the true
		// branch wipes the tables first.
		if (!isFirstIn) {
			StringValueUtilty.isOneRun = false;
			if (isNetWorkConnected()) {
				initData();
			} else {
				showNoNetwork();
			}
		} else {
			// initData only appends rows, so this wipe is what keeps each table to a single copy
			// of the server's lists across launches on this path.
			deleteData();
			if (isNetWorkConnected()) {
				initData();
			} else {
				showNoNetwork();
			}
		}
	}
	/** Shows the no-network layout, opens the retry screen and ends this one. */
	private void showNoNetwork() {
		setContentView(R.layout.activity_no_network);
		Intent intent = new Intent(MainActivity.this,
				NoNetWorkActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so backing out of the retry screen
		// does not return here.
		this.finish();
	}

	/**
	 * Collects each of the six permissions not yet granted and asks for all of them in one
	 * request; when all are granted no dialog appears. Example: if only CAMERA and
	 * READ_PHONE_STATE are missing, a two-element array is requested.
	 */
	private void checkPermission(){
		List<String> missing = new ArrayList<String>();
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.CAMERA);
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]),
					WRITE_COARSE_LOCATION_REQUEST_CODE);
		}
	}

	/**
	 * Lists every table in sqlite_master sorted by name and deletes all rows from each. The name
	 * is concatenated into the SQL because table identifiers cannot be bound as parameters. An
	 * SQLException ends the loop silently, leaving later tables as they were, and onCreate
	 * continues to initData regardless.
	 */
	private void deleteData() {
		try {
			Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase()
					.rawQuery(
							"select name from sqlite_master where type='table' order by name",
							null);
			try {
				while (cursor.moveToNext()) {
					// 遍历出表名
					String name = cursor.getString(0);
					PalmEasyLoanApplication.getInstance().getdatabase()
							.execSQL("delete from " + name + ";");
				}
			} finally {
				// The finally block closes the cursor even when a delete throws partway through
				// the loop.
				cursor.close();
			}

		} catch (SQLException e) {
		}
	}

	/*
	 * 获取初始化的数据
	 */
	private synchronized void initData() {
		// 1.创建AsyncHttpClient对象
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// 2.发送get请求

		String httpUrl = PelConfig.CHECK_VERSION + "?t=" + "1" + "&&"
				+ "version_number="
				+ PalmEasyLoanApplication.VERSION_NUMBER;

		// synchronized covers only starting the request; the callbacks below run later, after
		// initData has returned.
		httpClient.get(httpUrl, new AsyncHttpResponseHandler() {

			// 请求服务器成功后的回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Only a status equal to PelConfig.HTTP_STATUS_CODE is handled; any other success
				// code does nothing, so the splash stays up with no navigation.
				if (statusCode == PelConfig.HTTP_STATUS_CODE) {

					// Decodes the body with the platform default charset before Gson parses it.
					String result = new String(responseBody);
					Gson gson = new Gson();
					try {
						checkVersionInterfaceJson = gson.fromJson(result,
								CheckVersionInterfaceJson.class);

						// Status 0 means fill the dictionaries and continue to location; every
						// other status is treated as a pending update.
						if (checkVersionInterfaceJson.getStatus() == 0) {
							// 将初始化的字典数据写入本地数据库
							InitDataJson data = checkVersionInterfaceJson.getData();
							if (data.getCard_type_list() != null) {
								for (int i = 0; i < data.getCard_type_list().size(); i++) {
									String sql1 = "insert into card_type_list values(null,?)";
									Object datas1[] = { data.getCard_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getCompany_situation_type_list() != null) {
								for (int i = 0; i < data
										.getCompany_situation_type_list()
										.size(); i++) {
									String sql2 = "insert into company_situation_type_list values(null,?)";
									Object datas2[] = { data
											.getCompany_situation_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql2, datas2);
								}
							}
							if (data.getCompany_type_list() != null) {
								for (int i = 0; i < data.getCompany_type_list().size(); i++) {
									String sql3 = "insert into company_type_list values(null,?)";
									Object datas3[] = { data.getCompany_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql3, datas3);
								}
							}
							if (data.getDeadline_list() != null) {
								for (int i = 0; i < data.getDeadline_list().size(); i++) {
									String sql4 = "insert into deadline_list values(null,?)";
									Object datas4[] = { data.getDeadline_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql4, datas4);
								}
							}
							if (data.getInvestor_type_list() != null) {
								for (int i = 0; i < data.getInvestor_type_list().size(); i++) {
									String sql5 = "insert into investor_type_list values(null,?)";
									Object datas5[] = { data.getInvestor_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql5, datas5);
								}
							}
							if (data.getLoan_type_list() != null) {
								for (int i = 0; i < data.getLoan_type_list().size(); i++) {
									String sql6 = "insert into loan_type_list values(null,?)";
									Object datas6[] = { data.getLoan_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql6, datas6);
								}
							}
							if (data.getSex_type_list() != null) {
								for (int i = 0; i < data.getSex_type_list().size(); i++) {
									String sql7 = "insert into sex_type_list values(null,?)";
									Object datas7[] = { data.getSex_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql7, datas7);
								}
							}
							if (data.getCredit_type_list() != null) {
								for (int i = 0; i < data.getCredit_type_list().size(); i++) {
									String sql8 = "insert into credit_type_list values(null,?)";
									Object datas8[] = { data.getCredit_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql8, datas8);
								}
							}
							if (data.getCareer_type_list() != null) {
								for (int i = 0; i < data.getCareer_type_list().size(); i++) {
									String sql9 = "insert into career_type_list values(null,?)";
									Object datas9[] = { data.getCareer_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql9, datas9);
								}
							}
							if (data.getHouse_type_list() != null) {
								for (int i = 0; i < data.getHouse_type_list().size(); i++) {
									String sql10 = "insert into house_type_list values(null,?)";
									Object datas10[] = { data.getHouse_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql10, datas10);
								}
							}
							if (data.getCar_model_type_list() != null) {
								for (int i = 0; i < data.getCar_model_type_list().size(); i++) {
									String sql11 = "insert into car_model_type_list values(null,?)";
									Object datas11[] = { data.getCar_model_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql11, datas11);
								}
							}
							if (data.getLoan_order_list() != null) {
								for (int i = 0; i < data.getLoan_order_list().size(); i++) {
									String sql12 = "insert into loan_order_list values(null,?)";
									Object datas12[] = { data.getLoan_order_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql12, datas12);
								}
							}
							if (data.getInsurance_type_list() != null) {
								for (int i = 0; i < data.getInsurance_type_list().size(); i++) {
									String sql13 = "insert into insurance_type_list values(null,?)";
									Object datas13[] = { data.getInsurance_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql13, datas13);
								}
							}
							if (data.getMarriage_status_list() != null) {
								for (int i = 0; i < data.getMarriage_status_list().size(); i++) {
									String sql14 = "insert into marriage_status_list values(null,?)";
									Object datas14[] = { data.getMarriage_status_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql14, datas14);
								}
							}
							if (data.getSchool_term_list() != null) {
								for (int i = 0; i < data.getSchool_term_list().size(); i++) {
									String sql15 = "insert into school_term_list values(null,?)";
									Object datas15[] = { data.getSchool_term_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql15, datas15);
								}
							}
							if (data.getGuardian_relation_list() != null) {
								for (int i = 0; i < data.getGuardian_relation_list().size(); i++) {
									String sql16 = "insert into guardian_relation_list values(null,?)";
									Object datas16[] = { data.getGuardian_relation_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql16, datas16);
								}
							}
							if (data.getLoan_object_type() != null) {
								for (int i = 0; i < data.getLoan_object_type().size(); i++) {
									String sql17 = "insert into loan_object_type values(null,?)";
									Object datas17[] = { data.getLoan_object_type().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql17, datas17);
								}
							}
							// The two tips fields are single strings rather than lists: each
							// becomes one row and is skipped when null or empty.
							if (data.getApplying_tips() != null
									&& !data.getApplying_tips().equals("")) {
								String sql1 = "insert into applying_tips values(null,?)";
								Object datas1[] = { data.getApplying_tips() };
								PalmEasyLoanApplication.getInstance()
										.getdatabase().execSQL(sql1, datas1);
							}
							if (data.getPlace_checking_tips() != null
									&& !data.getPlace_checking_tips().equals("")) {
								String sql1 = "insert into place_checking_tips values(null,?)";
								Object datas1[] = { data.getPlace_checking_tips() };
								PalmEasyLoanApplication.getInstance()
										.getdatabase().execSQL(sql1, datas1);
							}
							// From here on, the remaining lists return to the one-row-per-element
							// pattern.
							if (data.getCommon_relation() != null) {
								for (int i = 0; i < data.getCommon_relation().size(); i++) {
									String sql1 = "insert into common_relation values(null,?)";
									Object datas1[] = { data.getCommon_relation().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getCar_status_list() != null) {
								for (int i = 0; i < data.getCar_status_list().size(); i++) {
									String sql1 = "insert into car_status_list values(null,?)";
									Object datas1[] = { data.getCar_status_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getHouse_status_list() != null) {
								for (int i = 0; i < data.getHouse_status_list().size(); i++) {
									String sql1 = "insert into house_status_list values(null,?)";
									Object datas1[] = { data.getHouse_status_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getCar_transfer_type_list() != null) {
								for (int i = 0; i < data.getCar_transfer_type_list().size(); i++) {
									String sql1 = "insert into car_transfer_type_list values(null,?)";
									Object datas1[] = { data.getCar_transfer_type_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getEmployee_mget_way_list() != null) {
								for (int i = 0; i < data.getEmployee_mget_way_list().size(); i++) {
									String sql1 = "insert into employee_mget_way_list values(null,?)";
									Object datas1[] = { data.getEmployee_mget_way_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getInsurance_company_name_list() != null) {
								for (int i = 0; i < data.getInsurance_company_name_list().size(); i++) {
									String sql1 = "insert into insurance_company_name_list values(null,?)";
									Object datas1[] = { data.getInsurance_company_name_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getNation_list() != null) {
								for (int i = 0; i < data.getNation_list().size(); i++) {
									String sql1 = "insert into nation_list values(null,?)";
									Object datas1[] = { data.getNation_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							if (data.getBank_list() != null) {
								for (int i = 0; i < data.getBank_list().size(); i++) {
									String sql1 = "insert into bank_list values(null,?)";
									Object datas1[] = { data.getBank_list().get(i) };
									PalmEasyLoanApplication.getInstance()
											.getdatabase().execSQL(sql1, datas1);
								}
							}
							// Posted only after every insert has run, so location and navigation
							// start with the tables already filled.
							handler.obtainMessage(PelConfig.HANDLER_FALG0)
							.sendToTarget();
						} else {
							// The update path writes nothing to the database, and its dialog
							// offers only download or exit.
							showUpdataDialog();

						}

					} catch (Exception e) {
						// Any exception in parsing or inserting, including a null data object, is
						// logged and sends the user to the no-network screen. Rows inserted before
						// the failure remain in the tables.
						Log.e("this", "" + e);
						showNoNetwork();
					}

				}
			}

			// 返回数据异常的回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// A transport error or an error response both end on the no-network screen, the
				// same as having no connection at launch.
				showNoNetwork();

			}
		});
	}

	/**
	 * Created on the main thread, so its messages are handled there. Three codes are used:
	 * HANDLER_FALG0 starts location, HANDLER_FALG1 shows the update dialog and HANDLER_FALG2 shows
	 * a GPS toast; other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				// Starts the location request; mLocationListener continues the startup flow from
				// its callback.
				GPSUtil.CurrentPosition(mLocationListener, MainActivity.this);

			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				new AlertDialog.Builder(MainActivity.this)
						.setMessage("亲，当前有最新版本可以安装咯哦！~")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// 开启子线程下载apk
										downLoadApk();

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel clears the cached home data, resets the fragment
										// signal to "index" and kills the process, so the app does
										// not continue without the update.
										PalmEasyLoanApplication.getInstance()
												.setUserHomeInterfaceJson(null);
										PalmEasyLoanApplication.getInstance()
												.setFragmentSingal("index");
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
									}
								}).show();
			}
			else if (msg.what == PelConfig.HANDLER_FALG2){
				// Only a toast is shown here; the listener still calls init, so startup goes on
				// even without an address.
				Toast.makeText(MainActivity.this,"当前模块需要定位，请确认启动手机GPS ！",Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Posts rather than building the dialog directly, so the dialog is always created on the
	 * handler's thread even when called from the HTTP callback.
	 */
	private void showUpdataDialog() {

		handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
	}

	// 更新版本
	protected void downLoadApk() {
		// The dialog is handed to getFileFromServer and dismissed from the worker thread, in both
		// the success and the failure paths.
		final ProgressDialog pd;
		// 进度条对话框
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download blocks, so it runs on a new thread; it dereferences
		// checkVersionInterfaceJson.getData().getNew_version(), which therefore must be present in
		// the parsed response.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(
							checkVersionInterfaceJson.getData().getNew_version()
									.getSoft_addr(), pd);
					// Waits 3000 ms after the download returns before closing the dialog and
					// launching the installer.
					sleep(3000);
					pd.dismiss(); // 结束掉进度条对话框
					installApk(file);
				} catch (Exception e) {
					// A Toast must be shown from the UI thread, hence runOnUiThread from this
					// worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_LONG)
									.show();
						}
					});
					pd.dismiss();
				}
			}
		}.start();

	}

	// 安装apk
	protected void installApk(File file) {
		// ACTION_VIEW with the package-archive MIME type hands the downloaded file to the system
		// installer through a file Uri. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/*
	 * 根据是否首次进入，跳转到引导页或主页
	 */
	private void init() {
		pattern = new ArrayList<LockPatternView.Cell>();
		PalmEasyLoanApplication.getInstance().setTelephone();

		PalmEasyLoanApplication.getInstance().setToken();
		// True waits SPLASH_DISPLAY_LENGHT milliseconds and then chooses unlock or index; false
		// opens the guide screen immediately.
		if (isFirstIn) {
			// 进入主页

			new Handler().postDelayed(new Runnable() {
				public void run() {
					// isUnlock为真时进入手势解锁界面
					SharedPreferences shared = getSharedPreferences(
							"TelAndToken", Context.MODE_PRIVATE);
					// Read from "TelAndToken"; an absent key defaults to false, which routes to
					// IndexActivity.
					boolean isUnlock = shared.getBoolean("isUnlock", false);

					SharedPreferences.Editor editor = shared.edit();
					// Resets "isUnlockUpdate" to false on every delayed launch before navigating;
					// commit writes it synchronously.
					editor.putBoolean("isUnlockUpdate", false);
					editor.commit();

					if (isUnlock) {
						Intent mainIntent = new Intent(MainActivity.this,
								UnlockGesturePasswordActivity.class);
						// Each route finishes the splash after starting the next screen, so back
						// does not return here.
						MainActivity.this.startActivity(mainIntent);
						MainActivity.this.finish();
					} else {
						Intent mainIntent = new Intent(MainActivity.this,
								IndexActivity.class);
						MainActivity.this.startActivity(mainIntent);
						MainActivity.this.finish();
					}

				}
			}, SPLASH_DISPLAY_LENGHT);

		} else {
			// 第一次登陆
			Intent intent = new Intent(MainActivity.this, GuideActivity.class);
			startActivity(intent);
			MainActivity.this.finish();
		}
	}

	/**
	 * 检查 当前网络 是否可用
	 * 
	 * @return 当网络打开时，返回为true，否则为false
	 */
	public boolean isNetWorkConnected() {
		// 1. 从系统服务中 取得 connectivityManager
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 2. 获取 networkInfo
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// 3. 如从info中取到的info不为空，判断 是否可用
		if (mNetworkInfo != null) {
			// A null active network counts as disconnected; otherwise the result is the network's
			// availability flag.
			return mNetworkInfo.isAvailable();
		}
		// 4. 最终返回
		return false;
	}
	/**
	 * 定位监听
	 */
	private AMapLocationListener mLocationListener = new AMapLocationListener() {
		// Handles the single fix that the HANDLER_FALG0 message starts. The address is stored only
		// when the error code is 0 and province, city and district are all non-null and non-empty.
		// A partial address or an error posts HANDLER_FALG2 instead, and a null location stores
		// nothing and posts nothing.
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					String gps_province =  amapLocation.getProvince();
					String gps_city = amapLocation.getCity();
					String gps_district =  amapLocation.getDistrict();
					if (gps_province !=null && !gps_province.equals("") && gps_city!=null
							&& !gps_city.equals("") && gps_district!=null && !gps_district.equals("")){

						PalmEasyLoanApplication.getInstance().setGps_province(gps_province);
						PalmEasyLoanApplication.getInstance().setGps_city(gps_city);
						PalmEasyLoanApplication.getInstance().setgps_district(gps_district);
					} else
						handler.obtainMessage(PelConfig.HANDLER_FALG2).sendToTarget();
				} else {
					//定位失败
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
					handler.obtainMessage(PelConfig.HANDLER_FALG2).sendToTarget();


				}
			}
			// Stops and destroys the shared client on GPSUtil after the first callback, so only
			// one fix is taken per launch.
			GPSUtil.mLocationClient.stopLocation();
			GPSUtil.mLocationClient.onDestroy();
			// init runs whatever the location outcome was, so navigation never depends on getting
			// an address.
			init();
		}
	};
}
