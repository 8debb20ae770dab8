/*
 * Adds or edits one insurance policy record for a user: company name, policy type, premium, cover
 * amount, term in years, purchase year and month, and photos of the policy. onCreate reads
 * UserInsuranceInfoId and client_info_id from the starting intent. With an id, the screen fetches
 * the stored record, and the main-thread handler fills the form and the image grid from it.
 * Without one, it takes a snapshot of the empty form's secret so that Back can tell whether
 * anything changed. Picked or photographed images upload on background threads and report back
 * through the same handler, which keeps the grid items, manyImages and the "[]"-joined image1Path
 * in step. Confirm posts getParams_2 and, once the server replies, returns result code 6 with the
 * saved data.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddInsuranceInterfaceJson;
import com.lorveto.json.UserInsuranceInfoViewDataJson;
import com.lorveto.json.UserInsuranceInfoViewInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

/**
 * Implements CloseActivityWay so that StatusMessageUtil can call doclose; initView registers this
 * activity as its callback.
 */
public class InsuranceActivity extends BaseActivity implements
		StatusMessageUtil.CloseActivityWay {
	/** 调用activity的用户返回上一级功能--start */
	private ImageView returnImageView;

	/** 调用activity的用户选择保险类型功能--start */
	private String[] insuranceTypeItems;
	/**
	 * Tapping this layout opens the policy type wheel; the click handler also hides the soft
	 * keyboard.
	 */
	private LinearLayout insuranceTypeLayout;
	/**
	 * Rebuilt from a freshly inflated view each time the type popup opens.
	 */
	private WheelView insuranceTtypeWheelView;
	/** 调用activity的用户选择保险类型功能--end */

	/** 调用activity的用户填写购买日期功能--start */
	private LinearLayout buyDateLayout;
	/**
	 * getParams_2 drops the last character of this trimmed text, so the text is expected to end in
	 * a one-character unit, such as the 年 added when a loaded record is shown.
	 */
	private TextView yearTextView;
	/**
	 * Same one-character suffix rule as yearTextView, for example "06月".
	 */
	private TextView monthTextView;
	/**
	 * Reloaded from DateUtilty each time the date popup opens; the confirm handler indexes it by
	 * the year wheel's current item.
	 */
	private String[] yearString;
	/**
	 * Reloaded with yearString; indexed by the month wheel's current item.
	 */
	private String[] monthString;
	/**
	 * Rebound to a new inflated view on every showBuyDatePopMenu call.
	 */
	private WheelView yearWheelView;
	/**
	 * Rebound together with yearWheelView.
	 */
	private WheelView monthWheelView;
	/** 调用activity的用户填写购买日期功能--end */

	/** 调用activity确定功能--start */
	private Button confirmButton;
	/** 调用activity确定功能--end */

	/** 调用activity用户进行拍照、相册选择图片功能--start */
	private MultiGridView insurancePolicyGridView;
	/**
	 * Server addresses of the policy images joined with "[]", in the same order as manyImages. It
	 * is null while no image has an address, and it is sent as insurance_policy_list_addr.
	 */
	private String image1Path;
	/**
	 * Grid data. Position 0 always holds the add-picture bitmap, and image k (counting from zero)
	 * sits at position k + 1.
	 */
	private ArrayList<HashMap<String, Object>> insuranceImageItem;
	/**
	 * Replaced by gridViewrefurbish, which rebuilds it over the same insuranceImageItem list.
	 */
	private SimpleAdapter insuranceSimpleAdapter; // 适配器
	/**
	 * Target view for the ImageLoader.displayImage calls made for every stored image address.
	 */
	private ImageView tempImageView;
	/**
	 * Bitmaps shown in the grid; manyImages.get(k) matches grid position k + 1, and its size is
	 * passed to the picture picker as the current count.
	 */
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();
	/** 调用activity用户进行拍照、相册选择图片功能--end */

	/** 调用activity用户信息保存提示使用--start */
	private SystemRecyle systemRecyle;
	/**
	 * Wired in initView to call back doclose.
	 */
	private StatusMessageUtil statusMessageUtil;
	/**
	 * Secret of the empty form, captured in initView only when no record id was passed;
	 * returnActivity compares against it.
	 */
	private String initSecret;
	/** 调用activity用户信息保存提示使用--end */

	/** 调用activity 用户保险公司名称 **/
	private LinearLayout insurance_company_nameLayout;	
	/**
	 * Filled either from the ShowItemNameActivity result or from a loaded record.
	 */
	private TextView insurance_company_nameTextView;
	
	/** 调用activity 用户保险保单类型 **/
	private TextView insurance_typeTextView;

	/** 调用activity 用户保险保费金额 **/
	private EditText insure_fee_numEditText;

	/** 调用activity 用户保险保额金额 **/
	private EditText insure_protect_numEditText;

	/** 调用activity 用户保险年限 **/
	private EditText insure_year_numEditText;

	/**
	 * Null means a new record; getParams_2 then sends an empty user_insurance_info_id.
	 */
	private String UserInsuranceInfoId;

	/**
	 * Passed to AuditView when a loaded record has check_status "0".
	 */
	private PopupWindow popupWindow;
	/**
	 * One popup shared by the type and date pickers. It is created on first use, and each show
	 * replaces its content view.
	 */
	private PopupWindow mpopupWindow;

	// 界面点击监听器
	private OnClickListener clickListener = new OnClickListener() {

		// Chooses the action by comparing the clicked view's identity with the stored views.
		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				returnActivity();
			} else if (v == confirmButton) {
				// Submits the whole form, whether the record is new or loaded.
				addUserInsuranceInfo();
			} else if (insuranceTypeLayout == v) {
				showInsuranceTypePopMenu();
				// 收起键盘
				KeyUtil.hideKey(InsuranceActivity.this, insuranceTypeLayout);

			} else if (v == buyDateLayout) {
				showBuyDatePopMenu();
				// 收起键盘
				KeyUtil.hideKey(InsuranceActivity.this, buyDateLayout);
			} else if (v == insurance_company_nameLayout) {
				// Company names are read from the local table insurance_company_name_list, taking
				// column index 1 of each row as the name.
				SQLiteDatabase database = PalmEasyLoanApplication.getInstance()
						.getdatabase();
				Cursor cursor = database.rawQuery(
						"select * from insurance_company_name_list", null);
				ArrayList<String> insuranceTypeList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String name = cursor.getString(1);
					insuranceTypeList.add(name);

				}
				cursor.close();
				// Started with request code 0, but onActivityResult picks up the chosen name by
				// result code ResultConfig.INSURANCE_INFO_NAME_REQUEST.
				Intent intent = new Intent(InsuranceActivity.this, ShowItemNameActivity.class);
				intent.putStringArrayListExtra("item_name_list", insuranceTypeList);
				intent.putExtra("item_name_title", getResources().getString(R.string.activity_insurance_point1));
				
				 startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * Runs on the main thread. Codes FALG0 to FALG4 mean, in order: save reply, loaded record,
	 * upload success, upload failure, and close the loading dialog if idle.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Save reply: shows the server message, and OK returns the saved data to the caller.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}

				final AddInsuranceInterfaceJson addInsuranceInterfaceJson = (AddInsuranceInterfaceJson) msg.obj;
				new AlertDialog.Builder(
						InsuranceActivity.this)
						.setTitle("提示")
						.setMessage(addInsuranceInterfaceJson.getMsg())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();
										intent.putExtra("insurance",
												addInsuranceInterfaceJson
														.getData());
										// Result code 6 carries getData under the key "insurance"
										// back to the activity that started this screen.
										setResult(6, intent);
										finish();
									}
								}).show();

			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				// Loaded record: copies each field into the form.
				UserInsuranceInfoViewDataJson userInsuranceInfoViewDataJson = (UserInsuranceInfoViewDataJson) msg.obj;
				insurance_typeTextView
						.setText(userInsuranceInfoViewDataJson.getInsurance_type());
				Log.e("InsuranceInfo", "userInsuranceInfoActivity ="
						+ userInsuranceInfoViewDataJson
								.getInsurance_company_name());
				insurance_company_nameTextView
						.setText(userInsuranceInfoViewDataJson
								.getInsurance_company_name());

				insure_fee_numEditText
						.setText(userInsuranceInfoViewDataJson
								.getInsure_fee_num());

				insure_protect_numEditText
						.setText(userInsuranceInfoViewDataJson
								.getInsure_protect_num());

				insure_year_numEditText
						.setText(userInsuranceInfoViewDataJson
								.getInsure_year_num());

				// buy_timeline is split on "-". For example, "2015-06" gives two parts, shown as
				// "2015年" and "06月". Any other number of parts leaves both date views as they
				// were.
				String[] buyDate = userInsuranceInfoViewDataJson
						.getBuy_timeline().split("-");
				if (buyDate.length == 2) {
					yearTextView.setText(buyDate[0] + "年");
					monthTextView.setText(buyDate[1] + "月");
				}
				if (userInsuranceInfoViewDataJson
						.getInsurance_policy_list_addr() != null
						&& userInsuranceInfoViewDataJson
								.getInsurance_policy_list_addr().length() > 0) {
					
					// Addresses are split on the literal "[]", so "a[]b" yields {"a", "b"}.
					String[] insurance_policy_list_addrItems = userInsuranceInfoViewDataJson
							.getInsurance_policy_list_addr().split("\\[\\]");
					// 设置加载为空或失败时显示的图片
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.icoc1)
							.showImageOnFail(R.drawable.icoc1)
							.resetViewBeforeLoading(false).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
							.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

							.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型

					if (insurance_policy_list_addrItems != null
							&& insurance_policy_list_addrItems.length > 0) {

						for (int index = 0; index < insurance_policy_list_addrItems.length; index++) {
							ImageLoader.getInstance().displayImage(
									insurance_policy_list_addrItems[index],
									tempImageView);

							// Decodes each address with the options above. A null result falls
							// back to icoc1, so every address still adds exactly one grid item and
							// one manyImages entry.
							Bitmap bitmap = ImageLoader.getInstance()
									.loadImageSync(
											insurance_policy_list_addrItems[index],
											options);
							if (bitmap == null) {
								bitmap = BitmapFactory.decodeResource(
										getResources(), R.drawable.icoc1);
							}
							ImageUtil.addImageView(bitmap, insuranceImageItem,
									insuranceSimpleAdapter,
									InsuranceActivity.this,
									insurancePolicyGridView);
							insuranceSimpleAdapter.notifyDataSetChanged();
							manyImages.add(bitmap);
						}	
						// The submitted path string comes from
						// getInsurance_policy_list_addr4param, not from the display addresses
						// split above.
						image1Path=userInsuranceInfoViewDataJson.getInsurance_policy_list_addr4param();	
					
						
				
					}
		
				}

				// Status "0" shows the AuditView popup anchored at the return button, and "2"
				// shows the not-passed notice. Any other value only closes the dialog below.
				String check_status = userInsuranceInfoViewDataJson
						.getCheck_status();
				if (check_status.equals("0")) {
					AuditView auditView = new AuditView(popupWindow,
							InsuranceActivity.this, returnImageView);
					auditView.showPopupWindow();

					KeyUtil.hideKey(InsuranceActivity.this,
							insurance_company_nameLayout);

				} else if (check_status.equals("2")) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
					StatusMessageUtil.showCheckStatusNoPass(InsuranceActivity.this);
				}

				// Closes the loading dialog for every status value.
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}

			} else if (PelConfig.HANDLER_FALG2 == msg.what) {
				// Upload success. The counter drops before the check, so the dialog closes when
				// the last outstanding upload reports. For example, three uploads count 3, 2, 1,
				// 0, and the dialog closes at 0.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ImageBean bean = (ImageBean) msg.obj;
				ImageUtil.addImageView(bean.getBitmap(), insuranceImageItem,
						insuranceSimpleAdapter, InsuranceActivity.this,
						insurancePolicyGridView);
				insuranceSimpleAdapter.notifyDataSetChanged();
				// Appending with "[]" keeps addresses in the same order as the grid items and
				// manyImages added in this branch.
				if (image1Path != null) {
					image1Path += "[]" + bean.getImgPath();
				} else {
					image1Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());
			} else if (PelConfig.HANDLER_FALG3 == msg.what) {
				new android.app.AlertDialog.Builder(InsuranceActivity.this)
						.setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
				// Counts the failed upload as finished.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (PelConfig.HANDLER_FALG4 == msg.what) {
				if (pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			}

		}

	};

	/**
	 * Shared progress dialog. Every dismissal also sets it to null, so the repeated null checks
	 * skip an already closed dialog.
	 */
	private ProgressDialog myDialog = null;
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_insurance);

		// If the intent has no extras, the exception is swallowed and both ids stay null, so the
		// screen acts as a new record.
		try {
			UserInsuranceInfoId = getIntent().getExtras().getString(
					"UserInsuranceInfoId");
			client_info_id = getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
		}

		// Runs after the ids are read, because initView chooses between loading a record and
		// taking the empty-form snapshot.
		initView();

	}

	/**
	 * Leaves at once when editing a loaded record. For a new record, it leaves only if the current
	 * secret equals the snapshot. For example, typing a premium changes the parameters, so the
	 * secrets differ and the save-prompt dialog appears instead.
	 */
	private void returnActivity() {
		// The secret is always the last entry that getParams_2 adds.
		String secret = getParams_2().get(getParams_2().size() - 1).getValue();
		if (UserInsuranceInfoId == null) {
			if (initSecret.equals(secret)) {
				finish();
			} else {
				StatusMessageUtil.showInfoSaveAlertDialog(this);
			}
		} else {
			finish();
		}
	}
	
	
	/**
	 * 点击返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through returnActivity; other keys return false without
		// calling the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			returnActivity();

		}
		return flag;
	}

	/**
	 * Read from the starting intent and sent unchanged with every save.
	 */
	private String client_info_id;

	/**
	 * 拿到添加用户信息参数
	 */
	private List<MapBean> getParams_2() {
		// Builds the save parameters in a fixed order. secret is computed by HttpUtil.getMD5 over
		// every entry before it, so it must stay last, and returnActivity and initView read it
		// from that position.
		List<MapBean> params_2 = new ArrayList<MapBean>();
		params_2.add(new MapBean("telephone",
				PalmEasyLoanApplication.getInstance().getTelephone()));
		// A null id is sent as an empty string.
		if(UserInsuranceInfoId==null){
			params_2.add(new MapBean("user_insurance_info_id",""));	
		}else{
			params_2.add(new MapBean("user_insurance_info_id", UserInsuranceInfoId));	
		}
		params_2.add(new MapBean("client_info_id", client_info_id));
		params_2.add(new MapBean("insurance_company_name",insurance_company_nameTextView.getText().toString().trim()));
		
		params_2.add(new MapBean("insurance_type", insurance_typeTextView
				.getText().toString().trim()));
		
	
		params_2.add(new MapBean("insure_fee_num", insure_fee_numEditText
				.getText().toString().trim()));

		params_2.add(new MapBean("insure_protect_num", insure_protect_numEditText
				.getText().toString().trim()));
		
		params_2.add(new MapBean("insure_year_num", insure_year_numEditText
				.getText().toString().trim()));

		// Strips the unit character. For example, "2015年" becomes "2015" and "06月" becomes "06",
		// giving buy_timeline "2015-06". If either part is empty, buy_timeline is left out.
		String year = "";

		if (yearTextView.getText().toString().trim().length() > 0) {
			year = yearTextView.getText().toString().trim()
					.substring(0, yearTextView.getText().toString().trim().length() - 1);
		}
		String month = "";
		if (monthTextView.getText().toString().trim().length() > 0) {
			month = monthTextView.getText().toString().trim()
					.substring(0, monthTextView.getText().toString().trim().length() - 1);
		}
		if (year.length() > 0 && month.length() > 0) {
			params_2.add(new MapBean("buy_timeline", year + "-" + month));
		}
		
		// May be null when no image has been uploaded or loaded.
		params_2.add(new MapBean("insurance_policy_list_addr",image1Path));
		
		// Added after all other entries so the secret covers them all.
		params_2.add(new MapBean(
				"secret",
				HttpUtil.getMD5(params_2)));
		return params_2;
	}

	/**
	 * 添加用户保险保单列表信息
	 * 
	 */

	private void addUserInsuranceInfo() {
		// Shows the dialog, then posts the form. A parsed reply goes to the handler as FALG0. An
		// intercepted reply or a failure closes the dialog here instead.
		AsyncHttpClient client = new AsyncHttpClient();
		myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在提交申请~", true);
		client.post(PelConfig.SAVE_OR_UPDATE_USER_INSURANCE_INFO,
				HttpUtil.postParams(getParams_2()), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// The reply is parsed only when appStatusIntercept returns false.
							if (!StatusMessageUtil.appStatusIntercept(
									InsuranceActivity.this, result)) {
								Gson gson = new Gson();
								// Parsed on the HTTP callback and handed to the main-thread
								// handler for the dialog and the result.
								AddInsuranceInterfaceJson addInsuranceInterfaceJson = gson.fromJson(result, AddInsuranceInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										addInsuranceInterfaceJson).sendToTarget();
							} else {
								if (myDialog != null) {
									myDialog.dismiss();
									myDialog = null;
								}
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
						Toast.makeText(InsuranceActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}

				});

	}

	/**
	 * Binds the views and listeners, builds the grid with its add cell, then either loads the
	 * record or takes the empty-form snapshot.
	 */
	private void initView() {
		systemRecyle = new SystemRecyle();
		statusMessageUtil = new StatusMessageUtil();
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		insurance_company_nameLayout = (LinearLayout) findViewById(R.id.insurance_company_nameLayout);
		insurance_company_nameTextView = (TextView) findViewById(R.id.insurance_company_name);
		insurance_typeTextView = (TextView) findViewById(R.id.insurance_type);

		insuranceTypeLayout = (LinearLayout) findViewById(R.id.insuranceTypeLayout);
		insuranceTypeLayout.setOnClickListener(clickListener);
		insure_fee_numEditText = (EditText) findViewById(R.id.insure_fee_num);
		insure_protect_numEditText = (EditText) findViewById(R.id.insure_protect_num);
		insure_year_numEditText = (EditText) findViewById(R.id.insure_year_num);

		confirmButton = (Button) findViewById(R.id.confirm);
		buyDateLayout = (LinearLayout) findViewById(R.id.buyDateLayout);
		yearTextView = (TextView) findViewById(R.id.year);
		monthTextView = (TextView) findViewById(R.id.month);

		statusMessageUtil.setCloseActivityWay(InsuranceActivity.this);

		buyDateLayout.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		insurance_company_nameLayout.setOnClickListener(clickListener);
		insurancePolicyGridView = (MultiGridView) findViewById(R.id.insurancePolicyGrid);
		tempImageView = (ImageView) findViewById(R.id.tempImageView);
		Bitmap addBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add);
		// The add-picture cell is inserted first so that it occupies grid position 0.
		insuranceImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> insuranceHashMap = new HashMap<String, Object>();
		insuranceHashMap.put("itemImage", addBitmap);
		insuranceImageItem.add(insuranceHashMap);
		gridViewrefurbish();
		insurancePolicyGridView.setOnItemClickListener(new OnItemClickListener() { // 设置GridView点击事件监听器

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Position 0 opens the picker with the current image count. Codes 131 and
						// 130 are the camera and gallery request codes handled in
						// onActivityResult.
						if (position == 0) {
							PictureSelectUtil.getPictureSelect(
									manyImages.size(), true,
									InsuranceActivity.this, 131, 130);

						} else {
							// Preview of image position - 1. countSize excludes the add cell, and
							// currentSize is the grid position that comes back with result 999
							// when the image is deleted.
							Intent intent = new Intent();
							intent.setClass(InsuranceActivity.this,
									ShowManyImageActivity.class);
							byte[] image = ImageUtil
									.getBitmapByte(manyImages.get(position - 1));
							intent.putExtra("image", image);
							intent.putExtra("countSize", ""
									+ (insuranceImageItem.size() - 1));
							intent.putExtra("currentSize", position + "");
							Log.e("InsuranceInfo",
									"imageView--activity---itent---");
							startActivityForResult(intent, 400);
						}
					}
				});

		// With an id, the form is filled from the server; without one, the empty form's secret is
		// stored for returnActivity.
		if (UserInsuranceInfoId != null) {

			checkInsuranceInfo();

		} else {
			initSecret = getParams_2().get(getParams_2().size() - 1).getValue();
		}
	}

	/**
	 * Creates a new adapter over the same list and binds Bitmap values into the ImageView itself.
	 * Returning false leaves any other pair to SimpleAdapter's default binding.
	 */
	private void gridViewrefurbish() {
		insuranceSimpleAdapter = new SimpleAdapter(InsuranceActivity.this,
				insuranceImageItem, // 数据来源
				R.layout.griditem_addpic,
				new String[] { "itemImage"}, // 属性数据
				new int[] { R.id.imageView1 }); // 布局中id属性
		insuranceSimpleAdapter.setViewBinder(new ViewBinder() { // 绑定组件

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					Bitmap bmp = (Bitmap) data;
					i.setImageBitmap(bmp);
					Log.e("InsuranceInfo", "imageView--activity------");
					return true;
				}
				return false;
			}
		});
		insurancePolicyGridView.setAdapter(insuranceSimpleAdapter); // 设置GridView适配器
	}

	/**
	 * 查询用户保险保单列表信息
	 * 
	 */
	private void checkInsuranceInfo() {
		// Signs the lookup the same way as the save: telephone and id, then secret computed over
		// both.
		myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在获取信息~", true);
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		params.add(new MapBean("user_insurance_info_id", UserInsuranceInfoId));
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		client.post(PelConfig.USER_INSURANCE_INFO_VIEW,
				HttpUtil.postParams(params), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(
									InsuranceActivity.this, result)) {
								Gson gson = new Gson();

								UserInsuranceInfoViewInterfaceJson userInsuranceInfoViewInterfaceJson = gson
										.fromJson(result,
												UserInsuranceInfoViewInterfaceJson.class);
								if (userInsuranceInfoViewInterfaceJson
										.getData()
										.getInsurance_policy_list_addr() != null
										&& userInsuranceInfoViewInterfaceJson
												.getData()
												.getInsurance_policy_list_addr()
												.length() > 0) {
									// Each stored address is handed to ImageLoader before the
									// handler runs; the handler later loads the same addresses
									// again for the grid.
									String[] insurance_policy_list_addrItems = userInsuranceInfoViewInterfaceJson
											.getData()
											.getInsurance_policy_list_addr()
											.split("\\[\\]");
	
									for (int index = 0; index < insurance_policy_list_addrItems.length; index++) {

										ImageLoader.getInstance().displayImage(insurance_policy_list_addrItems[index], tempImageView);
										

									}

								}

								// The dialog opened above is closed by the FALG1 case. An
								// intercepted reply posts nothing.
								handler.obtainMessage(
										PelConfig.HANDLER_FALG1,
										userInsuranceInfoViewInterfaceJson
												.getData()).sendToTarget();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
						Toast.makeText(InsuranceActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}

				});

	}

	/**
	 * Inflates a new two-wheel view each time. The year wheel starts at the last entry, and the
	 * month wheel starts at the index from DateUtilty.getNewMonthIndex.
	 */
	private void showBuyDatePopMenu() {

		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_two_selection, null);
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);

		yesTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the chosen wheel entries into the date views and closes the popup.
				yearTextView.setText(yearString[yearWheelView.getCurrentItem()]);

				monthTextView.setText(monthString[monthWheelView
						.getCurrentItem()]);

				mpopupWindow.dismiss();

			}
		});

		yearWheelView = (WheelView) view.findViewById(R.id.id_province);
		monthWheelView = (WheelView) view.findViewById(R.id.id_city);

		yearString = DateUtilty.getYear();
		monthString = DateUtilty.getMonth();
		yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				yearString));
		monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				monthString));
		yearWheelView.setCurrentItem(yearString.length - 1);

		monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(monthString));

		yearWheelView.setVisibleItems(7);
		monthWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// Configured once: full-screen, with a background drawable, focusable and
		// outside-touchable. A tap on the content view also dismisses it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);

			mpopupWindow.setOutsideTouchable(true);
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		// The "no" button closes the popup through PopMenuUtil.
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(buyDateLayout, Gravity.BOTTOM, 0, 0);

		mpopupWindow.update();
	}

	/**
	 * Loads policy types from the local table insurance_type_list (column index 1), copies them
	 * into insuranceTypeItems, and shows them in a single wheel in the shared popup.
	 */
	private void showInsuranceTypePopMenu() {

		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);

		insuranceTtypeWheelView = (WheelView) view.findViewById(R.id.items);

		TextView noTextView = (TextView) view.findViewById(R.id.no);

		TextView yesTextView = (TextView) view.findViewById(R.id.yes);

		yesTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				insurance_typeTextView
						.setText(insuranceTypeItems[insuranceTtypeWheelView
								.getCurrentItem()]);
				mpopupWindow.dismiss();

			}
		});

		SQLiteDatabase database = PalmEasyLoanApplication.getInstance()
				.getdatabase();
		Cursor cursor = database.rawQuery("select * from insurance_type_list",
				null);
		List<String> insuranceTypeList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			insuranceTypeList.add(name);

		}
		cursor.close();

		// The array must match the list, because the confirm handler indexes it by the wheel
		// position.
		insuranceTypeItems = new String[insuranceTypeList.size()];
		for (int i = 0; i < insuranceTypeList.size(); i++) {
			insuranceTypeItems[i] = insuranceTypeList.get(i);
		}
		insuranceTtypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(
				this, insuranceTypeItems));

		insuranceTtypeWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);

			mpopupWindow.setOutsideTouchable(true);
		}
		  PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
	

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(insuranceTypeLayout, Gravity.BOTTOM, 0, 0);

		mpopupWindow.update();
	}

	/**
	 * Null data is ignored. Request codes 130 and 131 are checked first; otherwise the result
	 * codes 999 and INSURANCE_INFO_NAME_REQUEST are checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			if (requestCode == 130) {// 图库多张
				try {
					String manyImagePath = data.getExtras().getString(
							"manyImagePath");
					// The gallery returns its paths joined with "[]", one upload per path.
					String[] paths = manyImagePath.split("\\[\\]");
					myDialog = ProgressDialog.show(InsuranceActivity.this,
							"请稍等片刻..", "图片正在加载~", true);
					for (int i = 0; i < paths.length; i++) {
						// Each path is decoded here before its upload is queued.
						final Bitmap addbmp = ImageUtil.getBitMap(paths[i]);

						// Used only as a Runnable on the shared executor. It posts FALG2 with the
						// address and bitmap, or FALG3 when the upload returns null.
						Runnable runnable = new Thread() {
							@Override
							public void run() {

								String imgPath = UploadUtil.uploadFile(
										InsuranceActivity.this,
										PelConfig.UPLOAD_IMG, addbmp, null);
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
						// Counted before queuing, so the handler's decrements match one-for-one.
						pendingUploads++;
						PalmEasyLoanApplication.executor.execute(runnable);
						// HANDLER_FALG4 is sent once the last upload has been queued, not after it
						// finishes. It only closes the loading dialog, and only when no upload is
						// pending.
						if ((paths.length - 1) == i) {
							handler.obtainMessage(PelConfig.HANDLER_FALG4)
									.sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception, FALG4 closes the dialog if nothing is pending, and FALG3
					// shows the failure message.
					handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			} else if (requestCode == 131) {// 拍照回调
				try {
					Bundle bundle = data.getExtras();
					// The camera returns its picture under the "data" extra.
					final Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
					final Bitmap bitmapa = bitmap;
					// The camera bitmap is uploaded on this thread. A returned address posts
					// HANDLER_FALG2, which adds the grid item, image1Path and manyImages together on
					// the main thread; a failed upload posts HANDLER_FALG3.
					pendingUploads++;
					new Thread() {
						@Override
						public void run() {
							String imgPath = UploadUtil
									.uploadHeadPictureFileCamrea(
											InsuranceActivity.this,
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
				String currentSize = data.getExtras().getString("currentSize");
				int index = Integer.valueOf(currentSize);
				insuranceImageItem.remove(index);
				// 同步移除已删除图片对应的位图
				if (index >= 1 && index - 1 < manyImages.size()) {
					manyImages.remove(index - 1);
				}
				// Rebuilds the adapter over the shortened list.
				gridViewrefurbish();
				insuranceSimpleAdapter.notifyDataSetChanged();
				if (image1Path != null) {
					String imageTemp = null;
					String[] httpAddress = image1Path.split("\\[\\]");
					for (int i = 0; i < httpAddress.length; i++) {
						if (index-1 != i) {
							if (imageTemp == null) {
								imageTemp = httpAddress[i];
							} else {
								imageTemp += "[]" + httpAddress[i];
							}

						}
					}
					image1Path = imageTemp;
				}
			}else if (resultCode == ResultConfig.INSURANCE_INFO_NAME_REQUEST){
            	
            
            	// The company name picked in ShowItemNameActivity comes back under "name_item".
            	Log.e("InsuranceInfo", "Insuractivity--resultCode="+requestCode+"requestCode ="+requestCode);
            	String name_item=data.getExtras().getString("name_item");
            	 insurance_company_nameTextView.setText(name_item+"");
            	
            }
	
		}

	}

	/**
	 * Finishes only for the no-network close type; other types are ignored.
	 */
	@Override
	public void doclose(int type) {
		if (type == PelConfig.NONETWORK_CLOSE) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {

		systemRecyle.doSystemRecyle();
		super.onDestroy();
	}
}
