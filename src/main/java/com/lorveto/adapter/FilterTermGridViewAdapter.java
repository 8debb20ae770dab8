/*
 * Adapts a list of strings to a grid of text cells. The cell at the stored selection is drawn blue
 * with white text, and every other cell light grey with dark text. setSeclection only stores the
 * index, so the grid shows the new highlight only after it redraws, for example after
 * notifyDataSetChanged.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorveto.activity.R;

import java.util.List;

/**
 * Grid of filter options; the selected cell (0 by default) is highlighted.
 */
public class FilterTermGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	/**
	 * Not bounds-checked; an index outside the list highlights no cell.
	 */
	private int selection = 0;

	public FilterTermGridViewAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setSeclection(int position) {
		selection = position;
	}

	public int getSeclection() {
		return selection;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView termItem;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_filter_term_grid, null);
			termItem = (TextView) convertView.findViewById(R.id.trem_item);
			// The TextView is kept as the tag so recycled cells skip findViewById.
			convertView.setTag(termItem);
		} else {
			termItem = (TextView) convertView.getTag();
		}
		termItem.setText(items.get(position));
		// Both branches set both colors because a recycled cell may carry the other state.
		if (position == selection) {
			termItem.setBackgroundColor(Color.rgb(0x2E, 0x8B, 0xE8));
			termItem.setTextColor(Color.WHITE);
		} else {
			termItem.setBackgroundColor(Color.rgb(0xF0, 0xF0, 0xF0));
			termItem.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		return convertView;
	}
}
