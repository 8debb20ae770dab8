/*
 * Lists a user's car records, each with a review-status badge and a delete button. Deleting asks
 * for confirmation, then posts the telephone, the record id and an MD5-based secret to the delete
 * endpoint. On a success response without an error status, the item leaves the list, the adapter
 * refreshes and the given ListView's height is recomputed. The ListView is passed in only for that
 * resize.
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
import com.lorveto.json.UserCarInfoListItemJson;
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

/**
 * 车信息
 */
public class CarProductionAdapter extends BaseAdapter {

	private Context context;
	private List<UserCarInfoListItemJson> userCarInfoListItems;
	/**
	 * Needed after a delete, when Utility.setListViewHeightBasedOnChildren resizes this view
	 * because the row count changed.
	 */
	private ListView carProductionListView;
	
	public CarProductionAdapter(Context context , List<UserCarInfoListItemJson> userCarInfoListItems,ListView carProductionListView) {
		this.context = context;
		this.userCarInfoListItems = userCarInfoListItems;
		this.carProductionListView = carProductionListView;
	}

	@Override
	public int getCount() {
		return userCarInfoListItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return userCarInfoListItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_houseinfo, null);
			viewHolder = new ViewHolder();
			viewHolder.descTextView = (TextView) view.findViewById(R.id.desc);
			viewHolder.deleteInfoImageView = (ImageView) view.findViewById(R.id.deleteInfo);
			viewHolder.check_statusImageView = (ImageView) view.findViewById(R.id.check_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Status "0", "1" and "2" pick one of three badge drawables. Any other value sets nothing,
		// so a recycled row keeps its earlier badge.
		if (userCarInfoListItems.get(i).getCheck_status().equals("0")) {
			viewHolder.check_statusImageView.setBackgroundResource(R.drawable.shenhezhong);
		} else if (userCarInfoListItems.get(i).getCheck_status().equals("1")) {
			viewHolder.check_statusImageView.setBackgroundResource(R.drawable.shenheguo);
		} else if (userCarInfoListItems.get(i).getCheck_status().equals("2")) {
			viewHolder.check_statusImageView.setBackgroundResource(R.drawable.weitongguo);
		}
		
		viewHolder.descTextView.setText(userCarInfoListItems.get(i).getTitle());

		// A new listener is set on each bind, tied to this row's final position i.
		viewHolder.deleteInfoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item is read and captured when the delete icon is tapped, so the request and
				// the later removal refer to the same object even if positions shift.
				final UserCarInfoListItemJson item = userCarInfoListItems.get(i);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示").setMessage("确定要删除该信息记录吗 ?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// 删除车信息服务
						List<MapBean> maps = new ArrayList<MapBean>();
						MapBean map = null;
						map = new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone());
						maps.add(map);
						map = new MapBean("user_car_info_id",item.getUser_car_info_id());
						maps.add(map);
						// The secret is computed over the telephone and id entries before it is
						// appended. It must come after them, and it is not part of its own input.
						String newDate = HttpUtil.getMD5(maps);
						map = new MapBean("secret",newDate);
						maps.add(map);

						AsyncHttpClient client = new AsyncHttpClient();
						// The request runs asynchronously, and the dialog has already closed by
						// the time the response arrives.
						client.post(PelConfig.DELETE_CAR_INFO, HttpUtil.postParams(maps), new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(
									int arg0,
									org.apache.http.Header[] arg1,
									byte[] arg2) {

								if (PelConfig.HTTP_STATUS_CODE == arg0) {
									String msg = new String(arg2);
									boolean isHaveError = StatusMessageUtil.appStatusIntercept(
											context, msg);
									// An error status returns early, so the record stays in the
									// list and the view is left as it was.
									if (isHaveError) {
										return;
									}

									// remove(Object) drops the first element equal to item rather
									// than going by position, so it removes this record even if
									// the list changed meanwhile.
									userCarInfoListItems.remove(item);
									notifyDataSetChanged();
									
									// Runs after notifyDataSetChanged so the height is computed
									// from the new, shorter list.
									Utility.setListViewHeightBasedOnChildren(carProductionListView);

								}
							};

							// On failure the list stays unchanged and a message is shown.
							@Override
							public void onFailure(int arg0,
									org.apache.http.Header[] arg1, byte[] arg2,
									Throwable arg3) {
								Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
							};
						});

					}
				}).setNegativeButton("取消", null).show();
			}
		});

		return view;
	}

	class ViewHolder {
		TextView descTextView;
		ImageView deleteInfoImageView;
		ImageView check_statusImageView;
	}
}
