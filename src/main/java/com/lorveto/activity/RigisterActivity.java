/*
 * Drives phone-number registration: the user types a phone number, asks for an SMS code, then
 * submits number, password and code. Both requests are posted with AsyncHttpClient, and their
 * parsed data is handed to the handler as a HANDLER_FALG0 message (code sent) or a HANDLER_FALG1
 * message (registered), so the screen is updated in handleMessage. On FALG0 a countdown starts on
 * the get-code text. On FALG1 the number and the token returned by the server are written to the
 * "TelAndToken" preferences, then the gesture unlock screen opens and this one finishes.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.Rigister;
import com.lorveto.json.RigisterData;
import com.lorveto.json.RigisterSendInformation;
import com.lorveto.json.RigisterSendInformationData;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.CountTimer;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 注册的类
 *
 */
public class RigisterActivity extends BaseActivity {
	private RelativeLayout accounts_relativeLayout; // 用户名的布局
	private RelativeLayout password_relativeLayout;// 密码的布局
	private RelativeLayout yzm_relativeLayout;// 验证码的布局
	private EditText yzm_editText;// 验证码的输入
	private TextView get_yzmTextView;// 获取验证码的text
	private ImageView line_2;
	private ImageView line_1;
	private ImageView line_3;
	private TextView login_buttonTextView; // 登录的按钮
	private ImageView returnImageView; // 返回按钮
	private EditText accounts_editText; // 用户名
	private EditText password_editText; // 密码
	/**
	 * Last text seen by onTextChanged on the account field, read by afterTextChanged, which runs
	 * after it for the same edit; it starts empty so the length check never meets null.
	 */
	private CharSequence accountStr = "";

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				finish();
			} else if (v == get_yzmTextView) {
				// Sends whatever is in the account field, without the isMobile check that the
				// register button applies.
				getVerificationCode();
			} else if (v == login_buttonTextView) {
				String telephone = accounts_editText.getText().toString();
				String password = password_editText.getText().toString();
				String yzm = yzm_editText.getText().toString();
				// 判断手机号码是否合法
				if (isMobile(telephone)) {
					completeRegister(telephone, password, yzm);
				} else {
					Toast.makeText(RigisterActivity.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	/**
	 *
	 * 描述：初始化View
	 */
	public void initView() {
		accounts_relativeLayout = (RelativeLayout) findViewById(R.id.accounts_relative);
		password_relativeLayout = (RelativeLayout) findViewById(R.id.password_relative);
		yzm_relativeLayout = (RelativeLayout) findViewById(R.id.yzm_relative);
		yzm_editText = (EditText) findViewById(R.id.yzm_edit);
		get_yzmTextView = (TextView) findViewById(R.id.get_yzm);
		line_2 = (ImageView) findViewById(R.id.line_2);
		line_1 = (ImageView) findViewById(R.id.line_1);
		line_3 = (ImageView) findViewById(R.id.line_3);
		login_buttonTextView = (TextView) findViewById(R.id.login_button);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		accounts_editText = (EditText) findViewById(R.id.accounts_edit);
		password_editText = (EditText) findViewById(R.id.password_edit);
		// Caps the password at 16 characters, whether typed or pasted.
		password_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		accounts_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				accountStr = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Once the number's length equals the field's maximum ems value, focus jumps to
				// the code field, e.g. with a maximum of 11 the jump happens on the 11th digit; if
				// the layout sets no maximum in ems, getMaxEms returns -1 and the jump never
				// happens.
				if (accountStr.length() == accounts_editText.getMaxEms()) {
					yzm_editText.requestFocus();
				}
			}
		});

		// 点击事件监听
		returnImageView.setOnClickListener(clickListener);
		get_yzmTextView.setOnClickListener(clickListener);
		login_buttonTextView.setOnClickListener(clickListener);
	}

	/**
	 *
	 * 描述：获取验证码
	 */
	private void getVerificationCode() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", accounts_editText.getText()
				.toString()));
		params.add(new MapBean("type", "sms"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.REGISTER_INTERFACE_SENDMSG,
				HttpUtil.postParams(params), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// Responses with any other status code are dropped without feedback.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// When appStatusIntercept returns true, the body is not parsed and
							// nothing is posted to the handler.
							if(!StatusMessageUtil.appStatusIntercept(RigisterActivity.this,result)){
								Gson gson = new Gson();
								RigisterSendInformation rigisterSendInformation = gson
										.fromJson(result,
												RigisterSendInformation.class);
								// The data object travels as the message object, and handleMessage
								// casts it back to RigisterSendInformationData.
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										rigisterSendInformation.getData())
										.sendToTarget();
							}
					}
					}
				});
	}

	/**
	 *
	 * 描述：发起注册的事件
	 */
	private void completeRegister(String telephone, String password, String yzm) {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", telephone));
		params.add(new MapBean("user_pwd", password));
		params.add(new MapBean("code_num", yzm));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.REGISTER_INTERFACE,
				HttpUtil.postParams(params), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// As with the code request, other status codes are dropped and nothing
						// reaches the handler.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if(!StatusMessageUtil.appStatusIntercept(RigisterActivity.this,result)){
								Gson gson = new Gson();
								Rigister login = gson.fromJson(result,
										Rigister.class);
								// handleMessage casts this object back to RigisterData for the
								// FALG1 branch.
								handler.obtainMessage(PelConfig.HANDLER_FALG1,
										login.getData()).sendToTarget();
							}
					}
					}
				});
	}

	/**
	 *
	 * 验证手机号的合法性
	 */
	public static boolean isMobile(String number) {
		// Eleven digits in all: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
		// "13812345678" matches, while "12812345678" (second digit 2) and "1381234567" (ten
		// digits) do not; matches needs the whole string to fit, so spaces or a country prefix
		// fail.
		String num = "[1][34578]\\d{9}";
		// Null and "" both return false here, before matches could be called on null.
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			return number.matches(num);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {// 获取验证码
				RigisterSendInformationData data = (RigisterSendInformationData) msg.obj;
				// The interval is a number of seconds held as text, so "60" gives a 60000 ms timer
				// that ticks every 1000 ms; a non-numeric value makes parseInt throw
				// NumberFormatException.
				int shownumber = Integer.parseInt(data.getInterval());
				CountTimer timer = new CountTimer(shownumber * 1000, 1000,
						get_yzmTextView, R.color.orange8, R.color.gray);
				timer.start();
			} else if (msg.what == PelConfig.HANDLER_FALG1) {// 立即登录
				RigisterData rigisterData = (RigisterData) msg.obj;
				//注册成功并把用户名信息保存到本地
				SharedPreferences myPreferences = getSharedPreferences(
						"TelAndToken", MODE_PRIVATE);
				SharedPreferences.Editor editor = myPreferences.edit();
				// Reads the field when the response arrives, not the value that was submitted with
				// the request.
				editor.putString("telephone",accounts_editText.getText().toString());// 用户名
				editor.putString("token",rigisterData.getToken());// token
				// Clears any password that an earlier session stored under this key.
				editor.remove("password");// 密码不保存到本地
				editor.putString("nickname",rigisterData.getNickname());// 昵称
				editor.putString("image_path",rigisterData.getHead_img_addr());// 头像地址
				editor.putString("client_info_id","0");
				editor.putBoolean("isUnlock",true);//判断是否已经解锁
				// commit writes synchronously, so the values are stored before the application
				// setters below run and before the next screen opens.
				editor.commit();
				PalmEasyLoanApplication.getInstance().setTelephone();
				PalmEasyLoanApplication.getInstance().setToken();
				Intent intent = new Intent(RigisterActivity.this,UnlockGesturePasswordActivity.class);
				startActivity(intent);
				// Finishing takes registration off the back stack, so pressing back on the unlock
				// screen does not return here.
				finish();
			}
		};
	};
}
