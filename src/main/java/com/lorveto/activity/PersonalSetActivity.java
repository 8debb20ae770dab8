/*
 * Settings page that shows the logged-in phone and offers five actions: switch account, change
 * password, toggle gesture unlock, reset the gesture password and log out. The gesture flag, the
 * reset flag and the login fields cleared on logout are all stored in the "TelAndToken"
 * SharedPreferences, which are read again on every click rather than cached. Results go back to
 * the caller through setResult: PERSONAL_SET_RESULT with the displayed account on back, and
 * BUCK_ACCOUNT_RESULT on logout.
 */
package com.lorveto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.ResultConfig;

/**
 * 个人中心：设置页面
 * 
 */
public class PersonalSetActivity extends BaseActivity {

	private TextView accountTextView; // 账号
	private ImageView returnImageView;    // 返回
	private ImageView gesture_unlock_imageView;
	private RelativeLayout phonenum_changeRelativeLayout; // 切换账号
	private RelativeLayout password_changeRelativeLayout; // 修改密码
	private RelativeLayout gesture_unlockRelativeLayout; // 手势解锁是否开启
	private RelativeLayout updata_passwordRelativeLayout; // 修改手势密码密码
	private RelativeLayout return_accountRelativeLayout; // 退出登录
	private RelativeLayout title_relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_set);	
		initView();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		phonenum_changeRelativeLayout = (RelativeLayout) findViewById(R.id.phonenum_change);
		password_changeRelativeLayout = (RelativeLayout) findViewById(R.id.password_change);
		gesture_unlockRelativeLayout=(RelativeLayout) findViewById(R.id.gesture_unlock);
		updata_passwordRelativeLayout=(RelativeLayout) findViewById(R.id.updata_password);
		return_accountRelativeLayout = (RelativeLayout) findViewById(R.id.return_account);
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		accountTextView = (TextView) findViewById(R.id.account);
		gesture_unlock_imageView = (ImageView) findViewById(R.id.gesture_unlock_image);

		accountTextView.setText(PalmEasyLoanApplication.getInstance()
				.getTelephone());

		SharedPreferences myPreferences = this.getSharedPreferences(
				"TelAndToken", Activity.MODE_PRIVATE);
		// A missing key counts as true, so before any toggle the switch shows the kai icon.
		boolean isUnlock = myPreferences.getBoolean("isUnlock", true);
		if(isUnlock){
			gesture_unlock_imageView.setImageResource(R.drawable.kai);
		}else{
			gesture_unlock_imageView.setImageResource(R.drawable.guan);
		}
		phonenum_changeRelativeLayout.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		password_changeRelativeLayout.setOnClickListener(clickListener);
		gesture_unlock_imageView.setOnClickListener(clickListener);
		updata_passwordRelativeLayout.setOnClickListener(clickListener);
		return_accountRelativeLayout.setOnClickListener(clickListener);
	}

	/**
	 * 控制点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (phonenum_changeRelativeLayout == v) {
				// 更换账号
				Intent intent = new Intent(PersonalSetActivity.this,
						ChangeAccount.class);
				// The account change returns here, and onActivityResult refreshes the displayed
				// phone.
				startActivityForResult(intent, ResultConfig.PERSONAL_SET_RESULT);
			} else if (returnImageView == v) {

				Intent intent = new Intent();
				// Returns the phone shown right now, which includes any refresh made after an
				// account change.
				intent.putExtra("account", accountTextView.getText().toString());
				setResult(ResultConfig.PERSONAL_SET_RESULT, intent);
				finish();
			} else if (password_changeRelativeLayout == v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						UpdatePhoneActivity.class);
				startActivity(intent);
			} else if (gesture_unlock_imageView == v) {
				SharedPreferences myPreferences = PersonalSetActivity.this
						.getSharedPreferences("TelAndToken",
								Activity.MODE_PRIVATE);
				// The stored value, not the icon, decides the new state, so the two flip together:
				// true becomes guan and false, false becomes kai and true.
				boolean isUnlock = myPreferences.getBoolean("isUnlock", true);
				if(isUnlock){
					gesture_unlock_imageView.setImageResource(R.drawable.guan);
					SharedPreferences.Editor editor = myPreferences.edit();
					editor.putBoolean("isUnlock", false);
					// commit() writes synchronously, so the new value is stored before the click
					// handler returns.
					editor.commit();
				}else{
					gesture_unlock_imageView.setImageResource(R.drawable.kai);
					SharedPreferences.Editor editor = myPreferences.edit();
					editor.putBoolean("isUnlock", true);
					editor.commit();
				}
			} else if (updata_passwordRelativeLayout == v) {
				SharedPreferences myPreferences = PersonalSetActivity.this
						.getSharedPreferences("TelAndToken",
								Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = myPreferences.edit();
				
				// Committed before the gesture screen is started, so the flag is already stored
				// when that screen opens.
				editor.putBoolean("isUnlockUpdate", true);
				editor.commit();
				
				Intent intent = new Intent(PersonalSetActivity.this,
						CreateGesturePasswordActivity.class);
			
				// onActivityResult below checks only resultCode, so this request refreshes the
				// account only if the gesture screen returns PERSONAL_SET_RESULT.
				startActivityForResult(intent, ResultConfig.UPDATE_UNLOCK_RESULT);
			} else if (return_accountRelativeLayout == v) {

				SharedPreferences myPreferences = PersonalSetActivity.this
						.getSharedPreferences("TelAndToken",
								Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = myPreferences.edit();
				// Logout nulls the five stored login strings and turns gesture unlock off. The
				// in-memory phone and token on the application object are reset afterwards.
				editor.putString("telephone", null);
				editor.putString("token", null);
				editor.putString("password", null);
				editor.putString("nickname", null);
				editor.putString("image_path", null);
				editor.putBoolean("isUnlock", false);
				editor.commit();

				PalmEasyLoanApplication.getInstance().setTelephone();
				PalmEasyLoanApplication.getInstance().setToken();
				// The caller sees BUCK_ACCOUNT_RESULT with no data intent.
				PersonalSetActivity.this
						.setResult(ResultConfig.BUCK_ACCOUNT_RESULT);

				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check is on resultCode, not requestCode: any child that returns PERSONAL_SET_RESULT
		// causes the phone to be re-read from the application object.
		if (resultCode == ResultConfig.PERSONAL_SET_RESULT) {
			// 更换账号后刷新显示账号
			accountTextView.setText(PalmEasyLoanApplication.getInstance()
					.getTelephone());
		}
	}

}
