/*
 * Lets a user enter a new debt record or view an existing one, using a mortgage-debt tab and a
 * credit-debt tab that share one container and swap their content. On start it posts a signed
 * request to load house, car and investor lists for the pickers. If an existing record id arrives
 * in the intent, it also loads that record and fills the matching tab. Each network callback
 * parses its JSON with Gson and posts the result to the Handler, which updates the views or
 * navigates on the UI thread. getParams_2 builds the signed form payload, used both to submit and
 * to tell whether a new form was edited before leaving.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.AddUserDebtInfoInterfaceJson;
import com.lorveto.json.HouseInfoListItemJson;
import com.lorveto.json.InvestorListItemJson;
import com.lorveto.json.UserCarInfoListItemJson;
import com.lorveto.json.UserDebtInfoInsertViewDataJson;
import com.lorveto.json.UserDebtInfoInsertViewInterfaceJson;
import com.lorveto.json.UserDebtInfoListItemJson;
import com.lorveto.json.UserDebtInfoViewDataJson;
import com.lorveto.json.UserDebtInfoViewInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PopMenuUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.view.AuditView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

/**
 * 负债信息
 */
public class LiabilitiesActivity extends BaseActivity implements StatusMessageUtil.CloseActivityWay {
	/** 切换菜单选屏幕 */
	private TextView tab1TextView, tab2TextView;
	/** 抵押物输入框 */
	private EditText loan_object1EditText;
	/** 点击选择抵押物时弹出 */
	private PopupWindow mpopupWindow;
	/** 负债项选择器 */
	private WheelView debtItemInfoWheelView;
	/** 资源回收 */
	private SystemRecyle systemRecyle;
	/** 抵押类型选择 */
	private TextView type1TextView, type2TextView, type3TextView;
	/**
	 * House records from the server. A wheel position or a loanType 0 choice indexes into this
	 * list; both the insert-view response and the record-view response replace it, so whichever
	 * arrives later wins.
	 */
	private List<HouseInfoListItemJson> house_list;
	/**
	 * Car records from the server, indexed the same way as house_list but for loanType 1; also
	 * replaced by whichever of the two responses arrives later.
	 */
	private List<UserCarInfoListItemJson> car_list;
	/** 融资类型 */
	private List<String> loan_object_typeList = new ArrayList<String>();
	/** 融资类型选择图片 */
	private ImageView selectImageView;
	/** 融资类型选择布局 */
	private LinearLayout loan_objectLayout;
	/** 融资类型标识 */
	private int loanType = 2;
	/** 退出按钮 */
	private ImageView returnImageView;
	/** 确定按钮 */
	private Button confirm1Button, confirm2Button;
	/**
	 * Client id taken from the intent; sent with the insert-view request and passed on to the
	 * house, car and AddNewUserTwo screens.
	 */
	private String client_info_id;
	private LinearLayout tabLayout;
	/**
	 * Set by showTab1 or showTab2 to "抵押负债" or "信用负债" and sent as debt_type.
	 */
	private String debtTypeString;
	/**
	 * true sends the mortgage fields, false the credit fields. The tab switches and the confirm buttons set it.
	 */
	private boolean debtTypeFlag = true;
	/**
	 * Registers this activity as the CloseActivityWay, so StatusMessageUtil can call doclose.
	 */
	private StatusMessageUtil statusmessageutil;
	/**
	 * Handed to AuditView when the loaded record has check status "0".
	 */
	private PopupWindow popupWindow;
	/**
	 * Sent as loan_object when loanType is 0. It is set from the first house on a type1 tap, from
	 * the wheel picker, or from the house whose id matches a loaded record.
	 */
	private String loanHouseInfoId;
	/**
	 * Sent as loan_object when loanType is 1, set the same ways as loanHouseInfoId but from
	 * car_list.
	 */
	private String loanCarInfoId;
	/***初始密钥**/
	private String initSecret;
	/** tab1控件 */
	private TextView debt_company_name1TextView;
	/**
	 * Rebound to the new tab1 view each time showTab1 inflates it.
	 */
	private EditText debt_price_num1EditText;
	/**
	 * Present in both tab layouts, so it points at whichever tab was inflated last.
	 */
	private EditText pay_num_per_monthEditText;
	/**
	 * Also bound in both tabs and read by getParams_2 whatever the debt type.
	 */
	private EditText pay_month_numEditText;
	/**
	 * Tapping it opens ShowItemNameActivity with the investor names; the pick comes back in
	 * onActivityResult.
	 */
	private LinearLayout debt_company_nameLayout;
	
	/**tab2控件id**/
	private EditText debt_price_num2EditText;
	/**
	 * Record id from the intent. Null means a new record: the form starts empty and the exit check
	 * runs. Non-null means the record is loaded and exit is immediate.
	 */
	private String UserDebtInfoId;
	
	/** 点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes taps for the back image, the two tab headers and both confirm buttons.
			if (v == returnImageView) {
				// 返回按钮监听
				returnActivity();
			} else if (v == tab1TextView) {
				// Tab1页面切换按钮
				tab1TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab1TextView.setTextColor(getResources().getColor(R.color.newOrange3));
				tab2TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab2TextView.setTextColor(getResources().getColor(R.color.newGray28));
				// Rebuilding the tab replaces its views, so values typed in the other tab are not
				// carried over.
				showTab1();
			} else if (v == tab2TextView) {
				// Tab2页面切换按钮
				tab2TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab2TextView.setTextColor(getResources().getColor(R.color.newOrange3));
				tab1TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab1TextView.setTextColor(getResources().getColor(R.color.newGray28));
				showTab2();
			} else if (v == confirm1Button) {
				// 提交，抵押负债
				debtTypeFlag = true;
				addUserDebtInfo();
			} else if (v == confirm2Button) {
				// 提交，信用负债
				debtTypeFlag = false;
				addUserDebtInfo();
			}
		}
	};
	
	/**点击监听事件**/
	private View.OnClickListener tab1OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Marks the house type and preselects the first house. With no houses, a dialog sends
			// the user to enter house data instead.
			if (type1TextView == v) {
				showLoanDebtType1();
				if(house_list != null && house_list.size() > 0){
					loan_object1EditText.setText(house_list.get(0).getTitle());
					loanHouseInfoId = house_list.get(0).getUser_house_info_id();
				}else{
					new AlertDialog.Builder(LiabilitiesActivity.this)
							.setTitle("提示").setMessage("亲，你还没有录入房产资料哦~先去填写房产资料吧~").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Resets the shared static RETURN_DEBT flag before this screen
									// is left for the house form.
									PelConfig.RETURN_DEBT = 0;
									Intent intent = new Intent(
											LiabilitiesActivity.this,
											HouseInfoActivity.class);
									intent.putExtra("client_info_id", client_info_id);
									startActivity(intent);
									// Closes this form so the back stack does not return to it.
									finish();
								}
							}).show();
				}
			} else if (type2TextView == v) {
				// Same flow as the house type, but for cars, using car_list and CarInfoActivity.
				showLoanDebtType2();
				if(car_list != null && car_list.size() > 0){
					loan_object1EditText.setText(car_list.get(0).getTitle());
					loanCarInfoId = car_list.get(0).getUser_car_info_id();
				}else{
					new AlertDialog.Builder(LiabilitiesActivity.this)
					.setTitle("提示").setMessage("亲，你还没有录入车产资料哦~先去填写车产资料吧~").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PelConfig.RETURN_DEBT = 0;
							Intent intent = new Intent(
									LiabilitiesActivity.this,
									CarInfoActivity.class);
							intent.putExtra("client_info_id", client_info_id);
							startActivity(intent);
							finish();
						}
					}).show();
				}
			} else if (type3TextView == v) {
				// Type 3 is free text, so no record is preselected.
				showLoanDebtType3();
			} else if (v == loan_objectLayout) {
				// 点击抵押物输入框，弹出信息选择菜单
				List<String> dataTitleList = new ArrayList<String>();
				// Only types 0 and 1 open the wheel picker; for type 2 the field itself is
				// editable and a tap does nothing here.
				if (loanType == 0) {
					dataTitleList.removeAll(dataTitleList);
					for (int i = 0; i < house_list.size(); i++) {
						dataTitleList.add(house_list.get(i).getTitle());
					}
					showMenuPopMenu(dataTitleList);
				} else if (loanType == 1) {
					dataTitleList.removeAll(dataTitleList);
					for (int i = 0; i < car_list.size(); i++) {
						dataTitleList.add(car_list.get(i).getTitle());
					}
					showMenuPopMenu(dataTitleList);
				}
			}else if (v == debt_company_nameLayout) {
				// Builds the list of investor names in the same order as investor_name, for the
				// selection screen.
				List<String> investor_nameList=new ArrayList<String>();
				for(int i=0;i<investor_name.size();i++){
					investor_nameList.add(investor_name.get(i).getInvestor_name());
				}
				Intent intent=new Intent(LiabilitiesActivity.this,ShowItemNameActivity.class);
				intent.putStringArrayListExtra("item_name_list", (ArrayList<String>) investor_nameList);
				intent.putExtra("item_name_title", getResources().getString(R.string.activity_insurance_point8));
				// Request code 0. onActivityResult checks only the result code and writes the
				// returned name into the company field.
				startActivityForResult(intent, 0);
			}
		}
	};
	
	/**
	 * Investor list from the insert-view response, used for the company-name picker.
	 */
	private List<InvestorListItemJson> investor_name;
	
	/** 加载框 */
	private ProgressDialog myDialog = null;
	/** Handler对象 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the UI thread that created the activity and receives the parsed bodies posted by
		// the three network callbacks, keyed by msg.what.
		public void handleMessage(Message msg) {
			// FALG0 is a submit result from addUserDebtInfo; its loading dialog is closed here
			// before the server message is shown.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				final AddUserDebtInfoInterfaceJson addUserDebtInfoInterfaceJson = (AddUserDebtInfoInterfaceJson) msg.obj;
				new AlertDialog.Builder(LiabilitiesActivity.this)
						.setTitle("提示").setMessage(addUserDebtInfoInterfaceJson.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After the user confirms, the static RETURN_LOAN_DEBT value picks
								// the next screen; value 1 goes to DatumInstallActivity with tab 3
								// selected.
								if (PelConfig.RETURN_LOAN_DEBT == 1) {
									// 正常
									Intent intent = new Intent(
											LiabilitiesActivity.this,
											DatumInstallActivity.class);
									PelConfig.FLAG_SHOW_TAB = 3;
									startActivity(intent);
									finish();
								}
								if (PelConfig.RETURN_LOAN_DEBT == 2) {
									PelConfig.FLAG_SHOW_TAB = 3;
									boolean flag=false;
									// Value 2 syncs the shared static debt list by id. For
									// example, if the list holds ids A and B and the response
									// carries B, B's title is updated and nothing is added; if it
									// carries C, a new item C is appended.
									for(int i=0;i<StringValueUtilty.userDebtInfoListItems.size();i++){
										if(StringValueUtilty.userDebtInfoListItems.get(i).getUser_debt_info_id().equals(addUserDebtInfoInterfaceJson.getData().getUser_debt_info_id())){
											flag=true;
											StringValueUtilty.userDebtInfoListItems.get(i).setTitle(addUserDebtInfoInterfaceJson.getData().getTitle());
										}
									}
									if(flag==false){
										//添加到静态数据内
										StringValueUtilty.userDebtInfoListItems.add(new UserDebtInfoListItemJson(addUserDebtInfoInterfaceJson.getData().getTitle(), addUserDebtInfoInterfaceJson.getData().getUser_debt_info_id(), "0"));
									}
									// 新增
									Intent intent = new Intent(
											LiabilitiesActivity.this,
											AddNewUserTwoActivity.class);
									intent.putExtra("client_info_id", client_info_id);
									startActivity(intent);
									finish();
								}
							}
						}).show();
			} else if(msg.what == PelConfig.HANDLER_FALG1){
				//查看负债信息
				final UserDebtInfoViewDataJson userDebtInfoViewDataJson = (UserDebtInfoViewDataJson)msg.obj;
				// FALG1 is a loaded record. A debt_type of "抵押负债" fills the mortgage tab; any
				// other value fills the credit tab.
				if(userDebtInfoViewDataJson.getDebt_type().equals("抵押负债")){
					tab1TextView.setBackgroundResource(R.drawable.info_tab_but2);
					tab1TextView.setTextColor(getResources().getColor(R.color.newOrange3));
					tab2TextView.setBackgroundResource(R.drawable.info_tab_but);
					tab2TextView.setTextColor(getResources().getColor(R.color.newGray28));
					showTab1();
					debt_company_name1TextView.setText(userDebtInfoViewDataJson.getDebt_company_name());
					debt_price_num1EditText.setText(userDebtInfoViewDataJson.getDebt_price_num());
					loan_object1EditText.setText(userDebtInfoViewDataJson.getLoan_object());
					pay_num_per_monthEditText.setText(userDebtInfoViewDataJson.getPay_num_per_month());
					pay_month_numEditText.setText(userDebtInfoViewDataJson.getPay_month_num());
					// These lists replace the ones from the insert-view response, so the pickers
					// show the lists sent with this record.
					house_list = userDebtInfoViewDataJson.getHouse_list();
					car_list = userDebtInfoViewDataJson.getCar_list();
					//初始化样式类型
					if(userDebtInfoViewDataJson.getLoan_object_type().equals(loan_object_typeList.get(0))){
						showLoanDebtType1();
						if(house_list != null && house_list.size() > 0){
							for(int i = 0 ; i < house_list.size() ; i ++)
							if(userDebtInfoViewDataJson.getLoan_object().equals(house_list.get(i).getUser_house_info_id())){
								loan_object1EditText.setText(house_list.get(i).getTitle());
								loanHouseInfoId = house_list.get(i).getUser_house_info_id();
							}
						}else{
							// With no houses, the raw id written above is cleared from the field.
							loan_object1EditText.setText("");
						}
					}else if(userDebtInfoViewDataJson.getLoan_object_type().equals(loan_object_typeList.get(1))){
						showLoanDebtType2();
						if(car_list != null && car_list.size() > 0){
							for(int i = 0 ; i < car_list.size() ; i ++)
							if(userDebtInfoViewDataJson.getLoan_object().equals(car_list.get(i).getUser_car_info_id())){
								loan_object1EditText.setText(car_list.get(i).getTitle());
								loanCarInfoId = car_list.get(i).getUser_car_info_id();
							}
						}else{
							// With no cars, the raw id written above is cleared.
							loan_object1EditText.setText("");
						}
					}else if(userDebtInfoViewDataJson.getLoan_object_type().equals(loan_object_typeList.get(2))){
						showLoanDebtType3();
						// showLoanDebtType3 clears the field, so the stored text is written back
						// after it.
						loan_object1EditText.setText(userDebtInfoViewDataJson.getLoan_object());
					}
				}else{
					//切换至信用负债
					tab2TextView.setBackgroundResource(R.drawable.info_tab_but2);
					tab2TextView.setTextColor(getResources().getColor(R.color.newOrange3));
					tab1TextView.setBackgroundResource(R.drawable.info_tab_but);
					tab1TextView.setTextColor(getResources().getColor(R.color.newGray28));
					showTab2();
					// The credit tab uses the same company TextView field, now rebound by
					// showTab2.
					debt_company_name1TextView.setText(userDebtInfoViewDataJson.getDebt_company_name());
					debt_price_num2EditText.setText(userDebtInfoViewDataJson.getDebt_price_num());
					pay_num_per_monthEditText.setText(userDebtInfoViewDataJson.getPay_num_per_month());
					pay_month_numEditText.setText(userDebtInfoViewDataJson.getPay_month_num());
				}
				// Check status "0" shows the audit popup over the form and hides the keyboard.
				// Status "2" shows the failed-audit message.
				if (userDebtInfoViewDataJson.getCheck_status().equals("0")) {
					//审核
					AuditView auditView = new AuditView(
							popupWindow, LiabilitiesActivity.this,
							returnImageView);
					auditView.showPopupWindow();
					KeyUtil.hideKey(LiabilitiesActivity.this, returnImageView); 
				}else if(userDebtInfoViewDataJson.getCheck_status().equals("2")){
					StatusMessageUtil.showCheckStatusNoPass(LiabilitiesActivity.this);
				}
			} else if(msg.what==PelConfig.HANDLER_FALG2){
				//下拉选项值
				UserDebtInfoInsertViewDataJson userDebtInfoInsertViewDataJson=(UserDebtInfoInsertViewDataJson)msg.obj;
				// FALG2 is the picker data from checkHouseAndCarInfo; this also closes the loading
				// dialog that call opened.
				car_list= userDebtInfoInsertViewDataJson.getCar_list();
				house_list= userDebtInfoInsertViewDataJson.getHouse_list();
				investor_name=userDebtInfoInsertViewDataJson.getInvestor_list();
				myDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liabilities);
		
		// Without extras, getExtras returns null and the exception is swallowed, so both ids stay
		// null and the screen opens as a new record.
		try{
			UserDebtInfoId=getIntent().getExtras().getString("UserDebtInfoId");
			client_info_id = getIntent().getExtras().getString("client_info_id");
		}catch(Exception e){};
		// Ids must be read before initView, since it uses UserDebtInfoId to choose between loading
		// a record and showing an empty form.
		initView();
	}

	/**
	 * 当填写信息时，退出提醒
	 */
	private void returnActivity() {
		// For a new record, the current signed payload is compared with the one taken when the tab
		// was built. For example, typing an amount changes the MD5, so a save-or-leave dialog
		// appears instead of closing.
		if(UserDebtInfoId==null){
			//取出当前填写内容的md5密钥
			String secret=getParams_2().get(getParams_2().size()-1).getValue();
			if(initSecret.equals(secret)){
				finish();
			}else{
				// 确定退出保存弹出窗
				StatusMessageUtil.showInfoSaveAlertDialog(this);
			}
		}else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true, so only returnActivity decides whether to close;
		// other keys return false.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			returnActivity();
			flag = true;
		}
			break;
		}
		return flag;
	}

	/**
	 * 切换到信用负债页面
	 */
	private void showTab2() {
		debtTypeString = "信用负债";
		debtTypeFlag = false;
		// The tab container holds a single tab view at a time.
		tabLayout.removeAllViews();
		View tab2View = View.inflate(this, R.layout.tab2_liabilities, null);
		debt_company_name1TextView = (TextView) tab2View
				.findViewById(R.id.debt_company_name);
		debt_price_num2EditText = (EditText) tab2View
				.findViewById(R.id.debt_price_num);
		// 每月还款金额
		pay_num_per_monthEditText = (EditText) tab2View
				.findViewById(R.id.pay_num_per_month);
		confirm2Button = (Button) tab2View.findViewById(R.id.confirm);
		
		debt_company_nameLayout=(LinearLayout)tab2View.findViewById(R.id.debt_company_nameLayout);
		debt_company_nameLayout.setOnClickListener(tab1OnClickListener);
		confirm2Button.setOnClickListener(clickListener);
		// Every field getParams_2 reads must be bound before the baseline secret is taken below.
		pay_month_numEditText = (EditText) tab2View.findViewById(R.id.pay_month_num);
		//新增时记录初始密钥，退出时用来判断内容是否有改动
		if(UserDebtInfoId==null){
			// Takes the baseline from the freshly inflated empty tab. Switching tabs resets it,
			// because the payload depends on the debt type.
			initSecret=getParams_2().get(getParams_2().size()-1).getValue();
		}
		
		// The tab view is added only after its fields are bound and the baseline is taken.
		tabLayout.addView(tab2View);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		systemRecyle = new SystemRecyle();
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		
		tab1TextView = (TextView) findViewById(R.id.tab1);
		tab2TextView = (TextView) findViewById(R.id.tab2);
		statusmessageutil = new StatusMessageUtil();
		statusmessageutil.setCloseActivityWay(this);
		tab1TextView.setOnClickListener(clickListener);
		tab2TextView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		// The picker-data load always starts first; for an existing record a second request runs
		// in parallel, and the two replies may arrive in either order.
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		
		//获取房产信息和车产信息
		checkHouseAndCarInfo();
		
		//每次初始化判断必须判断是否有 uesr_debt_info_id ,有说明是查看数据
		
		if(UserDebtInfoId!=null){
			//用户负债数据查询
			checkUserDebtInfo();
		}else{
			// 并且初始化项目
			showTab1();
		}
	}
	
	// 查看用户负债信息
	private void checkUserDebtInfo(){
		// Loads one record by id and posts its data object as FALG1.
		AsyncHttpClient client = new AsyncHttpClient();

		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		params.add(new MapBean("user_debt_info_id", UserDebtInfoId));
		
		// The MD5 is taken over the telephone and id, then appended as "secret", the same signing
		// used by getParams_2.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));

		client.post(PelConfig.USER_DEBT_INFO_VIEW,
				HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						// Only the expected HTTP status is parsed. When appStatusIntercept returns
						// true, nothing is parsed or posted.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(
									LiabilitiesActivity.this, result)) {
								Gson gson = new Gson();
								com.lorveto.json.UserDebtInfoViewInterfaceJson userDebtInfoViewInterfaceJson = gson
										.fromJson(
												result,
												com.lorveto.json.UserDebtInfoViewInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG1,
										userDebtInfoViewInterfaceJson.getData()).sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// This request opens no loading dialog, so a failure only shows a toast.
						Toast.makeText(LiabilitiesActivity.this,
								"连接超时", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 抵押负债页面
	 */
	private void showTab1() {
		// Mortgage tab: besides the shared fields it binds the three type buttons, the loan-object
		// field and the company picker.
		debtTypeString = "抵押负债";
		debtTypeFlag = true;
		tabLayout.removeAllViews();
		View tab1View = View.inflate(this, R.layout.tab1_liabilities, null);
		debt_company_name1TextView = (TextView) tab1View
				.findViewById(R.id.debt_company_name);
		debt_price_num1EditText = (EditText) tab1View
				.findViewById(R.id.debt_price_num);
		loan_object1EditText = (EditText) tab1View
				.findViewById(R.id.loan_object);
		confirm1Button = (Button) tab1View.findViewById(R.id.confirm);
		// 每月还款金额
		pay_num_per_monthEditText = (EditText) tab1View.findViewById(R.id.pay_num_per_month);
		
		confirm1Button.setOnClickListener(clickListener);

		type1TextView = (TextView) tab1View.findViewById(R.id.type1);
		type2TextView = (TextView) tab1View.findViewById(R.id.type2);
		type3TextView = (TextView) tab1View.findViewById(R.id.type3);
		selectImageView = (ImageView) tab1View.findViewById(R.id.selectImage);
		loan_objectLayout = (LinearLayout) tab1View
				.findViewById(R.id.loan_objectLayout);
		loan_objectLayout.setOnClickListener(tab1OnClickListener);
		debt_company_nameLayout=(LinearLayout)tab1View.findViewById(R.id.debt_company_nameLayout);
		debt_company_nameLayout.setOnClickListener(tab1OnClickListener);

		// 从数据库获取抵押类型
		Cursor loan_object_typeCursor = PalmEasyLoanApplication.getInstance()
				.getdatabase().rawQuery("select * from loan_object_type", null);
		// Reads column 1 of each row of the local loan_object_type table. Entries 0 to 2 label the
		// type buttons and are indexed by loanType when sending loan_object_type.
		while (loan_object_typeCursor.moveToNext()) {
			String name = loan_object_typeCursor.getString(1);
			loan_object_typeList.add(name);
		}
		loan_object_typeCursor.close();
		
		pay_month_numEditText = (EditText) tab1View.findViewById(R.id.pay_month_num);

		// Requires at least three rows in the type table.
		type1TextView.setText(loan_object_typeList.get(0));
		type2TextView.setText(loan_object_typeList.get(1));
		type3TextView.setText(loan_object_typeList.get(2));

		type1TextView.setOnClickListener(tab1OnClickListener);
		type2TextView.setOnClickListener(tab1OnClickListener);
		type3TextView.setOnClickListener(tab1OnClickListener);
		
		//新增时记录初始密钥，退出时用来判断内容是否有改动
		if(UserDebtInfoId==null){
			// Taken only after pay_month_num is bound, because getParams_2 reads it.
			initSecret=getParams_2().get(getParams_2().size()-1).getValue();
		}
		tabLayout.addView(tab1View);
	}
	/**
	 * 获取房产信息和车产信息
	 */
	private void checkHouseAndCarInfo(){
		// The dialog is closed by the Handler on FALG2, or by dismissLoadingDialog on intercept,
		// bad status or failure.
		myDialog=ProgressDialog.show(LiabilitiesActivity.this, "请稍等片刻..",
				"正在加载数据哦！~", true);
		List<MapBean> params=new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		 params.add(new MapBean("client_info_id", client_info_id));
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.USER_DEBT_INFO_INSERT_VIEW,
				HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
				
							if (!StatusMessageUtil
									.appStatusIntercept(
											LiabilitiesActivity.this, result)) {
								Gson gson = new Gson();
								com.lorveto.json.UserDebtInfoInsertViewInterfaceJson userDebtInfoInsertViewInterfaceJson = gson.fromJson(result, com.lorveto.json.UserDebtInfoInsertViewInterfaceJson.class);
							// Only the data part is posted; the Handler assigns the house, car and
							// investor lists from it.
							handler.obtainMessage(
									PelConfig.HANDLER_FALG2,
									userDebtInfoInsertViewInterfaceJson
											.getData()).sendToTarget();
							} else {
								dismissLoadingDialog();
							}
						} else {
							dismissLoadingDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						dismissLoadingDialog();
						Toast.makeText(LiabilitiesActivity.this,
								"连接超时", Toast.LENGTH_LONG).show();
					}
		});
	}

	// 显示 融资类型选择
	private void showLoanDebtType1() {
		// House type: shows the picker arrow and disables typing, since the value comes from
		// house_list, then sets loanType 0.
		type1TextView.setBackgroundResource(R.drawable.counter_but1);
		type1TextView.setTextColor(getResources().getColor(R.color.orange3));
		type2TextView.setBackgroundResource(R.drawable.counter_but2);
		type2TextView.setTextColor(getResources().getColor(R.color.gray17));
		type3TextView.setBackgroundResource(R.drawable.counter_but2);
		type3TextView.setTextColor(getResources().getColor(R.color.gray17));

		selectImageView.setVisibility(View.VISIBLE);
		loan_object1EditText.setEnabled(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		loan_object1EditText.setLayoutParams(params);
		loanType = 0;
	}

	// 显示 融资类型选择
	private void showLoanDebtType2() {
		// Car type: same layout as the house type, with loanType 1.
		type2TextView.setBackgroundResource(R.drawable.counter_but1);
		type2TextView.setTextColor(getResources().getColor(R.color.orange3));
		type1TextView.setBackgroundResource(R.drawable.counter_but2);
		type1TextView.setTextColor(getResources().getColor(R.color.gray17));
		type3TextView.setBackgroundResource(R.drawable.counter_but2);
		type3TextView.setTextColor(getResources().getColor(R.color.gray17));

		selectImageView.setVisibility(View.VISIBLE);
		loan_object1EditText.setEnabled(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		loan_object1EditText.setLayoutParams(params);
		loanType = 1;
	}
	
	/**
	 * 显示融资类型选择选项3
	 */
	private void showLoanDebtType3(){
		// Free-text type: hides the arrow, enables typing, clears the field, widens it to full
		// width and sets loanType 2.
		type3TextView.setBackgroundResource(R.drawable.counter_but1);
		type3TextView.setTextColor(getResources().getColor(R.color.orange3));
		type2TextView.setBackgroundResource(R.drawable.counter_but2);
		type2TextView.setTextColor(getResources().getColor(R.color.gray17));
		type1TextView.setBackgroundResource(R.drawable.counter_but2);
		type1TextView.setTextColor(getResources().getColor(R.color.gray17));

		selectImageView.setVisibility(View.GONE);
		loan_object1EditText.setEnabled(true);
		loan_object1EditText.setText("");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		loan_object1EditText.setLayoutParams(params);
		loanType = 2;
	}

	// 申请更新的数据
	private List<MapBean> getParams_2() {
		// Order matters: the MD5 is computed over the list as built, and the secret is appended
		// last, which returnActivity and the baseline rely on.
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone())); // 用户账号
		params.add(new MapBean("user_debt_info_id", UserDebtInfoId));//来自intent
		// The client id comes from the static StringValueUtilty, not from the intent field.
		params.add(new MapBean("client_info_id", StringValueUtilty.clientInfoId));//来自静态
		params.add(new MapBean("debt_type", debtTypeString));//信用或者抵押负债
		// Mortgage sends loan_object_type and loan_object; credit sends neither and reads its
		// amount from the tab2 field.
		if (debtTypeFlag) {
			params.add(new MapBean("debt_company_name",
					debt_company_name1TextView.getText().toString().trim()));
			params.add(new MapBean("debt_price_num", debt_price_num1EditText
					.getText().toString().trim()));

			// 选择抵押类型
			params.add(new MapBean("loan_object_type",
					loan_object_typeList.get(loanType)));
			// 房产抵押
			if (loanType == 0){
				// Types 0 and 1 send the stored house or car id, not the title shown; type 2 sends
				// the typed text.
				params.add(new MapBean("loan_object",loanHouseInfoId));
			}else if (loanType == 1){
				//汽车抵押
				params.add(new MapBean("loan_object",loanCarInfoId));
			}else if(loanType == 2){
				params.add(new MapBean("loan_object",loan_object1EditText
						.getText().toString().trim()));
			}
			// 每月还款金额
			params.add(new MapBean("pay_num_per_month",
					pay_num_per_monthEditText.getText().toString().trim()));
		} else {
			params.add(new MapBean("debt_company_name",
					debt_company_name1TextView.getText().toString().trim()));
			params.add(new MapBean("debt_price_num", debt_price_num2EditText
					.getText().toString().trim()));
			params.add(new MapBean("pay_num_per_month",
					pay_num_per_monthEditText.getText().toString().trim()));
		}

		// Sent for both debt types, since both tab layouts contain this field.
		params.add(new MapBean("pay_month_num",
				pay_month_numEditText.getText().toString().trim()));

		// 获取密匙
		String secret = HttpUtil.getMD5(params);
		// The appended MD5 lets callers take the last element as the fingerprint of the form.
		params.add(new MapBean("secret", secret));

		return params;
	}

	// 新增或更新用户负债信息
	private void addUserDebtInfo() {
		// The payload is built from the views at the moment of submit. On success the Handler
		// closes the dialog after FALG0; on the other paths it is closed here.
		AsyncHttpClient client = new AsyncHttpClient();
		myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在提交申请~", true);

		client.post(PelConfig.SAVE_OR_UPDATE_USER_DEBT_INFO,
				HttpUtil.postParams(getParams_2()),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(
									LiabilitiesActivity.this, result)) {
								Gson gson = new Gson();
								com.lorveto.json.AddUserDebtInfoInterfaceJson addUserDebtInfoInterfaceJson = gson
										.fromJson(
												result,
												com.lorveto.json.AddUserDebtInfoInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										addUserDebtInfoInterfaceJson)
										.sendToTarget();
							} else {
								if(myDialog != null){
									myDialog.dismiss();
									myDialog = null;
								}
							}
						} else {
							dismissLoadingDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoadingDialog();
						Toast.makeText(LiabilitiesActivity.this,
								"连接超时", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Nulls the reference after dismissing, so a second call does nothing.
	 */
	private void dismissLoadingDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	@Override
	public void doclose(int INTERNET_ERROR) {
		// Closes the screen only for the no-network code; any other code is ignored.
		if (INTERNET_ERROR == PelConfig.NONETWORK_CLOSE) {
			// 没有网络
			finish();
		}
	}
	
	/**
	 * 点击抵押物输入框控件弹出列表选择输入方法
	 */
	private void showMenuPopMenu(List<String> date) {

		// 背景view
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		// 保存按钮
		TextView yesTextView = (TextView) view
				.findViewById(R.id.yes);
		// The wheel index matches the list used to build the items below, so position i maps to
		// house_list.get(i) or car_list.get(i).
		yesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置 抵押物输入框设置选项
				if(loanType == 0 ){
					loan_object1EditText.setText(house_list.get(debtItemInfoWheelView
							.getCurrentItem()).getTitle());
					loanHouseInfoId = house_list.get(debtItemInfoWheelView
							.getCurrentItem()).getUser_house_info_id();
				}else if (loanType == 1){
					loan_object1EditText.setText(car_list.get(debtItemInfoWheelView
							.getCurrentItem()).getTitle());
					loanCarInfoId = car_list.get(debtItemInfoWheelView
							.getCurrentItem()).getUser_car_info_id();
				}
				mpopupWindow.dismiss();
			}
		});
		// 关闭本菜单
		TextView noTextView = (TextView) view
				.findViewById(R.id.no);
		// 设置 选择器 弹出popwindow
		debtItemInfoWheelView = (WheelView) view
				.findViewById(R.id.items);
		// 进入时候动画
		view.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_top_two));
		// Tapping the dimmed background closes the popup without changing the selection.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 设置选项菜单
		String debtInfoItems[] = null;
		// Items come from the list that matches loanType; the tab1 listener calls this method only
		// for loanType 0 or 1.
		if (loanType == 0){
			
			 debtInfoItems = new String[house_list.size()];
			for (int i = 0; i < debtInfoItems.length; i++) {
				debtInfoItems[i] = house_list.get(i).getTitle();
			}
		}else if (loanType == 1){
			debtInfoItems = new String[car_list.size()];
			for (int i = 0; i < debtInfoItems.length; i++) {
				debtInfoItems[i] = car_list.get(i).getTitle();
			}
		}
		debtItemInfoWheelView.setViewAdapter(new ArrayWheelAdapter<String>(
				this, debtInfoItems));
		// Shows seven rows of the wheel at once.
		debtItemInfoWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The PopupWindow is created once and reused; its content view is replaced on each call.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			// Gives the focusable, outside-touchable popup a background, so touches outside it
			// close it.
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		PopMenuUtil.onClickViewClosePopMenu(noTextView,
				mpopupWindow);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		// 底部对齐，弹出菜单
		mpopupWindow.showAtLocation(loan_objectLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	
	}
	
	@Override
	protected void onDestroy() {
		// Runs the shared SystemRecyle cleanup before the framework's own teardown.
		systemRecyle.doSystemRecyle();
		super.onDestroy();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on result code only; the returned name_item goes into the company field of
		// whichever tab is currently shown.
		if(resultCode==ResultConfig.INSURANCE_INFO_NAME_REQUEST){
			String name_item=data.getExtras().getString("name_item");
			debt_company_name1TextView.setText(""+name_item);
		}
	}
}
