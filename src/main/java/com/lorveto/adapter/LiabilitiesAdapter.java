/*
 * Lists debt info records, each row with a title, a status image and a delete button, and deletes
 * a record on the server after a confirmation dialog. Pressing the positive button reads the item
 * at the row's position and posts its id with the telephone and a secret. The request is
 * asynchronous, and its success callback removes the item from the shared list, notifies the
 * adapter and resizes the ListView given at construction. This happens only when both the result
 * code and the body status check pass.
 */
package com.lorveto.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.activity.R;
import com.lorveto.bean.MapBean;
import com.lorveto.json.UserDebtInfoListItemJson;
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

public class LiabilitiesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list; successful deletes remove from it in place, so the caller's copy shrinks
	 * too.
	 */
	private List<UserDebtInfoListItemJson> userDebtInfoListItems;
	/**
	 * Kept only for resizing after a removal.
	 */
	private ListView liabilitiesListView;

	public LiabilitiesAdapter(Context context, List<UserDebtInfoListItemJson> userDebtInfoListItems , ListView liabilitiesListView) {
		super();
		this.context = context;
		this.userDebtInfoListItems = userDebtInfoListItems;
		this.liabilitiesListView = liabilitiesListView;
	}

	@Override
	public int getCount() {
		return userDebtInfoListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return userDebtInfoListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as id, so ids change after any earlier removal.
		return position;
	}

	class ViewHolder {
		TextView descTextView;
		ImageView deleteInfoImageView;
		ImageView check_statusImageView;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		ViewHolder holder;
		
		// New views are inflated and their holder stored as the tag; recycled views skip the
		// lookups and read the holder back.
		if (view == null) {

			view = View.inflate(context, R.layout.adapter_houseinfo, null);

			holder = new ViewHolder();

			holder.descTextView = (TextView) view.findViewById(R.id.desc);
			holder.deleteInfoImageView = (ImageView) view.findViewById(R.id.deleteInfo);
			holder.check_statusImageView = (ImageView) view.findViewById(R.id.check_status);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}
		
		// Each of "0", "1" and "2" selects its own drawable; any other status leaves the
		// background as it was.
		if (userDebtInfoListItems.get(i).getCheck_status().equals("0")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.shenhezhong);
		}else if (userDebtInfoListItems.get(i).getCheck_status().equals("1")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.shenheguo);
		}else if (userDebtInfoListItems.get(i).getCheck_status().equals("2")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.weitongguo);
		}
		
		
		holder.descTextView.setText(userDebtInfoListItems.get(i).getTitle());

		// Reattached on every bind, which replaces the listener from this view's previous row, so
		// i refers to the row now displayed.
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
								
								// Read at confirm time by position, not captured at bind time.
								final UserDebtInfoListItemJson item = userDebtInfoListItems.get(i);
								List<MapBean> mapBeans = new ArrayList<MapBean>();
								
								mapBeans.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
								// The record is identified to the server by user_debt_info_id.
								mapBeans.add(new MapBean("user_debt_info_id",item.getUser_debt_info_id()));
								// getMD5 sees only the telephone and id pairs, because the
								// argument is evaluated before add; the secret is then appended as
								// the third pair.
								mapBeans.add(new MapBean("secret",HttpUtil.getMD5(mapBeans)));

								
								AsyncHttpClient deleteDebtInfoClient = new AsyncHttpClient();
								
								deleteDebtInfoClient.post(PelConfig.DELETE_DEBT_INFO, HttpUtil.postParams(mapBeans), new AsyncHttpResponseHandler() {
									
									@Override
									public void onSuccess(int resultCode, Header[] arg1, byte[] res) {
										
										// A different result code ends the callback with no change
										// and no message.
										if(PelConfig.HTTP_STATUS_CODE == resultCode){
											
											// Uses the platform default charset to decode the
											// reply.
											String string = new String(res);
											
											// A true result from appStatusIntercept marks the
											// reply as an error, and the item is not removed.
											boolean hasError = StatusMessageUtil.appStatusIntercept(context, string);
											
											if(!hasError){
										
												// The confirmed item is removed itself, not by position. Removal comes before
												// notifyDataSetChanged, and the resize runs after
												// both on the shorter list.
												userDebtInfoListItems.remove(item);
												notifyDataSetChanged();
												Utility.setListViewHeightBasedOnChildren(liabilitiesListView);
												
												
											}
											
										}
									}
									
									// On failure a message is shown; the row stays.
									@Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
										Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
									}
								});
								

							}
						}).setNegativeButton("取消", null)
				.show();

			}
		});
		return view;
	}

}
