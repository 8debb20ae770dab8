/*
 * Lists client records, each row showing a name and identity card number with three actions: edit
 * the record, recommend, and block up. Block up posts the record's id with is_available "0" to the
 * refresh endpoint and, once the server accepts it, drops that record from the shared list and
 * redraws. The other two actions open a screen for the record's client_info_id.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.RecommendActivity;
import com.lorveto.bean.MapBean;
import com.lorveto.json.UserHomeDetailDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyNeedCommerlalAdapter extends BaseAdapter {

	private Context context;
	private List<UserHomeDetailDataJson> clientInfoList;

	public MyNeedCommerlalAdapter(Context context,
			List<UserHomeDetailDataJson> clientInfoList) {
		super();
		this.context = context;
		this.clientInfoList = clientInfoList;
	}

	@Override
	public int getCount() {
		return clientInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return clientInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Position 0 gets its own view type, so the list keeps its recycled views apart from the rest;
	 * both types inflate the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Has to agree with getItemViewType, which returns only 0 or 1.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so all three listeners capture the record shown at bind time, even if the list
		// changes later.
		final UserHomeDetailDataJson homeDetailDataJson = clientInfoList
				.get(position);

		ViewHolderholder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_commerlal, null);
			holder = new ViewHolderholder();

			holder.info_relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.info_relative);
			holder.app_butLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.app_but_linear);

			holder.user_nameTextView = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.id_cardTextView = (TextView) convertView
					.findViewById(R.id.id_card);
			holder.blockUpTextView = (TextView) convertView
					.findViewById(R.id.blockUp);
			holder.recommendTextView = (TextView) convertView
					.findViewById(R.id.recommend);
			holder.update_infoTextView = (TextView) convertView
					.findViewById(R.id.update_info);

			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderholder) convertView.getTag();
		}
		holder.user_nameTextView.setText(homeDetailDataJson.getTitle());
		holder.id_cardTextView.setText(homeDetailDataJson
				.getIdentity_card_number());

		// Listeners are set again on every bind, so a recycled row acts on the record it now
		// shows.
		holder.update_infoTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DatumInstallActivity.class);
				intent.putExtra("client_info_id",
						homeDetailDataJson.getClient_info_id());
				context.startActivity(intent);
			}
		});

		holder.blockUpTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Order matters: the secret is an MD5 over the telephone, client_info_id and
				// is_available entries, computed before the secret itself is added.
				List<MapBean> params = new ArrayList<MapBean>();
				params.add(new MapBean("telephone", PalmEasyLoanApplication
						.getInstance().getTelephone()));
				params.add(new MapBean("client_info_id", homeDetailDataJson
						.getClient_info_id()));
				params.add(new MapBean("is_available", "0"));
				params.add(new MapBean("secret",
						HttpUtil.getMD5(params)));
				// A new client per tap; the reply arrives later through the handler, by which time
				// the row may have scrolled away or been recycled.
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(PelConfig.REFRESH_INFO,
						HttpUtil.postParams(params),
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// The record is removed only when the status equals
								// PelConfig.HTTP_STATUS_CODE and appStatusIntercept returns false;
								// any other reply leaves the list untouched.
								if (PelConfig.HTTP_STATUS_CODE == statusCode) {
									String result = new String(responseBody);
									if (!StatusMessageUtil.appStatusIntercept(context,
											result)) {
										// Removal is by object rather than by position, since
										// positions may have shifted while the request ran;
										// notifyDataSetChanged then redraws the list without it.
										clientInfoList.remove(homeDetailDataJson);
										notifyDataSetChanged();
									}
								}
							}

						});
			}
		});

		holder.recommendTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecommendActivity.class);
				intent.putExtra("client_info_id",
						homeDetailDataJson.getClient_info_id());
				// Stores the id in a static field as well as in the extra, so code reading
				// StringValueUtilty.clientInfoId afterwards sees this record.
				StringValueUtilty.clientInfoId = homeDetailDataJson
						.getClient_info_id();
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolderholder {
		TextView user_nameTextView, id_cardTextView, blockUpTextView,
				recommendTextView, update_infoTextView;
		RelativeLayout info_relativeLayout;
		LinearLayout app_butLinearLayout;
	}

}
