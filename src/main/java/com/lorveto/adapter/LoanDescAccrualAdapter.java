/*
 * Shows each loan term option as a single text cell with the month count and the monthly interest,
 * and highlights one chosen position. A caller picks the cell with setSeclection and then has to
 * make the list redraw, because the highlight is applied only inside getView.
 */
package com.lorveto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.json.LoanDeadListItemJson;

import java.util.ArrayList;
import java.util.List;

public class LoanDescAccrualAdapter extends BaseAdapter {
	private Context context;
	private List<LoanDeadListItemJson> loanDeadlineAccrualList;
	/**
	 * Position of the highlighted cell; -1 matches no position, so nothing is highlighted until
	 * setSeclection is called.
	 */
	private int clickTemp = -1;
	private List<TextView> views = new ArrayList<TextView>();

	
	public LoanDescAccrualAdapter(Context context,
			List<LoanDeadListItemJson> loanDeadlineAccrualList) {
		this.context = context;
		this.loanDeadlineAccrualList = loanDeadlineAccrualList;
	}

	@Override
	public int getCount() {
		return loanDeadlineAccrualList.size();
	}

	@Override
	public Object getItem(int position) {
		return loanDeadlineAccrualList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only stores the position; the change shows once the list rebinds its cells.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView infoItem = null;
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.adapter_loandesc_girdview, null);
			infoItem = (TextView) convertView.findViewById(R.id.infoItem);
			infoItem.setTag(position);
			views.add(infoItem);
			convertView.setTag(infoItem);
		} else {
			infoItem = (TextView)convertView.getTag();
		}
		
		// The background is set on both branches, so a recycled cell never keeps the highlight of
		// the position it showed before.
		if (clickTemp == position) {
			infoItem.setBackgroundResource(R.drawable.et2_1);
		} else {
			infoItem.setBackgroundResource(R.drawable.et2);
		}
		
		// For month count "12" and accrual "0.8" the label becomes 12期（月息0.8%）.
		infoItem.setText(loanDeadlineAccrualList.get(position)
				.getCan_loan_month_num()
				+ "期（月息"
				+ loanDeadlineAccrualList.get(position).getAccrual_num()
				+ "%）");
		return convertView;
	}
}
