/*
 * Lists failed loan applications by title only, and a row click opens the photograph screen with
 * the whole list item passed as the applyInfo extra.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorveto.activity.ApplyingPhotographActivity;
import com.lorveto.activity.R;
import com.lorveto.json.ApplyListDetailJson;

import java.io.Serializable;
import java.util.List;

public class CheckCourseFailAdapter extends BaseAdapter {
	private Context context;
	private List<ApplyListDetailJson> apply_list;
	

	public CheckCourseFailAdapter(Context context, List<ApplyListDetailJson> apply_list) {
		this.context=context;
		this.apply_list=apply_list;
	}

	public int getCount() {
		return apply_list.size();
	}

	public Object getItem(int arg0) {
		return apply_list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * A recycled row keeps its tag, so the loanName lookup runs only on inflation; the click
	 * listener is reset on each bind to capture the current position.
	 */
	public View getView(final int i,View view,ViewGroup group){
		
		ViewHolder viewHolder = new ViewHolder();
		if(view == null){
			view = View.inflate(context,R.layout.adapter_checkcourse_fail, null);
			viewHolder = new ViewHolder();
			viewHolder.loanNameTextView = (TextView) view.findViewById(R.id.loanName);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.loanNameTextView.setText(apply_list.get(i).getLoan_title());
		
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(context,ApplyingPhotographActivity.class);
				// The cast throws ClassCastException on click unless ApplyListDetailJson
				// implements Serializable; the extra carries the full item rather than only its
				// id.
				intent.putExtra("applyInfo", (Serializable)apply_list.get(i));
				context.startActivity(intent);
				return;
			}
		});
		return view;
		
	}
	
	class ViewHolder{
		TextView loanNameTextView;
	}

}
