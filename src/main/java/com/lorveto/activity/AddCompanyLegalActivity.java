/*
 * Form for one company legal-person record, working in two modes: with a CompanyManagerInfoId
 * extra it fetches the saved record and fills the fields, otherwise it starts empty and records a
 * digest of the blank form. One click listener opens dictionary menus, date pickers, the nested
 * trade and province/city/district dialogs, or submits. Save replies, fetched records, finished
 * uploads and images loaded for an existing record all arrive as messages on one Handler, which
 * updates the form, the grid or the image path string. getParams_2 builds the ordered request list
 * ending in a digest entry, used both for saving and for the unsaved-input check.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddCimpanyLegalInterfaceJson;
import com.lorveto.json.ManagerInfoViewDataJson;
import com.lorveto.json.ManagerInfoViewInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.AnalysisXMLUtil;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.SelectorUtil;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.bellara.cascade.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加/查看/修改企业法人 (与 AddUnitCompanyLegalActivity 同布局同接口, 类型为企业).
 * 带 "CompanyManagerInfoId" 时为查看页; 保存后返回 1 和 "companyLegal"
 */
public class AddCompanyLegalActivity extends BaseActivity {

	private ImageView returnImageView;
	private TextView commercialTitleTextView;
	private View company_typeLayout;
	private TextView company_typeTextView;
	private EditText company_nameEditText;
	private View cardTypeLayout;
	private TextView card_typeTextView;
	private EditText card_numberEditText;
	private View tradeLayout;
	private TextView tradeTextView;
	private EditText pos_account_numEditText;
	private View registDateLayout;
	private TextView regist_yearTextView;
	private TextView regist_monthTextView;
	private TextView regist_dayTextView;
	private EditText regist_capital_numEditText;
	private View operateDistrictLayout;
	private TextView operateProviceNameTextView;
	private TextView operateCityNameTextView;
	private TextView operateDistrictNameTextView;
	private EditText employee_numEditText;
	private EditText business_month_account_numEditText;
	private CheckBox checkBox;
	private View isOfficialLayout;
	private EditText official_user_nameEditText;
	private View birthdayLayout;
	private TextView birthday_yearTextView;
	private TextView birthday_monthTextView;
	private TextView birthday_dayTextView;
	private EditText official_nationEditText;
	private EditText official_identity_card_numberEditText;
	private View selectDistrictLayout;
	private TextView proviceNameTextView;
	private TextView cityNameTextView;
	private TextView districtNameTextView;
	private EditText official_street_addressEditText;
	private EditText official_registered_residenceEditText;
	private View creditInfoLayout;
	private TextView creditTextInfoView;
	private EditText company_area_numEditText;
	private ImageView select1ImageView;
	private ImageView select2ImageView;
	private MultiGridView companyLegalGridView;
	private View confirmButton;

	private SelectorUtil selectorUtil;
	/**
	 * Null means a new record; this decides whether initView fetches a record or records
	 * initSecret, and whether returnActivity compares digests.
	 */
	private String CompanyManagerInfoId = null;
	private String client_info_id;
	/**
	 * Set only for a new record, so it stays null while an existing record is shown.
	 */
	private String initSecret;
	/**
	 * Major trade category from the first dialog; the minor one is kept only as the text of
	 * tradeTextView.
	 */
	private String tradeType1;// 行业大类
	private String[] companySituationItems;
	private String companySituationString;
	/**
	 * "1" or "0", kept in step with the check box by setOfficial; "1" hides the official-person
	 * section.
	 */
	private String isOfficial = "1";
	private String image1Path;// 名片/执照图片, 多张用 "[]" 连接
	/**
	 * Rows behind companyLegalSimpleAdapter; row 0 is the add icon, so size() - 1 is the number of
	 * images already added.
	 */
	private ArrayList<HashMap<String, Object>> companyLegalImageItem;
	private SimpleAdapter companyLegalSimpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_company_legalperson);
		// getExtras() is null when the screen starts without extras; the exception that follows is
		// swallowed, leaving both ids null.
		try {
			CompanyManagerInfoId = this.getIntent().getExtras().getString("CompanyManagerInfoId");
			client_info_id = this.getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
		}
		// Falls back to the shared id that AddNewUserActivity.toNextStep stores after creating a
		// client.
		if (client_info_id == null) {
			client_info_id = StringValueUtilty.clientInfoId;
		}
		initView();
	}

	private void initView() {
		selectorUtil = new SelectorUtil(this);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
		commercialTitleTextView.setText("企业法人");
		company_typeLayout = findViewById(R.id.company_typeLayout);
		company_typeLayout.setVisibility(View.VISIBLE);
		company_typeTextView = (TextView) findViewById(R.id.company_type);
		company_nameEditText = (EditText) findViewById(R.id.company_name);
		cardTypeLayout = findViewById(R.id.cardTypeLayout);
		card_typeTextView = (TextView) findViewById(R.id.card_type);
		card_numberEditText = (EditText) findViewById(R.id.card_number);
		tradeLayout = findViewById(R.id.tradeLayout);
		tradeTextView = (TextView) findViewById(R.id.trade);
		pos_account_numEditText = (EditText) findViewById(R.id.pos_account_num);
		registDateLayout = findViewById(R.id.registDateLayout);
		regist_yearTextView = (TextView) findViewById(R.id.regist_year);
		regist_monthTextView = (TextView) findViewById(R.id.regist_month);
		regist_dayTextView = (TextView) findViewById(R.id.regist_day);
		regist_capital_numEditText = (EditText) findViewById(R.id.regist_capital_num);
		operateDistrictLayout = findViewById(R.id.operateDistrict);
		operateProviceNameTextView = (TextView) findViewById(R.id.operateProviceName);
		operateCityNameTextView = (TextView) findViewById(R.id.operateCityName);
		operateDistrictNameTextView = (TextView) findViewById(R.id.operateDistrictName);
		employee_numEditText = (EditText) findViewById(R.id.employee_num);
		business_month_account_numEditText = (EditText) findViewById(R.id.business_month_account_num);
		checkBox = (CheckBox) findViewById(R.id.yes);
		isOfficialLayout = findViewById(R.id.isOfficialLayout);
		official_user_nameEditText = (EditText) findViewById(R.id.official_user_name);
		birthdayLayout = findViewById(R.id.birthdayLayout);
		birthday_yearTextView = (TextView) findViewById(R.id.birthday_year);
		birthday_monthTextView = (TextView) findViewById(R.id.birthday_month);
		birthday_dayTextView = (TextView) findViewById(R.id.birthday_day);
		official_nationEditText = (EditText) findViewById(R.id.official_nation);
		official_identity_card_numberEditText = (EditText) findViewById(R.id.official_identity_card_number);
		selectDistrictLayout = findViewById(R.id.selectDistrict);
		proviceNameTextView = (TextView) findViewById(R.id.proviceName);
		cityNameTextView = (TextView) findViewById(R.id.cityName);
		districtNameTextView = (TextView) findViewById(R.id.districtName);
		official_street_addressEditText = (EditText) findViewById(R.id.official_street_address);
		official_registered_residenceEditText = (EditText) findViewById(R.id.official_registered_residence);
		creditInfoLayout = findViewById(R.id.creditInfoLayout);
		creditTextInfoView = (TextView) findViewById(R.id.creditInfo);
		company_area_numEditText = (EditText) findViewById(R.id.company_area_num);
		select1ImageView = (ImageView) findViewById(R.id.select1);
		select2ImageView = (ImageView) findViewById(R.id.select2);
		companyLegalGridView = (MultiGridView) findViewById(R.id.companyLegalGrid);
		confirmButton = findViewById(R.id.confirm);

		// All of these share clickListener, which tells them apart by reference comparison.
		View[] clickViews = { returnImageView, company_typeLayout, cardTypeLayout, tradeLayout,
				registDateLayout, operateDistrictLayout, birthdayLayout, selectDistrictLayout,
				creditInfoLayout, select1ImageView, select2ImageView, confirmButton };
		for (View v : clickViews) {
			v.setOnClickListener(clickListener);
		}
		// setChecked only notifies on a real state change, so the setChecked call inside
		// setOfficial does not bring control back here in a loop.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean b) {
				setOfficial(b ? "1" : "0");
			}
		});
		// Starts checked, so the official-person section begins hidden and is_official is "1".
		setOfficial("1");

		// 经营场所, 字典表至少两项
		companySituationItems = DatumForm.dictionary("company_situation_type_list");
		((TextView) findViewById(R.id.select1text)).setText(companySituationItems[0]);
		((TextView) findViewById(R.id.select2text)).setText(companySituationItems[1]);
		// Preselects the first site option so company_situation is set even if the user never
		// touches it.
		setCompanySituation(0);

		// 图片列表, 第 0 项是 "添加" 图标
		companyLegalImageItem = new ArrayList<HashMap<String, Object>>();
		companyLegalSimpleAdapter = DatumForm.imageGrid(this, companyLegalGridView, companyLegalImageItem,
				new Runnable() {
					@Override
					public void run() {
						// Passes the number of images already in the grid; 111 and 110 are the
						// request codes onActivityResult later checks for.
						PictureSelectUtil.getPictureSelect(companyLegalImageItem.size() - 1, true,
								AddCompanyLegalActivity.this, 111, 110);
					}
				});

		if (CompanyManagerInfoId != null) {
			checkCompanyLegalInfo();
		} else {
			// Taken after every default is in place, so only later user input makes the digest
			// differ.
			initSecret = DatumForm.secret(getParams_2());
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden first for every click, before any menu or dialog opens.
			KeyUtil.hideKey(AddCompanyLegalActivity.this, v);
			if (v == returnImageView) {
				returnActivity();
			} else if (v == company_typeLayout) {
				selectorUtil.showPopMenu(company_typeTextView, DatumForm.dictionary("company_type_list"));
			} else if (v == cardTypeLayout) {
				selectorUtil.showPopMenu(card_typeTextView, DatumForm.dictionary("card_type_list"));
			} else if (v == creditInfoLayout) {
				selectorUtil.showPopMenu(creditTextInfoView, DatumForm.dictionary("credit_type_list"));
			} else if (v == tradeLayout) {
				showTradeMenu();
			} else if (v == registDateLayout) {
				DatumForm.showDatePicker(AddCompanyLegalActivity.this, regist_yearTextView, regist_monthTextView,
						regist_dayTextView);
			} else if (v == birthdayLayout) {
				DatumForm.showDatePicker(AddCompanyLegalActivity.this, birthday_yearTextView, birthday_monthTextView,
						birthday_dayTextView);
			} else if (v == operateDistrictLayout) {
				showDistrictMenu(operateProviceNameTextView, operateCityNameTextView, operateDistrictNameTextView);
			} else if (v == selectDistrictLayout) {
				showDistrictMenu(proviceNameTextView, cityNameTextView, districtNameTextView);
			} else if (v == select1ImageView) {
				setCompanySituation(0);
			} else if (v == select2ImageView) {
				setCompanySituation(1);
			} else if (v == confirmButton) {
				saveManagerInfo();
			}
		}
	};

	private void setOfficial(String value) {
		isOfficial = value;
		checkBox.setChecked("1".equals(value));
		isOfficialLayout.setVisibility("1".equals(value) ? View.GONE : View.VISIBLE);
	}

	private void setCompanySituation(int index) {
		// index must be 0 or 1, matching the two site images; the chosen dictionary text is what
		// is sent as company_situation.
		companySituationString = companySituationItems[index];
		select1ImageView.setBackgroundResource(index == 0 ? R.drawable.selection : R.drawable.selection1);
		select2ImageView.setBackgroundResource(index == 1 ? R.drawable.selection : R.drawable.selection1);
	}

	/** 行业: 先选大类再选子类 **/
	private void showTradeMenu() {
		// The trade XML is parsed again on every open; each key is a major category and its value
		// the minor categories under it.
		final Map<String, String[]> type2Map = new AnalysisXMLUtil().initProvinceDatas(this,
				"business_type_data.xml");
		final String[] type1Items = type2Map.keySet().toArray(new String[0]);
		new AlertDialog.Builder(this).setItems(type1Items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String type1 = type1Items[which];
				final String[] type2Items = type2Map.get(type1);
				new AlertDialog.Builder(AddCompanyLegalActivity.this).setItems(type2Items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both values are written only when a minor category is chosen, so
								// closing the second dialog keeps the previous pair.
								tradeType1 = type1;
								tradeTextView.setText(type2Items[which]);
							}
						}).show();
			}
		}).show();
	}

	/** 省 -> 市 -> 区, 数据来自 initProvinceDatas **/
	private void showDistrictMenu(final TextView provice, final TextView city, final TextView district) {
		// With true, BaseActivity parses province_data.xml once per process and then reuses the
		// same maps, so later opens skip the parse.
		initProvinceDatas(true);
		new AlertDialog.Builder(this).setItems(mProvinceDatas, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String proviceName = mProvinceDatas[which];
				final String[] cities = mCitisDatasMap.get(proviceName);
				new AlertDialog.Builder(AddCompanyLegalActivity.this).setItems(cities,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final String cityName = cities[which];
								final String[] districts = mDistrictDatasMap.get(cityName);
								new AlertDialog.Builder(AddCompanyLegalActivity.this).setItems(districts,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The three views change only after the district is
												// chosen, so cancelling at the city or district step
												// keeps the previous address.
												provice.setText(proviceName);
												city.setText(cityName);
												district.setText(districts[which]);
											}
										}).show();
							}
						}).show();
			}
		}).show();
	}

	private static String text(TextView textView) {
		return textView.getText().toString().trim();
	}

	/** 省市区都选了时加入 "省-市-区" **/
	private static void addAddress(List<MapBean> params, String key, TextView provice, TextView city,
			TextView district) {
		// A partial address adds no entry at all, so the list is one entry shorter and its digest
		// changes; province "A", city "B", district "C" give "A-B-C".
		if (text(provice).length() > 0 && text(city).length() > 0 && text(district).length() > 0) {
			params.add(new MapBean(key, text(provice) + "-" + text(city) + "-" + text(district)));
		}
	}

	/** 参数顺序与 AddUnitCompanyLegalActivity 相同, 只有 type / company_type 不同 **/
	private List<MapBean> getParams_2() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		// Empty for a new record, the shown record's id otherwise.
		params.add(new MapBean("company_manager_info_id", CompanyManagerInfoId == null ? "" : CompanyManagerInfoId));
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("company_name", text(company_nameEditText)));
		params.add(new MapBean("type", "企业"));
		params.add(new MapBean("card_type", text(card_typeTextView)));
		params.add(new MapBean("card_number", text(card_numberEditText)));
		// Before any trade is chosen tradeType1 is null and this yields "null -> " plus the
		// current text; fillForm skips values whose first part is "null".
		params.add(new MapBean("business_type", tradeType1 + " -> " + tradeTextView.getText().toString()));
		DatumForm.addDate(params, "regist_time", regist_yearTextView, regist_monthTextView, regist_dayTextView);
		params.add(new MapBean("regist_capital_num", text(regist_capital_numEditText)));
		addAddress(params, "operate_address", operateProviceNameTextView, operateCityNameTextView,
				operateDistrictNameTextView);
		params.add(new MapBean("employee_num", text(employee_numEditText)));
		params.add(new MapBean("business_month_account_num", text(business_month_account_numEditText)));
		params.add(new MapBean("official_user_name", text(official_user_nameEditText)));
		DatumForm.addDate(params, "official_birth_day", birthday_yearTextView, birthday_monthTextView,
				birthday_dayTextView);
		params.add(new MapBean("official_nation", text(official_nationEditText)));
		params.add(new MapBean("official_identity_card_number", text(official_identity_card_numberEditText)));
		addAddress(params, "official_address", proviceNameTextView, cityNameTextView, districtNameTextView);
		params.add(new MapBean("official_street_address", text(official_street_addressEditText)));
		params.add(new MapBean("official_registered_residence", text(official_registered_residenceEditText)));
		params.add(new MapBean("official_credit_situation", text(creditTextInfoView)));
		params.add(new MapBean("company_area_num", text(company_area_numEditText)));
		params.add(new MapBean("company_situation", companySituationString));
		// Null until an upload succeeds or fillForm copies the paths of a shown record.
		params.add(new MapBean("business_card_img_list_addr", image1Path));
		params.add(new MapBean("is_official", isOfficial));
		params.add(new MapBean("company_type", text(company_typeTextView)));
		params.add(new MapBean("pos_account_num", text(pos_account_numEditText)));
		// secret 必须最后加入
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		return params;
	}

	private void checkCompanyLegalInfo() {
		// Requests the saved record by its id; the parsed reply goes to the handler as
		// HANDLER_FALG1, where fillForm applies it.
		DatumForm.post(this, PelConfig.MANAGER_INFO_VIEW,
				DatumForm.idParams("company_manager_info_id", CompanyManagerInfoId), "正在获取信息~",
				new DatumForm.Reply() {
					@Override
					void onResult(String result) {
						ManagerInfoViewInterfaceJson json = new Gson().fromJson(result,
								ManagerInfoViewInterfaceJson.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG1, json.getData()).sendToTarget();
					}
				});
	}

	private void saveManagerInfo() {
		// getParams_2 is rebuilt at click time, so the request carries the current field values
		// and a digest over them.
		DatumForm.post(this, PelConfig.SAVE_OR_UPDATE_MANAGER_INFO, getParams_2(), "正在提交申请~",
				new DatumForm.Reply() {
					@Override
					void onResult(String result) {
						AddCimpanyLegalInterfaceJson json = new Gson().fromJson(result,
								AddCimpanyLegalInterfaceJson.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG0, json).sendToTarget();
					}
				});
	}

	/** 查看页: 在线程池里加载已上传的图片, 只加到列表 (地址已在 image1Path 里) **/
	private void loadImages(final String[] urls) {
		// loadImageSync blocks, so the loop runs on the shared executor and each bitmap goes back
		// through the handler to reach the grid; images that fail to load return null and are
		// dropped.
		PalmEasyLoanApplication.executor.execute(new Runnable() {
			@Override
			public void run() {
				// RGB_565 stores two bytes per pixel instead of four, halving the memory of each
				// thumbnail.
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				for (String url : urls) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, options);
					if (bitmap != null) {
						handler.obtainMessage(PelConfig.HANDLER_FALG4, bitmap).sendToTarget();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two codes given to getPictureSelect are handled: 111 passes true and 110 false,
		// and index 0 is the only upload target on this screen.
		if (requestCode == 110 || requestCode == 111) {
			DatumForm.uploadPicked(this, handler, 0, data, requestCode == 111);
		}
	}

	private void addGridImage(Bitmap bitmap) {
		ImageUtil.addImageView(bitmap, companyLegalImageItem, companyLegalSimpleAdapter,
				AddCompanyLegalActivity.this, companyLegalGridView);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// HANDLER_FALG0 carries the save reply, FALG1 a fetched record, FALG2 an uploaded
			// image with its path, FALG3 an upload failure and FALG4 a bitmap loaded for a shown
			// record.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				AddCimpanyLegalInterfaceJson json = (AddCimpanyLegalInterfaceJson) msg.obj;
				// 保存成功后把企业法人返回上层
				DatumForm.showSaved(AddCompanyLegalActivity.this, json.getMsg(), 1, "companyLegal", json.getData());
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				fillForm((ManagerInfoViewDataJson) msg.obj);
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				ImageBean bean = (ImageBean) msg.obj;
				addGridImage(bean.getBitmap());
				// Each upload adds its path to image1Path instead of replacing it, so several
				// images build up in one string.
				image1Path = DatumForm.appendPath(image1Path, bean.getImgPath());
			} else if (msg.what == PelConfig.HANDLER_FALG3) {
				DatumForm.showUploadFailed(AddCompanyLegalActivity.this);
			} else if (msg.what == PelConfig.HANDLER_FALG4) {
				addGridImage((Bitmap) msg.obj);
			}
		}
	};

	/** "年-月-日" 填回三个日期框 **/
	private static void setDate(String value, TextView year, TextView month, TextView day) {
		// Needs at least three dash-separated parts: "a-b-c" fills a年, b月 and c日, while null or
		// "a-b" leaves all three views unchanged.
		if (value != null && value.split("-").length >= 3) {
			String[] d = value.split("-");
			year.setText(d[0] + "年");
			month.setText(d[1] + "月");
			day.setText(d[2] + "日");
		}
	}

	/**
	 * Fills the views in order when the value splits into as many parts as there are views or one
	 * fewer: "a-b-c" fills all three, "a-b" only the first two, and any other count changes
	 * nothing.
	 */
	private static void setParts(String value, TextView... views) {
		if (value == null) {
			return;
		}
		String[] parts = value.split("-");
		if (parts.length == views.length || parts.length == views.length - 1) {
			for (int i = 0; i < parts.length; i++) {
				views[i].setText(parts[i]);
			}
		}
	}

	private void fillForm(ManagerInfoViewDataJson view) {
		company_nameEditText.setText(view.getCompany_name());
		company_typeTextView.setText(view.getCompany_type());
		card_typeTextView.setText(view.getCard_type());
		card_numberEditText.setText(view.getCard_number());
		String business_type = view.getBusiness_type();
		if (business_type != null) {
			// A value saved before a major category was picked starts with "null" and is skipped,
			// leaving both trade fields as they were.
			String[] type = business_type.split(" -> ");
			if (type.length == 2 && !type[0].equals("null")) {
				tradeType1 = type[0];
				tradeTextView.setText(type[1]);
			}
		}
		setDate(view.getRegist_time(), regist_yearTextView, regist_monthTextView, regist_dayTextView);
		pos_account_numEditText.setText(view.getPos_account_num());
		regist_capital_numEditText.setText(view.getRegist_capital_num());
		setParts(view.getOperate_address(), operateProviceNameTextView, operateCityNameTextView,
				operateDistrictNameTextView);
		company_area_numEditText.setText(view.getCompany_area_num());
		// Any site value other than the first dictionary item, null included, selects the second
		// option.
		setCompanySituation(companySituationItems[0].equals(view.getCompany_situation()) ? 0 : 1);
		employee_numEditText.setText(view.getEmployee_num());
		business_month_account_numEditText.setText(view.getBusiness_month_account_num());
		official_user_nameEditText.setText(view.getOfficial_user_name());
		setDate(view.getOfficial_birth_day(), birthday_yearTextView, birthday_monthTextView, birthday_dayTextView);
		official_nationEditText.setText(view.getOfficial_nation());
		official_identity_card_numberEditText.setText(view.getOfficial_identity_card_number());
		setParts(view.getOfficial_address(), proviceNameTextView, cityNameTextView, districtNameTextView);
		official_street_addressEditText.setText(view.getOfficial_street_address());
		official_registered_residenceEditText.setText(view.getOfficial_registered_residence());
		creditTextInfoView.setText(view.getOfficial_credit_situation());
		// Only an explicit "0" unchecks the box; null or any other value counts as "1".
		setOfficial("0".equals(view.getIs_official()) ? "0" : "1");
		if (view.getBusiness_card_img_list_addr() != null && view.getBusiness_card_img_list_addr().length() > 0) {
			// 再次保存时发送参数形式的地址
			image1Path = view.getBusiness_card_img_list_addr4param();
			// Display addresses are joined by the literal "[]", which must be escaped in the
			// regex; each piece is then loaded on its own.
			loadImages(view.getBusiness_card_img_list_addr().split("\\[\\]"));
		}
		DatumForm.showCheckStatus(this, view.getCheck_status(), returnImageView, company_nameEditText);
	}

	/** 新增页填过内容却没保存时提示 **/
	private void returnActivity() {
		// When a record is shown, the && stops before initSecret, which is null in that mode, is
		// read; for a new record the current digest is compared with the starting one.
		DatumForm.leave(this, CompanyManagerInfoId == null && !initSecret.equals(DatumForm.secret(getParams_2())));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent through returnActivity, so it runs the same unsaved-input
		// check as the on-screen return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
