/*
 * Loads the user's loan-application progress list from the server and shows it, filtered by a
 * status that three buttons select. Each button sets type, sends the request again and highlights
 * itself while greying the other two. A successful response is parsed with Gson into listData. A
 * handler message then rebuilds the list, or shows the back_ll placeholder when nothing came back.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorveto.adapter.MyCheckCourseAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.ApplyUserListInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 进度查看
 */

public class UserScheduleActivity extends BaseActivity {

	private ListView listView;

	private ImageView returnImageView;

	private RelativeLayout title_relativeLayout;
	private LinearLayout backLinearLayout;

	private Button apply_1, apply_2, apply_3;

	private List<ApplyUserListInterfaceJson.DataBean> listData;

	/**
	 * Taken from the "client_info_id" extra and sent with every request.
	 */
	private String client_info_id;

	/**
	 * Sent as the "status" parameter: apply_1 sets 0, apply_2 sets 6, apply_3 sets 1.
	 */
	private int type = 0;// 进度状态筛选条件

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_schedule);

		try {
			client_info_id = getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
			client_info_id = "";
		}

		initView();
		// The first load uses type 0, the same filter that apply_1 selects.
		getScheduleInfo();
	}

	private void initView() {
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);

		backLinearLayout = (LinearLayout) findViewById(R.id.back_ll);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		listView = (ListView) findViewById(R.id.list);
		apply_1 = (Button) findViewById(R.id.apply_1);
		apply_2 = (Button) findViewById(R.id.apply_2);
		apply_3 = (Button) findViewById(R.id.apply_3);
		returnImageView.setOnClickListener(clickListener);
		apply_1.setOnClickListener(clickListener);
		apply_2.setOnClickListener(clickListener);
		apply_3.setOnClickListener(clickListener);
	}

	private void getScheduleInfo() {
		List<MapBean> paramsList = new ArrayList<MapBean>();
		paramsList.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		paramsList.add(new MapBean("real_name", ""));
		// Only page "1" is ever requested, and real_name is always sent empty.
		paramsList.add(new MapBean("page", "1"));
		paramsList.add(new MapBean("client_info_id", client_info_id));
		paramsList.add(new MapBean("status", "" + type));
		// The secret is derived by HttpUtil.getNewMD5 from the endpoint path, so it must change if
		// the path changes.
		paramsList.add(new MapBean("secret", HttpUtil.getNewMD5("/LoanApply/apply_process_list")));
		// Each call starts an independent request, so after quick button taps the response that
		// arrives last sets listData, whatever filter it was for.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.Apply_process_list, HttpUtil.postParams(paramsList), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int HttpStatusCode, Header[] heads, byte[] data) {
				// Any other status code leaves listData and the screen unchanged; no failure
				// callback is overridden.
				if (PelConfig.HTTP_STATUS_CODE == HttpStatusCode) {
					String result = new String(data);
					// A true return means StatusMessageUtil has already handled the server status,
					// so nothing is parsed.
					if (StatusMessageUtil.appStatusIntercept(UserScheduleActivity.this, result)) {
						return;
					} else {
						Gson gson = new Gson();
						ApplyUserListInterfaceJson applyUserListInterfaceJson = gson.fromJson(result, ApplyUserListInterfaceJson.class);
						listData = applyUserListInterfaceJson.getData();
						// listData is handed over through the field, and the message only signals
						// that it is ready to display.
						handler.obtainMessage(PelConfig.HANDLER_FALG0).sendToTarget();
					}

				}

			}
		});

	}

	/**
	 * The three filter branches differ only in type and in which button gets white text on
	 * rigist_tv; the other two get gray18 text on gray12.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (returnImageView == v) {
				finish();
			} else if (apply_1 == v) {
				type = 0;
				getScheduleInfo();
				// apply_1按钮状态的变化
				apply_1.setTextColor(getResources().getColor(R.color.white));
				apply_1.setBackground(getResources().getDrawable(R.color.rigist_tv));
				apply_2.setTextColor(getResources().getColor(R.color.gray18));
				apply_2.setBackground(getResources().getDrawable(R.color.gray12));
				apply_3.setTextColor(getResources().getColor(R.color.gray18));
				apply_3.setBackground(getResources().getDrawable(R.color.gray12));

			} else if (apply_2 == v) {
				type = 6;
				getScheduleInfo();

				apply_2.setTextColor(getResources().getColor(R.color.white));
				apply_2.setBackground(getResources().getDrawable(R.color.rigist_tv));
				apply_1.setTextColor(getResources().getColor(R.color.gray18));
				apply_1.setBackground(getResources().getDrawable(R.color.gray12));
				apply_3.setTextColor(getResources().getColor(R.color.gray18));
				apply_3.setBackground(getResources().getDrawable(R.color.gray12));

			} else if (apply_3 == v) {
				type = 1;
				getScheduleInfo();
				apply_3.setTextColor(getResources().getColor(R.color.white));
				apply_3.setBackground(getResources().getDrawable(R.color.rigist_tv));
				apply_2.setTextColor(getResources().getColor(R.color.gray18));
				apply_2.setBackground(getResources().getDrawable(R.color.gray12));
				apply_1.setTextColor(getResources().getColor(R.color.gray18));
				apply_1.setBackground(getResources().getDrawable(R.color.gray12));
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				// A null or empty list hides the ListView and shows back_ll instead.
				if (listData != null && listData.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					backLinearLayout.setVisibility(View.GONE);
					// A new adapter is built on every refresh instead of updating the old one.
					listView.setAdapter(new MyCheckCourseAdapter(UserScheduleActivity.this, listData));
				} else {
					listView.setVisibility(View.GONE);
					backLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		};
	};

}
