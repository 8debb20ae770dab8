/*
 * Shows a paged loan list that it fetches by POST from a search endpoint, and lets the user narrow
 * it with a loan-type menu, an ordering menu and a filter panel (amount, interest, term,
 * organization). The menu choices come from local database tables. Every filter change or
 * pull-down asks for page 1 again and replaces the list, while a pull-up appends the next page
 * until the server's page count is reached. The request callbacks, the Handler and the pull
 * listener share pageNewSize, pageCountSize, loan_list and the filter strings. One PopupWindow is
 * reused for both the menus and the filter panel.
 */
package com.lorveto.activity;

import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.adapter.FilterTermGridViewAdapter;
import com.lorveto.adapter.IndexMenuListAdapter;
import com.lorveto.adapter.NewProductAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.LoanJson;
import com.lorveto.json.SearchInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.Utility;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.view.MultiGridView;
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

/**
 * 贷款列表
 */
public class LoanListActivity extends BaseActivity {

	private RelativeLayout title_heightRelativeLayout;
	private LinearLayout menu_heightLinearLayout;
	private ImageView returnImageView;
	private TextView promptTextView;

	private TextView typeTextView;
	private TextView timeTextView;
	private TextView screenTextView;

	/**
	 * Both ends are enabled in initView: pulling down reloads from page 1 and pulling up loads the
	 * next page.
	 */
	private PullToRefreshListView loanListView;
	/**
	 * A first-page reply replaces this list and a later-page reply adds to it; the adapter reads
	 * the same object.
	 */
	private List<LoanJson> loan_list;
	/**
	 * Rebuilt only when a first page arrives; later pages just notify it.
	 */
	private BaseAdapter productListAdapter;
	/**
	 * Created on the first show and then given new content each time, so the menus and the filter
	 * panel never show at once.
	 */
	private PopupWindow mpopupWindow;

	/**
	 * Grid adapters for term and organization, created again each time the filter panel opens;
	 * confirm reads their selected index.
	 */
	private FilterTermGridViewAdapter filterTermGridViewAdapter;
	private FilterTermGridViewAdapter filterTermGridViewAdapter2;

	/**
	 * Total pages from the latest reply. It stays 0 until a reply arrives, so a pull-up before
	 * then takes the end-of-list branch (1 < 0 is false).
	 */
	private int pageCountSize = 0;
	/**
	 * Last page requested; each reset sets it back to 1.
	 */
	private int pageNewSize;
	/**
	 * Names from column 1 of loan_type_list and loan_order_list; the first entry acts as the
	 * default.
	 */
	private List<String> typeList = new ArrayList<String>();
	private List<String> timeList = new ArrayList<String>();

	/**
	 * Sent as loan_type and loan_order; both start at the first row's name.
	 */
	private String typeString;
	private String timeString;
	/**
	 * These four are sent as they are; they stay empty until confirm in the filter panel sets
	 * them, and reset empties them again.
	 */
	private String filter_company = "";// 最高额度
	private String filter_interest = "";// 最高月息
	private String term = "";// 贷款期限
	private String organization = "";// 所属机构

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loanlist);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		title_heightRelativeLayout = (RelativeLayout) findViewById(R.id.title_height);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		menu_heightLinearLayout = (LinearLayout) findViewById(R.id.menu_height);

		typeTextView = (TextView) findViewById(R.id.type);
		timeTextView = (TextView) findViewById(R.id.time);
		screenTextView = (TextView) findViewById(R.id.screen);

		loanListView = (PullToRefreshListView) findViewById(R.id.loanList);

		returnImageView.setOnClickListener(clickListener);
		

		// Fills the type menu from column 1 of each row; typeList.get(0) below needs at least one
		// row.
		final Cursor cursor = PalmEasyLoanApplication.getInstance()
				.getdatabase().rawQuery("select * from loan_type_list", null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			typeList.add(name);
		}
		typeString = typeList.get(0);

		final Cursor cursor2 = PalmEasyLoanApplication.getInstance()
				.getdatabase().rawQuery("select * from loan_order_list", null);
		while (cursor2.moveToNext()) {
			String name = cursor2.getString(1);
			timeList.add(name);
		}
		timeString = timeList.get(0);

		cursor.close();
		cursor2.close();

		// The labels show fixed default text rather than the first row's name; showMenuPopMenu
		// maps the first row back to these labels.
		typeTextView.setText("全部");
		timeTextView.setText("智能排序");

		typeTextView.setOnClickListener(clickListener);
		timeTextView.setOnClickListener(clickListener);
		screenTextView.setOnClickListener(clickListener);

		loanListView.setMode(PullToRefreshBase.Mode.BOTH);

		// (true, false) targets only the header layout, and (false, true) only the footer.
		ILoadingLayout startLabels = loanListView.getLoadingLayoutProxy(true,
				false);// 顶部
		startLabels.setPullLabel("");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("");// 下拉到一定距离时，显示的提示
		startLabels.setRefreshingLabel("上拉刷新...");// 刷新时

		ILoadingLayout endLabels = loanListView.getLoadingLayoutProxy(false,
				true);// 底部
		endLabels.setPullLabel("");
		endLabels.setReleaseLabel("");
		endLabels.setTextTypeface(Typeface.DEFAULT);
		endLabels.setRefreshingLabel("请稍等奴家正在加载...");

		loanListView.setOnRefreshListener(onRefreshListener2);

		// First load asks for page 1 and replaces the list.
		try {
			pageNewSize = 1;
			search(pageNewSize, false);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/** 获取条件参数 */
	private List<MapBean> getParams(int page) throws ParseException {
		// Location is sent as "province-city". If splitting on '-' does not give exactly two
		// parts, the address is sent empty; for example "A-" splits to one part because Java drops
		// trailing empty strings.
		String address = PalmEasyLoanApplication.getInstance().getGps_province() + "-" + PalmEasyLoanApplication.getInstance().getGps_city();
		if (address.split("-").length != 2) {
			address = "";
		}
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("page", "" + page));
		params.add(new MapBean("address", address));
		params.add(new MapBean("investor_type", organization));
		params.add(new MapBean("loan_type", typeString));
		params.add(new MapBean("deadline", term));
		// Lower bounds are fixed at "0"; the upper bounds come from the filter panel.
		params.add(new MapBean("min_rate", "0"));
		params.add(new MapBean("max_rate", filter_interest));
		params.add(new MapBean("loan_min_price_num", "0"));
		params.add(new MapBean("loan_max_price_num", filter_company));
		params.add(new MapBean("loan_order", timeString));
		// A ParseException here reaches the caller of search, which prints it, and no request is
		// sent.
		String timeline = "" + DateUtilty.getStringToDate();
		params.add(new MapBean("timeline", timeline));
		return params;
	}

	/**
	 * 搜索
	 * 
	 * @throws ParseException
	 */
	private synchronized void search(final int page, final boolean isNext) throws ParseException {
		// Each call uses a new client, and the callbacks keep page and isNext. On a parsed reply
		// it updates pageCountSize and loan_list, then sends HANDLER_FALG0 with isNext so the
		// Handler finishes the refresh and updates the list.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.SEARCH, HttpUtil.postParams(getParams(page)), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only the status equal to PelConfig.HTTP_STATUS_CODE is parsed.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// If StatusMessageUtil.appStatusIntercept returns true, the reply is
							// not parsed and control falls through to onFailure.
							if (!StatusMessageUtil.appStatusIntercept(
									LoanListActivity.this, result)) {
								Gson gson = new Gson();
								SearchInterfaceJson searchInterfaceJson = gson
										.fromJson(result,
												SearchInterfaceJson.class);

								// Updated on every parsed reply, so the pull-up bound follows the
								// latest server count.
								pageCountSize = Integer
										.valueOf(searchInterfaceJson.getData()
												.getTotal_page_num());
								// Appending keeps the object the adapter already holds, so
								// notifying is enough. A first page swaps the reference, which is
								// why the Handler builds a new adapter then.
								if (isNext) {

									loan_list.addAll(searchInterfaceJson
											.getData().getLoan_list());

								} else {
									loan_list = searchInterfaceJson.getData()
											.getLoan_list();

								}
								handler.obtainMessage(
										PelConfig.HANDLER_FALG0,
										Boolean.valueOf(isNext))
										.sendToTarget();
								return;
							}
						}
						// Another status or an intercepted reply ends the pull as a failure does.
						onFailure(statusCode, headers, responseBody, null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Posted through the Handler so that the pull widget is finished on the
						// main thread.
						handler.post(new Runnable() {
							public void run() {
								// A failed pull-up gives its page back, so the next pull-up asks for it again.
								if (isNext && pageNewSize == page) pageNewSize = page - 1;
								loanListView.onRefreshComplete();
							}
						});
					}

				});
	}

	/** 点击事件处理 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tab highlights itself (typeface_03, spinner_on_bg) and dims the other two, then
			// opens its popup; the type menu passes 0 and the order menu 1.
			if (returnImageView == v) {
				finish();
			} else if (typeTextView == v) {
				typeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_03));
				typeTextView.setBackgroundResource(R.drawable.spinner_on_bg);

				timeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				timeTextView.setBackgroundResource(R.drawable.spinner_bg);

				screenTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				screenTextView.setBackgroundResource(R.drawable.spinner_bg);
				showMenuPopMenu(typeList, typeTextView, 0);
			} else if (timeTextView == v) {
				typeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				typeTextView.setBackgroundResource(R.drawable.spinner_bg);

				timeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_03));
				timeTextView.setBackgroundResource(R.drawable.spinner_on_bg);

				screenTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				screenTextView.setBackgroundResource(R.drawable.spinner_bg);
				showMenuPopMenu(timeList, timeTextView, 1);
			} else if (screenTextView == v) {
				typeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				typeTextView.setBackgroundResource(R.drawable.spinner_bg);

				timeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				timeTextView.setBackgroundResource(R.drawable.spinner_bg);

				screenTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_03));
				screenTextView.setBackgroundResource(R.drawable.spinner_on_bg);
				showScreenPopMenu(screenTextView);
			}
		}
	};

	/**
	 * 发送消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// HANDLER_FALG0 carries isNext in obj. When it is false, a new NewProductAdapter is
			// built over the new list and set; when it is true, the existing adapter is only
			// notified.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				boolean isNext = (Boolean) msg.obj;
				loanListView.onRefreshComplete();
				if (!isNext) {
					productListAdapter = new NewProductAdapter(LoanListActivity.this, loan_list);
					loanListView.setAdapter(productListAdapter);
				}
				productListAdapter.notifyDataSetChanged();
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				loanListView.onRefreshComplete();
				Toast.makeText(LoanListActivity.this, "已经到底了哟。", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 下拉刷新、上拉加载
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down resets only type and order to their defaults. Amount, interest, term and
			// organization from the filter panel are kept and sent again.
			typeTextView.setText("全部");
			timeTextView.setText("智能排序");
			typeString = typeList.get(0);
			timeString = timeList.get(0);
			String provinceCityString = PalmEasyLoanApplication.getInstance().getGps_province() + "-" + PalmEasyLoanApplication.getInstance().getGps_city();
			String[] str = provinceCityString.split("-");
			if (str.length != 2) {
				
			}
			try {
				// Starts again at page 1 and replaces the list.
				pageNewSize = 1;
				search(pageNewSize, false);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page number goes up before the request. For example, at page 2 of 3 this asks
			// for page 3; at page 3 of 3 it shows the end-of-list toast instead. The request starts
			// on the main thread, where its reply then runs.
			if (pageNewSize < pageCountSize) {
				pageNewSize = pageNewSize + 1;
				handler.post(new Runnable() {
					public void run() {
						String provinceCityString = PalmEasyLoanApplication.getInstance().getGps_province() + "-" + PalmEasyLoanApplication.getInstance().getGps_city();
						String[] str =provinceCityString.split("-");
						if(str.length != 2){
						}
						try {
							search(pageNewSize, true);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					};
				});
			} else {
				// Ends the pull-up spinner with a toast instead of a request.
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}
		}
	};

	/**
	 * 弹出按条件查询
	 */
	private void showMenuPopMenu(final List<String> date,
			final View showDropView, final int type) {
		// Builds the menu from date and passes the tab's current label so the adapter can mark the
		// current choice.
		View view = View.inflate(LoanListActivity.this,
				R.layout.dialog_menu_list, null);
		ListView menuList = (ListView) view.findViewById(R.id.menuListItems);
		menuList.setAdapter(new IndexMenuListAdapter(this, date,
				((TextView) showDropView).getText().toString()));
		// Sizes the list to its rows so that it fits in the popup.
		Utility.setListViewHeightBasedOnChildren(menuList);
		Animation anim_is_menu_show_out = AnimationUtils.loadAnimation(
				LoanListActivity.this, R.anim.slide_in_from_top_two);

		view.startAnimation(anim_is_menu_show_out);
		// Tapping the popup's root outside the list closes it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (type == 0) {
					// Any row whose name equals the first row's counts as the default: the label
					// shows the fixed default text, but the value sent is that first name. Picking
					// another row, for example "X", sets both the label and the value to "X".
					if (date.get(position).equals(date.get(0))) {
						typeTextView.setText("全部");
						typeString = date.get(0);
					} else {
						typeTextView.setText(date.get(position));
						typeString = typeTextView.getText().toString();
					}
				} else if (type == 1) {
					if (date.get(position).equals(date.get(0))) {
						timeTextView.setText("智能排序");
						timeString = date.get(0);
					} else {
						timeTextView.setText(date.get(position));
						timeString = timeTextView.getText().toString();
					}
				}
				// Each pick asks for page 1 again, replacing the list.
				try {
					pageNewSize = 1;
					search(pageNewSize, false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mpopupWindow.dismiss();
				// Only the two menu tabs are reset; the filter tab was not highlighted by these
				// menus.
				typeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				typeTextView.setBackgroundResource(R.drawable.spinner_bg);
				timeTextView.setTextColor(getResources().getColor(R.color.loanlist_typeface_02));
				timeTextView.setBackgroundResource(R.drawable.spinner_bg);
			}
		});

		// The settings apply only at creation; later calls reuse the window and only change its
		// content.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// The background, focus and outside touch let a touch outside the window close it.
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// Shown below the tab that opened it.
		mpopupWindow.showAsDropDown(showDropView);
		mpopupWindow.update();
	}

	/**
	 * 弹出选择页面
	 */
	private void showScreenPopMenu(final View showDropView) {
		// The panel is inflated again on each open, and its grids are filled from column 1 of
		// deadline_list and investor_type_list.
		View view = View.inflate(LoanListActivity.this, R.layout.activity_filter_product, null);
		final EditText filter_company_thousand_editText = (EditText) view.findViewById(R.id.filter_company_thousand_edit);
		final EditText filter_interest_edit = (EditText) view.findViewById(R.id.filter_interest_edit);
		final MultiGridView term_gridView = (MultiGridView) view.findViewById(R.id.term_grid);
		final MultiGridView mechanism_gridView = (MultiGridView) view.findViewById(R.id.mechanism_grid);
		final Button filter_resetTextView = (Button) view.findViewById(R.id.filter_reset);
		final Button confirmTextView = (Button) view.findViewById(R.id.confirm);

		final Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from deadline_list", null);
		final List<String> termList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			termList.add(name);
		}
		cursor.close();

		final Cursor cursor2 = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from investor_type_list", null);
		final List<String> organizationList = new ArrayList<String>();
		while (cursor2.moveToNext()) {
			String name = cursor2.getString(1);
			organizationList.add(name);
		}
		cursor2.close();

		// Fresh adapters each time; the saved term and organization are applied to them further
		// down.
		filterTermGridViewAdapter = new FilterTermGridViewAdapter(LoanListActivity.this, termList);
		term_gridView.setAdapter(filterTermGridViewAdapter);
		term_gridView.setSelector(new ColorDrawable(0));
		filterTermGridViewAdapter2 = new FilterTermGridViewAdapter(LoanListActivity.this, organizationList);
		mechanism_gridView.setAdapter(filterTermGridViewAdapter2);
		mechanism_gridView.setSelector(new ColorDrawable(0));

		term_gridView
				.setOnItemClickListener(new MultiGridView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// A tap only moves the highlight; nothing is stored until confirm.
						filterTermGridViewAdapter.setSeclection(position);
						filterTermGridViewAdapter.notifyDataSetChanged();
					}
				});
		mechanism_gridView
				.setOnItemClickListener(new MultiGridView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						filterTermGridViewAdapter2.setSeclection(position);
						filterTermGridViewAdapter2.notifyDataSetChanged();
					}
				});
		filter_resetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset selects the first entry in both grids, clears both fields and all four
				// filter values at once, without a new search.
				filterTermGridViewAdapter.setSeclection(0);
				filterTermGridViewAdapter.notifyDataSetChanged();

				filterTermGridViewAdapter2.setSeclection(0);
				filterTermGridViewAdapter2.notifyDataSetChanged();

				filter_company_thousand_editText.setText("");
				filter_interest_edit.setText("");
				filter_company = "";
				filter_interest = "";
				term = "";
				organization = "";
			}
		});
		confirmTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text fields are read as they are. Term and organization become the names at
				// the selected indexes, so after a reset the first entry's name is sent rather
				// than an empty string. A page-1 search follows.
				filter_company = filter_company_thousand_editText.getText()
						.toString();
				filter_interest = filter_interest_edit.getText().toString();
				term = termList.get(filterTermGridViewAdapter.getSeclection());
				organization = organizationList.get(filterTermGridViewAdapter2
						.getSeclection());
				pageNewSize = 1;
				try {
					search(pageNewSize, false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mpopupWindow.dismiss();
				screenTextView.setTextColor(getResources().getColor(
						R.color.loanlist_typeface_02));
				screenTextView.setBackgroundResource(R.drawable.spinner_bg);
			}
		});
		// Fills the panel with the last confirmed values. An empty term or organization leaves the
		// grid's own default selection.
		filter_company_thousand_editText.setText(filter_company);
		filter_interest_edit.setText(filter_interest);
		if (term.length() > 0) {
			// Matches by name; if a name appears twice, the last match stays selected.
			for (int i = 0; i < termList.size(); i++) {
				if (termList.get(i).equals(term)) {
					filterTermGridViewAdapter.setSeclection(i);
					filterTermGridViewAdapter.notifyDataSetChanged();
				}
			}
		}
		if (organization.length() > 0) {
			for (int i = 0; i < organizationList.size(); i++) {
				if (organizationList.get(i).equals(organization)) {
					filterTermGridViewAdapter2.setSeclection(i);
					filterTermGridViewAdapter2.notifyDataSetChanged();
				}
			}
		}

		Animation anim_is_menu_show_out = AnimationUtils.loadAnimation(
				LoanListActivity.this, R.anim.slide_in_from_top_two);

		view.startAnimation(anim_is_menu_show_out);

		// The same shared window as the menus, created here if no menu has been opened yet.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		mpopupWindow.showAsDropDown(showDropView);
		mpopupWindow.update();
	}
}
