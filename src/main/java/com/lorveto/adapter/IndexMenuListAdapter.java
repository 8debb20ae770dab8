/*
 * Renders a popup menu's text options and marks the selected one. A row is marked with a visible
 * check image and the loanlist_typeface_03 colour when its text equals flagString; every other row
 * gets a hidden image and loanlist_typeface_02. When flagString is one of the two fixed labels
 * tested below, row 0 is marked as well.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.activity.R;

import java.util.List;

public class IndexMenuListAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> strings;
	/**
	 * Text of the current choice, compared with equals against each option.
	 */
	private String flagString;
	
	public IndexMenuListAdapter(Context context,List<String> strings,String flagString) {
		this.context = context;
		this.strings = strings;
		this.flagString = flagString;
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	class ViewHolder{
		
		TextView selectItemTextView;
		ImageView selectImageView;
		
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		ViewHolder holder;
		
		if(null == view){
			
			view = View.inflate(context, R.layout.adapter_popup_menu_list_item, null);
			
			holder = new ViewHolder();
			
			holder.selectItemTextView = (TextView) view.findViewById(R.id.selectItem);
			holder.selectImageView = (ImageView) view.findViewById(R.id.select);
			
			view.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) view.getTag();
			
		}
		
		// Example: with options A, B, C and flagString B, only row 1 is marked. Both branches set
		// visibility and colour, so a recycled row never keeps a mark from its earlier position.
		if(flagString.equals(strings.get(i))){
			holder.selectImageView.setVisibility(View.VISIBLE);
			holder.selectItemTextView.setTextColor(context.getResources().getColor(R.color.loanlist_typeface_03));
		}else{
			// INVISIBLE keeps the image's space in the layout, so the text sits in the same place
			// on marked and unmarked rows.
			holder.selectImageView.setVisibility(View.INVISIBLE);
			holder.selectItemTextView.setTextColor(context.getResources().getColor(R.color.loanlist_typeface_02));
		}
		
		// These two checks run after the general one, so for row 0 they override its result.
		if(flagString.equals("全部")){
			if(i==0){
				holder.selectItemTextView.setTextColor(context.getResources().getColor(R.color.loanlist_typeface_03));
				holder.selectImageView.setVisibility(View.VISIBLE);
			}
			
		}
		if(flagString.equals("智能排序")){
			
			if(i==0){
				holder.selectItemTextView.setTextColor(context.getResources().getColor(R.color.loanlist_typeface_03));
				holder.selectImageView.setVisibility(View.VISIBLE);
			}
		}
		
		holder.selectItemTextView.setText(strings.get(i));
		
		return view;
	}

}
