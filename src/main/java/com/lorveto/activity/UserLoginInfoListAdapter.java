/*
 * Lists saved login phone numbers, one row each, with a delete area per row. A delete removes the
 * number from the map persisted under "UserLoginInfo" and from the shared in-memory list. It then
 * refreshes the rows and passes the ListView to Utility for resizing.
 */
package com.lorveto.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorveto.pel.Utility;
import com.lorveto.util.SaveDataUtil;

import java.util.List;
import java.util.Map;

public class UserLoginInfoListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept as given, and deletes remove entries from it directly.
	 */
	private List<String> phoneNumbers;
	private Context context;
	private ListView listView;

	public UserLoginInfoListAdapter(Context context, List<String> phoneNumbers,ListView listView) {
		this.context = context;
		this.phoneNumbers = phoneNumbers;
		this.listView=listView;
	}

	@Override
	public int getCount() {
		return phoneNumbers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return phoneNumbers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		final ViewHolder holder;
		// Rows are recycled; a new row is inflated only when there is no convertView, and its
		// views are cached in a ViewHolder tag.
		if (view == null) {
			view = View.inflate(context, R.layout.option_item, null);
			holder = new ViewHolder();
			holder.option_item_textTextView = (TextView) view.findViewById(R.id.option_item_text);
			holder.option_item_linearlayoutforbuttonLayout=(LinearLayout) view.findViewById(R.id.option_item_linearlayoutforbutton);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.option_item_textTextView.setText(phoneNumbers.get(i));
		// The listener is replaced on every bind, so its captured position i always belongs to the
		// row currently shown.
		holder.option_item_linearlayoutforbuttonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Read-modify-write of the stored map keyed by phone number; it must happen before
				// phoneNumbers.remove(i) shifts the positions.
				Map<String, String> saveUserInfoMap = (Map<String, String>) SaveDataUtil.readObject(context, "UserLoginInfo");
				saveUserInfoMap.remove(phoneNumbers.get(i));
				SaveDataUtil.saveObject(context, "UserLoginInfo",saveUserInfoMap);
				phoneNumbers.remove(i);
				notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(listView);
			}
		});
		
		return view;
	}
	class ViewHolder {

		TextView option_item_textTextView;
		LinearLayout option_item_linearlayoutforbuttonLayout;
	}
}
