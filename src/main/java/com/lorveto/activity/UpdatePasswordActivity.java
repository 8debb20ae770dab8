/*
 * Resets a forgotten password using an SMS code. The get-code button posts the telephone with type
 * "sms" to GETBACK_PASSWORD_SENDINFOMESSAGE, and the reply's interval starts a CountTimer on that
 * button. The save button checks the phone with isMobile and then posts the telephone, code and
 * new password to GETBACK_PASSWORD. Replies not intercepted by StatusMessageUtil reach handler on
 * the main thread: HANDLER_FALG0 starts the countdown, and HANDLER_FALG1 returns the account with
 * LOGIN_RESULT and finishes.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.lorveto.json.RigisterSendInformation;
import com.lorveto.json.RigisterSendInformationData;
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

/*******************************************************
 * @类描述:忘记密码页面 
 *******************************************************/
public class UpdatePasswordActivity extends BaseActivity{
	/** 账号输入框 **/
	private EditText accounts_editText;
	/** 密码输入框 **/
	private EditText password_editText;
	/** 验证码输入框 **/
	private EditText yzm_editText;
	/** 获取验证码 **/
	private TextView get_yzmTextView;
	/** 保存 **/
	private TextView login_buttonTextView;
	private RelativeLayout yzm_relativeLayout;
	private RelativeLayout accounts_relativeLayout;
	private RelativeLayout password_relativeLayout;
	private ImageView returnImageView;
	private CharSequence accountStr;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password); 
		initView();
	}
	
	private void initView() { 
		accounts_relativeLayout=(RelativeLayout) findViewById(R.id.accounts_relative);
		password_relativeLayout=(RelativeLayout) findViewById(R.id.password_relative);
		yzm_relativeLayout=(RelativeLayout) findViewById(R.id.yzm_relative);
		yzm_editText=(EditText)findViewById(R.id.yzm_edit);
		get_yzmTextView=(TextView) findViewById(R.id.get_yzm);
		login_buttonTextView=(TextView) findViewById(R.id.login_button);
		returnImageView=(ImageView)findViewById(R.id.returnImage);
		accounts_editText=(EditText) findViewById(R.id.accounts_edit);
		password_editText=(EditText) findViewById(R.id.password_edit);
//		设置密码最大值
		password_editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});  
		 
		accounts_editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stores the current text for afterTextChanged, which runs after this callback.
				accountStr=s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Moves focus to the code field once the account length equals the field's
				// getMaxEms value.
				if(accountStr.length() == accounts_editText.getMaxEms()){
//					验证码输入框获得焦点并可对其进行编辑，也就是输入
					yzm_editText.requestFocus();
				}
			}
		});
		
		returnImageView.setOnClickListener(clickListener);
		get_yzmTextView.setOnClickListener(clickListener);
		login_buttonTextView.setOnClickListener(clickListener);
	}
	
	//点击事件处理
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
			
			@Override
			public void onClick(View view) {
				if (returnImageView== view) {
					finish();
				}
				else if (get_yzmTextView== view) {
					getVerificationCode();
				}
				else if (login_buttonTextView== view) {
					//判断手机号是否正确，不正确提示并不提交
					
					//输入的电话号码
					String telephone = accounts_editText.getText().toString();
					//输入的验证码
					String yzm = yzm_editText.getText().toString();
					//输入的新密码
					String password = password_editText.getText().toString();
					//判断电话是否为空跟是否是电话格式
					if (isMobile(telephone)==true) {							
						// Only the telephone is checked locally; the code and password are sent as
						// typed, even when empty.
						updatePassword(telephone,yzm,password);
					}
					else {
						Toast.makeText(UpdatePasswordActivity.this,"请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
		
	
		
	
	/**
	 * 修改密码中获得验证码的方法
	 */
	private void getVerificationCode() {
		List<MapBean> params = new ArrayList<MapBean>();
		// The code request sends the account text without the isMobile check that the save button
		// applies.
		params.add(new MapBean("telephone", accounts_editText.getText().toString()));
		params.add(new MapBean("type","sms"));
		new AsyncHttpClient().post(PelConfig.GETBACK_PASSWORD_SENDINFOMESSAGE,
				HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					
					String result = new String(responseBody);
					
					if (!StatusMessageUtil.appStatusIntercept(UpdatePasswordActivity.this,
							result)) {
						
						Gson gson=new Gson();
						RigisterSendInformation rigisterSendInformation = gson.fromJson(result,RigisterSendInformation.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG0, rigisterSendInformation.getData()).sendToTarget();
					}
				}
			}
		});
	}
	
//	获取密码跟验证码写入服务器
	private void updatePassword(String telephone, String yzm, String password) {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone",telephone));
		params.add(new MapBean("code_num", yzm));
		params.add(new MapBean("pwd", password));
		new AsyncHttpClient().post(PelConfig.GETBACK_PASSWORD,HttpUtil.postParams(params),new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Unlike getVerificationCode, this handler does not compare the status code and
				// relies on appStatusIntercept alone before reporting success.
				String result = new String(responseBody);
					if (!StatusMessageUtil.appStatusIntercept(UpdatePasswordActivity.this,
							result)) {
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
					
				}
			});
	}
	/**
	 * @return 是否符合手机号格式 <BR>
	 *         [] 里表示匹配中括号里出现字符，[1][34578]第一个数字是1，第二个数字是34578中的一个，/d{9}
	 *         表示9位数字 <BR>
	 */
	public static boolean isMobile(final String number) {
		
		// 电话
		String num = "[1][34578]\\d{9}";
		// Null or empty returns false. Otherwise the whole string must match: a 1, then one of 3,
		// 4, 5, 7 or 8, then exactly nine digits, which is eleven digits in all. A 1 followed by a
		// 2 fails, and so does a twelfth digit.
		return TextUtils.isEmpty(number) ? false : number.matches(num);
	}
	
	/**
	 *   处理验证码倒计时及修改密码成功后的返回
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				RigisterSendInformationData data= (RigisterSendInformationData) msg.obj;
				// The interval arrives as a string of seconds. For example, "60" becomes a 60000
				// ms CountTimer ticking every 1000 ms on the get-code view with the two color
				// resources, and a non-numeric value makes parseInt throw.
				int shownumber=Integer.parseInt(data.getInterval());
				CountTimer timer=new CountTimer(shownumber*1000, 1000, get_yzmTextView,R.color.orange8, R.color.gray);
				timer.start();
			}
			else if(msg.what == PelConfig.HANDLER_FALG1)
			{
				Intent intent = new Intent();
				// Returns the typed account with LOGIN_RESULT so the caller can prefill it.
				intent.putExtra("account", accounts_editText.getText()
						.toString());
				setResult(ResultConfig.LOGIN_RESULT, intent);
				finish();
				
			}
		}
	};
}
