/*
 * Drives a form for creating or editing an individual business record and its legal
 * representative. When the intent carries CompanyManagerInfoId, initView calls
 * checkCompanyLegalInfo and the handler's FALG1 branch fills the form from the server. Otherwise
 * the digest from getParams_2 is saved in initSecret so the back key can detect edits. Wheel
 * pickers in one shared PopupWindow feed text views through onChanged. Picked or captured images
 * upload in the background and return through the handler into the grid and the "[]"-joined
 * image1Path, and the confirm button posts every field built by getParams_2.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddCimpanyLegalInterfaceJson;
import com.lorveto.json.ManagerInfoViewDataJson;
import com.lorveto.json.ManagerInfoViewInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.AnalysisXMLUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

/**
 * 
 * 添加个体法人
 * */
public class AddUnitCompanyLegalActivity extends BaseActivity implements
		OnWheelChangedListener, StatusMessageUtil.CloseActivityWay {

	/**
	 * Shows the chosen sub-item only; its category is kept in tradeType1, and getParams_2 joins
	 * the two.
	 */
	private TextView tradeTextView;// 行业子类
	private LinearLayout tradeLayout;
	private TextView commercialTitleTextView;// 标题
	private ImageView returnImageView;
	private ImageView select1ImageView;
	private ImageView select2ImageView;
	private TextView select1textTextView;
	private TextView select2textTextView;
	/**
	 * Passed to AuditView in the FALG1 branch; this class never assigns it.
	 */
	private PopupWindow popupWindow;// 显示信息的提示窗口
	private LinearLayout hintLayout;
	private ImageView imageViewHint;
	private LinearLayout company_typeLayout;
	private ImageView temp_fgxImageView;
	/**
	 * Created in initView and registered with this activity as its CloseActivityWay, which routes
	 * back to doclose.
	 */
	private StatusMessageUtil statusmessageutil;
	/**
	 * Created in initView and asked to recycle in onDestroy.
	 */
	private SystemRecyle systemrecyle;

	private WheelView type1WheelView;
	private WheelView type2WheelView;
	/**
	 * Filled from business_type_data.xml each time the trade picker opens: each key is a top-level
	 * category, each value holds that category's sub-items.
	 */
	private Map<String, String[]> mType2DatasMap;
	/**
	 * Keys of mType2DatasMap copied in iteration order, so index i of the first trade wheel names
	 * key i.
	 */
	private String[] business_type_data_type1Item;
	private WheelView cardTypeWheelView;// 卡片选择的View
	private String[] cardTypeItems;
	private LinearLayout cardTypeLayout;// 卡片选择的页面
	/**
	 * Column 1 of the company_situation_type_list rows. initView reads indexes 0 and 1, so the
	 * table needs at least two rows; these two back the select1 and select2 choices.
	 */
	private String[] companySituationItems;// 经营场所
	/**
	 * Value sent as company_situation. It starts as the first item and is switched by the two
	 * select images or by the FALG1 branch.
	 */
	private String companySituationString;
	private TextView operateProviceNameTextView;
	private TextView operateCityNameTextView;
	private TextView operateDistrictNameTextView;
	/**
	 * Opens the region picker with isOperateDistrict true, so confirming writes into the three
	 * operate text views.
	 */
	private LinearLayout operateDistrictLayout;// 经营地址

	private TextView cityNameTextView;// 户籍所在市名
	private TextView proviceNameTextView;// 户籍所在省名
	private TextView districtNameTextView;// 户籍所在区域名
	/**
	 * Opens the region picker in residence mode, where the residence text views follow the wheels
	 * live.
	 */
	private LinearLayout selectDistrictLayout;// 户籍地址选择栏

	private EditText company_nameEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_company_legalperson);
		// Both ids are read before initView, which chooses add or view mode from
		// CompanyManagerInfoId. With no extras at all, getExtras() returns null and the exception
		// is swallowed. Both ids then stay null, so the page opens empty in add mode.
		try {
			CompanyManagerInfoId = this.getIntent().getExtras()
					.getString("CompanyManagerInfoId");
			client_info_id = this.getIntent().getExtras()
					.getString("client_info_id");

		} catch (Exception e) {
		}
		initView();// 说明该页面为添加页面 如果有数据则为查看页面

	}

	/**
	 * Consumes only the back key and sends it through returnActivity so unsaved edits can be
	 * caught. For any other key it returns false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
			b = true;
		}
		return b;
	}

	/***
	 * 回退方法
	 * */
	private void returnActivity() {
		// The last element of getParams_2 is the digest over every other field, so comparing it
		// with the initSecret snapshot from initView shows whether any field changed. Example:
		// typing one character into the company name gives a different digest, so the save prompt
		// appears instead of finish(). getParams_2 is built twice here, once for the size and once
		// for the value.
		String secret = getParams_2().get(getParams_2().size() - 1).getValue();
		// In view mode, where an id was passed, initSecret is never set, so the page closes with
		// no comparison.
		if (CompanyManagerInfoId == null) {
			if (initSecret.equals(secret)) {
				// 如果时页面数据未变动 直接销毁页面
				finish();
			} else {
				// 如果时页面数据变动了 提示保存
				StatusMessageUtil.showInfoSaveAlertDialog(AddUnitCompanyLegalActivity.this);
			}
		} else {
			finish();
		}

	}

	// 搜索区域

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private PopupWindow mpopupWindow;
	/**
	 * Set by showDistrictPopMenu before the wheels are filled. While false, updateCities and
	 * updateAreas copy every wheel move straight into the residence text views. While true, the
	 * operate views change only when yes is tapped.
	 */
	private boolean mOperateDistrict;// 当前地区选择框是否用于经营地址

	/**
	 * 根据用户手机号码或者客户信息编号查看法人客户信息
	 * */
	private void checkCompanyLegalInfo() {
		// Shows a blocking progress dialog that stays open until the FALG1 branch, the status
		// intercept or a failure dismisses it.
		myDialog = ProgressDialog.show(AddUnitCompanyLegalActivity.this,
				"请稍等片刻..", "正在获取信息~", true);
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		params.add(new MapBean("company_manager_info_id", CompanyManagerInfoId));

		// The digest covers only telephone and id. It is added last so it is not part of its own
		// input.
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		client.post(PelConfig.MANAGER_INFO_VIEW,
				HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only the configured success status is processed; a body with any other
						// status is not read.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// A true result means the shared status check has handled the response
							// itself, so the dialog is closed and nothing is parsed.
							boolean statusBoolean = StatusMessageUtil.appStatusIntercept(AddUnitCompanyLegalActivity.this, result);
							if (statusBoolean && myDialog != null) {
								myDialog.dismiss();
								myDialog = null;
							}
							if (!statusBoolean) {
								Gson gson = new Gson();
								ManagerInfoViewInterfaceJson managerInfoViewInterfaceJson = gson
										.fromJson(result,
												ManagerInfoViewInterfaceJson.class);
								if (managerInfoViewInterfaceJson.getData()
										.getBusiness_card_img_list_addr() != null
										&& managerInfoViewInterfaceJson.getData()
												.getBusiness_card_img_list_addr()
												.length() > 0) {
									// Image addresses arrive as one string joined by the literal
									// "[]", and the regex escapes the brackets. For "a.jpg[]b.jpg"
									// this gives two addresses. Each is loaded into tempImageView
									// ahead of the synchronous loads in the FALG1 branch.
									String[] addrItems=managerInfoViewInterfaceJson.getData()
											.getBusiness_card_img_list_addr()
											.split("\\[\\]");
									for(int i=0;i<addrItems.length;i++){
										ImageLoader.getInstance().displayImage(addrItems[i],
												tempImageView);
									}

									
								}
								// The parsed data goes to the FALG1 branch, which fills every
								// field and dismisses the dialog.
								handler.obtainMessage(
										PelConfig.HANDLER_FALG1,
										managerInfoViewInterfaceJson.getData())
										.sendToTarget();
								
								}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Any network failure closes the dialog and shows a timeout toast; the
						// form stays as it is.
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
						Toast.makeText(AddUnitCompanyLegalActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 添加参数
	 * */
	private List<MapBean> getParams_2() {
		// Builds the whole save request from the current view state, and it also detects changes,
		// because returnActivity and initView compare its final secret entry. Keys are added in a
		// fixed order and the digest is computed over that order. Adding, removing or reordering a
		// key therefore changes every digest. Keys that are sent only when complete, the dates and
		// addresses, also change the digest when they appear. Each call reads the views afresh.
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		if (CompanyManagerInfoId == null) {
			// A new record still sends the key with an empty value, so the parameter list has the
			// same shape in both modes.
			params.add(new MapBean("company_manager_info_id", ""));
		} else {
			params.add(new MapBean("company_manager_info_id",
					CompanyManagerInfoId));
		}
		// Logs the client id on every build, including each digest comparison.
		Log.e("this", "client_info_id:" + client_info_id);
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("company_name", company_nameEditText.getText()
				.toString().trim()));
		// type and company_type are fixed literals for this screen.
		params.add(new MapBean("type", "个体工商户"));
		params.add(new MapBean("card_type", card_typeTextView.getText()
				.toString().trim()));
		params.add(new MapBean("card_number", card_numberEditText.getText()
				.toString().trim()));

		// Category and sub-item are joined by " -> ", the separator the FALG1 branch splits on.
		// Before a trade is confirmed, tradeType1 is null, and string concatenation writes it as
		// the text null.
		params.add(new MapBean("business_type", tradeType1 + " -> "
				+ tradeTextView.getText().toString()));

		String year = "";
		// The date text views hold a number plus one unit character, as the FALG1 branch writes
		// them, so the last character is dropped: "2015年" becomes "2015".
		if (regist_yearTextView.getText().toString().trim().length() > 0) {
			year = regist_yearTextView.getText().toString().trim()
					.substring(0, regist_yearTextView.getText().toString().trim().length() - 1);
		}
		String month = "";
		if (regist_monthTextView.getText().toString().trim().length() > 0) {
			month = regist_monthTextView.getText().toString().trim()
					.substring(0, regist_monthTextView.getText().toString().trim().length() - 1);
		}
		String day = "";
		if (regist_dayTextView.getText().toString().trim().length() > 0) {
			day = regist_dayTextView.getText().toString().trim()
					.substring(0, regist_dayTextView.getText().toString().trim().length() - 1);
		}
		// regist_time is sent as year-month-day only when all three parts are set; a partial date
		// leaves out the key entirely.
		if (year.length() > 0 && month.length() > 0 && day.length() > 0) {
			params.add(new MapBean("regist_time", year + "-" + month + "-"
					+ day));
		}
		params.add(new MapBean("regist_capital_num", regist_capital_numEditText
				.getText().toString().trim()));

		String oProvice = "";
		if (operateProviceNameTextView.getText().toString().trim().length() > 0) {
			oProvice = operateProviceNameTextView.getText().toString().trim();
		}
		String oCity = "";
		if (operateCityNameTextView.getText().toString().trim().length() > 0) {
			oCity = operateCityNameTextView.getText().toString().trim();
		}
		String oDistrict = "";
		if (operateDistrictNameTextView.getText().toString().trim().length() > 0) {
			oDistrict = operateDistrictNameTextView.getText().toString().trim();
		}
		// operate_address joins province, city and district with "-" and is sent only when all
		// three are non-empty. The FALG1 branch splits it back on "-".
		if (oProvice.length() > 0 && oCity.length() > 0
				&& oDistrict.length() > 0) {
			params.add(new MapBean("operate_address", oProvice + "-" + oCity
					+ "-" + oDistrict));
		}

		params.add(new MapBean("employee_num", employee_numEditText.getText()
				.toString().trim()));
		params.add(new MapBean("business_month_account_num",
				business_month_account_numEditText.getText().toString().trim()));
		params.add(new MapBean("official_user_name", official_user_nameEditText
				.getText().toString().trim()));

		// Birthday parts are trimmed the same way as the registration date and are sent only when
		// all three are complete.
		String byear = "";
		if (birthday_yearTextView.getText().toString().trim().length() > 0) {
			byear = birthday_yearTextView.getText().toString().trim()
					.substring(0, birthday_yearTextView.getText().toString().trim().length() - 1);
		}
		String bmonth = "";
		if (birthday_monthTextView.getText().toString().trim().length() > 0) {
			bmonth = birthday_monthTextView.getText().toString().trim()
					.substring(0, birthday_monthTextView.getText().toString()
							.trim().length() - 1);
		}
		String bday = "";
		if (birthday_dayTextView.getText().toString().trim().length() > 0) {
			bday = birthday_dayTextView.getText().toString().trim()
					.substring(0, birthday_dayTextView.getText().toString()
							.trim().length() - 1);
		}
		if (byear.length() > 0 && bmonth.length() > 0 && bday.length() > 0) {
			params.add(new MapBean("official_birth_day", byear + "-" + bmonth
					+ "-" + bday));
		}
		params.add(new MapBean("official_nation", official_nationEditText
				.getText().toString().trim()));
		params.add(new MapBean("official_identity_card_number",
				official_identity_card_numberEditText.getText().toString()
						.trim()));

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
		// The residence address follows the operate address rule: all three parts, or no key.
		if (provice.length() > 0 && city.length() > 0
				&& district.length() > 0) {
			params.add(new MapBean("official_address", provice + "-" + city
					+ "-" + district));
		}

		params.add(new MapBean("official_street_address",
				official_street_addressEditText.getText().toString().trim()));
		params.add(new MapBean("official_registered_residence",
				official_registered_residenceEditText.getText().toString()
						.trim()));
		params.add(new MapBean("official_credit_situation", creditTextInfoView
				.getText().toString().trim()));
		params.add(new MapBean("company_area_num", company_area_numEditText
				.getText().toString().trim()));
		// Always one of the first two company_situation_type_list rows.
		params.add(new MapBean("company_situation", companySituationString));
		// Null until the first image is uploaded or loaded; after that, server paths joined by
		// "[]" in grid order.
		params.add(new MapBean("business_card_img_list_addr", image1Path));
		// "1" when the checkbox is checked, "0" otherwise.
		params.add(new MapBean("is_official", isOfficial));
		params.add(new MapBean("company_type", "个体户"));
		params.add(new MapBean("pos_account_num", pos_account_numEditText
				.getText().toString().trim()));
		// Digest of every entry above, added last; returnActivity and initView read it as the
		// final element.
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		return params;
	}

	/***
	 * 保存修个体户信息
	 * */
	private void saveManagerInfo() {
		// Posts getParams_2 as it stands, with no field checks on this side. A parsed reply goes
		// to the FALG0 branch, which closes the dialog and shows the server message. An
		// intercepted status or a failure closes the dialog here.
		AsyncHttpClient client = new AsyncHttpClient();

		myDialog = ProgressDialog.show(AddUnitCompanyLegalActivity.this,
				"请稍等片刻..", "正在提交申请~", true);
		client.post(PelConfig.SAVE_OR_UPDATE_MANAGER_INFO,
				HttpUtil.postParams(getParams_2()),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							boolean statusBoolean = StatusMessageUtil
									.appStatusIntercept(AddUnitCompanyLegalActivity.this, result);
							if (!statusBoolean) {
								Gson gson = new Gson();
								AddCimpanyLegalInterfaceJson addCimpanyLegalInterfaceJson = gson
										.fromJson(
												result,
												AddCimpanyLegalInterfaceJson.class);
								// The dialog is left open here and closed by the FALG0 branch.
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										addCimpanyLegalInterfaceJson)
										.sendToTarget();
								
							}else{
								if (myDialog != null) {
									myDialog.dismiss();
									myDialog = null;
								}
							}

							
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
						Toast.makeText(AddUnitCompanyLegalActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 设置各个省，市，区的关系; 设置Wheelview区域的事件监听等
	 */
	private void setUpData() {

		// initProvinceDatas is defined outside this class; it fills mProvinceDatas and the city,
		// district and zip maps read below.
		initProvinceDatas(true);

		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// Cities must be refreshed first because updateAreas reads the current province's city
		// list. updateCities itself calls updateAreas, so the next line fills the district wheel a
		// second time.
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// Reads the city at the city wheel's index from the current province's list, so
		// updateCities must already have set mCurrentProviceName.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city without districts gets one empty entry, so the wheel has an item and areas[0] is
		// valid.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		if (!mOperateDistrict) {
			cityNameTextView.setText(mCurrentCityName);// 户籍所在城市
			districtNameTextView.setText("");// 初始化区域
		}
		// The district resets to the first entry whenever the city changes.
		mCurrentDistrictName = areas[0];
		// Zip codes are keyed by the city name followed directly by the district name.
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
		if (!mOperateDistrict) {
			districtNameTextView.setText(mCurrentDistrictName);
		}

	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Reads the province at the province wheel's index and resets the city wheel to its first
		// entry. The reset cascades through updateAreas to the first district.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// Same one-empty-entry fallback as for districts.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();

		// In residence mode the three residence text views follow the wheels live, before yes is
		// tapped.
		if (!mOperateDistrict) {
			proviceNameTextView.setText(mCurrentProviceName);// 户籍所在省
			districtNameTextView.setText("");
			districtNameTextView.setText(mCurrentDistrictName);// 户籍所在区域
		}
	}

	/**
	 * 刷新
	 * 
	 * @param view
	 */
	public void doFresh(View view) {
		// Reinflates the layout and runs initView again, so every view field is rebound to new
		// widgets. Image state is cleared first so the new grid starts with only the add tile and
		// image1Path matches it. client_info_id keeps its earlier value.
		setContentView(R.layout.activity_add_company_legalperson);
		try {
			CompanyManagerInfoId = this.getIntent().getExtras()
					.getString("CompanyManagerInfoId");
		} catch (Exception e) {
		}
		manyImages.clear();
		image1Path = null;
		initView();
	}

	/**
	 * 改变滚轮方法
	 * */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Every picker wheel registers this activity as its listener. The branch is chosen by
		// comparing with the wheel fields, which point at the wheels of the most recently built
		// popup of each kind. Fields never assigned are null and match no wheel.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// A district move takes the name at the new index. It does not touch the text views,
			// which change only on yes or through the city and province cascade.
			String[] areas = mDistrictDatasMap.get(mCurrentCityName);
			mCurrentDistrictName = areas != null ? areas[newValue] : "";
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);

		} else if (wheel == type1WheelView) {
			// A category move replaces the second wheel's list with that category's sub-items and
			// moves it back to the top.
			int pCurrent = type1WheelView.getCurrentItem();
			String type1Name = business_type_data_type1Item[pCurrent];
			String[] type2Item = mType2DatasMap.get(type1Name);
			if (type2Item == null) {
				type2Item = new String[] { "" };
			}
			type2WheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
					type2Item));
			type2WheelView.setCurrentItem(0);
		} else if (registMonthWheelView == wheel || registYearWheelView == wheel) {
			// The number of days depends on year and month, so the day list is rebuilt from both
			// wheels. If the current day index is past the end of the new list, for example index
			// 30 against a 30-entry list, the wheel moves to index 29.
			dayString = DateUtilty.getDay(
					yearString[registYearWheelView.getCurrentItem()],
					monthString[registMonthWheelView.getCurrentItem()]);
			registDayWheelView.setViewAdapter(new ArrayWheelAdapter<String>(
					this, dayString));
			if (registDayWheelView.getCurrentItem() >= dayString.length) {
				registDayWheelView.setCurrentItem(dayString.length - 1);
			}
		} else if (birthdayMonthWheelView == wheel || birthdayYearWheelView == wheel) {
			// dayString is shared by both date pickers; whichever popup was built or moved last
			// owns its contents.
			dayString = DateUtilty.getDay(
					yearString[birthdayYearWheelView.getCurrentItem()],
					monthString[birthdayMonthWheelView.getCurrentItem()]);
			birthdayDayWheelView.setViewAdapter(new ArrayWheelAdapter<String>(
					this, dayString));
			if (birthdayDayWheelView.getCurrentItem() >= dayString.length) {
				birthdayDayWheelView.setCurrentItem(dayString.length - 1);
			}
		}
	}

	/**
	 * Builds a single-wheel picker filled from credit_type_list each time it opens; yes copies the
	 * selected entry into creditTextInfoView.
	 */
	private void showCreditInfoPopMenu() {
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creditTextInfoView.setText(creditInfoItems[creditInfoWheelView
						.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		creditInfoWheelView = (WheelView) view.findViewById(R.id.items);
		creditInfoWheelView.addChangingListener(this);

		// Only column 1 of each row is used, in the order the query returns the rows.
		Cursor creditInfoCursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from credit_type_list",null);
		List<String> creditInfoList=new ArrayList<String>();
		while (creditInfoCursor.moveToNext()) {
			String name=creditInfoCursor.getString(1);
			creditInfoList.add(name);
		}
		creditInfoCursor.close();
		creditInfoItems= new String[creditInfoList.size()];
		for (int i=0;i<creditInfoList.size();i++) {
			creditInfoItems[i]=creditInfoList.get(i);
		}
		
		creditInfoWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				creditInfoItems));
		creditInfoWheelView.setVisibleItems(7);
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// One PopupWindow is created on first use and shared by all five pickers. Each opening
		// swaps in its own content view, so only one picker shows at a time. The window fills the
		// screen, so the anchor view only supplies the window token.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(AddUnitCompanyLegalActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 点击取消按钮关闭菜单
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		// Tapping the area around the panel closes the picker without applying anything.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(creditInfoLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Region picker for both address fields. isOperateDistrict selects which three text views the
	 * yes button writes, and it is also stored in mOperateDistrict for the live updates.
	 */
	private void showDistrictPopMenu(final boolean isOperateDistrict) {
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_district, null);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isOperateDistrict) {
					operateProviceNameTextView.setText(mCurrentProviceName);
					operateCityNameTextView.setText(mCurrentCityName);
					operateDistrictNameTextView.setText(mCurrentDistrictName);
					mpopupWindow.dismiss();
				} else {
					proviceNameTextView.setText(mCurrentProviceName);
					cityNameTextView.setText(mCurrentCityName);
					districtNameTextView.setText(mCurrentDistrictName);
					mpopupWindow.dismiss();
				}

			}
		});
		TextView noTextView = (TextView) view.findViewById(R.id.no);

		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		mViewProvince.addChangingListener(this);
		// 城市滚轮改变时触发
		mViewCity.addChangingListener(this);
		// 地区滚轮改变时触发
		mViewDistrict.addChangingListener(this);
		// Must be set before setUpData, because updateCities and updateAreas read it while filling
		// the wheels.
		mOperateDistrict = isOperateDistrict;
		setUpData();

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(AddUnitCompanyLegalActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 点击取消按钮关闭菜单
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(selectDistrictLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Reuses the three wheels of the region layout as year, month and day. Yes copies the three
	 * current wheel strings into the birthday text views.
	 */
	private void showBirthdayDatePopMenu() {
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_district, null);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				birthday_yearTextView.setText(yearString[birthdayYearWheelView
						.getCurrentItem()]);
				birthday_monthTextView
						.setText(monthString[birthdayMonthWheelView
								.getCurrentItem()]);
				birthday_dayTextView.setText(dayString[birthdayDayWheelView
						.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});
		TextView noTextView = (TextView) view.findViewById(R.id.no);

		birthdayYearWheelView = (WheelView) view.findViewById(R.id.id_province);
		birthdayMonthWheelView = (WheelView) view.findViewById(R.id.id_city);
		birthdayDayWheelView = (WheelView) view.findViewById(R.id.id_district);
		birthdayYearWheelView.addChangingListener(this);
		birthdayMonthWheelView.addChangingListener(this);
		birthdayDayWheelView.addChangingListener(this);
		// yearString and monthString are shared with the registration-date picker and rebuilt each
		// time either picker opens.
		yearString = DateUtilty.getYear();
		monthString = DateUtilty.getMonth();
		// 设置每个滚轮中的内容
		birthdayYearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				yearString));
		birthdayMonthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(
				this, monthString));
		// Days are computed from the wheels' initial items before the wheels are moved to the last
		// year. The day list is rebuilt when the year or month wheel changes, in onChanged.
		dayString = DateUtilty.getDay(
				yearString[birthdayYearWheelView.getCurrentItem()],
				monthString[birthdayMonthWheelView.getCurrentItem()]);
		birthdayDayWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				dayString));
		// The year wheel starts on the last entry of the year list; month and day start on indexes
		// chosen by DateUtilty.
		birthdayYearWheelView.setCurrentItem(yearString.length - 1);
		birthdayMonthWheelView.setCurrentItem(DateUtilty
				.getNewMonthIndex(monthString));
		birthdayDayWheelView.setCurrentItem(DateUtilty.getNewDayIndex(dayString));
		// 设置可见条目数量
		birthdayYearWheelView.setVisibleItems(7);
		birthdayMonthWheelView.setVisibleItems(7);
		birthdayDayWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(AddUnitCompanyLegalActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 点击取消按钮关闭菜单
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(birthdayLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Same structure as showBirthdayDatePopMenu, but it writes into the regist text views and is
	 * anchored to registDateLayout.
	 */
	private void showRegistDatePopMenu() {
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_district, null);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				regist_yearTextView.setText(yearString[registYearWheelView
						.getCurrentItem()]);
				regist_monthTextView.setText(monthString[registMonthWheelView
						.getCurrentItem()]);
				regist_dayTextView.setText(dayString[registDayWheelView
						.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});
		TextView noTextView = (TextView) view.findViewById(R.id.no);

		registYearWheelView = (WheelView) view.findViewById(R.id.id_province);
		registMonthWheelView = (WheelView) view.findViewById(R.id.id_city);
		registDayWheelView = (WheelView) view.findViewById(R.id.id_district);
		registYearWheelView.addChangingListener(this);
		registMonthWheelView.addChangingListener(this);
		registDayWheelView.addChangingListener(this);
		yearString = DateUtilty.getYear();
		monthString = DateUtilty.getMonth();
		// 设置每个滚轮中的内容
		registYearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				yearString));
		registMonthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				monthString));
		// As in the birthday picker, the first day list uses the wheels' initial items; onChanged
		// rebuilds it when the year or month moves.
		dayString = DateUtilty.getDay(
				yearString[registYearWheelView.getCurrentItem()],
				monthString[registMonthWheelView.getCurrentItem()]);
		registDayWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				dayString));
		registYearWheelView.setCurrentItem(yearString.length-1);
		registMonthWheelView.setCurrentItem(DateUtilty
				.getNewMonthIndex(monthString));
		registDayWheelView.setCurrentItem(DateUtilty.getNewDayIndex(dayString));
		// 设置可见条目数量
		registYearWheelView.setVisibleItems(7);
		registMonthWheelView.setVisibleItems(7);
		registDayWheelView.setVisibleItems(7);
		
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(AddUnitCompanyLegalActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 点击取消按钮关闭菜单
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(registDateLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Two-wheel trade picker, rebuilt from business_type_data.xml every time it opens. Yes stores
	 * the category in tradeType1 and shows only the sub-item in tradeTextView; getParams_2 later
	 * joins them.
	 */
	private void showTradePopMenu() {
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_two_selection, null);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tradeType1 = business_type_data_type1Item[type1WheelView
						.getCurrentItem()];
				tradeTextView
						.setText(mType2DatasMap
								.get(business_type_data_type1Item[type1WheelView
										.getCurrentItem()])[type2WheelView
								.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});
		type1WheelView = (WheelView) view.findViewById(R.id.id_province);
		type2WheelView = (WheelView) view.findViewById(R.id.id_city);
 
		// Only the category wheel gets the listener; moving it reloads the sub-item wheel in
		// onChanged.
		type1WheelView.addChangingListener(this);
		AnalysisXMLUtil AnalysisXMLUtil = new AnalysisXMLUtil();
		mType2DatasMap = AnalysisXMLUtil.initProvinceDatas(AddUnitCompanyLegalActivity.this,
				"business_type_data.xml");
		// The category order is the key iteration order of the returned map.
		Iterator<String> iterator = mType2DatasMap.keySet().iterator(); // 获得map的Iterator
		List<String> type1list = new ArrayList<String>();		
		while (iterator.hasNext()) {
			String name=iterator.next();
			type1list.add(name);
		}
		business_type_data_type1Item= new String[type1list.size()];
		for (int i=0;i<type1list.size();i++) {
			business_type_data_type1Item[i]=type1list.get(i);
		}
		type1WheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				business_type_data_type1Item));
		// The sub-item wheel starts with the first category's items, matching the category wheel's
		// initial position.
		type2WheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mType2DatasMap.get(business_type_data_type1Item[0])));
		type1WheelView.setVisibleItems(7);
		type2WheelView.setVisibleItems(7);
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(AddUnitCompanyLegalActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		// 点击取消按钮关闭菜单
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(tradeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Single-wheel picker for card_typeTextView, filled from column 1 of card_type_list each time
	 * it opens.
	 */
	private void showCardTypePopMenu() {

		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		cardTypeWheelView = (WheelView) view.findViewById(R.id.items);
		cardTypeWheelView.addChangingListener(this);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				card_typeTextView.setText(cardTypeItems[cardTypeWheelView
						.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		Cursor cardTypeCursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from card_type_list",null);
		List<String> cardTypeList=new ArrayList<String>();
		while (cardTypeCursor.moveToNext()) {
			String name=cardTypeCursor.getString(1);
			cardTypeList.add(name);
		}
		cardTypeCursor.close();
		cardTypeItems= new String[cardTypeList.size()];
		for (int i=0;i<cardTypeList.size();i++) {
			cardTypeItems[i]=cardTypeList.get(i);
		}
		cardTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				cardTypeItems));
		cardTypeWheelView.setVisibleItems(7);
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(AddUnitCompanyLegalActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 点击取消按钮关闭菜单
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(cardTypeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	private TextView card_typeTextView;// 卡片类型

	private EditText pos_account_numEditText;// POS流水

	private TextView birthday_yearTextView;// 出生日期(年)
	private TextView birthday_monthTextView;// 出生日期(月)
	private TextView birthday_dayTextView;// 出生日期(号)

	private EditText regist_capital_numEditText;// 注册资本
	private EditText employee_numEditText;// 员工人数
	private EditText business_month_account_numEditText;// 经营月均流水
	private EditText company_area_numEditText;// 营业面积

	/**
	 * Handles three returns: request 110 brings picked image paths, request 111 a bitmap, and
	 * result code 999 a deletion from the image viewer. Uploads finish on worker threads and
	 * report back through the FALG2 and FALG3 handler messages.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == 110) {
				try {
					// Paths arrive as one string joined by "[]".
					String[] paths = data.getExtras()
							.getString("manyImagePath").split("\\[\\]");
					myDialog = ProgressDialog.show(AddUnitCompanyLegalActivity.this,
							"请稍等片刻..", "图片正在加载~", true);
					for (int i = 0; i < paths.length; i++) {
						// Each bitmap is obtained here, on the main thread, before its upload is
						// queued, and the task captures it as final.
						final Bitmap addbmp = ImageUtil.getBitMap(paths[i]);
						// The Thread object is used only as a Runnable: the shared executor calls
						// run on a pool thread, and the thread is never started.
						Runnable runnable = new Thread() {
							@Override
							public void run() {

								String imgPath = UploadUtil.uploadFile(
										AddUnitCompanyLegalActivity.this,
										PelConfig.UPLOAD_IMG, addbmp, null);
								// A null path means the upload failed, and FALG3 then shows the
								// retry alert. On success FALG2 carries both the server path and
								// the bitmap.
								if (imgPath != null) {
									ImageBean bean = new ImageBean(imgPath,
											addbmp);
									handler.obtainMessage(
											PelConfig.HANDLER_FALG2, bean)
											.sendToTarget();
								} else {
									handler.obtainMessage(
											PelConfig.HANDLER_FALG3)
											.sendToTarget();
								}

							}
						};
						// Counted on the main thread before the task is queued, and every FALG2 or
						// FALG3 decrements it in the handler. Example: three paths raise it to 3,
						// and the dialog closes when the third reply brings it back to 0.
						pendingUploads++;
						PalmEasyLoanApplication.executor.execute(runnable);

						// FALG4 is posted when the last upload has been queued, not when it
						// finishes. Its only effect is dismissing the progress dialog, and only
						// when no upload is pending; otherwise the last FALG2 or FALG3 does.
						if (paths.length - 1 == i) {
							handler.obtainMessage(PelConfig.HANDLER_FALG4)
									.sendToTarget();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// If getting a bitmap or queuing throws, FALG4 lets the dialog close when
					// nothing is pending and FALG3 shows the failure alert.
					handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			} else if (requestCode == 111) {
				try {
					// The image comes back as a Bitmap under the data extra.
					final Bitmap bitmapa = (Bitmap) data.getExtras()
							.get("data");
					// The camera image is uploaded on this thread. On success FALG2 adds it to the
					// grid and appends its server path to image1Path, with the same "[]"
					// separator, on the main thread. A failed upload posts FALG3.
					pendingUploads++;
					new Thread() {

						@Override
						public void run() {
							String imgPath = UploadUtil
									.uploadHeadPictureFileCamrea(
											AddUnitCompanyLegalActivity.this,
											PelConfig.UPLOAD_IMG, bitmapa, null);
							if (imgPath != null) {
								handler.obtainMessage(PelConfig.HANDLER_FALG2,
										new ImageBean(imgPath, bitmapa)).sendToTarget();
							} else {
								handler.obtainMessage(PelConfig.HANDLER_FALG3)
										.sendToTarget();
							}
							super.run();
						}
					}.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (resultCode == 999) {

				// This branch matches on the result code alone. currentSize is the grid position
				// the viewer was opened for. Position 0 is the add tile, so image k sits at grid
				// position k and at list index k-1. Example: position 2 removes grid entry 2,
				// manyImages[1] and the second path.
				int index = Integer.valueOf(data.getExtras().getString(
						"currentSize"));
				companyLegalImageItem.remove(index);
				manyImages.remove(manyImages.get(index - 1));
				// The adapter is rebuilt over the shortened list and set on the grid again.
				gridViewrefurbish();
				companyLegalSimpleAdapter.notifyDataSetChanged();
				if (image1Path != null) {
					String imageTemp = null;
					// Rejoins the remaining paths with "[]", skipping index-1. Example: "a[]b[]c"
					// with index 2 becomes "a[]c". Removing the only path leaves imageTemp null,
					// so image1Path returns to null.
					String[] httpAddress = image1Path.split("\\[\\]");
					for (int i = 0; i < httpAddress.length; i++) {
						if (index - 1 != i) {
							if (imageTemp == null) {
								imageTemp = httpAddress[i];
							} else {
								imageTemp = imageTemp + "[]" + httpAddress[i];
							}
						}
					}
					image1Path = imageTemp;

				}
			}
		}
	}

	/**
	 * Creates a new SimpleAdapter over companyLegalImageItem that maps each entry's itemImage
	 * value to imageView1, and installs it on the grid. Callers that add entries through ImageUtil
	 * pass companyLegalSimpleAdapter, so this must run before any image is added.
	 */
	private void gridViewrefurbish() {
		companyLegalSimpleAdapter = new SimpleAdapter(this,
				companyLegalImageItem, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		companyLegalSimpleAdapter
				.setViewBinder(new SimpleAdapter.ViewBinder() {

					@Override
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {
						boolean b = false;
						// SimpleAdapter's default binding cannot show a Bitmap, so Bitmap values
						// are set here. Returning false for anything else leaves the default
						// binding in place.
						if (view instanceof ImageView && data instanceof Bitmap)
						{
							ImageView i = (ImageView) view;
							i.setImageBitmap((Bitmap) data);
							b = true;
						}
						return b;
					}
				});
		companyLegalGridView.setAdapter(companyLegalSimpleAdapter);
	}

	private Button confirmButton;
	private EditText card_numberEditText;// 个体工商执照编号
	/**
	 * Year list for whichever date picker was opened last.
	 */
	private String[] yearString;
	private WheelView registYearWheelView;
	private WheelView registMonthWheelView;
	private WheelView registDayWheelView;
	private String[] monthString;
	private String[] dayString;
	private ImageView tempImageView;// 用于预先加载网络图片
	private LinearLayout registDateLayout;
	private TextView regist_yearTextView;// 注册日期(年)
	private TextView regist_monthTextView;// 注册日期(月)
	private TextView regist_dayTextView;// 注册日期(日)
	private String[] creditInfoItems;
	private WheelView creditInfoWheelView;
	private LinearLayout creditInfoLayout;
	private EditText official_user_nameEditText;// 法人代表姓名
	private EditText official_nationEditText;// 法人代表民族
	private EditText official_identity_card_numberEditText;// 法人代表身份证件
	private EditText official_street_addressEditText;// 街道地址
	private EditText official_registered_residenceEditText;// 常住地址
	private TextView creditTextInfoView;// 征信情况

	private CheckBox checkBox;
	/**
	 * Server paths of the uploaded images joined by "[]", in grid order, and null while there are
	 * none. Sent as business_card_img_list_addr.
	 */
	private String image1Path;// 多图加载
	/**
	 * Entry 0 is always the add tile; entry k holds the image at manyImages[k-1].
	 */
	private ArrayList<HashMap<String, Object>> companyLegalImageItem; // 图片信息数组
	private SimpleAdapter companyLegalSimpleAdapter;
	private MultiGridView companyLegalGridView;// 多图加载
	private LinearLayout isOfficialLayout;
	/**
	 * Null means add mode. It is set only from the intent.
	 */
	private String CompanyManagerInfoId = null;
	/**
	 * Flag sent as is_official; the checkbox listener and the FALG1 branch switch it between "1"
	 * and "0".
	 */
	private String isOfficial = "1";
	private LinearLayout birthdayLayout;
	private WheelView birthdayYearWheelView;
	private WheelView birthdayMonthWheelView;
	private WheelView birthdayDayWheelView;

	private String client_info_id;
	/**
	 * Digest snapshot taken at the end of initView in add mode and compared in returnActivity.
	 */
	private String initSecret;
    
	/**
	 * 选择控件的初始化
	 * */
	private void initView() {
		// Binds every view and listener for a fresh layout, loads the company situation choices
		// and sets up the image grid. Last, it either starts the fetch or records initSecret. It
		// runs from onCreate and again from doFresh.
		statusmessageutil = new StatusMessageUtil();
		systemrecyle = new SystemRecyle();
		commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
		commercialTitleTextView.setText("个体工商户");
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		hintLayout = (LinearLayout) findViewById(R.id.hintLayout);
		hintLayout.setVisibility(View.GONE);
		imageViewHint = (ImageView) findViewById(R.id.imageViewHint);
		imageViewHint.setVisibility(View.GONE);
		// The company type row and its divider stay hidden; getParams_2 sends fixed type and
		// company_type values instead.
		company_typeLayout = (LinearLayout) findViewById(R.id.company_typeLayout);
		temp_fgxImageView = (ImageView) findViewById(R.id.temp_fgx);
		temp_fgxImageView.setVisibility(View.GONE);
		company_typeLayout.setVisibility(View.GONE);
		pos_account_numEditText = (EditText) findViewById(R.id.pos_account_num);
		operateCityNameTextView = (TextView) findViewById(R.id.operateCityName);
		operateProviceNameTextView = (TextView) findViewById(R.id.operateProviceName);

		operateDistrictNameTextView = (TextView) findViewById(R.id.operateDistrictName);

		operateDistrictLayout = (LinearLayout) findViewById(R.id.operateDistrict);
		operateDistrictLayout.setOnClickListener(clickListener);
		cardTypeLayout = (LinearLayout) findViewById(R.id.cardTypeLayout);
		card_typeTextView = (TextView) findViewById(R.id.card_type);
		tradeLayout = (LinearLayout) findViewById(R.id.tradeLayout);
		tradeTextView = (TextView) findViewById(R.id.trade);
		tradeLayout.setOnClickListener(clickListener);
		cardTypeLayout.setOnClickListener(clickListener);
		regist_yearTextView = (TextView) findViewById(R.id.regist_year);
		regist_monthTextView = (TextView) findViewById(R.id.regist_month);
		regist_dayTextView = (TextView) findViewById(R.id.regist_day);
		registDateLayout = (LinearLayout) findViewById(R.id.registDateLayout);
		registDateLayout.setOnClickListener(clickListener);

		birthday_yearTextView = (TextView) findViewById(R.id.birthday_year);
		birthday_monthTextView = (TextView) findViewById(R.id.birthday_month);
		birthday_dayTextView = (TextView) findViewById(R.id.birthday_day);
		birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
		birthdayLayout.setOnClickListener(clickListener);
		creditTextInfoView = (TextView) findViewById(R.id.creditInfo);
		creditInfoLayout = (LinearLayout) findViewById(R.id.creditInfoLayout);
		creditInfoLayout.setOnClickListener(clickListener);
		select1ImageView = (ImageView) findViewById(R.id.select1);
		select2ImageView = (ImageView) findViewById(R.id.select2);
		select1textTextView = (TextView) findViewById(R.id.select1text);
		select2textTextView = (TextView) findViewById(R.id.select2text);
		checkBox = (CheckBox) findViewById(R.id.yes);
		isOfficialLayout = (LinearLayout) findViewById(R.id.isOfficialLayout);
		// Checked means the flag is "1" and hides isOfficialLayout; unchecked means "0" and shows
		// it.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) {
					isOfficial = "1";
					isOfficialLayout.setVisibility(View.GONE);
				} else {
					isOfficial = "0";
					isOfficialLayout.setVisibility(View.VISIBLE);
				}

			}
		});
		statusmessageutil.setCloseActivityWay(this);// 如果网络状态不好 自动关闭此Activity

		// 获取经营状况的数据

		Cursor companySituationCursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from company_situation_type_list",null);
		List<String> companySituationList=new ArrayList<String>();
		while (companySituationCursor.moveToNext()) {
			String name=companySituationCursor.getString(1);
			companySituationList.add(name);
		}
		companySituationCursor.close();
		companySituationItems= new String[companySituationList.size()];
		for (int i=0;i<companySituationList.size();i++) {
			companySituationItems[i]=companySituationList.get(i);
		}
		// The first choice is the default, and the two labels need a second row to exist.
		companySituationString=companySituationItems[0];
		select1textTextView.setText(companySituationItems[0]);
		select2textTextView.setText(companySituationItems[1]);
		cityNameTextView = (TextView) findViewById(R.id.cityName);
		proviceNameTextView = (TextView) findViewById(R.id.proviceName);

		districtNameTextView = (TextView) findViewById(R.id.districtName);

		selectDistrictLayout = (LinearLayout) findViewById(R.id.selectDistrict);
		// 需要保存的编辑框
		company_nameEditText = (EditText) findViewById(R.id.company_name);

		card_numberEditText = (EditText) findViewById(R.id.card_number);
		regist_capital_numEditText = (EditText) findViewById(R.id.regist_capital_num);
		employee_numEditText = (EditText) findViewById(R.id.employee_num);
		business_month_account_numEditText = (EditText) findViewById(R.id.business_month_account_num);
		official_user_nameEditText = (EditText) findViewById(R.id.official_user_name);
		official_nationEditText = (EditText) findViewById(R.id.official_nation);
		official_identity_card_numberEditText = (EditText) findViewById(R.id.official_identity_card_number);
		official_street_addressEditText = (EditText) findViewById(R.id.official_street_address);
		official_registered_residenceEditText = (EditText) findViewById(R.id.official_registered_residence);

		company_area_numEditText = (EditText) findViewById(R.id.company_area_num);

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(clickListener);
		select1ImageView.setOnClickListener(clickListener);
		select2ImageView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		selectDistrictLayout.setOnClickListener(clickListener);

		// 加载图片设置

		companyLegalGridView = (MultiGridView) findViewById(R.id.companyLegalGrid);
		tempImageView = (ImageView) findViewById(R.id.tempImageView);
		Bitmap addBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add);
		companyLegalImageItem = new ArrayList<HashMap<String, Object>>();
		// The grid always starts with one add tile at position 0.
		HashMap<String, Object> companyLegalHashMap = new HashMap<String, Object>();
		companyLegalHashMap.put("itemImage", addBitmap);
		companyLegalImageItem.add(companyLegalHashMap);

		// Must run before the click listener and any FALG1 or FALG2 work, because they use
		// companyLegalSimpleAdapter.
		gridViewrefurbish();
		companyLegalGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Position 0 opens the picture chooser with the current image count and
						// the two request codes onActivityResult handles: 111 for a returned
						// bitmap, 110 for a path list.
						if (position == 0) {
							PictureSelectUtil.getPictureSelect(
									manyImages.size(), true,
									AddUnitCompanyLegalActivity.this, 111, 110);
						} else {
							// Any other position opens the viewer with that image's bytes, the
							// number of images (grid size minus the add tile) and the tapped
							// position. The viewer returns that position as currentSize when it
							// deletes.
							Intent intent = new Intent(
									AddUnitCompanyLegalActivity.this,
									ShowManyImageActivity.class);
							byte[] image = ImageUtil
									.getBitmapByte(manyImages
											.get(position - 1));
							intent.putExtra("image", image);
							intent.putExtra("countSize", ""
									+ (companyLegalImageItem.size() - 1));
							intent.putExtra("currentSize", "" + position);
							startActivityForResult(intent, 400);
						}

					}
				});

		// This must stay last: getParams_2 reads every bound view, and the fetch's FALG1 branch
		// writes into them.
		if (CompanyManagerInfoId != null) {
			checkCompanyLegalInfo();
		} else {
			// In add mode the digest of the empty form is kept, so returnActivity can tell whether
			// anything was entered.
			initSecret=getParams_2().get(getParams_2().size()-1).getValue();
		}

	}

	/**
	 * Bitmaps shown in the grid, in grid order after the add tile. The viewer reads its image from
	 * here, and deletion removes from here.
	 */
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();
	/**
	 * Shared by the fetch, the save and the uploads. It is set back to null after every dismiss so
	 * later dismiss paths skip it.
	 */
	private ProgressDialog myDialog = null;
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;

	/**
	 * Category half of business_type; null until the trade picker's yes button or the FALG1 branch
	 * sets it.
	 */
	private String tradeType1;// 营业范围

	/**
	 * Called back by statusmessageutil. Only NONETWORK_CLOSE closes the activity; other codes are
	 * ignored.
	 */
	@Override
	public void doclose(int a) {
		if (a == PelConfig.NONETWORK_CLOSE) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		systemrecyle.doSystemRecyle();
		super.onDestroy();
	}

	/**
	 * Single listener for every clickable view, dispatched by identity. Picker openers also hide
	 * the soft keyboard.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == returnImageView) {
				returnActivity();
			} else if (view == selectDistrictLayout) {
				showDistrictPopMenu(false);
				KeyUtil.hideKey(AddUnitCompanyLegalActivity.this,
						selectDistrictLayout);
			} else if (operateDistrictLayout == view) {
				showDistrictPopMenu(true);
				KeyUtil.hideKey(AddUnitCompanyLegalActivity.this,
						selectDistrictLayout);
			} else if (select1ImageView == view) {
				// The two select images act as a radio pair: the tapped one gets the selection
				// drawable and sets companySituationString.
				companySituationString=companySituationItems[0];
				select1ImageView.setBackgroundResource(R.drawable.selection);
				select2ImageView.setBackgroundResource(R.drawable.selection1);
			} else if (select2ImageView == view) {
				companySituationString=companySituationItems[1];
				select2ImageView.setBackgroundResource(R.drawable.selection);
				select1ImageView.setBackgroundResource(R.drawable.selection1);
			} else if (confirmButton == view) {
				// Saves with no change check and no field validation.
				saveManagerInfo();
			} else if (view == cardTypeLayout) {
				showCardTypePopMenu();
				KeyUtil.hideKey(AddUnitCompanyLegalActivity.this, cardTypeLayout);
			} else if (view == tradeLayout) {
				showTradePopMenu();
				KeyUtil.hideKey(AddUnitCompanyLegalActivity.this, tradeLayout);
			}else if (view == registDateLayout) {
				showRegistDatePopMenu();
				KeyUtil.hideKey(AddUnitCompanyLegalActivity.this, registDateLayout);
			}else if (view == birthdayLayout) {
				showBirthdayDatePopMenu();
				KeyUtil.hideKey(AddUnitCompanyLegalActivity.this, birthdayLayout);
			}else if (view == creditInfoLayout) {
				showCreditInfoPopMenu();
				KeyUtil.hideKey(AddUnitCompanyLegalActivity.this, creditInfoLayout);
			}
		}
	};

	/**
	 * Main-thread handler for all results: FALG0 is the save reply, FALG1 the fetched record,
	 * FALG2 an uploaded image, FALG3 a failed upload and FALG4 the signal that all uploads are
	 * queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				// Only the positive button finishes the activity. It returns result code 7 with
				// the reply's data under companyLegal.
				final AddCimpanyLegalInterfaceJson addCimpanyLegalInterfaceJson = (AddCimpanyLegalInterfaceJson) msg.obj;
				
				 new AlertDialog.Builder(AddUnitCompanyLegalActivity.this)
					.setTitle("提示")
					.setMessage(addCimpanyLegalInterfaceJson.getMsg())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							//提交申请成功后将添加完的公司返回上层
							Intent intent = new Intent();
							intent.putExtra("companyLegal", addCimpanyLegalInterfaceJson.getData());
							setResult(7, intent);
							finish();
						}
					}).show();
				
			} else if (msg.what == PelConfig.HANDLER_FALG1) {

				// Fills the form from the fetched record, reversing each encoding used by
				// getParams_2.
				final ManagerInfoViewDataJson managerInfoViewDataJson = (ManagerInfoViewDataJson) msg.obj;

				// 初始化基本资信信息；
				// 需要保存的编辑框
				company_nameEditText.setText(managerInfoViewDataJson
						.getCompany_name());
				card_typeTextView.setText(managerInfoViewDataJson
						.getCard_type());
				card_numberEditText.setText(managerInfoViewDataJson
						.getCard_number());
				// 营业信息 业务范围
				String business_type = managerInfoViewDataJson.getBusiness_type();
				if (business_type != null && business_type != "") {
					// Expects exactly a category and a sub-item; any other shape leaves the trade
					// views untouched. A category reading null clears the sub-item.
					String[] type = business_type.split(" -> ");
					if (type.length == 2) {
						if (type[0].equals("null")) {
							tradeTextView.setText("");
						} else {
							tradeType1 = type[0];
							tradeTextView.setText(type[1]);
						}
					}
				}
				// regist_time is split on "-" and each part gets its unit suffix, which
				// getParams_2 strips again. Example: "2015-3-8" shows as 2015年, 3月 and 8日. Fewer
				// than three parts leaves the date blank.
				String[] registDate = managerInfoViewDataJson.getRegist_time().split("-");
				if (registDate.length >= 3) {
					regist_yearTextView.setText(registDate[0] + "年");
					regist_monthTextView.setText(registDate[1] + "月");
					regist_dayTextView.setText(registDate[2] + "日");
				}
				pos_account_numEditText.setText(managerInfoViewDataJson.getPos_account_num());
				regist_capital_numEditText.setText(managerInfoViewDataJson
						.getRegist_capital_num());
				// 经营地址
				String operateAddress = managerInfoViewDataJson
						.getOperate_address();
				if (operateAddress != null && operateAddress.length() > 0) {
					String[] address = operateAddress.split("-");
					// Two parts fill only province and city, and three parts also fill the
					// district. Any other count leaves the operate address as it is.
					if (address.length == 2) {
						operateProviceNameTextView.setText(address[0]);
						operateCityNameTextView.setText(address[1]);
					} else if (address.length == 3) {
						operateProviceNameTextView.setText(address[0]);
						operateCityNameTextView.setText(address[1]);
						operateDistrictNameTextView.setText(address[2]);
					}
				}
				company_area_numEditText.setText(managerInfoViewDataJson
						.getCompany_area_num());

				// Any value other than the first choice selects the second choice.
				if (managerInfoViewDataJson.getCompany_situation().equals(companySituationItems[0])) {
					companySituationString=companySituationItems[0];
					select1ImageView
							.setBackgroundResource(R.drawable.selection);
					select2ImageView
							.setBackgroundResource(R.drawable.selection1);
				} else {
					companySituationString=companySituationItems[1];
					select1ImageView
							.setBackgroundResource(R.drawable.selection1);
					select2ImageView
							.setBackgroundResource(R.drawable.selection);
				}
				employee_numEditText.setText(managerInfoViewDataJson.getEmployee_num());// 雇佣人数
				business_month_account_numEditText.setText(managerInfoViewDataJson.getBusiness_month_account_num());

				// 法人基本信息和资信信息
				official_user_nameEditText.setText(managerInfoViewDataJson.getOfficial_user_name());
				// The check is on the raw string length; the three split parts are then read
				// directly.
				if (managerInfoViewDataJson.getOfficial_birth_day().length() >= 3) {
					String[] birthDay = managerInfoViewDataJson
							.getOfficial_birth_day().split("-");
					birthday_yearTextView.setText(birthDay[0] + "年");
					birthday_monthTextView.setText(birthDay[1] + "月");
					birthday_dayTextView.setText(birthDay[2] + "日");
				}

				official_nationEditText.setText(managerInfoViewDataJson.getOfficial_nation());
				official_identity_card_numberEditText.setText(managerInfoViewDataJson.getOfficial_identity_card_number());
				String[] address = managerInfoViewDataJson.getOfficial_address().split(
						"-");
				// Same two-or-three-part rule as the operate address.
				if (address.length == 2) {
					proviceNameTextView.setText(address[0]);
					cityNameTextView.setText(address[1]);
				} else if (address.length == 3) {
					proviceNameTextView.setText(address[0]);
					cityNameTextView.setText(address[1]);
					districtNameTextView.setText(address[2]);
				}
				official_street_addressEditText.setText(managerInfoViewDataJson
						.getOfficial_street_address());
				official_registered_residenceEditText
						.setText(managerInfoViewDataJson
								.getOfficial_registered_residence());
				creditTextInfoView.setText(managerInfoViewDataJson
						.getOfficial_credit_situation());

				if (managerInfoViewDataJson.getBusiness_card_img_list_addr() != null
						&& managerInfoViewDataJson.getBusiness_card_img_list_addr()
								.length() > 0) {
					String[] insurance_policy_list_addrItems = managerInfoViewDataJson
							.getBusiness_card_img_list_addr().split("\\[\\]");

					// Memory caching only, with the icoc1 drawable for empty or failed loads.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.icoc1)
							.showImageOnFail(R.drawable.icoc1)
							.resetViewBeforeLoading(false).cacheInMemory(true)
							.cacheOnDisc(false)
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					if (insurance_policy_list_addrItems != null
							&& insurance_policy_list_addrItems.length > 0) {
						for (int i = 0; i < insurance_policy_list_addrItems.length; i++) {
							ImageLoader.getInstance().displayImage(
									insurance_policy_list_addrItems[i],
									tempImageView);

							// Each image is loaded synchronously inside the handler, so the grid
							// entries, manyImages and the path list stay in the same order.
							Bitmap bitmap = ImageLoader.getInstance()
									.loadImageSync(
											insurance_policy_list_addrItems[i],
											options);
							// A failed load still adds a placeholder, which keeps one grid entry
							// per path.
							if (bitmap == null) {
								bitmap = BitmapFactory.decodeResource(getResources(),
										R.drawable.icoc1);
							}
							ImageUtil.addImageView(bitmap, companyLegalImageItem,
									companyLegalSimpleAdapter,
									AddUnitCompanyLegalActivity.this,
									companyLegalGridView);
							companyLegalSimpleAdapter.notifyDataSetChanged();
							manyImages.add(bitmap);
						}
						// The path string comes from a different getter than the display addresses
						// split above.
						image1Path = managerInfoViewDataJson
								.getBusiness_card_img_list_addr4param();
					}
				}
				// Keeps the flag, checkbox and layout visibility in step; setChecked also runs the
				// checkbox listener when the state changes.
				if (managerInfoViewDataJson.getIs_official().equals("1")) {
					isOfficial = "1";
					checkBox.setChecked(true);
					isOfficialLayout.setVisibility(View.GONE);
				} else {
					isOfficialLayout.setVisibility(View.VISIBLE);
					isOfficial = "0";
					checkBox.setChecked(false);
				}
				// Status "0" opens the AuditView popup over the form and hides the keyboard.
				// Status "2" closes the dialog and shows the not-passed alert.
				if (managerInfoViewDataJson.getCheck_status().equals("0")) {
					new AuditView(popupWindow,
							AddUnitCompanyLegalActivity.this,
							returnImageView).showPopupWindow();
					KeyUtil.hideKey(AddUnitCompanyLegalActivity.this,
							company_nameEditText);
				} else if (managerInfoViewDataJson.getCheck_status()
						.equals("2")) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
					StatusMessageUtil
							.showCheckStatusNoPass(AddUnitCompanyLegalActivity.this);
				}
				// Closes the fetch dialog for every other status.
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}

			} else if (msg.what == PelConfig.HANDLER_FALG2) {

				// Each finished upload decrements the counter, and the dialog closes once nothing
				// is pending.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ImageBean bean = (ImageBean) msg.obj;
				// The bitmap, the grid entry and the path are appended in the same branch, so
				// their orders match.
				ImageUtil.addImageView(bean.getBitmap(), companyLegalImageItem,
						companyLegalSimpleAdapter,
						AddUnitCompanyLegalActivity.this, companyLegalGridView);
				companyLegalSimpleAdapter.notifyDataSetChanged();
				if (image1Path != null) {
					image1Path = image1Path + "[]" + bean.getImgPath();
				} else {
					image1Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());
			} else if (msg.what == PelConfig.HANDLER_FALG3) {
				new AlertDialog.Builder(AddUnitCompanyLegalActivity.this)
						.setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
				// A failed upload also counts as finished.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (PelConfig.HANDLER_FALG4 == msg.what) {
				// Only closes the dialog and leaves the counter unchanged, so it matters only when
				// every upload has already replied.
				if (pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			}
		}

	};

}
