/*
 * Lists client records that are out of use, each row showing a name and identity card number and
 * one start-using action. The action posts the record's id with is_available "1" to the same
 * refresh endpoint and, when the server accepts it, drops the record from the shared list and
 * redraws. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.bean.MapBean;
import com.lorveto.json.UserHomeDetailDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyNoNeedCommerlalAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference from the caller; the success handler removes entries from it directly, so
	 * the caller's list shrinks as well.
	 */
	private List<UserHomeDetailDataJson> clientInfoList;

	public MyNoNeedCommerlalAdapter(Context context,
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
	public Object getItem(int position) {
		return clientInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserHomeDetailDataJson homeDetailDataJson = clientInfoList
				.get(position);
		ViewHolderholder holder = null;

		// Inflated only when there is no row to recycle; later binds reuse the holder's cached
		// lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_my_no_commerlal,
					null);
			holder = new ViewHolderholder();

			holder.info_relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.info_relative);
			holder.app_butLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.app_but_linear);

			holder.user_nameTextView = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.id_cardTextView = (TextView) convertView
					.findViewById(R.id.id_card);
			holder.startUsingTextView = (TextView) convertView
					.findViewById(R.id.startUsing);
			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderholder) convertView.getTag();
		}
		holder.user_nameTextView.setText(homeDetailDataJson.getTitle());
		holder.id_cardTextView.setText(homeDetailDataJson
				.getIdentity_card_number());

		// Set on every bind, so a recycled row acts on the record it now shows.
		holder.startUsingTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				List<MapBean> params = new ArrayList<MapBean>();
				params.add(new MapBean("telephone", PalmEasyLoanApplication
						.getInstance().getTelephone()));
				// Uses the item captured at bind time, the same one the removal below uses.
				params.add(new MapBean("client_info_id",
						homeDetailDataJson.getClient_info_id()));
				// "1" here against "0" in the block-up action of the other client list; the
				// endpoint and the other parameters are the same.
				params.add(new MapBean("is_available", "1"));
				// The secret is an MD5 over the three entries already in the list, so it has to be
				// added last.
				params.add(new MapBean("secret",
						HttpUtil.getMD5(params)));
				// The request runs asynchronously; onSuccess fires later, possibly after the row
				// has been rebound to another record.
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(PelConfig.REFRESH_INFO,
						HttpUtil.postParams(params),
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// Only a reply whose status equals PelConfig.HTTP_STATUS_CODE and
								// that appStatusIntercept does not claim changes the list.
								if (PelConfig.HTTP_STATUS_CODE == statusCode) {
									String result = new String(responseBody);
									if (!StatusMessageUtil.appStatusIntercept(context,
											result)) {
										// remove by item, the list may have changed while the request ran
										clientInfoList.remove(homeDetailDataJson);
										notifyDataSetChanged();
									}
								}
							}

						});
			}
		});

		return convertView;
	}

	class ViewHolderholder {
		TextView user_nameTextView, id_cardTextView, startUsingTextView;
		RelativeLayout info_relativeLayout;
		LinearLayout app_butLinearLayout;
	}

}
