// Stand-in for the android-wheel library's ArrayWheelAdapter: one centred TextView per array item.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items != null ? items.length : 0;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		// Size and colour are fixed here, while the library's text adapter lets callers change
		// them through setTextSize and setTextColor.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(Color.DKGRAY);
		view.setSingleLine(true);
		T item = index >= 0 && index < getItemsCount() ? items[index] : null;
		view.setText(item != null ? item.toString() : "");
		return view;
	}
}
