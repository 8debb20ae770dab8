// Stand-in for the android-wheel library's WheelView: a vertical list of the adapter's items
// around the current one; dragging up or down by one row height moves the current item and
// fires onChanged(wheel, old, new).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint bandPaint = new Paint();
	private final int itemHeight;
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
		bandPaint.setColor(Color.argb(40, 0, 0, 0));
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count > 0 ? count : 1;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		int first = currentItem - visibleItems / 2;
		int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
		for (int i = 0; i < visibleItems; i++) {
			int index = first + i;
			View child;
			if (index >= 0 && index < count) {
				// A new item view is requested on every rebuild with no convertView, whereas
				// android-wheel's WheelView recycles item views.
				child = viewAdapter.getItem(index, null, this);
				child.setAlpha(index == currentItem ? 1f : 0.5f);
			} else {
				child = new View(getContext());
			}
			addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * visibleItems, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			while (dragged >= itemHeight) {
				dragged -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (dragged <= -itemHeight) {
				dragged += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			return true;
		// Releasing throws away the leftover partial drag, and there is no fling or snapping
		// animation. android-wheel's WheelView, by contrast, keeps scrolling after a fling and
		// settles on the nearest item.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragged = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int top = (visibleItems / 2) * itemHeight;
		canvas.drawRect(0, top, getWidth(), top + itemHeight, bandPaint);
	}
}
