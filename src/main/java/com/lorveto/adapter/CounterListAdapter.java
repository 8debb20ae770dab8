/*
 * Adapter that shows a list of CounterBean rows, each with its number, capital and interest values
 * in three text views, reusing inflated rows through a view holder.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.bean.CounterBean;

import java.util.List;

public class CounterListAdapter extends BaseAdapter {
	
	private List<CounterBean> counterBeans;
	private Context context;
	
	public CounterListAdapter(List<CounterBean> counterBeans, Context context) {
		this.counterBeans = counterBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return counterBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return counterBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
	
	class ViewHolder{
		
		TextView numTextView , returnCapitalTextView , returnInterestTextView;
		
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		ViewHolder holder;
		
		// The first use of a view inflates the layout and tags it with its holder; a recycled view
		// reuses the holder from its tag.
		if(null == view){
			
			view = View.inflate(context, R.layout.adapter_counter, null);
			
			holder = new ViewHolder();
			
			holder.numTextView = (TextView) view.findViewById(R.id.numText);
			holder.returnCapitalTextView = (TextView) view.findViewById(R.id.returnCapital);
			holder.returnInterestTextView = (TextView) view.findViewById(R.id.returnInterest);
			
			view.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) view.getTag();
			
		}
		
		// Appending "" turns each value into its string form, so a numeric getter result reaches
		// setText(CharSequence) and is never read as a string resource id.
		holder.numTextView.setText(counterBeans.get(i).getNum()+"");
		holder.returnCapitalTextView.setText(counterBeans.get(i).getReturnCapital()+"");
		holder.returnInterestTextView.setText(counterBeans.get(i).getReturnInterest()+"");
		
		return view;
	}

}
