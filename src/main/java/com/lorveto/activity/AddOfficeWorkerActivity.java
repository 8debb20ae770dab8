/*
 * Edits one office-worker record. With an "EmployeeInfoId" extra, it loads the saved record from
 * EMPLOYEE_INFO_VIEW and fills the form. Without it, the form starts empty and a baseline secret
 * is recorded. Taps on the layout rows open SelectorUtil pop menus, fed by DatumForm.dictionary or
 * an XML asset, and the yes/no images toggle the social-security block. getParams_2 builds the
 * parameter list used both to save and to detect changes, so its order and its trailing secret
 * matter to both. Network replies reach the handler as messages, which either fill the fields or
 * show the saved dialog.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.bean.MapBean;
import com.lorveto.json.EmployeeInfoViewDataJson;
import com.lorveto.json.OfficeWorkerDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.AnalysisXMLUtil;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.SelectorUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/查看/修改上班族 (员工) 信息. 带 "EmployeeInfoId" 时为查看页, 保存后返回 2 和 "officeWorker"
 */
public class AddOfficeWorkerActivity extends BaseActivity {

	private ImageView returnImageView;
	private EditText company_nameEditText;
	private View propertyLayout;
	private TextView propertyTextView;// 单位性质
	private View businessTypeLayout;
	private TextView business_typeTextView;// 所属行业
	private View job_positionLayout;
	private TextView job_positionTextView;// 职位
	private EditText income_numEditText;// 月收入
	private ImageView yesImageView;
	private ImageView noImageView;
	private View isHaveSecurityLayout;
	private EditText employee_sb_numEditText;
	private EditText employee_sb_month_numEditText;
	private EditText employee_gjj_numEditText;
	private EditText employee_gjj_month_numEditText;
	private View employee_mget_wayLayout;
	private TextView employee_mget_wayTextView;// 发薪方式
	private EditText employee_year_numEditText;// 工作年限
	private EditText employee_zcEditText;// 职称
	private Button confirmButton;

	private SelectorUtil selectorUtil;
	/**
	 * Null means add mode. It is set once in onCreate and sent as employee_info_id, as an empty
	 * string when null.
	 */
	private String EmployeeInfoId = null;
	/**
	 * Holds "1" or "0" and decides whether the four social security and housing fund fields are
	 * sent.
	 */
	private String hasBuySocialSecurity = "1";
	/**
	 * Secret of the untouched form, taken in add mode and compared later to detect edits. It stays
	 * null in view mode, where returnActivity never reads it.
	 */
	private String initSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_daturm_office_worker);
		// getExtras() may be null when the page starts without extras. The exception is swallowed,
		// so EmployeeInfoId stays null and the page opens in add mode.
		try {
			EmployeeInfoId = this.getIntent().getExtras().getString("EmployeeInfoId");
		} catch (Exception e) {
		}
		initView();
	}

	private void initView() {
		selectorUtil = new SelectorUtil(this);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		company_nameEditText = (EditText) findViewById(R.id.company_name);
		propertyLayout = findViewById(R.id.propertyLayout);
		propertyTextView = (TextView) findViewById(R.id.property);
		businessTypeLayout = findViewById(R.id.businessTypeLayout);
		business_typeTextView = (TextView) findViewById(R.id.business_type);
		job_positionLayout = findViewById(R.id.job_positionLayout);
		job_positionTextView = (TextView) findViewById(R.id.job_position);
		income_numEditText = (EditText) findViewById(R.id.income_num);
		yesImageView = (ImageView) findViewById(R.id.yes);
		noImageView = (ImageView) findViewById(R.id.no);
		isHaveSecurityLayout = findViewById(R.id.isHaveSecurityLayout);
		employee_sb_numEditText = (EditText) findViewById(R.id.employee_sb_num);
		employee_sb_month_numEditText = (EditText) findViewById(R.id.employee_sb_month_num);
		employee_gjj_numEditText = (EditText) findViewById(R.id.employee_gjj_num);
		employee_gjj_month_numEditText = (EditText) findViewById(R.id.employee_gjj_month_num);
		employee_mget_wayLayout = findViewById(R.id.employee_mget_wayLayout);
		employee_mget_wayTextView = (TextView) findViewById(R.id.employee_mget_way);
		employee_year_numEditText = (EditText) findViewById(R.id.employee_year_num);
		employee_zcEditText = (EditText) findViewById(R.id.employee_zc);
		confirmButton = (Button) findViewById(R.id.confirm);

		// Every clickable view shares one listener, which dispatches by comparing the clicked
		// view's identity.
		View[] clickViews = { returnImageView, propertyLayout, businessTypeLayout, job_positionLayout,
				yesImageView, noImageView, employee_mget_wayLayout, confirmButton };
		for (View v : clickViews) {
			v.setOnClickListener(clickListener);
		}
		// The default is set to "1" before the baseline secret is taken. That way the baseline
		// includes the four detail fields, just as an untouched form would.
		setSocialSecurity("1");

		if (EmployeeInfoId != null) {
			checkOfficeWorkerInfo();
		} else {
			// Must run after every view is found and the default is set, because getParams_2 reads
			// all those views.
			initSecret = DatumForm.secret(getParams_2());
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				returnActivity();
			} else if (v == propertyLayout) {
				// Each selector row hides the soft keyboard before showing its pop menu.
				KeyUtil.hideKey(AddOfficeWorkerActivity.this, propertyLayout);
				selectorUtil.showPopMenu(propertyTextView, DatumForm.dictionary("company_type_list"));
			} else if (v == businessTypeLayout) {
				KeyUtil.hideKey(AddOfficeWorkerActivity.this, businessTypeLayout);
				// The options are the key set of the map parsed from business_type_data.xml. When
				// that map is empty, no menu is shown.
				String[] types = new AnalysisXMLUtil().initProvinceDatas(AddOfficeWorkerActivity.this,
						"business_type_data.xml").keySet().toArray(new String[0]);
				if (types.length > 0) {
					selectorUtil.showPopMenu(business_typeTextView, types);
				}
			} else if (v == job_positionLayout) {
				KeyUtil.hideKey(AddOfficeWorkerActivity.this, job_positionLayout);
				selectorUtil.showPopMenu(job_positionTextView, DatumForm.dictionary("career_type_list"));
			} else if (v == employee_mget_wayLayout) {
				KeyUtil.hideKey(AddOfficeWorkerActivity.this, employee_mget_wayLayout);
				selectorUtil.showPopMenu(employee_mget_wayTextView,
						DatumForm.dictionary("employee_mget_way_list"));
			} else if (v == yesImageView) {
				setSocialSecurity("1");
			} else if (v == noImageView) {
				setSocialSecurity("0");
			} else if (v == confirmButton) {
				saveOfficeWorkerInfo();
			}
		}
	};

	/** 是否缴纳社保公积金: "1" 显示缴纳明细 **/
	private void setSocialSecurity(String value) {
		hasBuySocialSecurity = value;
		// Any value other than "1" counts as no.
		boolean has = "1".equals(value);
		// The two images act as a radio pair. For example, "0" gives yes the selection1
		// background, gives no the selection background, and hides the detail layout.
		yesImageView.setBackgroundResource(has ? R.drawable.selection : R.drawable.selection1);
		noImageView.setBackgroundResource(has ? R.drawable.selection1 : R.drawable.selection);
		isHaveSecurityLayout.setVisibility(has ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds 13 entries when the flag is "0" and 17 when it is "1", with the four detail fields
	 * after has_buy_social_security. The same list is submitted and, through DatumForm.secret,
	 * used as the form's fingerprint.
	 */
	private List<MapBean> getParams_2() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		// In add mode this is an empty string rather than null, so the key is always present.
		params.add(new MapBean("employee_info_id", EmployeeInfoId == null ? "" : EmployeeInfoId));
		params.add(new MapBean("client_info_id", StringValueUtilty.clientInfoId));
		params.add(new MapBean("company_name", company_nameEditText.getText().toString().trim()));
		params.add(new MapBean("company_type", propertyTextView.getText().toString().trim()));
		params.add(new MapBean("business_type", business_typeTextView.getText().toString().trim()));
		params.add(new MapBean("job_position", job_positionTextView.getText().toString().trim()));
		params.add(new MapBean("income_num", income_numEditText.getText().toString().trim()));
		params.add(new MapBean("has_buy_social_security", hasBuySocialSecurity));
		if ("1".equals(hasBuySocialSecurity)) {
			params.add(new MapBean("employee_sb_num", employee_sb_numEditText.getText().toString().trim()));
			params.add(new MapBean("employee_sb_month_num", employee_sb_month_numEditText.getText().toString().trim()));
			params.add(new MapBean("employee_gjj_num", employee_gjj_numEditText.getText().toString().trim()));
			params.add(new MapBean("employee_gjj_month_num", employee_gjj_month_numEditText.getText().toString().trim()));
		}
		params.add(new MapBean("employee_mget_way", employee_mget_wayTextView.getText().toString().trim()));
		params.add(new MapBean("employee_year_num", employee_year_numEditText.getText().toString().trim()));
		params.add(new MapBean("employee_zc", employee_zcEditText.getText().toString().trim()));
		// secret 必须最后加入
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		return params;
	}

	private void checkOfficeWorkerInfo() {
		// Loads the record in view mode. The parsed data object goes to the handler as
		// HANDLER_FALG1.
		DatumForm.post(this, PelConfig.EMPLOYEE_INFO_VIEW, DatumForm.idParams("employee_info_id", EmployeeInfoId),
				"正在获取信息~", new DatumForm.Reply() {
					@Override
					void onResult(String result) {
						EmployeeInfoViewDataJson view = new Gson().fromJson(DatumForm.data(result),
								EmployeeInfoViewDataJson.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG1, view).sendToTarget();
					}
				});
	}

	private void saveOfficeWorkerInfo() {
		// Parameters are rebuilt from the fields at tap time. The reply's data becomes an
		// OfficeWorkerDataJson and is sent with the reply's "msg" text as HANDLER_FALG0, packed in
		// a two-element array.
		DatumForm.post(this, PelConfig.SAVE_OR_UPDATE_EMPLOYEE_INFO, getParams_2(), "正在提交申请~",
				new DatumForm.Reply() {
					@Override
					void onResult(String result) {
						OfficeWorkerDataJson officeWorker = new Gson().fromJson(DatumForm.data(result),
								OfficeWorkerDataJson.class);
						// "msg" is read from the top level of the reply, next to "data".
						String msg = JsonParser.parseString(result).getAsJsonObject().get("msg").getAsString();
						handler.obtainMessage(PelConfig.HANDLER_FALG0, new Object[] { msg, officeWorker })
								.sendToTarget();
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				// reply[0] is the server message and reply[1] is the saved record, in the order
				// saveOfficeWorkerInfo packs them.
				Object[] reply = (Object[]) msg.obj;
				// 保存成功后把员工信息返回上层
				DatumForm.showSaved(AddOfficeWorkerActivity.this, (String) reply[0], 2, "officeWorker",
						(OfficeWorkerDataJson) reply[1]);
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				// Every field is filled from the loaded record, including the detail fields that
				// stay hidden when the flag is "0".
				EmployeeInfoViewDataJson view = (EmployeeInfoViewDataJson) msg.obj;
				company_nameEditText.setText(view.getCompany_name());
				propertyTextView.setText(view.getCompany_type());
				business_typeTextView.setText(view.getBusiness_type());
				job_positionTextView.setText(view.getJob_position());
				income_numEditText.setText(view.getIncome_num());
				// Only an explicit "0" hides the detail block; "1", null or any other value shows
				// it.
				setSocialSecurity("0".equals(view.getHas_buy_social_security()) ? "0" : "1");
				employee_sb_numEditText.setText(view.getEmployee_sb_num());
				employee_sb_month_numEditText.setText(view.getEmployee_sb_month_num());
				employee_gjj_numEditText.setText(view.getEmployee_gjj_num());
				employee_gjj_month_numEditText.setText(view.getEmployee_gjj_month_num());
				employee_mget_wayTextView.setText(view.getEmployee_mget_way());
				employee_year_numEditText.setText(view.getEmployee_year_num());
				employee_zcEditText.setText(view.getEmployee_zc());
				// A pending record ("0") gets the audit popup over the return image, and a
				// rejected one ("2") gets a notice.
				DatumForm.showCheckStatus(AddOfficeWorkerActivity.this, view.getCheck_status(), returnImageView,
						company_nameEditText);
			}
		}
	};

	/** 新增页填过内容却没保存时提示 **/
	private void returnActivity() {
		// Prompts only in add mode, and only when the current fields' fingerprint differs from
		// initSecret; in view mode the page just closes. The && short-circuit keeps the null
		// initSecret of view mode from being read.
		DatumForm.leave(this, EmployeeInfoId == null && !initSecret.equals(DatumForm.secret(getParams_2())));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the default finish is replaced by the unsaved-changes check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
