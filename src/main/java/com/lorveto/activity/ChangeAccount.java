/*
 * Lets the user replace their phone number in two network steps. Tapping the code button posts the
 * new number to request an SMS code. Tapping the submit button posts the old number, the new
 * number and the code, plus an MD5 secret. Both response callbacks send messages to one shared
 * Handler. That Handler either starts a countdown on the code button, or saves the new number and
 * shows a dialog that returns it to the calling screen.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.bean.MapBean;
import com.lorveto.json.RigisterSendInformation;
import com.lorveto.json.RigisterSendInformationData;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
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
 * @ClassName: ChangeAccount
 * @Description: 更换手机号码
 * 
 */
public class ChangeAccount extends BaseActivity {
	private RelativeLayout yzm_relativeLayout,
			password_relativeLayout, title_relativeLayout;
	private TextView get_yzmTextView, // 获取验证码
			login_buttonTextView; // 登录按钮
	private EditText account_editText, // 账号输入框
			yzm_editText;// 验证码输入
	private ImageView returnImageView;// 返回按钮
	/**
	 * Holds the latest text of the account field. onTextChanged fills it before afterTextChanged
	 * reads it, so it is never stale when the length is checked.
	 */
	private CharSequence accountStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_account);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		yzm_relativeLayout = (RelativeLayout) findViewById(R.id.yzm_relative);
		password_relativeLayout = (RelativeLayout) findViewById(R.id.password_relative);
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
		get_yzmTextView = (TextView) findViewById(R.id.get_yzm);
		login_buttonTextView = (TextView) findViewById(R.id.login_button);
		account_editText = (EditText) findViewById(R.id.account_edit);
		yzm_editText = (EditText) findViewById(R.id.yzm_edit);
		returnImageView=(ImageView) findViewById(R.id.returnImage);
		
		account_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				accountStr = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// getMaxEms needs a newer API level than the minimum, which is why the lint check is
			// suppressed here.
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Uses the field's maxEms value as the target length. With a maxEms of 11, typing
				// the 11th character moves focus to the code box. A shorter entry leaves focus
				// where it is.
				if (accountStr.length() == account_editText.getMaxEms()) {
					yzm_editText.requestFocus();
				}
			}
		});
		
		returnImageView.setOnClickListener(clickListener);
		get_yzmTextView.setOnClickListener(clickListener);
		login_buttonTextView.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves all three views. It picks the action by comparing the clicked view's
	 * reference with the stored fields.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == get_yzmTextView) {
				getVerificationCode();
			} else if (v == login_buttonTextView) {
				changeAccountRequest();
			} else if (returnImageView==v) {
				finish();
			}
		}
	};
	
	
	private void changeAccountRequest(){
		List<MapBean> list = new ArrayList<MapBean>();

		// The old number comes from the application singleton, while the new number and the code
		// are read from the input fields at click time.
		list.add(new MapBean("old_telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		list.add(new MapBean("new_telephone", account_editText.getText().toString()));
		list.add(new MapBean("change_code", yzm_editText.getText().toString()));
		// The secret is computed from the three parameters before it is added to the list, so the
		// signature never covers itself. Moving this line below the next would change the digest.
		String secret = HttpUtil.getMD5(list);
		list.add(new MapBean("secret", secret));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.UPDATETELEPHONE, HttpUtil.postParams(list),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only a status equal to PelConfig.HTTP_STATUS_CODE proceeds. When
						// appStatusIntercept returns true it has consumed the response, and no
						// success message is sent.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if(!StatusMessageUtil.appStatusIntercept(ChangeAccount.this, result)){
								// HANDLER_FALG1 carries no payload, and the Handler reads the new
								// number back from the field.
								handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
							
						}
					}
				});
	}
	

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		List<MapBean> list = new ArrayList<MapBean>();

		list.add(new MapBean("telephone", account_editText.getText().toString()));
		list.add(new MapBean("type", "sms"));

		// Logs the request as a query-string URL, although the call below sends the same values as
		// a POST body.
		Log.e("this",PelConfig.UPDATEPHONE_SENDINFOMASSAGE+"?telephone="+account_editText.getText().toString()+"&type=sms");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.UPDATEPHONE_SENDINFOMASSAGE,
				HttpUtil.postParams(list), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if(!StatusMessageUtil.appStatusIntercept(ChangeAccount.this, result)){
								Gson gson = new Gson();
								RigisterSendInformation rigisterSendInformation = gson
												.fromJson(result,
														RigisterSendInformation.class);
								// The parsed data part travels as msg.obj, and the Handler casts
								// it back to RigisterSendInformationData.
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										rigisterSendInformation.getData())
										.sendToTarget();
							}
						}
					}
				});

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				RigisterSendInformationData data = (RigisterSendInformationData) msg.obj;
				// The interval is a string of seconds. For example, "60" gives a CountTimer of
				// 60000 ms with 1000 ms ticks, and a non-numeric value throws here.
				int shownumber = Integer.parseInt(data.getInterval());
				CountTimer timer = new CountTimer(shownumber * 1000, 1000,
						get_yzmTextView, R.color.orange8, R.color.gray);
				timer.start();
			} else if (msg.what==PelConfig.HANDLER_FALG1) {
				// Writes the new number into the "TelAndToken" preferences. commit is synchronous,
				// so the value is stored before setTelephone runs.
				SharedPreferences myPreferences = getSharedPreferences(
						"TelAndToken", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = myPreferences.edit();
				editor.putString("telephone", account_editText.getText().toString());
				editor.commit();
				PalmEasyLoanApplication.getInstance().setTelephone();
				AlertDialog.Builder remindDialog = new AlertDialog.Builder(ChangeAccount.this);
				remindDialog.setMessage("操作成功，手机号码已经更换。");
				remindDialog.setTitle("提示");
				remindDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result intent carries the new number under "account" with
						// PERSONAL_SET_RESULT, so the caller can refresh its display before this
						// screen closes.
						Intent intent=new Intent();
						intent.putExtra("account", account_editText.getText().toString());
						setResult(ResultConfig.PERSONAL_SET_RESULT, intent);
						finish();
					}
				});
				remindDialog.create();
				remindDialog.show();
			}
		};
	};
}
