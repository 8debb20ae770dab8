/*
 * Shows a list of employee info records, one row each with a title and a check-status icon, and
 * lets the user delete a record from its row. Tapping a row's delete icon opens a confirmation
 * dialog. Confirming sends a signed POST with the user's telephone and the record id. Only a
 * matching status code, together with a reply that StatusMessageUtil does not intercept, removes
 * the record from the shared list, refreshes the rows and hands the ListView to
 * Utility.setListViewHeightBasedOnChildren.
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
import com.lorveto.json.EmployeeInfoListItemJson;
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

public class OfficeWorkerAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list itself, since the constructor stores the reference, so a delete
     * also removes the record from the caller's list.
     */
    private List<EmployeeInfoListItemJson> employeeInfoListItems;
    /**
     * Used only after a delete, where it is passed to Utility.setListViewHeightBasedOnChildren.
     */
    private ListView workListView;

    public OfficeWorkerAdapter(Context context, List<EmployeeInfoListItemJson> employeeInfoListItems, ListView officeListView) {
        this.context = context;
        this.employeeInfoListItems = employeeInfoListItems;
        this.workListView = officeListView;
    }

    @Override
    public int getCount() {
        return employeeInfoListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return employeeInfoListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a record's id shifts down by one once a record above it is
        // deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its three views; a recycled row reuses
        // the ViewHolder kept in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_houseinfo, null);
            holder = new ViewHolder();
            holder.descTextView = (TextView) convertView.findViewById(R.id.desc);
            holder.deleteInfoImageView = (ImageView) convertView.findViewById(R.id.deleteInfo);
            holder.check_statusImageView = (ImageView) convertView.findViewById(R.id.check_status);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Status "0", "1" and "2" each pick a drawable; any other value sets nothing and leaves
        // the icon's background as it was.
        if (employeeInfoListItems.get(position).getCheck_status().equals("0")) {
            holder.check_statusImageView.setBackgroundResource(R.drawable.shenhezhong);
        } else if (employeeInfoListItems.get(position).getCheck_status().equals("1")) {
            holder.check_statusImageView.setBackgroundResource(R.drawable.shenheguo);
        } else if (employeeInfoListItems.get(position).getCheck_status().equals("2")) {
            holder.check_statusImageView.setBackgroundResource(R.drawable.weitongguo);
        }

        holder.descTextView.setText(employeeInfoListItems.get(position).getTitle());
        // A new listener is set on each bind, so a recycled row deletes the record at the position
        // it currently shows.
        holder.deleteInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is captured at click time; the request id and the later removal both
                // use this object, not the position.
                final EmployeeInfoListItemJson item = employeeInfoListItems.get(position);
                new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要删除该信息记录吗 ?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        List<MapBean> list = new ArrayList<MapBean>();
                        MapBean mapBean = new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone());
                        list.add(mapBean);
                        MapBean mapBean1 = new MapBean("employee_info_id", item.getEmployee_info_id());
                        list.add(mapBean1);
                        // The secret is built by HttpUtil.getMD5 from the telephone and id entries
                        // only, so it has to be added after them and is not part of its own input.
                        MapBean mapBean2 = new MapBean("secret", HttpUtil.getMD5(list));
                        list.add(mapBean2);
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        asyncHttpClient.post(PelConfig.DELETE_EMPLOYEE_INFO, HttpUtil.postParams(list), new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                // A success callback whose status differs from
                                // PelConfig.HTTP_STATUS_CODE does nothing, and the record stays
                                // listed.
                                if (PelConfig.HTTP_STATUS_CODE == i) {
                                    String json = new String(bytes);
                                    // The body is decoded with the platform default charset; if
                                    // appStatusIntercept returns true the record is kept.
                                    boolean intercept = StatusMessageUtil.appStatusIntercept(context, json);
                                    if (!intercept) {
                                        // Removal is by object rather than index, so the captured
                                        // record is the one removed even if rows shifted while the
                                        // request was pending.
                                        employeeInfoListItems.remove(item);
                                        notifyDataSetChanged();
                                        Utility.setListViewHeightBasedOnChildren(workListView);
                                    }
                                }
                            }

                            // On failure the user is told, and the item stays in the list.
                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView descTextView;
        ImageView deleteInfoImageView;
        ImageView check_statusImageView;
    }
}
