/*
 * Lists the user's loan applications, one row per entry, with title, time, applicant count, logo
 * and a coloured status message. The apply_status string of each entry, "1" through "6", decides
 * both the status colour and which of three detail screens a row tap opens. Rows are recycled
 * through a ViewHolder kept in the view's tag, so every field and the click listener are set again
 * on each bind.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.activity.MyApplyActivity1;
import com.lorveto.activity.MyApplyActivity2;
import com.lorveto.activity.MyApplyActivity3;
import com.lorveto.activity.R;
import com.lorveto.json.ApplyUserListInterfaceJson.DataBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCheckCourseAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference from the caller; getCount and getView read it directly, so changes to it
	 * show only after the list is told to refresh.
	 */
	List<DataBean> listData; // 数据集合

	public MyCheckCourseAdapter(Context context,
			List<DataBean> listData) {
		super();
		this.context = context;
		this.listData = listData;

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {

		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below captures the entry bound to this row at this moment.
		final DataBean homeDetailDataJson = listData.get(position); // 根据位置得到集合中的对象
		ViewHolder holder = null;
		// A new row is inflated only when the list has none to recycle; the holder caches the
		// child lookups so later binds skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_mycheckcourse,
					null);
			holder = new ViewHolder();
			holder.title_textTextView = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.stateTextView = (TextView) convertView
					.findViewById(R.id.state);
			holder.number_tvTextView = (TextView) convertView
					.findViewById(R.id.number_tv);
			holder.icon_ivImageView = (ImageView) convertView
					.findViewById(R.id.icon_iv);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.time_tv);

			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title_textTextView.setText(homeDetailDataJson.getLoan_title());
		holder.timeTextView.setText(homeDetailDataJson.getTimeline());
		holder.number_tvTextView.setText(homeDetailDataJson.getApply_num()
				+ "个人申请");
		// The logo loads asynchronously through the shared ImageLoader instance, with its default
		// display options.
		ImageLoader.getInstance().displayImage(
				homeDetailDataJson.getLogo_addr(), holder.icon_ivImageView);
		// Status "1" and "5" use operator_list_info_02, "2" to "4" use operator_list_info_03 and
		// "6" uses red; in each case the text comes from getStatus_msg.
		if (homeDetailDataJson.getApply_status().equals("1")) {
			holder.stateTextView.setText(homeDetailDataJson.getStatus_msg());
			holder.stateTextView.setTextColor(context.getResources().getColor(
					R.color.operator_list_info_02));
		} else if (homeDetailDataJson.getApply_status().equals("2")) {
			holder.stateTextView.setText(homeDetailDataJson.getStatus_msg());
			holder.stateTextView.setTextColor(context.getResources().getColor(
					R.color.operator_list_info_03));
		} else if (homeDetailDataJson.getApply_status().equals("3")) {
			holder.stateTextView.setText(homeDetailDataJson.getStatus_msg());
			holder.stateTextView.setTextColor(context.getResources().getColor(
					R.color.operator_list_info_03));
		} else if (homeDetailDataJson.getApply_status().equals("4")) {
			holder.stateTextView.setText(homeDetailDataJson.getStatus_msg());
			holder.stateTextView.setTextColor(context.getResources().getColor(
					R.color.operator_list_info_03));
		} else if (homeDetailDataJson.getApply_status().equals("5")) {
			holder.stateTextView.setText(homeDetailDataJson.getStatus_msg());
			holder.stateTextView.setTextColor(context.getResources().getColor(
					R.color.operator_list_info_02));
		} else if (homeDetailDataJson.getApply_status().equals("6")) {
			holder.stateTextView.setText(homeDetailDataJson.getStatus_msg());
			holder.stateTextView.setTextColor(context.getResources().getColor(
					R.color.red));
		}
		// A fresh listener replaces the old one on every bind, so a recycled row opens the entry
		// it now shows rather than the one it showed before.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status "1" opens MyApplyActivity2 and "6" opens MyApplyActivity3, both with
				// apply_status added; "2" to "5" open MyApplyActivity1 with only the id and title.
				// Any other status makes the tap do nothing.
				if (homeDetailDataJson.getApply_status().equals("1")) {
					Intent intent = new Intent(context,
							MyApplyActivity2.class);
					intent.putExtra("loan_apply_id",
							homeDetailDataJson.getLoan_apply_id());
					intent.putExtra("title",
							homeDetailDataJson.getLoan_title());
						intent.putExtra("apply_status",
								homeDetailDataJson.getApply_status());
					context.startActivity(intent);
				} else if (homeDetailDataJson.getApply_status().equals("2") ||
						homeDetailDataJson.getApply_status().equals("3") ||
						homeDetailDataJson.getApply_status().equals("4") ||
						homeDetailDataJson.getApply_status().equals("5") ) {
					Intent intent = new Intent(context,
							MyApplyActivity1.class);
					intent.putExtra("loan_apply_id",
							homeDetailDataJson.getLoan_apply_id());
					intent.putExtra("title",
							homeDetailDataJson.getLoan_title());
					context.startActivity(intent);
				} else if (homeDetailDataJson.getApply_status().equals("6")) {
					Intent intent = new Intent(context,
							MyApplyActivity3.class);
					intent.putExtra("loan_apply_id",
							homeDetailDataJson.getLoan_apply_id());
					intent.putExtra("title",
							homeDetailDataJson.getLoan_title());
						intent.putExtra("apply_status",
								homeDetailDataJson.getApply_status());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		TextView title_textTextView, timeTextView, number_tvTextView,
				stateTextView;
		ImageView icon_ivImageView;
	}

}
