/*
 * Shows a pull-to-refresh list of loans for one category, picked by the "type" intent extra.
 * onCreate reads the extra, initView maps it to a title and a numeric type, and getViewLoanInfo
 * posts the telephone and that type to the loan endpoint. The response callback parses the JSON
 * into loan_list and the count, then sends HANDLER_FALG0 to the handler. The handler ends the
 * refresh animation and installs a new NewProductAdapter over loan_list. Pulling in either
 * direction repeats the same request.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.adapter.NewProductAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.fragment.IndexFragment;
import com.lorveto.json.LoanJson;
import com.lorveto.json.ViewLoanInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Lists the loans of one category, chosen by the "type" extra. Data is fetched in onCreate and on
 * each pull to refresh, and the result reaches the list through the handler.
 */
public class ViewLoanActivity extends BaseActivity {
	/**
	 * Total reported by the server in data.count. It is written to the header text only when the
	 * returned list is non-empty.
	 */
	private int pageCount = 0;

	private String typeStr;	
	private TextView commercialTitleTextView;
	private PullToRefreshListView recommendListView;
	private BaseAdapter listAdapter;
	private ImageView returnImageView;
	private String client_info_id;
	/**
	 * Numeric category sent as the "type" parameter. It stays 0 when the extra is missing or
	 * matches none of the five menu constants.
	 */
	private int type;
	private TextView mNumber_info_tv;
	private LinearLayout menu_height;
	
	/**
	 * Created with the activity instance, so it already exists when initView attaches it to the
	 * back image.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(returnImageView == v){
				finish();
			}
		}
	};

	/**
	 * Last non-empty list from the server. A later empty or failed response keeps it, and the
	 * handler shows it again.
	 */
	private  List<LoanJson> loan_list;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recommend);
		// getExtras() returns null when the intent has no extras, so the catch turns that case
		// into a null typeStr instead of a crash.
		try {
			typeStr = getIntent().getExtras().getString("type");
		} catch (Exception e) {
			typeStr = null;
		}
		// initView must run first because it sets type, which getViewLoanInfo sends.
		initView();
		getViewLoanInfo();
	}

	private void initView() {
		commercialTitleTextView = (TextView) this.findViewById(R.id.commercialTitle);
		recommendListView = (PullToRefreshListView) this.findViewById(R.id.recommend);
		returnImageView = (ImageView) this.findViewById(R.id.returnImage);
		menu_height = (LinearLayout) this.findViewById(R.id.menu_height);
		menu_height.setVisibility(View.GONE);
		ListView view = recommendListView.getRefreshableView();
		View headView = View.inflate(this,R.layout.activity_load_head, null);
		mNumber_info_tv = (TextView) headView.findViewById(R.id.number_info_tv);
		// The header holds the count text and is added as non-selectable, before any adapter is
		// set on the list.
		view.addHeaderView(headView, null, false);
		// BOTH enables pull-down and pull-up, and both gestures reach the same listener and send
		// an identical request.
		recommendListView.setMode(PullToRefreshBase.Mode.BOTH);
		recommendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getViewLoanInfo();
			}
		});
		// Start (pull-down) layout: the pull and release labels are blanked, so text appears only
		// while refreshing.
		ILoadingLayout startLabels = recommendListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
		startLabels.setRefreshingLabel("上拉刷新...");// 刷新时，显示的提示
		// 上拉刷新
		ILoadingLayout endLabels = recommendListView.getLoadingLayoutProxy(false, true);
		// End (pull-up) layout: it gets the same blank labels and its own refreshing text with the
		// default typeface.
		endLabels.setPullLabel("");// 刚下拉时，显示的提示
		endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
		endLabels.setTextTypeface(Typeface.DEFAULT);
		endLabels.setRefreshingLabel("请稍等奴家正在加载...");// 刷新时，显示的提示
		// Example: an extra equal to IndexFragment.menu_type_car sets the car-loan title and type
		// 4, so the request carries type "4".
		if(typeStr != null){
			if(typeStr.equals(IndexFragment.menu_type_pay)){
				commercialTitleTextView.setText("薪资贷");
				type = 1;
			}else if(typeStr.equals(IndexFragment.menu_type_company)){
				commercialTitleTextView.setText("企业贷");
				type = 2;
			}else if(typeStr.equals(IndexFragment.menu_type_house)){
				commercialTitleTextView.setText("房产贷");
				type = 3;
			}else if(typeStr.equals(IndexFragment.menu_type_car)){
				commercialTitleTextView.setText("车贷");
				type = 4;
			}else if(typeStr.equals(IndexFragment.menu_type_safe)){
				commercialTitleTextView.setText("保单贷");
				type = 5;
			}
		}
		
		returnImageView.setOnClickListener(clickListener);
	}

	/**
	 * 获取该类型的借款列表
	 */
	private void getViewLoanInfo() {

		// Parameters go out as telephone first, then type as a decimal string.
		List<MapBean> maps = new ArrayList<MapBean>();
		MapBean map = null;
		map = new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone());
		maps.add(map);
		map = new MapBean("type",type + "");
		maps.add(map);

		AsyncHttpClient client = new AsyncHttpClient();

		client.post(PelConfig.VIEW_LOAN, HttpUtil.postParams(maps),new AsyncHttpResponseHandler() {
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only the configured status code is processed, and the body bytes are decoded
				// with the platform default charset.
				if (PelConfig.HTTP_STATUS_CODE == arg0) {
					String msg = new String(arg2);
					// Returns true when the response carries an error status. The handler then only
					// ends the refresh, and loan_list is left unchanged.
					boolean isHaveError = StatusMessageUtil.appStatusIntercept(
							ViewLoanActivity.this, msg);
					if (isHaveError) {
						handler.obtainMessage(PelConfig.HANDLER_FALG0).sendToTarget();
						return;
					}
					Gson gson = new Gson();
					ViewLoanInterfaceJson viewLoanInterfaceJson = gson.fromJson(msg, ViewLoanInterfaceJson.class);
					// count arrives as a string and is parsed to an int here.
					pageCount = Integer.valueOf(viewLoanInterfaceJson.getData().getCount());
					// A null or empty list keeps the previous loan_list and header count and shows
					// the end-of-list toast instead.
					if (viewLoanInterfaceJson.getData().getList() != null && viewLoanInterfaceJson.getData().getList().size() > 0) {
						loan_list = viewLoanInterfaceJson.getData().getList();
						mNumber_info_tv.setText(pageCount + "");
					} else {
						Toast.makeText(ViewLoanActivity.this, "亲，已经到底部了哦。~", Toast.LENGTH_LONG).show();
					}
					// Sent in both list branches, so the refresh indicator stops and the adapter
					// is rebuilt either way.
					handler.obtainMessage(PelConfig.HANDLER_FALG0).sendToTarget();
				}
			};

			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A network or HTTP failure only ends the refresh, and loan_list and the list
				// content stay as before.
				handler.obtainMessage(PelConfig.HANDLER_FALG0).sendToTarget();
			};
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each FLAG0 message builds a new NewProductAdapter over the current loan_list instead
			// of updating the old one. When the list is null, no adapter is set.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				recommendListView.onRefreshComplete();
				if(loan_list != null){
					listAdapter = new NewProductAdapter(ViewLoanActivity.this, loan_list);
					recommendListView.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				recommendListView.onRefreshComplete();
				Toast.makeText(ViewLoanActivity.this, "已经到底了哟。", Toast.LENGTH_LONG).show();
			}
		};
	};

}
