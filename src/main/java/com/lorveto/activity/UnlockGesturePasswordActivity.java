/*
 * Unlocks the app with a gesture pattern stored per telephone number in the "UserLoginGesture"
 * map, which is read through SaveDataUtil. Each finished pattern is compared with the pattern
 * saved for the current telephone by comparing their toString forms. A match opens IndexActivity
 * and finishes this screen. A miss shows how many tries remain, and after five counted misses the
 * attemptLockout runnable disables the pattern view for a 30-second countdown. onResume sends the
 * user to CreateGesturePasswordActivity when no pattern is stored or the "isUnlockUpdate" flag is
 * set, and the forget dialog deletes the stored pattern and opens NewLoginActivity.
 */
package com.lorveto.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.util.SaveDataUtil;
import com.lorveto.view.LockPatternView;
import com.lorveto.view.LockPatternView.Cell;
import com.lorveto.view.LockPatternView.DisplayMode;
import com.lorveto.view.LockPatternView.OnPatternListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*******************************************************
 * @文件描述: 手势解锁界面
 *******************************************************/
public class UnlockGesturePasswordActivity extends BaseActivity {

	/** 手势解锁view **/
	private LockPatternView mLockPatternView;
	/** 登陆失败尝试次数 **/
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	/** 定时器 **/
	private CountDownTimer mCountdownTimer = null;
	/**
	 * Main-thread handler used only to delay attemptLockout; onDestroy removes that callback.
	 */
	private Handler mHandler = new Handler();
	/** 提示信息内容 **/
	private TextView mHeadTextView;
	private Animation mShakeAnim;
	private Toast mToast;
	private TextView textview_forgetpassword;
	private ImageView imageview;
	private boolean haveopenactivity;
	private ImageView returnImage;
	private AlertDialog.Builder remindDialog;

	/**
	 * Builds the centered toast once and afterwards only swaps its text, so quick messages replace
	 * each other instead of queueing.
	 */
	private void showToast(CharSequence message) {
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/**
	 * Posted with a 2000 ms delay after a miss below the lockout count, so the wrong pattern stays
	 * on screen for two seconds before the grid resets.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
//			手势重置方法
			mLockPatternView.clearPattern();
		}
	};

	protected OnPatternListener mChooseNewLockPatternListener = new OnPatternListener() {

		// Cancels a clear still pending from the last attempt, so it cannot wipe the pattern the
		// user is drawing now.
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<Cell> pattern) {

		}

		public void onPatternDetected(List<Cell> pattern) {
			if (pattern != null) {
				// 取本地存放的手势密码信息
				Map<String, List<Cell>> saveUserGestureInfo = (Map<String, List<Cell>>) SaveDataUtil
						.readObject(UnlockGesturePasswordActivity.this,
								"UserLoginGesture");

				// A match needs both the key to equal the current telephone and the stored cell
				// list's string to equal the drawn one, so patterns saved for other accounts never
				// unlock this one.
				Iterator<String> userPhoneNumberIterator = saveUserGestureInfo
						.keySet().iterator();
				boolean ispattern = false;
				while (userPhoneNumberIterator.hasNext()) {
					String userPhoneNumber = (String) userPhoneNumberIterator
							.next();
					// 拿到该账号下的手势密码进行比较
					if (userPhoneNumber.equals(PalmEasyLoanApplication
							.getInstance().getTelephone())
							&& saveUserGestureInfo.get(userPhoneNumber).toString()
							.equals(pattern.toString())) {
						// 手势密码匹配成功
						ispattern = true;
						break;
					}
				}
				if (ispattern == true) {
//					手势密码正确,页面跳转
					mLockPatternView.setDisplayMode(DisplayMode.Correct);
					showToast("解锁成功");
					// Every branch opens IndexActivity. They differ only in the operator flag:
					// true when is_operator is "1", false otherwise, and left unchanged when no
					// home JSON is cached.
					if (PalmEasyLoanApplication.getInstance()
							.getUserHomeInterfaceJson() != null) {
						// 已经正常登录过了
						if (PalmEasyLoanApplication.getInstance()
								.getUserHomeInterfaceJson().getData()
								.getIs_operator().equals("1")) {
							// 已认证
							PalmEasyLoanApplication.getInstance().setOperator(
									true);
							Intent intent = new Intent(
									UnlockGesturePasswordActivity.this,
									IndexActivity.class);
							startActivity(intent);
						} else {
							// 未认证
							PalmEasyLoanApplication.getInstance().setOperator(
									false);
							Intent intent = new Intent(
									UnlockGesturePasswordActivity.this,
									IndexActivity.class);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(
								UnlockGesturePasswordActivity.this,
								IndexActivity.class);
						startActivity(intent);
					}
					// Finishing removes the unlock screen, so Back from IndexActivity does not
					// return to it.
					finish();
					return;
				} else {
//					手势密码错误
					mLockPatternView.setDisplayMode(DisplayMode.Wrong);
					// Patterns shorter than four cells are not counted as attempts: the counter
					// and header stay unchanged and only the length toast shows.
					if (pattern.size() >= 4) {
						// mFailedPatternAttemptsSinceLastTimeout表示失败个数
						mFailedPatternAttemptsSinceLastTimeout++;
						// 剩余的次数
						int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
						// 处理本次登录失败提示信息
						if (retry >= 0) {
							// 登录失败次数为5的时候，应该锁定并且提醒用户
							if (retry == 0) {
								showToast("您已5次输错密码，请30秒后再试");
							}
							// 提示信息，显示提醒用户还可以再输入几次
							mHeadTextView.setText("密码错误，还可以再输入" + retry + "次");
							mHeadTextView.setTextColor(Color.RED);
							// 手势密码输入错误，进行闪动
							mHeadTextView.startAnimation(mShakeAnim);
						}
					} else {
						// 手势密码错误，太短引起的Toast提示
						showToast("输入长度不够，请重试");
					}
					// From five counted misses on, the lockout runs after 2000 ms instead of the
					// plain clear, and attemptLockout clears the pattern itself.
					if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
//						如果输入次数大于5次，开启定时器锁定输入
						mHandler.postDelayed(attemptLockout, 2000);
					} else {
						// CLEAR命令后，图案被设置为未触摸状态
						mLockPatternView.postDelayed(mClearPatternRunnable,
								2000);
					}
				}
			}
		}
	};
	/** 锁定用户操作手势密码板的定时器 **/
	Runnable attemptLockout = new Runnable() {

		@Override
		public void run() {
			mLockPatternView.clearPattern();
			// 操作手势密码板失效
			mLockPatternView.setEnabled(false);
			// Counts down 30001 ms in 1000 ms ticks while the view is disabled.
			mCountdownTimer = new CountDownTimer(30001, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// 计算剩余的秒数
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					// Example: a tick with about 30001 ms left gives 30001 / 1000 - 1 = 29 seconds
					// shown. Once the value reaches 0, the header is reset to the draw prompt in
					// white before onFinish runs.
					if (secondsRemaining > 0) {
						// 在提示框中显示剩余的秒数
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						// 时间结束，初始化提示信息
						mHeadTextView.setText("请绘制手势密码");
						mHeadTextView.setTextColor(Color.WHITE);
					}
				}

				@Override
				public void onFinish() {
					// 就可以重新操作手势密码板
					mLockPatternView.setEnabled(true);
					// Re-enables drawing and resets the counter to zero, which gives a fresh five
					// counted attempts.
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below.
		setContentView(R.layout.gesturepassword_unlock);
//		实例化变量
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		textview_forgetpassword = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		imageview = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
		returnImage = (ImageView) findViewById(R.id.returnImage);
//		返回按钮监听器
		returnImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();// 返回键实现
			}
		});

		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
//		初始化头布局样式
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
//		加载控件抖动的动画样式资源文件到mShakeAnim
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		// The dialog builder must exist before the forget link can show it.
		createdialog();
//		当前账号设置过手势时显示头像
		Map<String, List<Cell>> saveUserGestureInfo = (Map<String, List<Cell>>) SaveDataUtil
				.readObject(this, "UserLoginGesture");
		// The avatar from "image_path" in the "TelAndToken" preferences is loaded only when the
		// map holds a pattern for the current telephone.
		if (saveUserGestureInfo != null) {
			// gestureInfo：当前手机的手势信息
			List<Cell> gestureInfo = saveUserGestureInfo
					.get(PalmEasyLoanApplication.getInstance().getTelephone());
			if (gestureInfo != null) {
				String imagepath = getSharedPreferences("TelAndToken",
						Context.MODE_PRIVATE).getString("image_path", null);
				ImageLoader.getInstance().displayImage(imagepath, imageview);
			}
		}

		textview_forgetpassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				remindDialog.show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
//		打开名为TelAndToken的SharedPreferences，指定打开模式为私有模式
//		Context.MODE_PRIVATE 指定该SharedPreferences数据只能被本应用程序读、写。
		SharedPreferences sp = getSharedPreferences("TelAndToken",
				Context.MODE_PRIVATE);
//		找到名为isUnlockUpdate的boolean ，设置默认值为false
		boolean isUnlockUpdate = sp.getBoolean("isUnlockUpdate", false);
		// needdraw starts true and is cleared only when a pattern exists for the current
		// telephone. isUnlockUpdate forces it back to true. Because this runs on every resume, the
		// redirect also applies when the user returns to this screen.
		boolean needdraw = true;
		Map<String, List<Cell>> saveUserGestureInfo = (Map<String, List<Cell>>) SaveDataUtil
				.readObject(this, "UserLoginGesture");
		if (saveUserGestureInfo != null) {
			// gestureInfo：当前手机的手势信息
			List<Cell> gestureInfo = saveUserGestureInfo
					.get(PalmEasyLoanApplication.getInstance().getTelephone());
			if (gestureInfo != null) {
				needdraw = false;
			}
		}
		if (isUnlockUpdate == true) {
			needdraw = true;
		}
		if (needdraw == true) {
//			跳转到绘制手势密码页面
			startActivity(new Intent(UnlockGesturePasswordActivity.this,
					CreateGesturePasswordActivity.class));
//			销毁当前的activity 
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending lockout and stops a running countdown, so neither touches the views
		// after the activity is gone.
		mHandler.removeCallbacks(attemptLockout);
		if (mCountdownTimer != null) {
			// 销毁的时候，取消锁定用户操作手势密码板的定时器
			mCountdownTimer.cancel();
		}
	}

//	忘记绘制手势图样的提示框
	public void createdialog() {
		remindDialog = new AlertDialog.Builder(this);
		remindDialog.setMessage("点击忘记手势将清空你的手机的资料记录");
		remindDialog.setTitle("系统提示");
		// The negative button adds no action beyond the dialog's own dismissal.
		remindDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		remindDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 确定退出
//				删除需要重新绘制手势密码
				Map<String, List<Cell>> saveUserGestureInfo = (Map<String, List<Cell>>) SaveDataUtil
						.readObject(UnlockGesturePasswordActivity.this,
								"UserLoginGesture");
				// Removes only the current telephone's entry and writes the map back, so patterns
				// saved for other accounts remain.
				saveUserGestureInfo.remove(PalmEasyLoanApplication
						.getInstance().getTelephone());
				SaveDataUtil.saveObject(UnlockGesturePasswordActivity.this,
						"UserLoginGesture", saveUserGestureInfo);
				Intent intent = new Intent(UnlockGesturePasswordActivity.this,
						NewLoginActivity.class);
				startActivity(intent);
				// Applies the custom enter and exit animations to the switch to the login screen.
				overridePendingTransition(R.anim.logo_startanim,
						R.anim.logo_endainm);
				finish();
			}
		});
		remindDialog.create();
	}
}
