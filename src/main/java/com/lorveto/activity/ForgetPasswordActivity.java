/*
 * Runs the first step of a password reset for a phone number. The user asks for a verification
 * code by SMS or by voice, then submits the phone and code; on success they are passed on as
 * "phone:code" and this screen closes. Network replies come back in AsyncHttpClient callbacks and
 * are parsed with Gson into RigisterSendInformation, and a non-success status is parsed again as
 * ErrorJson and shown. A successful code request stores the server's interval in shownumber and
 * posts message 1 to the Handler, which starts the countdown on the code button. Result and
 * back-key handling return a "close" extra to the caller with PelConfig.LOGO_RESULT.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.fragmentinterface.FragmentInterface;
import com.lorveto.json.ErrorJson;
import com.lorveto.json.RigisterSendInformation;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class ForgetPasswordActivity extends BaseActivity implements 
		View.OnClickListener {
	private EditText editText_user_phonenumber;
	private EditText editText_sendInformation_massage;
	private TextView sendInformationTextView;
	private TextView sendCodeTextView;
	private Button button;
	private String repeat_password;
	private String user_password;
	private String user_phonenumber;
	private View view;
	private Bundle bundle;
	private RigisterSendInformation registerSendInformation;
	private FragmentInterface fragmentInterface;
	private Map<String, String> map;
	private Intent intent;
	private String sendmassage;
	private LinearLayout relativelayout_havaaccount;
	private TextView textviewb;
	private TextView textview_title;
	/**
	 * At most one countdown runs at a time: the handler cancels the previous timer before
	 * replacing it.
	 */
	private CountTimer timer;
	/**
	 * Seconds taken from the server's interval, written in the request callback just before
	 * message 1 is posted and read by the handler; "60" gives a 60000 ms countdown.
	 */
	private int shownumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_forgetpassword);
		init();
	}

	public void init() {
		editText_user_phonenumber = (EditText) findViewById(R.id.repeatapplication_et);
		editText_sendInformation_massage = (EditText) findViewById(R.id.repeatapplication_et1);
		sendInformationTextView = (TextView) findViewById(R.id.repeatapplication_sendinformation);
		sendCodeTextView = (TextView) findViewById(R.id.repeatapplication_bt);
		button = (Button) findViewById(R.id.repeatapplication_bta);
		relativelayout_havaaccount = ((LinearLayout) findViewById(R.id.repeatapplication_rl_tva));
		relativelayout_havaaccount.setOnClickListener(this);
		sendInformationTextView.setOnClickListener(this);
		sendCodeTextView.setOnClickListener(this);
		button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeatapplication_bt:
			// The label check makes a tap during a countdown do nothing, because onTick replaces
			// the label with the remaining seconds and only onFinish restores this exact string.
			if(sendCodeTextView.getText().toString().equals("发送验证码")){
				AsyncHttpClient client = new AsyncHttpClient();
				user_phonenumber = editText_user_phonenumber.getText().toString();
				String url = PelConfig.GETBACK_PASSWORD_SENDINFOMESSAGE;
				RequestParams params = new RequestParams();
				params.put("telephone", user_phonenumber);
				// The type picks the delivery channel: "sms" here and "voice" in the next case,
				// both sent to the same URL.
				params.put("type", "sms");
				client.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only the exact status PelConfig.HTTP_STATUS_CODE is handled; any other
						// status code shows nothing.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							Gson gson = new Gson();
							try {
								registerSendInformation = gson
										.fromJson(result,RigisterSendInformation.class);
									if(registerSendInformation.getStatus()==PelConfig.APP_STATUS_CODE){
										// A missing or non-numeric interval throws here, and the
										// empty catch drops the reply, so no countdown starts and
										// no message is shown.
										shownumber = Integer.parseInt(registerSendInformation.
											getData().getInterval());
									// Timer creation goes through the handler so there is one
									// place that cancels the old timer before starting a new one.
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
					    		}	else{
										ErrorJson errorJson = gson.fromJson(result, ErrorJson.class);
										StatusMessageUtil.showErrorMessage(
											ForgetPasswordActivity.this, errorJson);
								}
							} catch (Exception e) {}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(ForgetPasswordActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}
				});

			}
		
			break;
		// Unlike the SMS button, this path does not check the label, so it can fire during a
		// countdown. A success replaces the running CountTimer on the same view.
		case R.id.repeatapplication_sendinformation:
			AsyncHttpClient client = new AsyncHttpClient();
			user_phonenumber = editText_user_phonenumber.getText().toString();
			String url = PelConfig.GETBACK_PASSWORD_SENDINFOMESSAGE;
			RequestParams params = new RequestParams();
			params.put("telephone", user_phonenumber);
			// The voice reply is handled like the SMS reply, and its countdown also runs on the
			// SMS code button.
			params.put("type", "voice");
			client.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (PelConfig.HTTP_STATUS_CODE == statusCode) {
						String result = new String(responseBody);
						Gson gson = new Gson();
						try {
							registerSendInformation = gson
									.fromJson(result,RigisterSendInformation.class);
								if(registerSendInformation.getStatus()==PelConfig.APP_STATUS_CODE){
								shownumber = Integer.parseInt(registerSendInformation.
										getData().getInterval());
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}	else{
								ErrorJson errorJson = gson.fromJson(result, ErrorJson.class);
								StatusMessageUtil.showErrorMessage(
										ForgetPasswordActivity.this, errorJson);
							}
						} catch (Exception e) {}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(ForgetPasswordActivity.this, "连接超时",
							Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.repeatapplication_bta:
		
			 user_phonenumber = editText_user_phonenumber.getText()
					.toString();
			sendmassage = editText_sendInformation_massage
					.getText().toString();
			// Either field left empty shows a toast and sends nothing.
			if (user_phonenumber == null || user_phonenumber.equals("") || sendmassage.equals("")) {
				Toast.makeText(this, "电话和验证码不能为空", Toast.LENGTH_LONG)
						.show();
			} else {
				AsyncHttpClient client2 = new AsyncHttpClient();
				user_phonenumber = editText_user_phonenumber.getText().toString();
					String url1 = PelConfig.FORGETPASSWORD_REFER;
					RequestParams params1 = new RequestParams();
					params1.put("telephone", user_phonenumber);
					// code_num carries the code the user typed, and the server decides whether it
					// matches.
					params1.put("code_num", sendmassage);
					client2.get(url1, params1, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (PelConfig.HTTP_STATUS_CODE == statusCode) {
								String result = new String(responseBody);
								Gson gson = new Gson();
								try {
									registerSendInformation = gson
											.fromJson(result,RigisterSendInformation.class);
										if(registerSendInformation.getStatus()==PelConfig.APP_STATUS_CODE){
											Intent intent1 = new Intent();
											// On success phone and code are joined with ":", e.g.
											// "phone:1234", and this screen finishes so Back does
											// not return to it.
											intent1.putExtra("telephone", user_phonenumber+":"+sendmassage);
											ForgetPasswordActivity.this.startActivity(intent1);
											ForgetPasswordActivity.this.finish();
									}else{	
										ErrorJson errorJson = gson.fromJson(result, ErrorJson.class);
										StatusMessageUtil.showErrorMessage(ForgetPasswordActivity.this, errorJson);
									}
								} catch (Exception e) {
									// Unlike the code-request callbacks, a parse failure here
									// shows a retry toast.
									Toast.makeText(ForgetPasswordActivity.this, "提交失败，请重试",
											Toast.LENGTH_LONG).show();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(ForgetPasswordActivity.this, "连接超时",
									Toast.LENGTH_LONG).show();
						}
					});
			}
			break;
		case R.id.repeatapplication_rl_tva:
			ForgetPasswordActivity.this.finish();
			break;
		}

	}

	/**
	 * Drives a label from a CountDownTimer: each tick disables the view and shows the remaining
	 * whole seconds, and finishing restores the send label and makes it clickable again. Only the
	 * five-argument constructor sets tv; with the two-argument one tv stays null and both
	 * callbacks return at once.
	 */
	class CountTimer extends CountDownTimer {
		private TextView tv;
		private int color;
		private long totalCount;
		private long countTimes;
		private int endString;

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (tv == null) return;
			tv.setText("发送验证码");
			tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			      if (tv == null) return;
			      tv.setClickable(false);
			      // Integer division truncates, so 59999 ms left shows as "59s".
			      tv.setText("重获"+millisUntilFinished /1000+"s");
		}

		public CountTimer(long millisInFuture, long countDownInterval, TextView tv,int color,int endString) {
				super(millisInFuture, countDownInterval);
				totalCount = millisInFuture;
				countTimes = countDownInterval;
				this.tv = tv; 
				this.color = color;
		}
	}

	/**
	 * The handler is created on the main thread as a field, so handleMessage runs there, where the
	 * timer and its view may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (timer != null) timer.cancel();
				// With an interval of "60" this is a 60000 ms countdown that ticks every 1000 ms.
				timer = new CountTimer(
						shownumber * 1000, 1000, sendCodeTextView,
						R.color.orange8,1);
				timer.start();
				break;
			}
		}

	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "close" value containing ":" is forwarded as "forgetPassword:" plus the part after the
		// first colon ("x:abc" becomes "forgetPassword:abc") and this screen finishes; the value
		// "open" only sets the application's forget flag and stays.
		if(requestCode==PelConfig.FORGETPASSWORD_RESULT){
			String str = data.getStringExtra("close");
			if(str.contains(":")){
				String [] str2 = str.split(":");
				Intent intent = new Intent();
				intent.putExtra("close", "forgetPassword"+":"+str2[1]);
				ForgetPasswordActivity.this.setResult(PelConfig.LOGO_RESULT, intent);
				ForgetPasswordActivity.this.finish();
			}else{
				if(data.getStringExtra("close").equals("open")){
					PalmEasyLoanApplication.getInstance().setIshaveforget(true);
				}
			}
	
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports "open" to the caller, finishes and sets the forget flag, and
		// super.onKeyDown still runs its default handling afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("close", "open");
			ForgetPasswordActivity.this.setResult(PelConfig.LOGO_RESULT, intent);
			this.finish();
			PalmEasyLoanApplication.getInstance().setIshaveforget(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	

}
