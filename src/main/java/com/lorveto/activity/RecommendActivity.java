/*
 * Shows a paged, pull-to-refresh list of loan products recommended for one client, fetched through
 * a signed POST whose filters come from a category popup and an ordering popup. The network
 * callback only updates shared fields (loan_list and pageCount), then posts a message to the
 * handler, which ends the refresh animation and rebuilds the adapter. Pull-down and popup choices
 * reset to page 1 and replace the list, while pull-up appends the next page. A broadcast with a
 * loan id removes that product from the shown list, and the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.adapter.IndexMenuListAdapter;
import com.lorveto.adapter.NewProductAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.LoanJson;
import com.lorveto.json.SearchInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.pel.Utility;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("ResourceAsColor")
public class RecommendActivity extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_recommend);
		// 得到传来的客户的id
		try {
			// Any exception here, such as a missing extras bundle, leaves an empty id, which is
			// still sent as the client_info_id parameter.
			client_info_id = getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
			client_info_id = "";
		}
		initView();
		// 申请后移除该产品: ProductDetailActivity(2) 发送 "delete.recommend.item"
		IntentFilter filter = new IntentFilter("delete.recommend.item");
		// The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions use the
		// two-argument overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		try {
			// The first load is the only one, apart from popup selections, that shows a blocking
			// progress dialog.
			getUserSuitableLoan(true, false, page + "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/* 初始化 */
	private void initView() {
		recommendListView = (PullToRefreshListView) findViewById(R.id.recommend);
		/* 返回 */
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		returnImageView.setOnClickListener(clickListener);
		/* 标头 */
		typeLayout = (LinearLayout) findViewById(R.id.type);
		timeLayout = (LinearLayout) findViewById(R.id.time);
		typeTextView= (TextView) findViewById(R.id.typeTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		/* 推荐产品列表 */
		ListView view = recommendListView.getRefreshableView();
		View headView = View.inflate(this, R.layout.activity_load_head, null);
		mNumber_info_tv = (TextView) headView.findViewById(R.id.number_info_tv);
		// The header view is not selectable, and it shifts every list position by one.
		view.addHeaderView(headView, null, false);
		
		recommendListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉下拉
		recommendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from page 1 with searchType false, so the response
				// replaces the list instead of extending it.
				page = 1;
				try {
					getUserSuitableLoan(false, false, page + "");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageCount is the server's total page count and stays 0 until the first
				// successful response. For example, with pageCount 3 and page 3 no request is
				// made, and FALG1 only stops the refresh spinner.
				if (page < pageCount) {
					page++;
					try {
						getUserSuitableLoan(false, true, page + "");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(RecommendActivity.this,"亲，已经到底部了哦。~", Toast.LENGTH_LONG).show();
					handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
				}
			}
		});
		// 上拉下拉的加载提示
		ILoadingLayout startLabels = recommendListView.getLoadingLayoutProxy(true,true);
		startLabels.setPullLabel("");
		startLabels.setReleaseLabel("");
		startLabels.setTextTypeface(Typeface.DEFAULT);
		startLabels.setRefreshingLabel("请稍等奴家正在加载...");
		// 点击产品进入产品详情
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {

				Intent intent = new Intent(RecommendActivity.this,ProductDetailActivity.class);
				// 列表有一个头部视图，位置需减一
				intent.putExtra("LoanId", loan_list.get(position - 1).getLoan_id());
				startActivity(intent);
			}

		});
		/* 填充集合数据 */
		// 类型
		for (int i = 0; i < typeCursor.length; i++) {
			// The index of each entry is what is later sent as loan_theme, so 0 means all
			// categories.
			typeList.add(typeCursor[i]);
		}
		typeInt = 0;
		// 排序
		// 从sqlite中读取贷款排序表中的数据
		SQLiteDatabase db = PalmEasyLoanApplication.getInstance().getdatabase();
		// Column index 1 of every row becomes an ordering label. Row order decides which entry is
		// the default.
		Cursor timeCursor = db.rawQuery("select * from loan_order_list", null);
		while (timeCursor.moveToNext()) {
			String name = timeCursor.getString(1);
			timeList.add(name);
		}
		timeCursor.close();
		// The first ordering row is the default loan_order value. The table must have at least one
		// row, or get(0) throws.
		timeString = timeList.get(0);
		typeTextView.setText("全部");
		timeTextView.setText("智能排序");
		typeLayout.setOnClickListener(clickListener);
		timeLayout.setOnClickListener(clickListener);
	}

	// 获取根据客户信息搜索到的产品列表接口
	private void getUserSuitableLoan(boolean isShowDialog, final boolean searchType, String page) throws ParseException {
		// 判断是否显示加载数据动画
		if (isShowDialog) {
			// The dialog is kept in a field so that the handler or the failure path can dismiss it
			// once.
			myDialog = ProgressDialog.show(RecommendActivity.this, "请稍等片刻..", "正在加载数据...", true);
		} else {
			// Clearing the field makes the later dismiss checks skip when no dialog was shown.
			myDialog = null;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));// 登陆用户名
		params.add(new MapBean("client_info_id", client_info_id));// 客户id
		params.add(new MapBean("loan_theme", typeInt+""));// 大类
		Log.e("yed", "typeInt = "+typeInt);
		params.add(new MapBean("loan_order", timeString));// 排序
		params.add(new MapBean("loan_max_price_num", filter_company));// 融资金额
		params.add(new MapBean("max_rate", filter_interest));// 融资利率
		params.add(new MapBean("deadline", term));// 融资期限
		params.add(new MapBean("investor_type", organization));// 投资机构
		params.add(new MapBean("page", page));// 页码
		String timeline = DateUtilty.getStringToDate() + "";
		params.add(new MapBean("timeline", timeline));
		// The digest covers only the parameters added so far, so secret must be appended last. Any
		// parameter added after this line is not part of the signature.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));// 验证合法性的密文
		client.post(PelConfig.CLIENT_LOAN_LIST, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Only the configured status code is processed. Any other code reaching
						// onSuccess changes nothing.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);

							// A true result means the helper handled the app-level status itself,
							// and the list is left unchanged.
							if (!StatusMessageUtil.appStatusIntercept(RecommendActivity.this,result)) {
								Gson gson = new Gson();
								// 解析成bean对象
								SearchInterfaceJson searchInterfaceJson = gson.fromJson(result, SearchInterfaceJson.class);
								// The header text shows this total page count, not the number of
								// loaded items.
								pageCount = Integer.valueOf(searchInterfaceJson.getData().getTotal_page_num());
								mNumber_info_tv.setText(pageCount + "");

								// searchType true is the pull-up path: the new page is appended to
								// the loaded pages.
								if (searchType) {
									loan_list.addAll(searchInterfaceJson.getData().getLoan_list());
								} else {
									if (loan_list != null) {
										// The list is cleared in place first, so an empty response
										// leaves an empty list shown instead of stale items.
										loan_list.removeAll(loan_list);
									}
									if (searchInterfaceJson.getData().getLoan_list().size() > 0) {
										loan_list = searchInterfaceJson.getData().getLoan_list();
									} else {
										Toast.makeText(RecommendActivity.this,"亲，已经到底部了哦。~", Toast.LENGTH_LONG).show();
									}
								}
								// The UI update runs in the handler, which also dismisses the
								// dialog.
								handler.obtainMessage(PelConfig.HANDLER_FALG0).sendToTarget();
							} else {
								if (myDialog != null) {
									myDialog.dismiss();
									myDialog = null;
								}
								handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A failure ends both the dialog and the refresh state, so the list stays
						// usable for another pull.
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						Toast.makeText(RecommendActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}

				});

	}
	
	/**
	 * The position in this array is the loan_theme value sent to the server.
	 */
	private String[] typeCursor={"全部","房产贷","车贷","企业贷","保单贷","薪资贷"};
	private LinearLayout typeLayout,timeLayout;
	private TextView typeTextView,timeTextView;
	// 类型点击监听
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == returnImageView) {
				//清空id值
				StringValueUtilty.clientInfoId = null;
				finish();
			} else if (typeLayout == v) {
				// The third argument tells showMenuPopMenu which header label and filter field a
				// choice updates: 0 is category, 1 is ordering.
				showMenuPopMenu(typeList, typeLayout, 0,false);
				typeTextView.setBackgroundResource(R.drawable.spinner_on_bg);
			} else if (timeLayout == v) {
				showMenuPopMenu(timeList, timeLayout, 1,false);
				timeTextView.setBackgroundResource(R.drawable.spinner_on_bg);
			} 
		}
	};
	private PullToRefreshListView recommendListView;
	private List<String> typeList = new ArrayList<String>();
	private List<String> timeList = new ArrayList<String>();
	private PopupWindow mpopupWindow;
	// 融资金额
	private String filter_company = "";
	// 利率
	private String filter_interest = "";
	// 期限
	private String term = "";
	private TextView mNumber_info_tv;
	private String organization = "";
	/**
	 * Dims the activity window behind the popup. The dismiss listener restores alpha 1.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	@SuppressWarnings("deprecation")
	private void showMenuPopMenu(final List<String> date,View showDropView, final int type,boolean flag) {
		// 利用layoutInflater获得View
		View view = View.inflate(RecommendActivity.this,R.layout.dialog_menu_list, null);
		// 下拉的ListView
		ListView menuList = (ListView) view.findViewById(R.id.menuListItems);
		// 这里是自定义的adapter
		if (type == 0) {
			// The current label is passed so the adapter can compare each row with the active
			// choice.
			menuList.setAdapter(new IndexMenuListAdapter(RecommendActivity.this,date, typeTextView.getText().toString()));
		} else if (type == 1) {
			menuList.setAdapter(new IndexMenuListAdapter(RecommendActivity.this,date, timeTextView.getText().toString()));
		}
		// The list height is set from its children so that the popup wraps the menu.
		Utility.setListViewHeightBasedOnChildren(menuList);
		// 动画效果
		view.startAnimation(AnimationUtils.loadAnimation(RecommendActivity.this,R.anim.slide_in_from_top_two));
		// 点击其他地方关闭菜单
		view.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
			
		});
		// 这里操作menu的显示和背景
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long id) {
				// 类型
				if (type == 0) {
					// The clicked index becomes the category filter directly, matching the
					// typeCursor order.
					typeInt = i;
					typeTextView.setBackgroundResource(R.drawable.spinner_bg);
					// Choosing the first entry shows the fixed label instead of the entry text.
					if (date.get(i).equals(date.get(0))) {
						typeTextView.setText("全部");
					} else {
						typeTextView.setText(date.get(i));
					}
				} else if (type == 1) {
					timeTextView.setBackgroundResource(R.drawable.spinner_bg);
					if (date.get(i).equals(date.get(0))) {
						timeTextView.setText("智能排序");
					} else {
						timeTextView.setText(date.get(i));
					}
				} 
				// The ordering value is re-read from its label after every choice, including
				// category choices. The label 智能排序 maps back to the first table row, for example,
				// so the default row name is sent.
				timeString = timeTextView.getText().toString().trim();
				if (timeString.equals("智能排序")) {
					timeString = timeList.get(0);
				}
				try {
					page = 1;
					// Any filter change restarts at page 1 and replaces the list.
					getUserSuitableLoan(true, false, "1");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mpopupWindow.dismiss();
			}
		});
		// 控制popupWindow的宽和高
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(RecommendActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		// 设置菜单显示的View
		mpopupWindow.setContentView(view);
		// 设置弹出的位置
		mpopupWindow.showAsDropDown(showDropView, 0, 0);
		// 刷新状态
		mpopupWindow.update();
		mpopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置动画效果
		mpopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 设置遮镜层
		setBackgroundAlpha(0.7f);
		// 监听关闭事件
		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setBackgroundAlpha(1f);
				typeTextView.setBackgroundResource(R.drawable.spinner_bg);
				timeTextView.setBackgroundResource(R.drawable.spinner_bg);
			}
		});
	}
	private String client_info_id;
	private boolean flag = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// FALG0 means new data is in loan_list. The dialog and the refresh spinner are ended
			// before the list is rebuilt.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}

				recommendListView.onRefreshComplete();
				// loan_list is still null when the first successful response had no items, because
				// the clear and assign steps were both skipped.
				if (loan_list==null) {
					loan_list = new ArrayList<LoanJson>();
				}
				// 更新视图
				listAdapter = new NewProductAdapter(RecommendActivity.this,loan_list);
				//添加到listview
				recommendListView.setAdapter(listAdapter);
				// A new adapter is built around the current loan_list on every update, since the
				// list reference may have been replaced.
				listAdapter.notifyDataSetChanged();
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				recommendListView.onRefreshComplete();
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				// FALG2 expects a Boolean in obj. When it is false, a new adapter is built, and
				// when it is true, the existing productListAdapter is only notified.
				boolean isNext = (Boolean) msg.obj;
				recommendListView.onRefreshComplete();
				if (!isNext) {
					productListAdapter = new NewProductAdapter(
							RecommendActivity.this,loan_list);
					//添加到listview
					recommendListView.setAdapter(productListAdapter);
				}
				productListAdapter.notifyDataSetChanged();
			} 
		}
	};
	/**
	 * Back clears the shared client id and finishes. Every key returns false, so none is reported
	 * as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//清空id值
			StringValueUtilty.clientInfoId = null;
			finish();
		}
		return false;
	}
	/**
	 * Stays 0 until a response arrives, so a pull-up before the first load toasts instead of
	 * fetching.
	 */
	private int pageCount = 0;
	private int pageCountSize = 0;
	private int pageNewSize;
	/**
	 * This is the 1-based page most recently requested. It is passed to getUserSuitableLoan as a
	 * string.
	 */
	private int page = 1;
	/**
	 * Stays null until a response with at least one item, then holds every loaded page in order.
	 */
	private List<LoanJson> loan_list;
	private NewProductAdapter productListAdapter;
	private BaseAdapter listAdapter;
	private String typeString = "";
	private int typeInt = 0;
	private String timeString = "";
	private ProgressDialog myDialog = null;
	private RelativeLayout title_relativeLayout;
	private ImageView returnImageView;

	private Receiver receiver = new Receiver();

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String loan_id = intent.getStringExtra("loan_id");
			// Only the first product whose id matches is removed, and the list is refreshed
			// through listAdapter.
			for (int i=0; i<loan_list.size(); i++) {
				if (loan_list.get(i).getLoan_id().equals(loan_id)) {
					loan_list.remove(i);
					listAdapter.notifyDataSetChanged();
					break;
				}
			}
			// In an ordered broadcast, this keeps the intent from reaching lower-priority
			// receivers.
			abortBroadcast();
		}
	}
}
