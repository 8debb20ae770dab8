/*
 * Binds LoanInfoJson items to loan product rows showing the title, type, amount, accrual and month
 * fields and a logo. Each row's check text first clears the static PelConfig.FLAG_SHOW_LoanDESC,
 * then launches ProductDetailActivity with the loan id under "LoanId".
 */
package com.lorveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.activity.ProductDetailActivity;
import com.lorveto.activity.R;
import com.lorveto.json.LoanInfoJson;
import com.lorveto.pel.PelConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 借款产品列表
 *
 */
public class CapitalLoanListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference and indexed by position, so getItem and getView see later changes to this
	 * list.
	 */
	private List<LoanInfoJson> loan_list;

	public CapitalLoanListAdapter(Context context, List<LoanInfoJson> loan_list) {
		this.context = context;
		this.loan_list = loan_list;
	}

	@Override
	public int getCount() {
		return loan_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return loan_list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in the tag, and recycled rows reuse
		// them.
		if(view == null) {
			view = View.inflate(context, R.layout.adapter_capital_loan, null);
			viewHolder = new ViewHolder();
			viewHolder.loan_titleTextView = (TextView) view.findViewById(R.id.loan_title);
			viewHolder.loan_typeTextView = (TextView) view.findViewById(R.id.loan_type);
			viewHolder.loan_min_price_numTextView = (TextView) view.findViewById(R.id.loan_min_price_num);
			viewHolder.loan_max_price_numTextView = (TextView) view.findViewById(R.id.loan_max_price_num);
			viewHolder.accrual_numTextView = (TextView) view.findViewById(R.id.accrual_num);
			viewHolder.can_loan_month_numTextView = (TextView) view.findViewById(R.id.can_loan_month_num);
			viewHolder.checkTextView = (TextView) view.findViewById(R.id.check);
			viewHolder.loanImageView = (ImageView) view.findViewById(R.id.loanImage);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Captured as final so the click listener below uses the item this row shows now, even
		// after recycling.
		final LoanInfoJson infoJson = loan_list.get(i);
		
		viewHolder.loan_titleTextView.setText(infoJson.getLoan_title());
		// The type is wrapped in parentheses, so a type value X displays as "(X)".
		viewHolder.loan_typeTextView.setText("(" + infoJson.getLoan_type() + ")");
		viewHolder.loan_min_price_numTextView.setText(infoJson.getLoan_min_price_num());
		viewHolder.loan_max_price_numTextView.setText(infoJson.getLoan_max_price_num());
		viewHolder.accrual_numTextView.setText(infoJson.getAccrual_num());
		viewHolder.can_loan_month_numTextView.setText(infoJson.getCan_loan_month_num());
		
		// Uses the default display options of the ImageLoader singleton. The new load replaces a
		// recycled row's image.
		ImageLoader.getInstance().displayImage(infoJson.getLogo_addr(), viewHolder.loanImageView);
		
		viewHolder.checkTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is a static flag, so any later reader sees the false value, not just the
				// activity launched here.
				PelConfig.FLAG_SHOW_LoanDESC = false;
				Intent it2 = new Intent(context,ProductDetailActivity.class);
				it2.putExtra("LoanId",infoJson.getLoan_id());
				context.startActivity(it2);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView loan_titleTextView;
		TextView loan_typeTextView;
		TextView loan_min_price_numTextView;
		TextView loan_max_price_numTextView;
		TextView accrual_numTextView;
		TextView can_loan_month_numTextView;
		TextView checkTextView;
		ImageView loanImageView;
	}
}
