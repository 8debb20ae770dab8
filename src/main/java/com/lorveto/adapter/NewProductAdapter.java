/*
 * Lists loan products, one row each, with a round-cropped logo, title, interest, maximum amount,
 * term, description and applicant count. Tapping a row sets a static flag in PelConfig and opens
 * the product detail screen with the product's client_info_id and loan_id. Rows are recycled
 * through a ViewHolder in the view's tag, and one set of image options built in the constructor
 * serves every row.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorveto.activity.ProductDetailActivity2;
import com.lorveto.activity.R;
import com.lorveto.json.LoanJson;
import com.lorveto.pel.PelConfig;
import com.lorveto.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewProductAdapter extends BaseAdapter {

	private Context context;
	private List<LoanJson> loan_list;
	private DisplayImageOptions options;

	public NewProductAdapter(Context context, List<LoanJson> loan_list) {
		super();
		this.context = context;
		this.loan_list = loan_list;

		// icoc1 is shown while loading, for an empty address and on failure; images are cached in
		// memory and on disc and drawn through CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icoc1)
				.showImageForEmptyUri(R.drawable.icoc1)
				.showImageOnFail(R.drawable.icoc1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer(0))
				.build();

	}

	@Override
	public int getCount() {

		return loan_list.size();
	}

	@Override
	public Object getItem(int position) {

		return loan_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_new_product, null);
			holder = new ViewHolder();
			holder.loanLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.loanLayout);
			holder.title_imageView = (ImageView) convertView
					.findViewById(R.id.title_image);
			holder.title_nameTextView = (TextView) convertView
					.findViewById(R.id.title_name);
			holder.interest_rateTextView = (TextView) convertView
					.findViewById(R.id.interest_rate);
			holder.limitTextView = (TextView) convertView
					.findViewById(R.id.limit);
			holder.termTextView = (TextView) convertView
					.findViewById(R.id.term);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.content);
			holder.product_much_people = (TextView) convertView
					.findViewById(R.id.product_much_people);

			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener captures the product bound to this row now.
		final LoanJson project = loan_list.get(position);

		// The title is prefixed with a tab character.
		holder.title_nameTextView.setText("	" + project.getLoan_title());
		ImageLoader.getInstance().displayImage(project.getLogo_addr(),
				holder.title_imageView, options);
		holder.interest_rateTextView.setText(project.getAccrual_num());
		holder.product_much_people.setText(project.getApply_num() + "人申请");
		// The maximum amount gets 万 appended, so "50" shows as 50万.
		holder.limitTextView.setText(project.getLoan_max_price_num() + "万");
		holder.contentTextView.setText(project.getLoan_desc());
		// The term value 随借随还 is shown as it is; anything else is read as a month count, so "12"
		// shows as 12月.
		if (project.getCan_loan_month_num().equals("随借随还")) {
			holder.termTextView.setText("随借随还");
		} else {
			holder.termTextView.setText(project.getCan_loan_month_num() + "月");

		}
		// Replaced on every bind, so a recycled row opens the product it now shows.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before startActivity and never reset here, so it stays true for any code
				// that reads it afterwards.
				PelConfig.FLAG_SHOW_LoanDESC = true;
				Intent intent = new Intent(context, ProductDetailActivity2.class);
				intent.putExtra("client_info_id", project.getClient_info_id());
				intent.putExtra("loan_id", project.getLoan_id());
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView title_nameTextView, interest_rateTextView, limitTextView,
				termTextView, contentTextView, product_much_people;
		ImageView title_imageView;
		LinearLayout loanLinearLayout;
	}
}
