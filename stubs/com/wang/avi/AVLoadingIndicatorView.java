// Stand-in for the AVLoadingIndicatorView library's view: three pulsing dots, shown and hidden
// through its visibility.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AVLoadingIndicatorView extends View {
	private static final long PERIOD = 750;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int defaultSize;

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * XML attributes are passed on to View but never read here. The real library's indicator name
	 * and colour settings therefore have no effect, and the view always draws three grey dots.
	 */
	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.GRAY);
		defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
	}

	public void show() {
		setVisibility(VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float maxRadius = Math.min(w / 6f, h / 2f);
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			float phase = ((now + i * PERIOD / 3) % PERIOD) / (float) PERIOD;
			float scale = 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * phase));
			float cx = getPaddingLeft() + w * (2 * i + 1) / 6f;
			canvas.drawCircle(cx, getPaddingTop() + h / 2f, maxRadius * scale, paint);
		}
		if (isShown()) {
			postInvalidateDelayed(40);
		}
	}
}
