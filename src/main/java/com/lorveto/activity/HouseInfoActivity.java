/*
 * Lets the user enter a client's house record, or view and edit an existing one, and then sends it
 * to the server. Without a "UserHouseInfoId" extra it shows a blank form. With one, it fetches the
 * record and the handler fills the form from the response. The form is a single inflated layout
 * that showTab2 rebuilds from scratch. Picked or photographed images are uploaded on background
 * threads, and the handler applies each result on the main thread, keeping the grid rows,
 * manyImages and the "[]"-joined image1Path in step. Saving posts the signed list from
 * getParams_2, and the handler then shows the server message and either opens the liabilities
 * screen or returns the data to the caller.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddHouseInfoInterfaceJson;
import com.lorveto.json.HouseInfoListItemJson;
import com.lorveto.json.UserHouseInfoViewDataJson;
import com.lorveto.json.UserHouseInfoViewInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.PopMenuUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.AuditView;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bellara.cascade.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

/**
 * 
 * @Description 房产信息查看Activity
 * 
 */
public class HouseInfoActivity extends BaseActivity implements StatusMessageUtil.CloseActivityWay {

	private ImageView returnImageView;

	private TextView tab1TextView;
	private TextView tab2TextView;

	/**
	 * Its doSystemRecyle is called in onDestroy before super.onDestroy.
	 */
	private SystemRecyle systemRecyle;

	/**
	 * initView registers this activity with it as the CloseActivityWay, so doclose can be called
	 * back.
	 */
	private StatusMessageUtil statusmessageutil;

	// 控制tab切换打开的布局
	private LinearLayout tabLayout;

	private TextView house_typeTextView, monthTextView, yearTextView;
	private TextView cityNameTextView, proviceNameTextView, districtNameTextView;
	private ImageView tempImageView;

	/**
	 * House-type names read from column 1 of house_type_list each time the house-type picker
	 * opens; the picker's wheel index selects into this array.
	 */
	private String[] spinnerItems;
	/**
	 * Labels for the date picker, refilled from DateUtilty each time it opens; its confirm button
	 * copies the entry at each wheel's current index.
	 */
	private String[] yearString;
	private String[] monthString;

	/**
	 * House type from the picker or the loaded record, sent as house_type. showTab2 does not reset
	 * it when the form is rebuilt.
	 */
	private String houseTypeString;
	/**
	 * Sent as pay_type. showTab2 sets it to "按揭", the two pay buttons switch between "按揭" and
	 * "全款", and choosing the type "自建房" forces "全款".
	 */
	private String paymentString;

	/**
	 * Both are hidden when the house type is "自建房" and shown for any other type.
	 */
	private LinearLayout zijianfangLayout, loupanLayout;

	/**
	 * popupWindow is only handed to AuditView. mpopupWindow is created by whichever picker opens
	 * first and is then shared by all four pickers, each setting its own content view before
	 * showing it.
	 */
	private PopupWindow popupWindow, mpopupWindow;

	private ImageView paymentImageView, mortgageImageView;

	private EditText loan_price_num1EditText, building_nameEditText, house_price_num1EditText, month_pay_price_num1EditText;

	private Button confirm1Button;

	/**
	 * Server paths of the uploaded proof images joined by "[]", e.g. "a.jpg[]b.jpg", or null when
	 * there are none. Segment n matches manyImages entry n and grid position n+1, and the delete
	 * branch of onActivityResult relies on that.
	 */
	private String image1Path;

	private WheelView mViewDistrict;
	private WheelView mViewCity;
	private WheelView mViewProvince;

	/**
	 * Bitmaps shown after the add tile, in the same order as the segments of image1Path; the
	 * viewer is opened with entry position-1.
	 */
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();

	private TextView pay_finished_timeline_monthTextView, pay_finished_timeline_yearTextView;
	private LinearLayout selectDistrictLayout, buyDateLayout, houseTypeLayout, house_statusLayout, pay_finished_timelineLayout, mortgageShowLayout;
	/**
	 * Pay choice currently shown on the form, true for "按揭". It is copied into paymentFlag only
	 * when confirm is pressed.
	 */
	private boolean confirmFalg;

	/**
	 * Grid rows. initGridView puts the add bitmap at entry 0 and ImageUtil.addImageView appends
	 * pictures after it; the list is replaced each time showTab2 runs.
	 */
	private ArrayList<HashMap<String, Object>> houseInfoImageItem;
	private SimpleAdapter houseInfoSimpleAdapter;

	private MultiGridView houseInfoGridView;

	private EditText aj_pay_month_numEditText, erea_numEditText;
	/**
	 * Id from the "UserHouseInfoId" extra. When it is null a new record is being added, which
	 * changes the id getParams_2 sends and how returnActivity decides whether to ask before
	 * leaving.
	 */
	private String UserHouseInfoId;

	/**
	 * Taken from the "client_info_id" extra; sent with every save and passed on to
	 * LiabilitiesActivity.
	 */
	private String client_info_id;
	/**
	 * Last entry of getParams_2, captured when a new-record form is built; returnActivity compares
	 * the current value against it.
	 */
	private String initSecret;

	/**
	 * 
	 * @Description 界面监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == returnImageView) {
				// The back arrow goes through the same check as the hardware back key.
				returnActivity();
			} else if (v == tab1TextView) {

				// Both tabs inflate the same layout through showTab2, which discards everything
				// entered so far; the two branches differ only in which tab is highlighted.
				tab1TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab1TextView.setTextColor(getResources().getColor(R.color.newOrange3));

				tab2TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab2TextView.setTextColor(getResources().getColor(R.color.newGray28));

				showTab2();
			} else if (v == tab2TextView) {
				tab2TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab2TextView.setTextColor(getResources().getColor(R.color.newOrange3));

				tab1TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab1TextView.setTextColor(getResources().getColor(R.color.newGray28));

				showTab2();
			}
		}
	};
	/**
	 * Chooses which pay-specific fields getParams_2 sends. It starts true and changes only when
	 * confirm copies confirmFalg, so until the first confirm the mortgage fields are read.
	 */
	private boolean paymentFlag = true;

	private View.OnClickListener tab1OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The pay buttons only switch visibility, paymentString and confirmFalg: "按揭" shows
			// the mortgage block and hides the payoff-date row, and "全款" does the reverse.
			if (v == mortgageImageView) {
				paymentString = "按揭";
				confirmFalg = true;

				pay_finished_timelineLayout.setVisibility(View.GONE);
				mortgageShowLayout.setVisibility(View.VISIBLE);

				mortgageImageView.setBackgroundResource(R.drawable.selection);
				paymentImageView.setBackgroundResource(R.drawable.selection1);
			} else if (v == paymentImageView) {
				paymentString = "全款";
				pay_finished_timelineLayout.setVisibility(View.VISIBLE);
				confirmFalg = false;
				mortgageShowLayout.setVisibility(View.GONE);

				mortgageImageView.setBackgroundResource(R.drawable.selection1);
				paymentImageView.setBackgroundResource(R.drawable.selection);
			} else if (confirm1Button == v) {
				// The copy has to come before addUserHouseInfo, because getParams_2 reads
				// paymentFlag while building the request.
				paymentFlag = confirmFalg;
				addUserHouseInfo();
			} else if (v == houseTypeLayout) {
				showHouseTypePopMenu();
				KeyUtil.hideKey(HouseInfoActivity.this, houseTypeLayout);
			} else if (v == buyDateLayout) {
				showBuyDatePopMenu(yearTextView, monthTextView);
				KeyUtil.hideKey(HouseInfoActivity.this, buyDateLayout);
			} else if (v == selectDistrictLayout) {
				showDistrictPopMenu();
				KeyUtil.hideKey(HouseInfoActivity.this, selectDistrictLayout);
			} else if (v == house_statusLayout) {
				showHouseStatusPopMenu();
				KeyUtil.hideKey(HouseInfoActivity.this, houseTypeLayout);
			} else if (v == pay_finished_timelineLayout) {
				// The same date picker fills the payoff date; the pair of views passed in decides
				// where the chosen values go.
				showBuyDatePopMenu(pay_finished_timeline_yearTextView, pay_finished_timeline_monthTextView);
				KeyUtil.hideKey(HouseInfoActivity.this, buyDateLayout);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) { // 添加房产信息

				// The save result arrives here, so the progress dialog is closed before the server
				// message is shown.
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}

				// Any exception while casting the message or building the dialog is caught and
				// ignored, and no message appears then.
				try {
					final AddHouseInfoInterfaceJson addHouseInfoInterfaceJson = (AddHouseInfoInterfaceJson) msg.obj;
					new AlertDialog.Builder(HouseInfoActivity.this).setTitle("提示").setMessage(addHouseInfoInterfaceJson.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							// When RETURN_DEBT is 0, the shared list in StringValueUtilty is
							// updated in place: an entry with the same id takes the new title,
							// otherwise a new entry is appended with "0" as its third value, and
							// the liabilities screen opens. Otherwise the saved data goes back to
							// the caller with result code 5.
							if (PelConfig.RETURN_DEBT == 0) {
								boolean flag = false;
								for (int i = 0; i < StringValueUtilty.userHouseInfoListItems.size(); i++) {
									if (StringValueUtilty.userHouseInfoListItems.get(i).getUser_house_info_id().equals(addHouseInfoInterfaceJson.getData().getUser_house_info_id())) {
										flag = true;
										StringValueUtilty.userHouseInfoListItems.get(i).setTitle(addHouseInfoInterfaceJson.getData().getTitle());
									}
								}

								if (!flag) {
									StringValueUtilty.userHouseInfoListItems.add(new HouseInfoListItemJson(addHouseInfoInterfaceJson.getData().getTitle(), addHouseInfoInterfaceJson.getData().getUser_house_info_id(), "0"));
								}

								Intent intent = new Intent(HouseInfoActivity.this, LiabilitiesActivity.class);
								intent.putExtra("client_info_id", client_info_id);

								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent();
								intent.putExtra("houseInfo", addHouseInfoInterfaceJson.getData());
								setResult(5, intent);
								finish();
							}
						}
					}).show();

				} catch (Exception e) {
				}
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				// A loaded record arrives here. showTab2 first rebuilds an empty form, which
				// clears the images and image1Path, and the fields are then filled from the
				// response.
				UserHouseInfoViewDataJson userHouseInfoViewDataJson = (UserHouseInfoViewDataJson) msg.obj;

				tab2TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab2TextView.setTextColor(getResources().getColor(R.color.newOrange3));

				tab1TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab1TextView.setTextColor(getResources().getColor(R.color.newGray28));

				showTab2();

				// Any pay type other than "按揭" takes the full-payment branch below.
				if (userHouseInfoViewDataJson.getPay_type().equals("按揭")) {

					paymentString = "按揭";
					confirmFalg = true;

					pay_finished_timelineLayout.setVisibility(View.GONE);
					mortgageShowLayout.setVisibility(View.VISIBLE);

					mortgageImageView.setBackgroundResource(R.drawable.selection);
					paymentImageView.setBackgroundResource(R.drawable.selection1);

					houseTypeString = userHouseInfoViewDataJson.getHouse_type();
					house_typeTextView.setText(houseTypeString);

					// For "自建房" paymentString becomes "全款", while confirmFalg stays true from just
					// above.
					if (houseTypeString.equals("自建房")) {
						zijianfangLayout.setVisibility(View.GONE);
						loupanLayout.setVisibility(View.GONE);
						paymentString = "全款";
					} else {
						zijianfangLayout.setVisibility(View.VISIBLE);
						loupanLayout.setVisibility(View.VISIBLE);
					}

					aj_pay_month_numEditText.setText(userHouseInfoViewDataJson.getAj_pay_month_num() + "");
					house_price_num1EditText.setText(userHouseInfoViewDataJson.getHouse_price_num());
					loan_price_num1EditText.setText(userHouseInfoViewDataJson.getLoan_price_num());
					month_pay_price_num1EditText.setText(userHouseInfoViewDataJson.getMonth_pay_price_num());
					building_nameEditText.setText(userHouseInfoViewDataJson.getBuilding_name());

					// buy_time is read as "year-month": "2015-06" shows as "2015年" and "06月", and
					// getParams_2 strips the last character to rebuild "2015-06". Any other number
					// of parts leaves both views unchanged.
					String[] buyDate = userHouseInfoViewDataJson.getBuy_time().split("-");
					if (buyDate.length == 2) {
						yearTextView.setText(buyDate[0] + "年");
						monthTextView.setText(buyDate[1] + "月");
					}

					// The address must split into exactly three parts (province, city, district),
					// e.g. "A-B-C". Otherwise the three views stay blank and getParams_2 omits
					// address.
					String[] address = userHouseInfoViewDataJson.getAddress().split("-");
					if (address.length == 3) {
						proviceNameTextView.setText(address[0]);
						cityNameTextView.setText(address[1]);
						districtNameTextView.setText(address[2]);
					}

					// Refills the grid, manyImages and image1Path from the record's image list.
					checkHouseInfoImageViewsShow(userHouseInfoViewDataJson);
				} else {

					paymentString = "全款";
					confirmFalg = false;

					pay_finished_timelineLayout.setVisibility(View.VISIBLE);
					mortgageShowLayout.setVisibility(View.GONE);

					mortgageImageView.setBackgroundResource(R.drawable.selection1);
					paymentImageView.setBackgroundResource(R.drawable.selection);

					mortgageShowLayout.setVisibility(View.GONE);

					houseTypeString = userHouseInfoViewDataJson.getHouse_type();
					house_typeTextView.setText(houseTypeString);

					if (houseTypeString.equals("自建房")) {
						zijianfangLayout.setVisibility(View.GONE);
						loupanLayout.setVisibility(View.GONE);
						paymentString = "全款";
					} else {
						zijianfangLayout.setVisibility(View.VISIBLE);
						loupanLayout.setVisibility(View.VISIBLE);
					}

					house_price_num1EditText.setText(userHouseInfoViewDataJson.getHouse_price_num());
					building_nameEditText.setText(userHouseInfoViewDataJson.getBuilding_name());

					String[] buyDate = userHouseInfoViewDataJson.getBuy_time().split("-");
					if (buyDate.length == 2) {
						yearTextView.setText(buyDate[0] + "年");
						monthTextView.setText(buyDate[1] + "月");
					}

					// The payoff date uses the same "year-month" form as buy_time.
					String[] pay_finished_timelineDate = userHouseInfoViewDataJson.getPay_finished_timeline().split("-");
					if (pay_finished_timelineDate.length == 2) {
						pay_finished_timeline_yearTextView.setText(pay_finished_timelineDate[0] + "年");
						pay_finished_timeline_monthTextView.setText(pay_finished_timelineDate[1] + "月");
					}

					String[] address = userHouseInfoViewDataJson.getAddress().split("-");
					if (address.length == 3) {
						proviceNameTextView.setText(address[0]);
						cityNameTextView.setText(address[1]);
						districtNameTextView.setText(address[2]);
					}

					checkHouseInfoImageViewsShow(userHouseInfoViewDataJson);
				}

				// Area and status apply to both pay types. houseStatus is kept so that an
				// unchanged status is sent back on save.
				erea_numEditText.setText(userHouseInfoViewDataJson.getErea_num() + "");
				house_statusTextView.setText(userHouseInfoViewDataJson.getHouse_status() + "");
				houseStatus = userHouseInfoViewDataJson.getHouse_status();

				// A check_status of "0" shows the AuditView popup and hides the keyboard, and "2"
				// shows the not-passed notice; other values add nothing.
				if (userHouseInfoViewDataJson.getCheck_status().equals("0")) { // 审核中
					AuditView auditView = new AuditView(popupWindow, HouseInfoActivity.this, returnImageView);
					auditView.showPopupWindow();

					KeyUtil.hideKey(HouseInfoActivity.this, house_typeTextView);
				} else if (userHouseInfoViewDataJson.getCheck_status().equals("2")) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
					StatusMessageUtil.showCheckStatusNoPass(HouseInfoActivity.this);
				}

				// Closes the loading dialog in every remaining case; setting it to null keeps the
				// dismissal in the "2" branch from repeating.
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				// Upload success counts one upload done. The dialog closes when the count reaches
				// zero, so with three photos picked it stays open until the third result arrives.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}

				final ImageBean bean = (ImageBean) msg.obj;
				// Grid row, manyImages entry and path segment are added together, so grid position
				// n keeps matching entry n-1 and segment n-1.
				ImageUtil.addImageView(bean.getBitmap(), houseInfoImageItem, houseInfoSimpleAdapter, HouseInfoActivity.this, houseInfoGridView);
				houseInfoSimpleAdapter.notifyDataSetChanged();
				if (image1Path != null) {
					// Segments are joined with "[]": "a.jpg" becomes "a.jpg[]b.jpg" after a second
					// upload.
					image1Path += "[]" + bean.getImgPath();
				} else {
					image1Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());

			} else if (msg.what == PelConfig.HANDLER_FALG3) {
				// On an upload failure nothing is added to any list, so the three stay aligned;
				// only the pending count drops.
				new AlertDialog.Builder(HouseInfoActivity.this).setMessage("加载图片失败，请重新选择图片").setNegativeButton("确定", null).create().show();
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (msg.what == PelConfig.HANDLER_FALG4) {
				// Posted once the last file of a batch is queued. It leaves the count alone, so it
				// closes the dialog only if every upload has already reported back.
				if (pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_houseinfo);

		try {
			// Without extras getExtras() returns null and the exception is swallowed, leaving both
			// ids null, so the screen becomes a new-record form.
			UserHouseInfoId = getIntent().getExtras().getString("UserHouseInfoId");
			client_info_id = getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
		}

		initView();
	}

	/**
	 * 返回时进行判断，是否有信息更改，有则提示
	 */
	private void returnActivity() {
		// The last entry is the value HttpUtil.getMD5 derives from the other form parameters, used
		// here as a fingerprint of the current form.
		String secret = getParams_2().get(getParams_2().size() - 1).getValue();

		// Only a new record is checked: if the fingerprint still equals initSecret, set by
		// showTab2 for new records, the screen closes, otherwise the save prompt is shown. When
		// editing, back always closes at once.
		if (UserHouseInfoId == null) {
			if (initSecret.equals(secret)) {
				finish();
			} else {
				StatusMessageUtil.showInfoSaveAlertDialog(HouseInfoActivity.this);
			}
		} else {
			finish();
		}
	}

	/**
	 * 判断是不是按返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; every other key returns false without reaching the
		// superclass handler.
		boolean retValue;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnActivity();
			retValue = true;
			break;
		default:
			retValue = false;
			break;
		}

		return retValue;
	}

	/**
	 * Status names read from column 1 of house_status_list each time the status picker opens.
	 */
	private String[] houseStatusItems;

	/**
	 * 
	 * @Method：showTab2 向布局中添加组件视图
	 */
	private void showTab2() {

		// Every rebuild starts on "按揭" to match the layout's initial mortgage state; paymentFlag
		// keeps its value.
		paymentString = "按揭";
		confirmFalg = true;

		// Re-inflating replaces every field and the image grid list, so values entered earlier are
		// dropped. manyImages and image1Path are reset along with the grid.
		manyImages.clear();
		image1Path = null;
		// The previous form is removed before the new one is added at the end of this method.
		tabLayout.removeAllViews();
		View tab2View = View.inflate(this, R.layout.tab1_houseinfo, null);

		mortgageImageView = (ImageView) tab2View.findViewById(R.id.mortgage);
		paymentImageView = (ImageView) tab2View.findViewById(R.id.payment);

		confirm1Button = (Button) tab2View.findViewById(R.id.confirm);

		house_typeTextView = (TextView) tab2View.findViewById(R.id.house_type);
		houseTypeLayout = (LinearLayout) tab2View.findViewById(R.id.houseTypeLayout);
		houseTypeLayout.setOnClickListener(tab1OnClickListener);

		house_price_num1EditText = (EditText) tab2View.findViewById(R.id.house_price_num);
		mortgageShowLayout = (LinearLayout) tab2View.findViewById(R.id.mortgageShow);
		loan_price_num1EditText = (EditText) tab2View.findViewById(R.id.loan_price_num);
		month_pay_price_num1EditText = (EditText) tab2View.findViewById(R.id.month_pay_price_num);
		building_nameEditText = (EditText) tab2View.findViewById(R.id.building_name);

		buyDateLayout = (LinearLayout) tab2View.findViewById(R.id.buyDateLayout);
		yearTextView = (TextView) tab2View.findViewById(R.id.year);
		monthTextView = (TextView) tab2View.findViewById(R.id.month);
		buyDateLayout.setOnClickListener(tab1OnClickListener);

		cityNameTextView = (TextView) tab2View.findViewById(R.id.cityName);
		proviceNameTextView = (TextView) tab2View.findViewById(R.id.proviceName);
		districtNameTextView = (TextView) tab2View.findViewById(R.id.districtName);
		selectDistrictLayout = (LinearLayout) tab2View.findViewById(R.id.selectDistrict);
		selectDistrictLayout.setOnClickListener(tab1OnClickListener);

		// Gives the new form a fresh grid list holding only the add tile, and a new adapter.
		initGridView(tab2View);

		mortgageImageView.setOnClickListener(tab1OnClickListener);
		paymentImageView.setOnClickListener(tab1OnClickListener);
		confirm1Button.setOnClickListener(tab1OnClickListener);

		erea_numEditText = (EditText) tab2View.findViewById(R.id.erea_num);

		house_statusLayout = (LinearLayout) tab2View.findViewById(R.id.house_statusLayout);
		house_statusTextView = (TextView) tab2View.findViewById(R.id.house_status);
		house_statusLayout.setOnClickListener(tab1OnClickListener);

		aj_pay_month_numEditText = (EditText) tab2View.findViewById(R.id.aj_pay_month_num);

		pay_finished_timelineLayout = (LinearLayout) tab2View.findViewById(R.id.pay_finished_timelineLayout);
		pay_finished_timeline_yearTextView = (TextView) tab2View.findViewById(R.id.pay_finished_timeline_year);
		pay_finished_timeline_monthTextView = (TextView) tab2View.findViewById(R.id.pay_finished_timeline_month);
		pay_finished_timelineLayout.setOnClickListener(tab1OnClickListener);

		// This capture comes after every view that getParams_2 reads has been looked up; moving it
		// above those lookups would read views from the previous form, or null ones on the first
		// run.
		if (UserHouseInfoId == null) {
			initSecret = getParams_2().get(getParams_2().size() - 1).getValue();
		}

		zijianfangLayout = (LinearLayout) tab2View.findViewById(R.id.zijianfang);
		loupanLayout = (LinearLayout) tab2View.findViewById(R.id.loupan);

		tabLayout.addView(tab2View);
	}

	/**
	 * 
	 * @Method：initView 初始话界面中的所有组件
	 */
	private void initView() {

		systemRecyle = new SystemRecyle();

		statusmessageutil = new StatusMessageUtil();

		returnImageView = (ImageView) findViewById(R.id.returnImage);

		tab1TextView = (TextView) findViewById(R.id.tab1);
		tab2TextView = (TextView) findViewById(R.id.tab2);

		// The utility can then reach doclose to end this screen.
		statusmessageutil.setCloseActivityWay(this);

		tab1TextView.setOnClickListener(clickListener);
		tab2TextView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);

		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);

		// Both paths build the empty form first. Editing then fetches the record, and its handler
		// rebuilds and fills the form.
		if (UserHouseInfoId != null) {
			showTab2();
			checkUserHouseInfo();
		} else {
			showTab2();
		}
	}

	/**
	 * Loading dialog shared by the fetch, the save and the uploads. Every path sets it to null
	 * after dismissing, so later checks never dismiss it twice.
	 */
	private ProgressDialog myDialog = null;
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;

	/**
	 * Fetches one record by telephone and id, signing the request by appending HttpUtil.getMD5 of
	 * those two entries as "secret". The handler fills views created by showTab2, so this runs
	 * after it.
	 */
	private void checkUserHouseInfo() {
		myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在获取信息~", true);

		AsyncHttpClient client = new AsyncHttpClient();

		List<MapBean> params = new ArrayList<MapBean>();

		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("user_house_info_id", UserHouseInfoId));

		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));

		client.post(PelConfig.USER_HOUSE_INFO_VIEW, HttpUtil.postParams(params), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					String result = new String(responseBody);

					// When appStatusIntercept returns true, the response is not parsed and no
					// message is sent to the handler.
					if (!StatusMessageUtil.appStatusIntercept(HouseInfoActivity.this, result)) {
						Gson gson = new Gson();

						UserHouseInfoViewInterfaceJson userHouseInfoViewInterfaceJson = gson.fromJson(result, UserHouseInfoViewInterfaceJson.class);

						// Addresses are joined by "[]", which split needs escaped as a regex. Each
						// one is handed to ImageLoader for tempImageView before the record is
						// passed on.
						if (userHouseInfoViewInterfaceJson.getData().getHouse_prove_img_list_addr() != null && userHouseInfoViewInterfaceJson.getData().getHouse_prove_img_list_addr().length() > 0) {
							String[] carinfo_list_addrItems = userHouseInfoViewInterfaceJson.getData().getHouse_prove_img_list_addr().split("\\[\\]");

							for (int i = 0; i < carinfo_list_addrItems.length; i++) {
								ImageLoader.getInstance().displayImage(carinfo_list_addrItems[i], tempImageView);
							}
						}

						// The parsed data goes to the handler rather than being applied to views
						// in this callback.
						handler.obtainMessage(PelConfig.HANDLER_FALG1, userHouseInfoViewInterfaceJson.getData()).sendToTarget();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a failed request the dialog is closed and a timeout toast is shown.
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				Toast.makeText(HouseInfoActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * @param tabView
	 *            包含图片网格的布局
	 */
	private void initGridView(View tabView) {
		// tempImageView is only a display target for ImageLoader when record images are loaded.
		houseInfoGridView = (MultiGridView) tabView.findViewById(R.id.houseInfoGrid);

		tempImageView = (ImageView) tabView.findViewById(R.id.tempImageView);

		Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);

		// Row 0 is the add tile; picture rows are appended after it, so grid position n maps to
		// picture n-1.
		houseInfoImageItem = new ArrayList<HashMap<String, Object>>();
		final HashMap<String, Object> houseInfoHashMap = new HashMap<String, Object>();
		houseInfoHashMap.put("itemImage", addBitmap);
		houseInfoImageItem.add(houseInfoHashMap);

		gridViewrefurbish();

		houseInfoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The add tile opens the picker with the current picture count. Results come back
				// as request 103, with a bitmap in "data", or request 102, with "[]"-joined paths
				// in "manyImagePath".
				if (position == 0) {
					PictureSelectUtil.getPictureSelect(manyImages.size(), true, HouseInfoActivity.this, 103, 102);
				} else {
					// Other positions open the viewer on picture position-1. "currentSize" carries
					// the grid position, which comes back with result code 999 to delete that
					// picture; tapping position 2, for instance, sends manyImages entry 1.
					Intent intent = new Intent(HouseInfoActivity.this, ShowManyImageActivity.class);
					byte[] image = ImageUtil.getBitmapByte(manyImages.get(position - 1));
					intent.putExtra("image", image);
					intent.putExtra("countSize", (houseInfoImageItem.size() - 1) + "");
					intent.putExtra("currentSize", position + "");
					startActivityForResult(intent, 400);
				}
			}
		});
	}

	/**
	 * @param userHouseInfoViewDataJson
	 *            房产信息图片控件显示
	 */
	private void checkHouseInfoImageViewsShow(UserHouseInfoViewDataJson userHouseInfoViewDataJson) {

		// A null or empty address list adds nothing and leaves image1Path as showTab2 left it.
		if (userHouseInfoViewDataJson.getHouse_prove_img_list_addr() != null && userHouseInfoViewDataJson.getHouse_prove_img_list_addr().length() > 0) {
			String[] carinfo_list_addrItems = userHouseInfoViewDataJson.getHouse_prove_img_list_addr().split("\\[\\]");

			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icoc1).showImageOnFail(R.drawable.icoc1).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(false)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

			Bitmap bitmap = null;
			if (carinfo_list_addrItems != null && carinfo_list_addrItems.length > 0) {
				for (int i = 0; i < carinfo_list_addrItems.length; i++) {
					ImageLoader.getInstance().displayImage(carinfo_list_addrItems[i], tempImageView);

					// loadImageSync blocks until the image loads or fails. On null the icoc1
					// drawable stands in, so the grid and manyImages still get one entry per
					// address.
					bitmap = ImageLoader.getInstance().loadImageSync(carinfo_list_addrItems[i], options);

					// 同步加载，取不到图片时使用默认图
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icoc1);
					}

					ImageUtil.addImageView(bitmap, houseInfoImageItem, houseInfoSimpleAdapter, HouseInfoActivity.this, houseInfoGridView);
					houseInfoSimpleAdapter.notifyDataSetChanged();

					manyImages.add(bitmap);
				}

				// image1Path takes the separate addr4param value rather than the display
				// addresses; later uploads append to it and deletions remove segments from it by
				// position.
				image1Path = userHouseInfoViewDataJson.getHouse_prove_img_list_addr4param();
			}
		}
	}

	/**
	 * @return 提交参数，最后一项为签名
	 * @Method：getParams_2
	 * @Description：房产添加时获取数据
	 */
	private List<MapBean> getParams_2() {
		// Builds the save request in a fixed order and appends the HttpUtil.getMD5 value of all
		// earlier entries as "secret". returnActivity and showTab2 read that value from the last
		// position. It reads the form views, so showTab2 must have run first.
		final List<MapBean> params = new ArrayList<MapBean>();

		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));

		// A new record sends an empty id.
		if (UserHouseInfoId == null) {
			params.add(new MapBean("user_house_info_id", ""));
		} else {
			params.add(new MapBean("user_house_info_id", UserHouseInfoId));
		}

		params.add(new MapBean("client_info_id", client_info_id));

		params.add(new MapBean("house_type", houseTypeString));

		params.add(new MapBean("pay_type", paymentString));

		// paymentFlag decides whether the loan and monthly figures go with the price or the price
		// is sent alone.
		if (paymentFlag) {
			params.add(new MapBean("house_price_num", house_price_num1EditText.getText().toString().trim()));
			params.add(new MapBean("loan_price_num", loan_price_num1EditText.getText().toString().trim()));
			params.add(new MapBean("month_pay_price_num", month_pay_price_num1EditText.getText().toString().trim()));
		} else {
			params.add(new MapBean("house_price_num", house_price_num1EditText.getText().toString().trim()));
		}

		params.add(new MapBean("building_name", building_nameEditText.getText().toString().trim()));

		// The year and month views hold a value plus one trailing character: "2015年" and "06月"
		// become "2015" and "06", sent as buy_time "2015-06". If either view is empty, buy_time is
		// left out.
		String year = "";
		if (yearTextView.getText().toString().trim().length() > 0) {
			year = yearTextView.getText().toString().trim().substring(0, yearTextView.getText().toString().trim().length() - 1);
		}

		String month = "";
		if (monthTextView.getText().toString().trim().length() > 0) {
			month = monthTextView.getText().toString().trim().substring(0, monthTextView.getText().toString().trim().length() - 1);
		}

		if (year.length() > 0 && month.length() > 0) {
			params.add(new MapBean("buy_time", year + "-" + month));
		}

		String provice = "";
		if (proviceNameTextView.getText().toString().trim().length() > 0) {
			provice = proviceNameTextView.getText().toString().trim();
		}

		String city = "";
		if (cityNameTextView.getText().toString().trim().length() > 0) {
			city = cityNameTextView.getText().toString().trim();
		}

		String district = "";
		if (districtNameTextView.getText().toString().trim().length() > 0) {
			district = districtNameTextView.getText().toString().trim();
		}

		// address is sent only when all three parts are set, e.g. "A-B-C"; a partial choice sends
		// nothing.
		if (provice.length() > 0 && city.length() > 0 && district.length() > 0) {
			params.add(new MapBean("address", provice + "-" + city + "-" + district));
		}

		// image1Path is null when no image is present, and houseStatus is "" until a status is
		// chosen or loaded.
		params.add(new MapBean("house_prove_img_list_addr", image1Path));
		params.add(new MapBean("erea_num", erea_numEditText.getText().toString().trim()));
		params.add(new MapBean("house_status", houseStatus));

		// Mortgage sends the number of months; full payment sends pay_finished_timeline, built the
		// same way as buy_time.
		if (paymentFlag) {
			params.add(new MapBean("aj_pay_month_num", aj_pay_month_numEditText.getText().toString().trim()));
		} else {
			String year1 = "";
			if (pay_finished_timeline_yearTextView.getText().toString().trim().length() > 0) {
				year1 = pay_finished_timeline_yearTextView.getText().toString().trim().substring(0, pay_finished_timeline_yearTextView.getText().toString().trim().length() - 1);
			}

			String month1 = "";
			if (pay_finished_timeline_monthTextView.getText().toString().trim().length() > 0) {
				month1 = pay_finished_timeline_monthTextView.getText().toString().trim().substring(0, pay_finished_timeline_monthTextView.getText().toString().trim().length() - 1);
			}

			if (year1.length() > 0 && month1.length() > 0) {
				params.add(new MapBean("pay_finished_timeline", year1 + "-" + month1));
			}
		}

		// The digest is computed over every entry added above and appended last.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));

		return params;
	}

	/**
	 * 
	 * @Method：addUserHouseInfo
	 * @Description：房产信息添加
	 */
	private void addUserHouseInfo() {
		AsyncHttpClient client = new AsyncHttpClient();

		myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在提交申请~", true);

		// getParams_2 is evaluated here, so the request reflects the form and paymentFlag at the
		// moment confirm was pressed.
		client.post(PelConfig.SAVE_OR_UPDATE_USER_HOUSE_INFO, HttpUtil.postParams(getParams_2()), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					String result = new String(responseBody);

					// A parsed result goes to the handler, which closes the dialog; when the
					// status is intercepted, only the dialog is closed here.
					if (!StatusMessageUtil.appStatusIntercept(HouseInfoActivity.this, result)) {
						Gson gson = new Gson();

						AddHouseInfoInterfaceJson addHouseInfoInterfaceJson = gson.fromJson(result, AddHouseInfoInterfaceJson.class);

						handler.obtainMessage(PelConfig.HANDLER_FALG0, addHouseInfoInterfaceJson).sendToTarget();
					} else {
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures are logged, the dialog is closed and a timeout toast is shown.
				Log.e("this", "onFailure:" + error.toString());
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				Toast.makeText(HouseInfoActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 省市区选择
	 */
	private void showDistrictPopMenu() {
		// The wheels are inflated anew each time and filled by setUpData before the window is
		// shown.
		View view = View.inflate(getApplicationContext(), R.layout.dialog_district, null);

		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the names kept up to date by wheelChangedListener as the wheels move.
				proviceNameTextView.setText(mCurrentProviceName);
				cityNameTextView.setText(mCurrentCityName);
				districtNameTextView.setText(mCurrentDistrictName);

				mpopupWindow.dismiss();
			}
		});

		TextView noTextView = (TextView) view.findViewById(R.id.no);

		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

		mViewProvince.addChangingListener(wheelChangedListener);
		mViewCity.addChangingListener(wheelChangedListener);
		mViewDistrict.addChangingListener(wheelChangedListener);

		setUpData();

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));

		// The shared window is configured once, at full size with a background drawable so that
		// outside touches can dismiss it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		// Tapping the area around the panel closes the window as well.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(selectDistrictLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * 
	 * @param yearTextView
	 *            显示所选年份的控件
	 * @param monthTextView
	 *            显示所选月份的控件
	 */
	private void showBuyDatePopMenu(TextView yearTextView, TextView monthTextView) {

		// The final copies let the confirm listener write to whichever pair of views was passed
		// in.
		final TextView yearTextViewTemp = yearTextView;
		final TextView monthTextViewTemp = monthTextView;

		View view = View.inflate(getApplicationContext(), R.layout.dialog_two_selection, null);

		TextView noTextView = (TextView) view.findViewById(R.id.no);

		TextView yesTextView = (TextView) view.findViewById(R.id.yes);

		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yearTextViewTemp.setText(yearString[yearWheelView.getCurrentItem()]);
				monthTextViewTemp.setText(monthString[monthWheelView.getCurrentItem()]);

				mpopupWindow.dismiss();
			}
		});

		// The year and month wheels reuse the ids id_province and id_city from this layout.
		yearWheelView = (WheelView) view.findViewById(R.id.id_province);
		monthWheelView = (WheelView) view.findViewById(R.id.id_city);

		// wheelChangedListener matches none of its branches for these wheels, so scrolling changes
		// nothing until confirm.
		yearWheelView.addChangingListener(wheelChangedListener);
		monthWheelView.addChangingListener(wheelChangedListener);

		yearString = DateUtilty.getYear();
		monthString = DateUtilty.getMonth();
		yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, yearString));
		monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, monthString));

		// Starts on the last year entry and on the month index from DateUtilty.getNewMonthIndex.
		yearWheelView.setCurrentItem(yearString.length - 1);
		monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(monthString));

		yearWheelView.setVisibleItems(7);
		monthWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(buyDateLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Status sent as house_status; "" until chosen in the picker or loaded from a record.
	 */
	private String houseStatus = "";

	/**
	 * 房屋状态选择
	 */
	private void showHouseStatusPopMenu() {
		View view = View.inflate(getApplicationContext(), R.layout.dialog_single_selection, null);

		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// houseStatus keeps the chosen name for getParams_2, and the view shows it.
				houseStatus = houseStatusItems[houseTypeWheelView.getCurrentItem()];
				house_statusTextView.setText(houseStatus);
				mpopupWindow.dismiss();
			}
		});

		TextView noTextView = (TextView) view.findViewById(R.id.no);

		// The house-type picker uses the same wheel field; each picker rebinds it when it opens.
		houseTypeWheelView = (WheelView) view.findViewById(R.id.items);

		// Reads column 1 of every row into an array, closing the cursor before the array is built.
		Cursor spinnerCursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from house_status_list", null);
		List<String> spinnerList = new ArrayList<String>();
		while (spinnerCursor.moveToNext()) {
			String name = spinnerCursor.getString(1);
			spinnerList.add(name);
		}
		spinnerCursor.close();

		houseStatusItems = new String[spinnerList.size()];
		for (int i = 0; i < spinnerList.size(); i++) {
			houseStatusItems[i] = spinnerList.get(i);
		}

		houseTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, houseStatusItems));
		houseTypeWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(houseTypeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * 房屋类型选择
	 */
	private void showHouseTypePopMenu() {
		View view = View.inflate(getApplicationContext(), R.layout.dialog_single_selection, null);

		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen house type is taken from the wheel index into spinnerItems.
				houseTypeString = spinnerItems[houseTypeWheelView.getCurrentItem()];

				// "自建房" hides both sections and forces "全款"; other types show them and keep the
				// current pay type.
				if (houseTypeString.equals("自建房")) {
					zijianfangLayout.setVisibility(View.GONE);
					loupanLayout.setVisibility(View.GONE);
					paymentString = "全款";
				} else {
					zijianfangLayout.setVisibility(View.VISIBLE);
					loupanLayout.setVisibility(View.VISIBLE);
				}

				house_typeTextView.setText(houseTypeString);
				mpopupWindow.dismiss();
			}
		});

		TextView noTextView = (TextView) view.findViewById(R.id.no);

		houseTypeWheelView = (WheelView) view.findViewById(R.id.items);

		// Same loading as the status picker, but from house_type_list into spinnerItems.
		Cursor spinnerCursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from house_type_list", null);
		List<String> spinnerList = new ArrayList<String>();
		while (spinnerCursor.moveToNext()) {
			String name = spinnerCursor.getString(1);
			spinnerList.add(name);
		}
		spinnerCursor.close();

		spinnerItems = new String[spinnerList.size()];
		for (int i = 0; i < spinnerList.size(); i++) {
			spinnerItems[i] = spinnerList.get(i);
		}

		houseTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, spinnerItems));
		houseTypeWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(houseTypeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Date-picker wheels, rebound each time showBuyDatePopMenu runs.
	 */
	private WheelView monthWheelView, yearWheelView;

	/**
	 * Shows the house status, filled from the loaded record or from the status picker.
	 */
	private TextView house_statusTextView;

	/**
	 * Single-selection wheel shared by the house-type and house-status pickers.
	 */
	private WheelView houseTypeWheelView;

	/**
	 * 
	 * 自定义地址选择监听事件
	 */
	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// A province change refreshes cities and then districts, and a city change refreshes
			// districts. A district change only updates the district name and zip code, using ""
			// when the city has no district list.
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				String[] areas = mDistrictDatasMap.get(mCurrentCityName);
				mCurrentDistrictName = areas != null ? areas[newValue] : "";
				// Zip codes are looked up by the city name and district name joined together.
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
			}
		}
	};

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// Takes the city at the wheel index from the current province's list. A city with no
		// districts gets a single "" entry, so areas[0] always exists and the district wheel
		// restarts at 0.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);

		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Takes the province at the wheel index and resets both lower wheels to 0. A province with
		// no cities gets a single "" entry; the method ends with updateAreas so the districts
		// follow the new first city.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);

		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		mViewDistrict.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 初始化省市区数据并设置到滚轮上
	 */
	private void setUpData() {

		// initProvinceDatas(true) loads the data used by the lookups below, so it has to run
		// before updateCities.
		initProvinceDatas(true);
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));

		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		updateCities();
		// updateCities already ends with updateAreas, so this repeats the same district setup.
		updateAreas();
	}

	@Override
	public void doclose(int closeWay) {
		// Only NONETWORK_CLOSE and HAVE_A_USER_LOGO finish the screen; other close ways are
		// ignored.
		if (closeWay == PelConfig.NONETWORK_CLOSE || closeWay == PelConfig.HAVE_A_USER_LOGO) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent is ignored, so a picker closed without a result changes nothing.
		if (data != null) {
			if (requestCode == 102) { // 本地相册多张选择图

				try {

					// Paths are joined by "[]". Each one is decoded here on the main thread and
					// uploaded on the shared executor.
					String[] paths = data.getExtras().getString("manyImagePath").split("\\[\\]");

					// This dialog is closed once every upload queued here (and any camera upload
					// still running) has succeeded or failed.
					myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
					// 执行异步上传操作
					for (int i = 0; i < paths.length; i++) {
						final Bitmap addbmp = ImageUtil.getBitMap(paths[i]);

						Runnable runnable = new Thread() {
							@Override
							public void run() {
								String imgPath = UploadUtil.uploadFile(HouseInfoActivity.this, PelConfig.UPLOAD_IMG, addbmp, null);

								if (imgPath != null) {
									ImageBean bean = new ImageBean(imgPath, addbmp);
									// 上传成功，发送消息到主线程更新界面
									handler.obtainMessage(PelConfig.HANDLER_FALG2, bean).sendToTarget();
								} else {

									// 上传失败，发送消息到主线程提示
									handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
								}
							}

						};
						// Each queued upload adds one; its success or failure message in the
						// handler takes it back off.
						pendingUploads++;
						PalmEasyLoanApplication.executor.execute(runnable);

						// Posted once the last upload has been queued, not when it has finished.
						// The handler only dismisses the progress dialog for it, and only when no
						// upload is pending.
						if (paths.length - 1 == i) {
							handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
						}
					}
				} catch (Exception e) {
					// On an exception FALG4 and FALG3 are posted, so the failure alert appears and
					// the dialog can close.
					e.printStackTrace();
					handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			} else if (requestCode == 103) {

				try {
					// This result carries the image itself in the "data" extra rather than a file
					// path.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");

					final Bitmap bitmapa = bitmap;

					// The camera image, its server path and its manyImages entry are added
					// together on the main thread after the upload thread returns.
					pendingUploads++;
					// The upload runs on its own thread and reports through FALG2 or FALG3, like
					// the album uploads.
					new Thread() {
						@Override
						public void run() {
							String imgPath = UploadUtil.uploadHeadPictureFileCamrea(HouseInfoActivity.this, PelConfig.UPLOAD_IMG, bitmapa, null);
							if (imgPath != null) {
								handler.obtainMessage(PelConfig.HANDLER_FALG2, new ImageBean(imgPath, bitmapa)).sendToTarget();
							} else {
								handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
							}

							super.run();
						}

					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == 999) {
				// Reached for any other request code whose result code is 999; "currentSize" is
				// the grid position of the picture to delete.
				int index = Integer.valueOf(data.getExtras().getString("currentSize"));

				// Index 2, for example, removes grid row 2 and manyImages entry 1. remove(Object)
				// drops the first bitmap equal to that entry.
				houseInfoImageItem.remove(index);

				manyImages.remove(manyImages.get(index - 1));

				// A new adapter is built over the shortened row list.
				gridViewrefurbish();

				houseInfoSimpleAdapter.notifyDataSetChanged();

				// Rebuilds the path string without segment index-1: "a[]b[]c" with index 2 gives
				// "a[]c". Removing the only path leaves image1Path null.
				if (image1Path != null) {
					String imageTemp = null;
					String[] httpAddress = image1Path.split("\\[\\]");

					for (int i = 0; i < httpAddress.length; i++) {
						if ((index - 1) != i) {
							if (imageTemp == null) {
								imageTemp = httpAddress[i];
							} else {
								imageTemp += "[]" + httpAddress[i];
							}
						}
					}
					image1Path = imageTemp;
				}
			}
		}
	}

	private void gridViewrefurbish() {
		// Binds every row's "itemImage" value to imageView1; called when the grid is first built
		// and after a deletion.
		houseInfoSimpleAdapter = new SimpleAdapter(this, houseInfoImageItem, R.layout.griditem_addpic, new String[] { "itemImage" }, new int[] { R.id.imageView1 });

		houseInfoSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// The binder sets Bitmap values itself and returns false for anything else,
				// leaving those to SimpleAdapter's default binding.
				boolean abv = false;
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					abv = true;
				}
				return abv;
			}
		});

		houseInfoGridView.setAdapter(houseInfoSimpleAdapter);
	}

	@Override
	protected void onDestroy() {
		// Recycling runs before super.onDestroy.
		systemRecyle.doSystemRecyle();
		super.onDestroy();
	}
}
