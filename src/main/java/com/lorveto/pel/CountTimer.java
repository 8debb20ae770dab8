/*
 * Counts down on a TextView used as a resend button: while ticking it shows the remaining whole
 * seconds and cannot be clicked, and when finished it shows a fixed label and can be clicked
 * again.
 */
package com.lorveto.pel;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountTimer extends CountDownTimer {
	private long toal_count;
	private long counttimes;
	private TextView tv;
	private int color;
	private int endstring;

	public CountTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public CountTimer(long millisInFuture, long countDownInterval, TextView tv,int color,int endstring) {
		super(millisInFuture, countDownInterval);
		this.toal_count = millisInFuture;
		this.counttimes = countDownInterval;
		this.tv = tv;
		this.color = color;
		this.endstring = endstring;
	}

	@Override
	public void onFinish() {
		// Built with the two-argument constructor, tv stays null, so the timer runs but changes
		// nothing on screen.
		if (tv == null) return;
		tv.setText("发送验证码");
		tv.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (tv == null) return;
		tv.setClickable(false);
		// Integer division drops the fraction, so 59,400 ms left shows as 59.
		tv.setText("重获" + millisUntilFinished / 1000 + "s");
	}
}
