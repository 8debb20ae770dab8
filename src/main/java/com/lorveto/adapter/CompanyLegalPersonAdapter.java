/*
 * Shows a list of manager info records, each row with a title, a status image and a delete button,
 * and deletes a record on the server once the user confirms. getView binds each row from the
 * shared list. The delete click opens a dialog, and its positive button posts the delete request.
 * Only a reply with the expected code and no flagged error removes the item from that same list,
 * calls notifyDataSetChanged and resizes the ListView given at construction. The constructor
 * stores the caller's list reference, so the caller sees every removal.
 */
package com.lorveto.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.activity.R;
import com.lorveto.bean.MapBean;
import com.lorveto.json.ManagerInfoListItemJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.Utility;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CompanyLegalPersonAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list itself; the delete callback removes from it in place, so getCount and
	 * getItem reflect a removal right away.
	 */
	private List<ManagerInfoListItemJson> infoListItemJsons;
	/**
	 * Used only to recompute its height after a removal.
	 */
	private ListView companyLegalPersonListView;

	public CompanyLegalPersonAdapter(Context context, List<ManagerInfoListItemJson> infoListItemJsons,
			ListView companyLegalPersonListView) {
		this.context = context;
		this.infoListItemJsons = infoListItemJsons;
		this.companyLegalPersonListView = companyLegalPersonListView;
	}

	@Override
	public int getCount() {
		return infoListItemJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return infoListItemJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever an earlier item is removed.
		return position;
	}

	/**
	 * Caches the three child views of a row so a recycled view skips findViewById.
	 */
	class ViewHolder {
		TextView descTextView;
		ImageView deleteInfoImageView;
		ImageView check_statusImageView;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		ViewHolder holder;
		// A null view means there is no recycled row to reuse; the layout is inflated and its
		// holder stored as the tag, which the else branch reads back.
		if (view == null) {

			view = View.inflate(context, R.layout.adapter_houseinfo, null);
			holder = new ViewHolder();

			holder.descTextView = (TextView) view.findViewById(R.id.desc);
			holder.deleteInfoImageView = (ImageView) view
					.findViewById(R.id.deleteInfo);
			holder.check_statusImageView = (ImageView) view.findViewById(R.id.check_status);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}

		// Status "0", "1" and "2" each pick one drawable; any other value sets no background and
		// leaves whatever the view already had.
		if (infoListItemJsons.get(i).getCheck_status().equals("0")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.shenhezhong);
		}else if (infoListItemJsons.get(i).getCheck_status().equals("1")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.shenheguo);
		}else if (infoListItemJsons.get(i).getCheck_status().equals("2")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.weitongguo);
		}
		
		holder.descTextView.setText(infoListItemJsons.get(i).getTitle());

		// The listener is set on every bind, replacing the one from the row this view showed
		// before, so the captured i is this row's position.
		holder.deleteInfoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("确定要删除该信息记录吗 ?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// The item is looked up by i when the user confirms, not
										// when the row was bound.
										final ManagerInfoListItemJson item = infoListItemJsons.get(i);
										List<MapBean> mapBeans = new ArrayList<MapBean>();

										mapBeans.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
										mapBeans.add(new MapBean(
												"company_manager_info_id",item.getCompany_manager_info_id()));
										// getMD5 receives the list while it holds only the
										// telephone and id pairs, because the argument is
										// evaluated before add runs; the resulting secret then
										// becomes the third pair.
										mapBeans.add(new MapBean("secret",HttpUtil.getMD5(mapBeans)));
										
										// A new client is created for each delete request.
										AsyncHttpClient deleteHouseInfoClient = new AsyncHttpClient();

										deleteHouseInfoClient.post(
														PelConfig.DELETE_MANAGER_INFO,
														HttpUtil.postParams(mapBeans),
														new AsyncHttpResponseHandler() {

															@Override
															public void onSuccess(int resultCode,
																	Header[] arg1,
																	byte[] res) {

																// Only a result code equal to
																// PelConfig.HTTP_STATUS_CODE is processed; any other
																// code ends the callback with no change and no
																// message.
																if (PelConfig.HTTP_STATUS_CODE == resultCode) {

																	// The body is decoded with the platform default
																	// charset.
																	String string = new String(
																			res);

																	// appStatusIntercept receives the context and the
																	// raw body; a true result means the reply carried an
																	// error, and the row is kept.
																	boolean hasError = StatusMessageUtil
																			.appStatusIntercept(
																					context,
																					string);

																	if (!hasError) {

																		// The item captured at confirm time is removed, not
																		// a position. The list changes before
																		// notifyDataSetChanged, and the height is recalculated
																		// after both so it works from the shorter list.
																		infoListItemJsons.remove(item);
																		notifyDataSetChanged();
																		Utility.setListViewHeightBasedOnChildren(companyLegalPersonListView);

																	}

																}
															}

															@Override
															public void onFailure(
																	int arg0,
																	Header[] arg1,
																	byte[] arg2,
																	Throwable arg3) {
																// A failure is logged and shown; the row stays.
																Log.e("this","onFailure:"+arg3.toString());
																Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

															}
														});

									}
								}).setNegativeButton("取消", null).show();

			}
		});

		return view;
	}
}
