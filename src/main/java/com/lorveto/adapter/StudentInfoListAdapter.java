/*
 * Shows a list of student info records as rows with a title and a check-status icon, each with a
 * delete icon. Deleting goes through a confirmation dialog and then a signed POST carrying the
 * user's telephone and the student_info_id. The record leaves the shared list only when the status
 * code matches and StatusMessageUtil does not intercept the reply. After that the rows are redrawn
 * and the ListView is passed to Utility.setListViewHeightBasedOnChildren.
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
import com.lorveto.json.StudentInfoListItemJson;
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

public class StudentInfoListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Despite the name it holds student records; it is the caller's own list, so deletes here
     * change it for the caller too.
     */
    private List<StudentInfoListItemJson> employee_info_list;
    /**
     * Read only once a delete succeeds, to pass to Utility.setListViewHeightBasedOnChildren.
     */
    private ListView listView;

    public StudentInfoListAdapter(Context context, List<StudentInfoListItemJson> employee_info_list, ListView studentListView) {
        this.context = context;
        this.employee_info_list = employee_info_list;
        this.listView = studentListView;
    }

    @Override
    public int getCount() {
        return employee_info_list.size();
    }

    @Override
    public Object getItem(int position) {
        return employee_info_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids are not stable across deletions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A fresh row is inflated without a parent and caches its views in a ViewHolder tag;
        // recycled rows read that tag instead.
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
        // Status "0", "1" and "2" map to three drawables; other values leave whatever background
        // the icon already had.
        if (employee_info_list.get(position).getCheck_status().equals("0")) {
            holder.check_statusImageView.setBackgroundResource(R.drawable.shenhezhong);
        } else if (employee_info_list.get(position).getCheck_status().equals("1")) {
            holder.check_statusImageView.setBackgroundResource(R.drawable.shenheguo);
        } else if (employee_info_list.get(position).getCheck_status().equals("2")) {
            holder.check_statusImageView.setBackgroundResource(R.drawable.weitongguo);
        }

        holder.descTextView.setText(employee_info_list.get(position).getTitle());
        // Rebinding a recycled row replaces its listener, so the click always refers to the row's
        // current position.
        holder.deleteInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要删除该信息记录吗 ?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        List<MapBean> list = new ArrayList<MapBean>();
                        MapBean mapBean = new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone());
                        list.add(mapBean);
                        // Here the record is looked up when the dialog is confirmed, not when the
                        // icon is tapped, and that object is then used for both the id and the
                        // removal.
                        final StudentInfoListItemJson item = employee_info_list.get(position);
                        MapBean mapBean1 = new MapBean("student_info_id", item.getStudent_info_id());
                        list.add(mapBean1);
                        // HttpUtil.getMD5 sees just the telephone and id entries, which is why the
                        // secret is appended after both.
                        MapBean mapBean2 = new MapBean("secret", HttpUtil.getMD5(list));
                        list.add(mapBean2);
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        asyncHttpClient.post(PelConfig.DELETE_SRYDENT_INFO, HttpUtil.postParams(list), new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                // Any status other than PelConfig.HTTP_STATUS_CODE is ignored,
                                // leaving the list unchanged.
                                if (PelConfig.HTTP_STATUS_CODE == i) {
                                    String json = new String(bytes);
                                    // A true result from appStatusIntercept means the server reply
                                    // was handled there, and nothing is removed.
                                    boolean intercept = StatusMessageUtil.appStatusIntercept(context, json);
                                    if (!intercept) {
                                        // Removing the object rather than the position keeps the
                                        // right record even if the list shifted during the
                                        // request.
                                        employee_info_list.remove(item);
                                        notifyDataSetChanged();
                                        Utility.setListViewHeightBasedOnChildren(listView);
                                    }
                                }
                            }

                            // On failure a message is shown, and the item stays in the list.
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
