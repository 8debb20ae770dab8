/*
 * Shows a user's loan applications as a pull-to-refresh list with two tabs, fetching the list from
 * the server by apply status. Tab one shows a header of six filters that send status codes "6",
 * "2", "3", "4", "8" and "5". Tab two removes that header and sends status "1". Every tab switch,
 * filter tap or pull-down sets typeStatus, resets page to 1 and calls applyList, whose HTTP
 * callback parses the JSON and posts the list to handler. The handler installs a new adapter
 * chosen by typeStatus, and initView triggers the first request, so it must run after
 * client_info_id is read.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.adapter.CheckCourseApplyingAdapter;
import com.lorveto.adapter.CheckCourseFinishAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.ApplyListDetailJson;
import com.lorveto.json.ApplyListInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 查看进度
 *
 */
public class CheckCourseActivity extends BaseActivity {

	/**
	 * Views from activity_check_course, assigned in initView, which must run before any listener
	 * or request uses them.
	 */
	private ImageView returnImageView;
	private TextView tab1TextView, tab2TextView;
	private PullToRefreshListView checkCourseListView;
	/**
	 * Filter header inflated in initView. It is attached to the list only while tab one is shown
	 * and holds the six filter TextViews that headButClick and headBut1 restyle.
	 */
	private View headView;
	private TextView head_allTextView, head_condition1TextView,
			head_condition2TextView, head_condition3TextView,
			head_condition4TextView, head_condition5TextView;

	/**
	 * Last list posted to handler. Each response replaces it rather than appending to it.
	 */
	private List<ApplyListDetailJson> apply_list;
	/**
	 * Page sent with each request. Every path in this class sets it to 1 before calling applyList.
	 */
	private int page;
	/**
	 * Current status filter sent as apply_status, for example "1" for tab two and "6" for the All
	 * filter. handler also reads it to pick the adapter.
	 */
	private String typeStatus;

	/**
	 * Read from the launching intent's extras. It stays null when the intent has no extras and is
	 * still sent in every request.
	 */
	private String client_info_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_course);
		// getExtras() returns null for an intent without extras, so this line throws and the empty
		// catch leaves client_info_id null instead of ending onCreate.
		try {
			client_info_id = getIntent().getExtras().getString("client_info_id");
		}catch (Exception e){}
		// Runs last because it fires the first request, which reads client_info_id.
		initView();
	}

	/**
	 * Created on the main thread while the activity is constructed, so messages posted from the
	 * HTTP callback are handled on the UI thread where the list view may be changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// FALG0 carries a parsed apply list in msg.obj. FALG1 only ends the refresh animation.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				apply_list = (List<ApplyListDetailJson>) msg.obj;
				// The adapter is chosen from typeStatus at the time the message is handled, not
				// when the request was sent. Tab two's "1" gets the finish adapter and every other
				// status gets the applying adapter. A new adapter is set each time, so the list
				// shows only the latest response.
				if (typeStatus.equals("1")) {
					checkCourseListView.setAdapter(new CheckCourseFinishAdapter(
							CheckCourseActivity.this, apply_list));
				} else {
					checkCourseListView.setAdapter(new CheckCourseApplyingAdapter(
							CheckCourseActivity.this, apply_list));
				}

			}else if (msg.what == PelConfig.HANDLER_FALG1) {
				checkCourseListView.onRefreshComplete();
			}
		};
	};

	/**
	 * Handles the return image and the two tabs. Each tab branch swaps the orange and gray colors
	 * between the tabs before loading its data.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				finish();
			} else if (v == tab1TextView) {
				tab1TextView.setBackgroundColor(getResources().getColor(
						R.color.orange8));
				tab2TextView.setBackgroundColor(getResources().getColor(
						R.color.newGray30));
				tab1TextView.setTextColor(getResources().getColor(R.color.white));
				tab2TextView.setTextColor(getResources()
						.getColor(R.color.newGray5));
				showTab1();
			} else if (v == tab2TextView) {
				tab2TextView.setTextColor(getResources().getColor(R.color.white));
				tab1TextView.setTextColor(getResources().getColor(R.color.newGray5));
				tab1TextView.setBackgroundColor(getResources().getColor(
						R.color.newGray30));
				tab2TextView.setBackgroundColor(getResources().getColor(
						R.color.orange8));
				showTab2();
			}
		}
	};
	/**
	 * 显示第一个tab
	 */
	private void showTab1() {
		// headView is added only when the list reports at most one header view, so returning to
		// tab one while it is already attached does not add it a second time.
		if (checkCourseListView.getRefreshableView().getHeaderViewsCount() <= 1) {
			checkCourseListView.getRefreshableView().addHeaderView(headView);
		}

		// Selecting tab one always resets the filter to All (status "6") and restyles the header
		// to match.
		headBut1();
		typeStatus = "6";
		page = 1;
		applyList(typeStatus, page + "");
	}

	/**
	 * 显示第二个tab
	 */
	private void showTab2() {
		// ListView.removeHeaderView returns false when the view is not attached, so tab two can be
		// shown at startup before tab one has ever added the header.
		checkCourseListView.getRefreshableView().removeHeaderView(headView);
		typeStatus = "1";
		page = 1;
		applyList(typeStatus, page + "");
	}
	

	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed: it finishes the activity and returns true. Any other key
		// returns false, which reports the event as unhandled.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * Only pull-down fires, because initView sets Mode.PULL_FROM_START. The pull-up method is left
	 * empty.
	 */
	private OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Reloads page 1 of the current filter.
			page = 1;
			applyList(typeStatus, page + "");
			// Ends the refresh indicator as soon as the asynchronous request is queued, not when
			// its response arrives.
			handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

	};

	/**
	 * 请求申请列表
	 */
	private void applyList(String apply_status, String page) {
		// A new client is created per call and earlier calls are not cancelled. Responses for
		// different filters can therefore arrive in any order, and the last one handled sets the
		// list.
		AsyncHttpClient client = new AsyncHttpClient();
		// Parameters are built in a fixed order: telephone, client_info_id, apply_status and page.
		List<MapBean> list = new ArrayList<MapBean>();
		list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance()
				.getTelephone()));
		list.add(new MapBean("client_info_id", client_info_id));
		list.add(new MapBean("apply_status", apply_status));
		list.add(new MapBean("page", page));
		// The secret is computed from the four pairs already in the list and then appended. A
		// parameter added after this line would not be included in it.
		String secret = HttpUtil.getMD5(list);
		list.add(new MapBean("secret", secret));
		client.post(PelConfig.APPLY_LIST, HttpUtil.postParams(list),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only a status code equal to PelConfig.HTTP_STATUS_CODE is parsed. Any
						// other success code is dropped with no message to the user.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							// Decodes the body with the platform default charset.
							String json = new String(responseBody);
							// When appStatusIntercept returns true, the response is left to it and
							// no list is posted.
							if (!StatusMessageUtil.appStatusIntercept(
									CheckCourseActivity.this, json)) {
								Gson gson = new Gson();
								ApplyListInterfaceJson applyListInterfaceJson = gson
										.fromJson(json,
												ApplyListInterfaceJson.class);

								// The apply list is handed to handler so the adapter is set on the
								// UI thread. handler casts msg.obj back to
								// List<ApplyListDetailJson>.
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										applyListInterfaceJson.getData()
												.getApply_list())
										.sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Every failure shows the same timeout toast, whatever its status code or
						// error. The refresh indicator is not touched here.
						Toast.makeText(CheckCourseActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}

				});

	}

	/**
	 * Each branch highlights the tapped filter with its _on drawable and orange text, resets the
	 * other five to gray, and loads page 1 of its status. The mapping is All "6", condition1 "2",
	 * condition2 "3", condition3 "4", condition4 "8" and condition5 "5".
	 */
	private OnClickListener headButClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The All branch reuses headBut1 for its styling.
			if (v == head_allTextView) {// 全部
				headBut1();
				typeStatus = "6";
				page = 1;
				applyList(typeStatus, page + "");
			} else if (v == head_condition1TextView) {
				// Background drawables follow each view's place in the row: all and condition3 use
				// head1, condition1 and condition4 use head2, and condition2 and condition5 use
				// head3. Each has an _on variant for the selected state.
				head_condition1TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2_on);
				head_condition1TextView.setTextColor(getResources().getColor(
						R.color.orange8));
				head_allTextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_allTextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition2TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition2TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition3TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_condition3TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition4TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition4TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition5TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition5TextView.setTextColor(getResources().getColor(
						R.color.newGray4));

				typeStatus = "2";
				page = 1;
				applyList(typeStatus, page + "");
			} else if (v == head_condition2TextView) {
				head_condition2TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3_on);
				head_condition2TextView.setTextColor(getResources().getColor(
						R.color.orange8));
				head_allTextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_allTextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition1TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition1TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition3TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_condition3TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition4TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition4TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition5TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition5TextView.setTextColor(getResources().getColor(
						R.color.newGray4));

				typeStatus = "3";
				page = 1;
				applyList(typeStatus, page + "");
			} else if (v == head_condition3TextView) {
				head_condition3TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1_on);
				head_condition3TextView.setTextColor(getResources().getColor(
						R.color.orange8));
				head_allTextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_allTextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition1TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition1TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition2TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition2TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition4TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition4TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition5TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition5TextView.setTextColor(getResources().getColor(
						R.color.newGray4));

				typeStatus = "4";
				page = 1;
				applyList(typeStatus, page + "");
			} else if (v == head_condition4TextView) {
				head_condition4TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2_on);
				head_condition4TextView.setTextColor(getResources().getColor(
						R.color.orange8));
				head_allTextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_allTextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition1TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition1TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition2TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition2TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition3TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_condition3TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition5TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition5TextView.setTextColor(getResources().getColor(
						R.color.newGray4));

				// condition4 sends "8" while condition5 sends "5", so the codes are not
				// consecutive. Each value is sent to the server as written.
				typeStatus = "8";
				page = 1;
				applyList(typeStatus, page + "");
			} else if (v == head_condition5TextView) {
				head_condition5TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3_on);
				head_condition5TextView.setTextColor(getResources().getColor(
						R.color.orange8));
				head_allTextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_allTextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition1TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition1TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition2TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head3);
				head_condition2TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition3TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head1);
				head_condition3TextView.setTextColor(getResources().getColor(
						R.color.newGray4));
				head_condition4TextView
						.setBackgroundResource(R.drawable.check_ourse_apply_head2);
				head_condition4TextView.setTextColor(getResources().getColor(
						R.color.newGray4));

				typeStatus = "5";
				page = 1;
				applyList(typeStatus, page + "");
			}
		}
	};

	/**
	 * Styles the header with All selected and every condition gray. showTab1 and the All filter
	 * both use it, so they start from the same look.
	 */
	private void headBut1() {
		head_allTextView
				.setBackgroundResource(R.drawable.check_ourse_apply_head1_on);
		head_allTextView.setTextColor(getResources().getColor(R.color.orange8));
		head_condition1TextView
				.setBackgroundResource(R.drawable.check_ourse_apply_head2);
		head_condition1TextView.setTextColor(getResources().getColor(
				R.color.newGray4));
		head_condition2TextView
				.setBackgroundResource(R.drawable.check_ourse_apply_head3);
		head_condition2TextView.setTextColor(getResources().getColor(
				R.color.newGray4));
		head_condition3TextView
				.setBackgroundResource(R.drawable.check_ourse_apply_head1);
		head_condition3TextView.setTextColor(getResources().getColor(
				R.color.newGray4));
		head_condition4TextView
				.setBackgroundResource(R.drawable.check_ourse_apply_head2);
		head_condition4TextView.setTextColor(getResources().getColor(
				R.color.newGray4));
		head_condition5TextView
				.setBackgroundResource(R.drawable.check_ourse_apply_head3);
		head_condition5TextView.setTextColor(getResources().getColor(
				R.color.newGray4));
	}

	/**
	 * Binds the views, builds the filter header, sets up pull-to-refresh, then opens one tab,
	 * which also sends the first request.
	 */
	private void initView() {
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		tab1TextView = (TextView) findViewById(R.id.tab1);
		tab2TextView = (TextView) findViewById(R.id.tab2);
		checkCourseListView = (PullToRefreshListView) findViewById(R.id.checkCourseList);

		// 刷新设置
		checkCourseListView.setMode(Mode.PULL_FROM_START);

		// Proxy for the start (top) loading layout only, matching the pull-from-start mode.
		ILoadingLayout startLabels = checkCourseListView
				.getLoadingLayoutProxy(true, false);

		// Inflated with no parent; showTab1 attaches it as a list header.
		headView = View.inflate(this, R.layout.list_head_checkcourseapplying,
				null);
		head_allTextView = (TextView) headView.findViewById(R.id.all);
		head_condition1TextView = (TextView) headView
				.findViewById(R.id.condition1);
		head_condition2TextView = (TextView) headView
				.findViewById(R.id.condition2);
		head_condition3TextView = (TextView) headView
				.findViewById(R.id.condition3);
		head_condition4TextView = (TextView) headView
				.findViewById(R.id.condition4);
		head_condition5TextView = (TextView) headView
				.findViewById(R.id.condition5);

		// Header listeners are set before a tab is shown, so the filters respond as soon as the
		// header appears.
		head_allTextView.setOnClickListener(headButClick);
		head_condition1TextView.setOnClickListener(headButClick);
		head_condition2TextView.setOnClickListener(headButClick);
		head_condition3TextView.setOnClickListener(headButClick);
		head_condition4TextView.setOnClickListener(headButClick);
		head_condition5TextView.setOnClickListener(headButClick);

		// All three states of the top loading layout show the same label.
		startLabels.setPullLabel("上拉刷新...");
		startLabels.setReleaseLabel("上拉刷新...");
		startLabels.setRefreshingLabel("上拉刷新...");
		checkCourseListView.setOnRefreshListener(onRefreshListener2);

		// 没有extras时抛出异常，转而显示第一个tab
		try {
			// A missing extras bundle or a missing "tab2" key throws here, so only an intent
			// carrying "tab2" opens on the second tab.
			if (!getIntent().getExtras().containsKey("tab2")) {
				throw new IllegalStateException();
			}
			// Styles tab two as selected, the same way the tab2 branch of clickListener does.
			tab2TextView.setTextColor(getResources().getColor(R.color.white));
			tab1TextView.setTextColor(getResources().getColor(R.color.newGray5));
			tab1TextView.setBackgroundColor(getResources().getColor(
					R.color.newGray30));
			tab2TextView.setBackgroundColor(getResources().getColor(
					R.color.orange8));
			showTab2();
		} catch (Exception e) {
			// Catches every exception from the try block, not only the missing-key case, and falls
			// back to tab one with its header and the All filter.
			showTab1();
		}

		// Tab and back listeners are attached last, after the first tab is already loading.
		tab1TextView.setOnClickListener(clickListener);
		tab2TextView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
	}

}
