/*
 * Creates a gesture password in two rounds: the first valid pattern is kept and drawn in a 3x3
 * preview, and the second must match it. A match stores the pattern under the current telephone in
 * the "UserLoginGesture" object, updates the unlock flags and opens IndexActivity. A mismatch
 * drops the first pattern and starts over. Leaving by the return image or the back key clears
 * "isUnlockUpdate".
 */
package com.lorveto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.util.SaveDataUtil;
import com.lorveto.view.LockPatternView;
import com.lorveto.view.LockPatternView.Cell;
import com.lorveto.view.LockPatternView.DisplayMode;
import com.lorveto.view.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************
 * @文件描述: 手势密码设置界面 (画两次相同的图案后保存到 "UserLoginGesture")
 *******************************************************/
public class CreateGesturePasswordActivity extends BaseActivity {

	private LockPatternView mLockPatternView;
	private TextView mHeadTextView;
	private ImageView returnImage;
	private ImageView[] previewViews = new ImageView[9];
	/**
	 * One toast is reused, so repeated messages replace its text instead of queuing new toasts.
	 */
	private Toast mToast;
	/** 第一次绘制的图案, 为空表示还在第一步 **/
	private List<Cell> mChosenPattern = null;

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
	 * Posted with a 1000 ms delay after a rejected pattern, so the wrong state stays visible
	 * before the grid clears.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected OnPatternListener mChooseNewLockPatternListener = new OnPatternListener() {

		// Cancels any pending delayed clear, so it cannot wipe a pattern the user has just started
		// drawing.
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<Cell> pattern) {

		}

		public void onPatternDetected(List<Cell> pattern) {
			if (pattern == null) {
				return;
			}
			// Fewer than four cells is rejected in either round, and a kept first pattern survives
			// the rejection.
			if (pattern.size() < 4) {
				// 手势太短
				mLockPatternView.setDisplayMode(DisplayMode.Wrong);
				showToast("输入长度不够，请重试");
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
				return;
			}
			if (mChosenPattern == null) {
				// 第一次绘制完成, 记下图案并要求再画一次
				mChosenPattern = new ArrayList<Cell>(pattern);
				updatePreview();
				mHeadTextView.setText("再次绘制解锁图案");
				mHeadTextView.setTextColor(Color.WHITE);
				// Cleared at once, without the delay, ready for the second round.
				mLockPatternView.clearPattern();
			} else if (mChosenPattern.toString().equals(pattern.toString())) {
				// 两次一致, 保存到当前手机号下
				mLockPatternView.setDisplayMode(DisplayMode.Correct);
				saveChosenPattern();
				showToast("手势密码设置成功");
				Intent intent = new Intent(CreateGesturePasswordActivity.this,
						IndexActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 两次不一致, 重新开始
				mLockPatternView.setDisplayMode(DisplayMode.Wrong);
				mHeadTextView.setText("与上次绘制不一致，请重新绘制");
				mHeadTextView.setTextColor(Color.RED);
				// Setting this to null returns to the first round, and updatePreview then empties
				// the preview.
				mChosenPattern = null;
				updatePreview();
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
		returnImage = (ImageView) findViewById(R.id.returnImage);
		int[] previewIds = { R.id.gesturepwd_setting_preview_0,
				R.id.gesturepwd_setting_preview_1,
				R.id.gesturepwd_setting_preview_2,
				R.id.gesturepwd_setting_preview_3,
				R.id.gesturepwd_setting_preview_4,
				R.id.gesturepwd_setting_preview_5,
				R.id.gesturepwd_setting_preview_6,
				R.id.gesturepwd_setting_preview_7,
				R.id.gesturepwd_setting_preview_8 };
		for (int i = 0; i < previewIds.length; i++) {
			previewViews[i] = (ImageView) findViewById(previewIds[i]);
		}
		returnImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelUpdate();
				finish();
			}
		});
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeadTextView.setText("绘制解锁图案");
		updatePreview();
	}

	/** 顶部九宫格预览第一次绘制的图案 **/
	private void updatePreview() {
		for (int i = 0; i < previewViews.length; i++) {
			previewViews[i].setImageDrawable(null);
		}
		if (mChosenPattern != null) {
			for (Cell cell : mChosenPattern) {
				// Maps a cell to its preview index as row * 3 + column; for example, row 1, column
				// 2 gives index 5. Rows and columns must stay within 0 to 2.
				previewViews[cell.getRow() * 3 + cell.getColumn()]
						.setImageResource(R.drawable.gesture_create_grid_selected);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void saveChosenPattern() {
		// Reads the whole per-telephone map, replaces only this telephone's entry and writes the
		// map back, so other users' patterns are kept. If nothing is stored yet, a new map is
		// started.
		Map<String, List<Cell>> saveUserGestureInfo = (Map<String, List<Cell>>) SaveDataUtil
				.readObject(this, "UserLoginGesture");
		if (saveUserGestureInfo == null) {
			saveUserGestureInfo = new HashMap<String, List<Cell>>();
		}
		saveUserGestureInfo.put(PalmEasyLoanApplication.getInstance().getTelephone(),
				mChosenPattern);
		SaveDataUtil.saveObject(this, "UserLoginGesture", saveUserGestureInfo);
		SharedPreferences.Editor editor = getSharedPreferences("TelAndToken",
				Context.MODE_PRIVATE).edit();
		// Sets isUnlock and clears isUnlockUpdate in the same commit.
		editor.putBoolean("isUnlock", true);
		editor.putBoolean("isUnlockUpdate", false);
		editor.commit();
	}

	/** 放弃修改时清掉修改标记, 否则下次解锁又会进入本页 **/
	private void cancelUpdate() {
		SharedPreferences.Editor editor = getSharedPreferences("TelAndToken",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("isUnlockUpdate", false);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the update flag, then lets the default back handling run.
			cancelUpdate();
		}
		return super.onKeyDown(keyCode, event);
	}
}
