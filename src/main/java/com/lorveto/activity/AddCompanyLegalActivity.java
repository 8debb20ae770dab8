package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.AuditView;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bellara.cascade.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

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
	private ProgressDialog myDialog;
	private String CompanyManagerInfoId = null;
	private String client_info_id;
	private String initSecret;
	private String tradeType1;// 行业大类
	private String[] companySituationItems;
	private String companySituationString;
	private String isOfficial = "1";
	private String image1Path;// 名片/执照图片, 多张用 "[]" 连接
	private ArrayList<HashMap<String, Object>> companyLegalImageItem;
	private SimpleAdapter companyLegalSimpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_company_legalperson);
		try {
			CompanyManagerInfoId = this.getIntent().getExtras().getString("CompanyManagerInfoId");
			client_info_id = this.getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
		}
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

		View[] clickViews = { returnImageView, company_typeLayout, cardTypeLayout, tradeLayout,
				registDateLayout, operateDistrictLayout, birthdayLayout, selectDistrictLayout,
				creditInfoLayout, select1ImageView, select2ImageView, confirmButton };
		for (View v : clickViews) {
			v.setOnClickListener(clickListener);
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean b) {
				setOfficial(b ? "1" : "0");
			}
		});
		setOfficial("1");

		// 经营场所, 字典表至少两项
		companySituationItems = getDictionary("company_situation_type_list");
		((TextView) findViewById(R.id.select1text)).setText(companySituationItems[0]);
		((TextView) findViewById(R.id.select2text)).setText(companySituationItems[1]);
		setCompanySituation(0);

		// 图片列表, 第 0 项是 "添加" 图标
		companyLegalImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> addMap = new HashMap<String, Object>();
		addMap.put("itemImage", BitmapFactory.decodeResource(getResources(), R.drawable.add));
		companyLegalImageItem.add(addMap);
		companyLegalSimpleAdapter = new SimpleAdapter(this, companyLegalImageItem,
				R.layout.griditem_addpic, new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		companyLegalSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		companyLegalGridView.setAdapter(companyLegalSimpleAdapter);
		companyLegalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					PictureSelectUtil.getPictureSelect(companyLegalImageItem.size() - 1, true,
							AddCompanyLegalActivity.this, 111, 110);
				}
			}
		});

		if (CompanyManagerInfoId != null) {
			checkCompanyLegalInfo();
		} else {
			initSecret = getParams_2().get(getParams_2().size() - 1).getValue();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			KeyUtil.hideKey(AddCompanyLegalActivity.this, v);
			if (v == returnImageView) {
				returnActivity();
			} else if (v == company_typeLayout) {
				selectorUtil.showPopMenu(company_typeTextView, getDictionary("company_type_list"));
			} else if (v == cardTypeLayout) {
				selectorUtil.showPopMenu(card_typeTextView, getDictionary("card_type_list"));
			} else if (v == creditInfoLayout) {
				selectorUtil.showPopMenu(creditTextInfoView, getDictionary("credit_type_list"));
			} else if (v == tradeLayout) {
				showTradeMenu();
			} else if (v == registDateLayout) {
				showDatePicker(regist_yearTextView, regist_monthTextView, regist_dayTextView);
			} else if (v == birthdayLayout) {
				showDatePicker(birthday_yearTextView, birthday_monthTextView, birthday_dayTextView);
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
		companySituationString = companySituationItems[index];
		select1ImageView.setBackgroundResource(index == 0 ? R.drawable.selection : R.drawable.selection1);
		select2ImageView.setBackgroundResource(index == 1 ? R.drawable.selection : R.drawable.selection1);
	}

	private String[] getDictionary(String table) {
		Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase()
				.rawQuery("select * from " + table, null);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(1));
		}
		cursor.close();
		return list.toArray(new String[list.size()]);
	}

	/** 行业: 先选大类再选子类 **/
	private void showTradeMenu() {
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
								tradeType1 = type1;
								tradeTextView.setText(type2Items[which]);
							}
						}).show();
			}
		}).show();
	}

	private void showDatePicker(final TextView year, final TextView month, final TextView day) {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				year.setText(y + "年");
				month.setText((m + 1) + "月");
				day.setText(d + "日");
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 省 -> 市 -> 区, 数据来自 initProvinceDatas **/
	private void showDistrictMenu(final TextView provice, final TextView city, final TextView district) {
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

	/** 去掉 "年" "月" "日" 后缀 **/
	private static String number(TextView textView) {
		String s = textView.getText().toString().trim();
		return s.length() > 0 ? s.substring(0, s.length() - 1) : "";
	}

	private static String text(TextView textView) {
		return textView.getText().toString().trim();
	}

	/** 参数顺序与 AddUnitCompanyLegalActivity 相同, 只有 type / company_type 不同 **/
	private List<MapBean> getParams_2() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("company_manager_info_id", CompanyManagerInfoId == null ? "" : CompanyManagerInfoId));
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("company_name", text(company_nameEditText)));
		params.add(new MapBean("type", "企业"));
		params.add(new MapBean("card_type", text(card_typeTextView)));
		params.add(new MapBean("card_number", text(card_numberEditText)));
		params.add(new MapBean("business_type", tradeType1 + " -> " + tradeTextView.getText().toString()));
		String year = number(regist_yearTextView);
		String month = number(regist_monthTextView);
		String day = number(regist_dayTextView);
		if (year.length() > 0 && month.length() > 0 && day.length() > 0) {
			params.add(new MapBean("regist_time", year + "-" + month + "-" + day));
		}
		params.add(new MapBean("regist_capital_num", text(regist_capital_numEditText)));
		if (text(operateProviceNameTextView).length() > 0 && text(operateCityNameTextView).length() > 0
				&& text(operateDistrictNameTextView).length() > 0) {
			params.add(new MapBean("operate_address", text(operateProviceNameTextView) + "-"
					+ text(operateCityNameTextView) + "-" + text(operateDistrictNameTextView)));
		}
		params.add(new MapBean("employee_num", text(employee_numEditText)));
		params.add(new MapBean("business_month_account_num", text(business_month_account_numEditText)));
		params.add(new MapBean("official_user_name", text(official_user_nameEditText)));
		String byear = number(birthday_yearTextView);
		String bmonth = number(birthday_monthTextView);
		String bday = number(birthday_dayTextView);
		if (byear.length() > 0 && bmonth.length() > 0 && bday.length() > 0) {
			params.add(new MapBean("official_birth_day", byear + "-" + bmonth + "-" + bday));
		}
		params.add(new MapBean("official_nation", text(official_nationEditText)));
		params.add(new MapBean("official_identity_card_number", text(official_identity_card_numberEditText)));
		if (text(proviceNameTextView).length() > 0 && text(cityNameTextView).length() > 0
				&& text(districtNameTextView).length() > 0) {
			params.add(new MapBean("official_address", text(proviceNameTextView) + "-"
					+ text(cityNameTextView) + "-" + text(districtNameTextView)));
		}
		params.add(new MapBean("official_street_address", text(official_street_addressEditText)));
		params.add(new MapBean("official_registered_residence", text(official_registered_residenceEditText)));
		params.add(new MapBean("official_credit_situation", text(creditTextInfoView)));
		params.add(new MapBean("company_area_num", text(company_area_numEditText)));
		params.add(new MapBean("company_situation", companySituationString));
		params.add(new MapBean("business_card_img_list_addr", image1Path));
		params.add(new MapBean("is_official", isOfficial));
		params.add(new MapBean("company_type", text(company_typeTextView)));
		params.add(new MapBean("pos_account_num", text(pos_account_numEditText)));
		// secret 必须最后加入
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		return params;
	}

	private void checkCompanyLegalInfo() {
		myDialog = ProgressDialog.show(AddCompanyLegalActivity.this, "请稍等片刻..", "正在获取信息~", true);
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("company_manager_info_id", CompanyManagerInfoId));
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		new AsyncHttpClient().post(PelConfig.MANAGER_INFO_VIEW, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dismissDialog();
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(AddCompanyLegalActivity.this, result)) {
								ManagerInfoViewInterfaceJson json = new Gson().fromJson(result,
										ManagerInfoViewInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG1, json.getData()).sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dismissDialog();
						Toast.makeText(AddCompanyLegalActivity.this, "连接超时", Toast.LENGTH_LONG).show();
					}
				});
	}

	private void saveManagerInfo() {
		myDialog = ProgressDialog.show(AddCompanyLegalActivity.this, "请稍等片刻..", "正在提交申请~", true);
		new AsyncHttpClient().post(PelConfig.SAVE_OR_UPDATE_MANAGER_INFO, HttpUtil.postParams(getParams_2()),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dismissDialog();
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(AddCompanyLegalActivity.this, result)) {
								AddCimpanyLegalInterfaceJson json = new Gson().fromJson(result,
										AddCimpanyLegalInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG0, json).sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dismissDialog();
						Toast.makeText(AddCompanyLegalActivity.this, "连接超时", Toast.LENGTH_LONG).show();
					}
				});
	}

	private void dismissDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/** 在线程池里上传, 成功后交给 handler 加进图片列表 **/
	private void uploadImage(final Bitmap bitmap, final boolean fromCamera) {
		PalmEasyLoanApplication.executor.execute(new Runnable() {
			@Override
			public void run() {
				String imgPath = fromCamera
						? UploadUtil.uploadHeadPictureFileCamrea(AddCompanyLegalActivity.this, PelConfig.UPLOAD_IMG, bitmap, null)
						: UploadUtil.uploadFile(AddCompanyLegalActivity.this, PelConfig.UPLOAD_IMG, bitmap, null);
				if (imgPath != null) {
					handler.obtainMessage(PelConfig.HANDLER_FALG2, new ImageBean(imgPath, bitmap)).sendToTarget();
				} else {
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			}
		});
	}

	/** 查看页: 在线程池里加载已上传的图片, 只加到列表 (地址已在 image1Path 里) **/
	private void loadImages(final String[] urls) {
		PalmEasyLoanApplication.executor.execute(new Runnable() {
			@Override
			public void run() {
				for (String url : urls) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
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
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (requestCode == 110) {
			String images = data.getExtras().getString("manyImagePath");
			if (images == null) {
				return;
			}
			for (String path : images.split("\\[\\]")) {
				Bitmap bitmap = ImageUtil.getBitMap(path);
				if (bitmap != null) {
					uploadImage(bitmap, false);
				}
			}
		} else if (requestCode == 111) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				uploadImage(bitmap, true);
			}
		}
	}

	private void addGridImage(Bitmap bitmap) {
		ImageUtil.addImageView(bitmap, companyLegalImageItem, companyLegalSimpleAdapter,
				AddCompanyLegalActivity.this, companyLegalGridView);
		companyLegalSimpleAdapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				final AddCimpanyLegalInterfaceJson json = (AddCimpanyLegalInterfaceJson) msg.obj;
				new AlertDialog.Builder(AddCompanyLegalActivity.this).setTitle("提示")
						.setMessage(json.getMsg())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 保存成功后把企业法人返回上层
								Intent intent = new Intent();
								intent.putExtra("companyLegal", json.getData());
								setResult(1, intent);
								finish();
							}
						}).show();
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				fillForm((ManagerInfoViewDataJson) msg.obj);
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				ImageBean bean = (ImageBean) msg.obj;
				addGridImage(bean.getBitmap());
				image1Path = image1Path == null ? bean.getImgPath() : image1Path + "[]" + bean.getImgPath();
			} else if (msg.what == PelConfig.HANDLER_FALG3) {
				new AlertDialog.Builder(AddCompanyLegalActivity.this).setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
			} else if (msg.what == PelConfig.HANDLER_FALG4) {
				addGridImage((Bitmap) msg.obj);
			}
		}
	};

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
			String[] type = business_type.split(" -> ");
			if (type.length == 2 && !type[0].equals("null")) {
				tradeType1 = type[0];
				tradeTextView.setText(type[1]);
			}
		}
		String regist = view.getRegist_time();
		if (regist != null && regist.split("-").length >= 3) {
			String[] d = regist.split("-");
			regist_yearTextView.setText(d[0] + "年");
			regist_monthTextView.setText(d[1] + "月");
			regist_dayTextView.setText(d[2] + "日");
		}
		pos_account_numEditText.setText(view.getPos_account_num());
		regist_capital_numEditText.setText(view.getRegist_capital_num());
		setParts(view.getOperate_address(), operateProviceNameTextView, operateCityNameTextView,
				operateDistrictNameTextView);
		company_area_numEditText.setText(view.getCompany_area_num());
		setCompanySituation(companySituationItems[0].equals(view.getCompany_situation()) ? 0 : 1);
		employee_numEditText.setText(view.getEmployee_num());
		business_month_account_numEditText.setText(view.getBusiness_month_account_num());
		official_user_nameEditText.setText(view.getOfficial_user_name());
		String birth = view.getOfficial_birth_day();
		if (birth != null && birth.split("-").length >= 3) {
			String[] d = birth.split("-");
			birthday_yearTextView.setText(d[0] + "年");
			birthday_monthTextView.setText(d[1] + "月");
			birthday_dayTextView.setText(d[2] + "日");
		}
		official_nationEditText.setText(view.getOfficial_nation());
		official_identity_card_numberEditText.setText(view.getOfficial_identity_card_number());
		setParts(view.getOfficial_address(), proviceNameTextView, cityNameTextView, districtNameTextView);
		official_street_addressEditText.setText(view.getOfficial_street_address());
		official_registered_residenceEditText.setText(view.getOfficial_registered_residence());
		creditTextInfoView.setText(view.getOfficial_credit_situation());
		setOfficial("0".equals(view.getIs_official()) ? "0" : "1");
		if (view.getBusiness_card_img_list_addr() != null && view.getBusiness_card_img_list_addr().length() > 0) {
			// 再次保存时发送参数形式的地址
			image1Path = view.getBusiness_card_img_list_addr4param();
			loadImages(view.getBusiness_card_img_list_addr().split("\\[\\]"));
		}
		// 审核中的资料只能查看
		if ("0".equals(view.getCheck_status())) {
			new AuditView(null, AddCompanyLegalActivity.this, returnImageView).showPopupWindow();
			KeyUtil.hideKey(AddCompanyLegalActivity.this, company_nameEditText);
		} else if ("2".equals(view.getCheck_status())) {
			StatusMessageUtil.showCheckStatusNoPass(AddCompanyLegalActivity.this);
		}
	}

	/** 新增页填过内容却没保存时提示 **/
	private void returnActivity() {
		if (CompanyManagerInfoId == null
				&& !initSecret.equals(getParams_2().get(getParams_2().size() - 1).getValue())) {
			StatusMessageUtil.showInfoSaveAlertDialog(AddCompanyLegalActivity.this);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
