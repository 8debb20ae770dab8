/*
 * Lists the user's clients in three tabs. New users and old users come page by page from
 * CLIENT_INFO_LIST with is_available 1 or 0, and in-review applications come from
 * Apply_process_list. A tab click or a pull-down resets newpage to 1 and pull_flag to true. A
 * pull-up raises newpage while it is below pageCountSize and clears pull_flag. Every request
 * answers through handler: HANDLER_FALG0 carries a client page, HANDLER_FALG2 a review page, and
 * HANDLER_FALG1 an end or a failure. Client and review replies are checked against showType, so a
 * reply whose tab is no longer shown is dropped.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.adapter.MyCheckCourseAdapter;
import com.lorveto.adapter.MyNeedCommerlalAdapter;
import com.lorveto.adapter.MyNoNeedCommerlalAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.ApplyUserListInterfaceJson;
import com.lorveto.json.ClientInfoListDataJson;
import com.lorveto.json.ClientInfoListInterfaceJson;
import com.lorveto.json.UserHomeDetailDataJson;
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
 * 合作人管理
 */
public class SuccessOperatorActivity extends BaseActivity {
    /**
     * These two values serve both as the is_available request value and as showType. The handler
     * compares them with showType and with the arg1 of each reply, so they have to stay equal to
     * the showType codes 1 and 0.
     */
    public static int NEED_USER = 1;
    public static int OLD_USER = 0;
    private MyNeedCommerlalAdapter myNeedCommerlalAdapter;
    private MyNoNeedCommerlalAdapter myNoNeedCommerlalAdapter;
    private MyCheckCourseAdapter myCheckCourseAdapter;
    private LinearLayout menu_linearLayout, need_userLinearLayout, old_userLinearLayout, check_scheduleLinearLayout;
    private ImageView returnImageView, add_userImageView, show_01ImageView, show_02ImageView, show_03ImageView;
    private TextView to_edit_infoTextView;
    private PullToRefreshListView listView;
    private RelativeLayout title_relativeLayout, layoutRelativeLayout;
    /**
     * newpage is 1-based. pageCountSize comes from total_page_num in the shown tab's getShowData
     * responses; the review tab's reply has no page count, so its pages go on until one comes back
     * empty. It stays 0 until the first reply arrives.
     */
    private int newpage = 1;

    private int pageCountSize;
    /**
     * Shared by both user tabs. It is replaced by the reply list on a first page and grows with
     * each later page.
     */
    private List<UserHomeDetailDataJson> client_info_list;
    /**
     * Holds the review tab's rows, managed like client_info_list but only while showType is 2.
     */
    private List<ApplyUserListInterfaceJson.DataBean> data;
    //为0查询老用户，为1查询新用户，为2查询审核中
    private int showType = 1;

    /**
     * When true, the next response builds a new adapter. When false, the page is
     * appended to the list the existing adapter holds, and that adapter is notified.
     */
    private boolean pull_flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_operator);
        initView();
    }

    private void initView() {
        title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
        menu_linearLayout = (LinearLayout) findViewById(R.id.menu_linear);
        need_userLinearLayout = (LinearLayout) findViewById(R.id.need_user);
        old_userLinearLayout = (LinearLayout) findViewById(R.id.old_user);
        check_scheduleLinearLayout = (LinearLayout) findViewById(R.id.check_schedule);
        show_01ImageView = (ImageView) findViewById(R.id.show_01);
        show_02ImageView = (ImageView) findViewById(R.id.show_02);
        show_03ImageView = (ImageView) findViewById(R.id.show_03);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        returnImageView = (ImageView) findViewById(R.id.returnImage);
        add_userImageView = (ImageView) findViewById(R.id.add_user);
        to_edit_infoTextView = (TextView) findViewById(R.id.to_edit_info);
        layoutRelativeLayout = (RelativeLayout) findViewById(R.id.layout);

        // BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh on the listener set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The proxy for (true, false) covers the header, and the proxy for (false, true) covers
        // the footer. Both have their pull and release labels blanked, so text shows only while a
        // load runs.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("");
        startLabels.setReleaseLabel("");
        startLabels.setRefreshingLabel("上拉刷新...");
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");
        endLabels.setReleaseLabel("");
        endLabels.setTextTypeface(Typeface.DEFAULT);
        endLabels.setRefreshingLabel("请稍等奴家正在加载...");


        listView.setOnRefreshListener(onRefreshListener2);

        need_userLinearLayout.setOnClickListener(clickListener);
        old_userLinearLayout.setOnClickListener(clickListener);
        check_scheduleLinearLayout.setOnClickListener(clickListener);
        returnImageView.setOnClickListener(clickListener);
        add_userImageView.setOnClickListener(clickListener);
        to_edit_infoTextView.setOnClickListener(clickListener);

        // This matches the field defaults (showType 1, pull_flag true), so the first reply passes
        // the handler's tab check and builds the new-user adapter.
        getShowData(NEED_USER, newpage);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab branch sets showType before it sends the request, so the handler accepts
            // the reply. Setting pull_flag true makes that reply replace the list rather than
            // append to it.
            if (need_userLinearLayout == v) {
                show_01ImageView.setVisibility(View.VISIBLE);
                show_02ImageView.setVisibility(View.GONE);
                show_03ImageView.setVisibility(View.GONE);
                newpage = 1;
                showType = 1;
                pull_flag = true;
                getShowData(NEED_USER, newpage);
            } else if (old_userLinearLayout == v) {
                show_01ImageView.setVisibility(View.GONE);
                show_02ImageView.setVisibility(View.VISIBLE);
                show_03ImageView.setVisibility(View.GONE);
                pull_flag = true;
                newpage = 1;
                showType = 0;
                getShowData(OLD_USER, newpage);
            } else if (check_scheduleLinearLayout == v) {
                show_01ImageView.setVisibility(View.GONE);
                show_02ImageView.setVisibility(View.GONE);
                show_03ImageView.setVisibility(View.VISIBLE);
                showType = 2;
                newpage = 1;
                pull_flag = true;
                applyUserList(newpage);
            } else if (returnImageView == v) {
                finish();
            } else if (add_userImageView == v) {
                Intent intent = new Intent(SuccessOperatorActivity.this, AddNewUserActivity.class);
                startActivity(intent);
            } else if (v == to_edit_infoTextView) {
                //跳转到添加新用户
                Intent intent = new Intent(SuccessOperatorActivity.this, AddNewUserActivity.class);
                startActivity(intent);
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PelConfig.HANDLER_FALG0 == msg.what) {
                // The indicator is stopped before the tab check, so a dropped stale reply still
                // ends the spinner.
                listView.onRefreshComplete();
                // arg1 is the request's is_available. Example: the user taps the old-user tab
                // while new-user page 1 is loading. The reply arrives with arg1 1 while showType
                // is 0, so it is ignored.
                if (msg.arg1 != showType) return;
                ClientInfoListDataJson clientInfoListDataJson = (ClientInfoListDataJson) msg.obj;
                // On a first page, the list reference is swapped for the reply's list, and the
                // adapter built below wraps that same list.
                if (pull_flag) client_info_list = clientInfoListDataJson.getClient_info_list();
                else client_info_list.addAll(clientInfoListDataJson.getClient_info_list());
                // layoutRelativeLayout is the empty-state view: it is hidden while there are rows
                // and shown when the merged list is empty.
                if (client_info_list.size() > 0) {
                    layoutRelativeLayout.setVisibility(View.GONE);
                } else {
                    layoutRelativeLayout.setVisibility(View.VISIBLE);
                }
                if (showType == NEED_USER) {
                    if (pull_flag) {
                        myNeedCommerlalAdapter = new MyNeedCommerlalAdapter(SuccessOperatorActivity.this, client_info_list);
                        listView.setAdapter(myNeedCommerlalAdapter);
                    } else {
                        myNeedCommerlalAdapter.notifyDataSetChanged();
                    }
                } else if (showType == OLD_USER) {
                    if (pull_flag) {
                        myNoNeedCommerlalAdapter = new MyNoNeedCommerlalAdapter(SuccessOperatorActivity.this, client_info_list);
                        listView.setAdapter(myNoNeedCommerlalAdapter);
                    } else {
                        myNoNeedCommerlalAdapter.notifyDataSetChanged();
                    }
                }
            } else if (PelConfig.HANDLER_FALG1 == msg.what) {
                // Sent when there is no next page or a request fails; it stops the indicator, and a
                // failed pull-up (arg1 its page) gives its page back so the next pull-up asks again.
                listView.onRefreshComplete();
                // The bottom-of-list HANDLER_FALG1 from onPullUpToRefresh has arg1 0, which
                // matches no page number from 1 up, so it leaves newpage alone. Example: a pull-up
                // moves newpage to 3, the request fails with arg1 3, and newpage drops back to 2.
                if (!pull_flag && msg.arg1 == newpage) newpage--;
            } else if (PelConfig.HANDLER_FALG2 == msg.what) {
                listView.onRefreshComplete();
                // Review replies carry neither tab nor page, so showType alone decides whether the
                // reply still applies.
                if (showType != 2) return;
                // msg.obj is the list that applyUserList got from getData(), cast without a check.
                if (pull_flag) data = (List<ApplyUserListInterfaceJson.DataBean>) msg.obj;
                else data.addAll((List<ApplyUserListInterfaceJson.DataBean>) msg.obj);
                if (data.size() > 0) {
                    layoutRelativeLayout.setVisibility(View.GONE);
                } else {
                    layoutRelativeLayout.setVisibility(View.VISIBLE);
                }
                if (pull_flag) {
                    myCheckCourseAdapter = new MyCheckCourseAdapter(SuccessOperatorActivity.this, data);
                    listView.setAdapter(myCheckCourseAdapter);
                } else {
                    myCheckCourseAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            // A pull-down always restarts the current tab at page 1 and rebuilds its adapter from
            // the reply.
            if (showType == 1) {
                newpage = 1;
                pull_flag = true;
                getShowData(NEED_USER, newpage);
            } else if (showType == 0) {
                newpage = 1;
                pull_flag = true;
                getShowData(OLD_USER, newpage);
            } else if (showType == 2) {
                newpage = 1;
                pull_flag = true;
                applyUserList(newpage);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            if (showType == 2) {
                // Pull-up is allowed only while newpage is below pageCountSize. Each page that
                // brings rows allows one more, so pages are requested until one comes back empty,
                // then the bottom toast appears.
                if (newpage < pageCountSize) {
                    pull_flag = false;
                    newpage = newpage + 1;
                    // The page is copied into a final local, so the Runnable requests the page
                    // chosen now even if newpage changes before it runs.
                    final int page = newpage;
                    // The request starts on the main thread, where its reply then runs; results
                    // reach the list through handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyUserList(page);
                        }
                    });
                } else {
                    // The message has no arg1, so the handler only calls onRefreshComplete once
                    // this callback has returned.
                    handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
                    Toast.makeText(SuccessOperatorActivity.this, "亲，已经到底部了哦。~", Toast.LENGTH_LONG).show();
                }
            } else {
                // For the user tabs, pageCountSize is total_page_num. Example: with 3 pages,
                // newpage 1 leads to a request for page 2, and newpage 3 shows the bottom toast.
                if (newpage < pageCountSize) {
                    pull_flag = false;
                    newpage = newpage + 1;
                    final int page = newpage;
                    // The tab is captured as well, so a tab switch before the Runnable runs still
                    // requests the tab this pull-up was made on.
                    final int type = showType;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getShowData(type, page);
                        }
                    });
                } else {
                    handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
                    Toast.makeText(SuccessOperatorActivity.this, "亲，已经到底部了哦。~", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * is_available picks the tab (1 new, 0 old). page is 1-based and goes back in arg2 of
     * HANDLER_FALG0 and in arg1 of HANDLER_FALG1.
     */
    private synchronized void getShowData(final int is_available, final int page) {
        List<MapBean> params = new ArrayList<MapBean>();
        params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        params.add(new MapBean("real_name", ""));
        params.add(new MapBean("is_available", is_available + ""));
        params.add(new MapBean("page", page + ""));
        // The secret is computed over the four parameters above before it is appended, so it never
        // covers itself.
        String secret = HttpUtil.getMD5(params);
        params.add(new MapBean("secret", secret));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PelConfig.CLIENT_INFO_LIST, HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Other status codes send HANDLER_FALG1, which only stops the indicator.
                if (PelConfig.HTTP_STATUS_CODE == i) {
                    String result = new String(bytes);
                    // When this returns true the body is not parsed and HANDLER_FALG1 is sent.
                    boolean flag = StatusMessageUtil.appStatusIntercept(SuccessOperatorActivity.this, result);
                    if (!flag) {
                        Gson gson = new Gson();
                        ClientInfoListInterfaceJson clientInfoListInterfaceJson = gson.fromJson(result, ClientInfoListInterfaceJson.class);
                        // pageCountSize is taken only from a reply for the tab still shown, so a
                        // late reply cannot set another tab's page limit.
                        if (is_available == showType) pageCountSize = Integer.valueOf(clientInfoListInterfaceJson.getData().getTotal_page_num());
                        handler.obtainMessage(PelConfig.HANDLER_FALG0, is_available, page, clientInfoListInterfaceJson.getData()).sendToTarget();
                    } else {
                        // Passing page as arg1 lets the handler undo the newpage increment of the
                        // pull-up that made this request.
                        handler.obtainMessage(PelConfig.HANDLER_FALG1, page, 0).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(PelConfig.HANDLER_FALG1, page, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                handler.obtainMessage(PelConfig.HANDLER_FALG1, page, 0).sendToTarget();
            }
        });

    }

    /**
     * Fetches one page of the review tab. It sends no tab code, and its replies reach the handler
     * as HANDLER_FALG2 without the page number.
     */
    private synchronized void applyUserList(final int page) {
        List<MapBean> params = new ArrayList<MapBean>();
        params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        params.add(new MapBean("real_name", ""));
        params.add(new MapBean("page", page + ""));
        // Unlike getShowData, this secret comes from HttpUtil.getNewMD5 on the endpoint path, not
        // from the parameter list.
        params.add(new MapBean("secret", HttpUtil.getNewMD5("/LoanApply/apply_process_list")));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PelConfig.Apply_process_list, HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (PelConfig.HTTP_STATUS_CODE == i) {
                    String result = new String(bytes);
                    boolean flag = StatusMessageUtil.appStatusIntercept(SuccessOperatorActivity.this, result);
                    if (!flag) {
                        Gson gson = new Gson();
                        ApplyUserListInterfaceJson applyUserListInterfaceJson = gson.fromJson(result, ApplyUserListInterfaceJson.class);
                        // The reply has no page count: a page with rows allows the next one.
                        if (showType == 2) pageCountSize = applyUserListInterfaceJson.getData().isEmpty() ? page : page + 1;
                        // An empty page that follows a pull-up appends nothing. Because
                        // pageCountSize now equals newpage, the next pull-up shows the bottom
                        // toast.
                        handler.obtainMessage(PelConfig.HANDLER_FALG2, applyUserListInterfaceJson.getData()).sendToTarget();
                    } else {
                        handler.obtainMessage(PelConfig.HANDLER_FALG1, page, 0).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(PelConfig.HANDLER_FALG1, page, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                handler.obtainMessage(PelConfig.HANDLER_FALG1, page, 0).sendToTarget();
            }
        });
    }
}
