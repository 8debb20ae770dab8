/*
 * Counts down on a TextView, making it unclickable and showing the remaining seconds on each tick,
 * then restores the send-code label and clickability at the end. The two-argument constructor
 * leaves the view null, so both callbacks then do nothing.
 */
package com.lorveto.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码定时器
 */
public class CountTimer extends CountDownTimer {

	private TextView tv;
	private long counttimes;
	private long toal_count;
	private int color;
	private int endstring;

	public CountTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public CountTimer(long millisInFuture, long countDownInterval,
			TextView tv2, int color2, int endstrig) {
		super(millisInFuture, countDownInterval);
		toal_count = millisInFuture;
		counttimes = countDownInterval;
		tv = tv2;
		color = color2;
		endstring = endstrig;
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
		// Integer division rounds down: 59999 ms left shows "重获59s".
		tv.setText("重获" + millisUntilFinished / 1000 + "s");
	}
}
