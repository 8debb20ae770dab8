/*
 * Shows one investor's company profile. onCreate reads investor_id from the intent, and initView
 * binds the views and posts the id to PelConfig.COMPANY. The parsed data reaches handler on the
 * main thread, which fills the logo, name, description, investor type and the loan list. onDestroy
 * cancels the request and drops pending messages before recycling the views.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.adapter.CapitalLoanListAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.CompanyDataJson;
import com.lorveto.json.CompanyInterfaceJson;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.Utility;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class CapitalDescActivity extends Activity {
	private SystemRecyle systemrecyle;
	private ImageView returnImageView;
	private ImageView company_logo_addrImageView;
	private TextView loan_titleTextView;
	private TextView company_descTextView;
	private TextView loanListTitleTextView;
	private ListView capitalLoanListView;
	private TextView investor_typeTextView;
	private String investor_id;
	/**
	 * Kept so that onDestroy can cancel a request still in flight.
	 */
	private RequestHandle requestHandle;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				companyDataJson = (CompanyDataJson) msg.obj;
				// A failed logo load is swallowed so that the text fields and the list are still
				// filled.
				try{
					ImageLoader.getInstance().displayImage(
							companyDataJson.getCompany_logo_addr(),
							company_logo_addrImageView);
				}catch (Exception e) {
				}
				loan_titleTextView.setText(companyDataJson.getCompany_name());
				company_descTextView.setText(companyDataJson.getCompany_desc());
				investor_typeTextView.setText(companyDataJson.getInvestor_type());
				loanListTitleTextView.setText(companyDataJson.getCompany_name()
						+ "产品");
				capitalLoanListView.setAdapter(new CapitalLoanListAdapter(
						CapitalDescActivity.this, companyDataJson
								.getLoan_list()));
				// The height helper runs after the adapter is set, so it works on the rows of the
				// company's loan list.
				Utility.setListViewHeightBasedOnChildren(capitalLoanListView);
			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == returnImageView) {
				finish();
			}
		}
	};
	private CompanyDataJson companyDataJson;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capitaldesc);
		try{
			// Missing extras are swallowed; investor_id then stays null and is still posted as the
			// only parameter.
			investor_id = getIntent().getExtras().getString("investor_id");
		}catch (Exception e) {
		}
		initView();
	}

	private void initView() {
		systemrecyle = new SystemRecyle();
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		company_logo_addrImageView = (ImageView) findViewById(R.id.company_logo_addr);
		loan_titleTextView = (TextView) findViewById(R.id.loan_title);
		investor_typeTextView=(TextView) findViewById(R.id.investor_type);
		company_descTextView = (TextView) findViewById(R.id.company_desc);
		loanListTitleTextView = (TextView) findViewById(R.id.loanListTitle);
		capitalLoanListView = (ListView) findViewById(R.id.capitalLoanList);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 20);
		returnImageView.setOnClickListener(clickListener);
		checkInvestorInfo();
	}

	/**
	 * Posts only investor_id. A reply with the expected status that is not intercepted is parsed
	 * as CompanyInterfaceJson, and its data is sent to handler; a failure shows a timeout toast.
	 */
	private void checkInvestorInfo() {
		ArrayList<MapBean> list = new ArrayList<MapBean>();
		list.add(new MapBean("investor_id", investor_id));
		AsyncHttpClient client = new AsyncHttpClient();
		requestHandle = client.post(PelConfig.COMPANY, HttpUtil.postParams(list),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] bodys) {
						if (PelConfig.HTTP_STATUS_CODE == status) {
							String result = new String(bodys);
							if (!StatusMessageUtil
									.appStatusIntercept(
											CapitalDescActivity.this, result)) {
								Gson gson = new Gson();
								CompanyInterfaceJson companyInterfaceJson = gson
										.fromJson(result,
												CompanyInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										companyInterfaceJson.getData())
										.sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(CapitalDescActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		// Clearing queued messages keeps a late response from filling views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		if (company_logo_addrImageView != null) {
			// The logo view's background drawable is released before the general recycle.
			systemrecyle.doSystemSetBackGroundDrawableRecyle(company_logo_addrImageView);
		}
		systemrecyle.doSystemRecyle();
		super.onDestroy();
	}
}
