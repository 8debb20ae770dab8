/*
 * Lists house info records with a title, a status image and a delete button, and deletes a record
 * on the server after the user confirms. getView fills a new or recycled row from the shared list
 * and ties a delete handler to that row's item. The dialog's positive button posts the delete.
 * Only an accepted reply with no flagged error removes the item from the list, calls
 * notifyDataSetChanged and resizes the ListView passed at construction. The negative button has no
 * listener, so cancelling sends nothing.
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
import com.lorveto.json.HouseInfoListItemJson;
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

public class HouseinfoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The same list object the caller passed in; deletions remove from it directly.
	 */
	private List<HouseInfoListItemJson> userHouseInfoListItems;
	private ListView houseInfoListView;

	public HouseinfoAdapter(Context context, List<HouseInfoListItemJson> userHouseInfoListItems,ListView houseInfoListView) {
		super();
		this.context = context;
		this.userHouseInfoListItems = userHouseInfoListItems;
		this.houseInfoListView = houseInfoListView;

	}

	@Override
	public int getCount() {
		return userHouseInfoListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return userHouseInfoListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returning the position means ids do not stay stable across deletions.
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

		// Inflation and findViewById run only for new views; a reused view gets its holder from
		// the tag.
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

		// The values "0", "1" and "2" choose among three drawables; other values leave the
		// background unchanged.
		if (userHouseInfoListItems.get(i).getCheck_status().equals("0")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.shenhezhong);
		}else if (userHouseInfoListItems.get(i).getCheck_status().equals("1")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.shenheguo);
		}else if (userHouseInfoListItems.get(i).getCheck_status().equals("2")) {
			holder.check_statusImageView.setBackgroundResource(R.drawable.weitongguo);
		}
		
		
		holder.descTextView.setText(userHouseInfoListItems.get(i).getTitle());

		// Captured when the row is bound, so the delete targets the object shown at that time even
		// if positions shift before the user confirms.
		final HouseInfoListItemJson boundItem = userHouseInfoListItems.get(i);

		// Rebinding on each call overwrites the listener left over from the row this view showed
		// before.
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
								
								List<MapBean> mapBeans = new ArrayList<MapBean>();
								
								mapBeans.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
								// The request names the record by its user_house_info_id.
								mapBeans.add(new MapBean("user_house_info_id",boundItem.getUser_house_info_id()));
								// When getMD5 runs, the list holds two pairs, telephone and id;
								// the secret made from them is added as the third.
								mapBeans.add(new MapBean("secret",HttpUtil.getMD5(mapBeans)));
								
								
								
								
								
								AsyncHttpClient deleteHouseInfoClient = new AsyncHttpClient();
								
								deleteHouseInfoClient.post(PelConfig.DELETE_HOUSE_INFO, HttpUtil.postParams(mapBeans), new AsyncHttpResponseHandler() {
									
									@Override
									public void onSuccess(int resultCode, Header[] arg1, byte[] res) {
										
										
										// A non-matching result code ends the callback without any
										// change or message.
										if(PelConfig.HTTP_STATUS_CODE == resultCode){
											
											// The bytes are decoded with the platform default
											// charset.
											String string = new String(res);
											
											// A true return from appStatusIntercept means the body
											// carried an error status, so the row is kept.
											boolean hasError = StatusMessageUtil.appStatusIntercept(context, string);
											
											if(!hasError){
										
												// The item bound to this row is removed. Removal comes before
												// notifyDataSetChanged, and the resize after both so
												// it sees the new count.
												userHouseInfoListItems.remove(boundItem);
												notifyDataSetChanged();
												Utility.setListViewHeightBasedOnChildren(houseInfoListView);
												
												
												
											}
											
										}
									}
									
									
									@Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
										// A failure is logged and shown; the row stays.
										Log.e("this", "onFailure:"+arg3.toString());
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
