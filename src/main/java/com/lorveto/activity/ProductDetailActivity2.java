/*
 * Shows a loan product's detail page in a WebView and lets the user apply for that product. The
 * page URL comes from PelConfig.DETAI plus the product id taken from the launching Intent. The
 * apply button sends a GET request with the stored telephone when one exists; otherwise it opens
 * the login screen and closes this page. A success response not intercepted by StatusMessageUtil
 * is parsed and passed to the Handler, which shows its message in a dialog whose confirm button
 * broadcasts the product id. onDestroy empties and detaches the WebView before destroying it.
 */
package com.lorveto.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.BaseJson;
import com.lorveto.json.LoanDescDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ProductDetailActivity2 extends BaseActivity {
	/** 子页面返回标题栏按钮 */
	private ImageView returnImageView;
	/** 立刻申请 */
	private Button immediatelyRegisterButton;
	/** 分享 按钮 */
	private ImageView share_ivImageView;
	/** 產品ID */
	private String LoanId;
	/** 產品详情 Web View */
	private WebView product_wv;
	/**
	 * Base page address; initView appends the query, so a LoanId of "12" loads url + "?id=12".
	 */
	private String url = PelConfig.DETAI;
	/** 產品详情信息 */
	private LoanDescDataJson dataJson;
	/** 客戶信息ID */
	private String client_info_id;

	/** 按钮控件点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are matched by identity against the fields assigned in initView, so initView
			// must run before any click can arrive.
			if (returnImageView == v) {
				finish();
			} else if (immediatelyRegisterButton == v) {
				immediatelyApply();
			}else if(share_ivImageView == v){

			}
		}
	}; 
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_product_detail1);
		// getExtras() returns null when the Intent carries no extras, and the catch then leaves
		// both ids null; string concatenation later turns a null LoanId into "?id=null".
		try {

			LoanId = getIntent().getExtras().getString("loan_id");
			client_info_id = getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
			LoanId = null;
			client_info_id = null;
		}
		initView();
	}

	private void initView() {
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		immediatelyRegisterButton = (Button) findViewById(R.id.immediatelyRegister);
		share_ivImageView = (ImageView)findViewById(R.id.share_iv);
		product_wv = (WebView) findViewById(R.id.product_wv);

		returnImageView.setOnClickListener(clickListener);
		immediatelyRegisterButton.setOnClickListener(clickListener);
		share_ivImageView.setOnClickListener(clickListener);
		// 获取WebSettings对象
		WebSettings webSettings = product_wv.getSettings();
		product_wv.loadUrl(url + "?id=" + LoanId);
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setUseWideViewPort(true);   //开启wideviewport
		webSettings.setLoadWithOverviewMode(true);  //设置加载模式，是否自适应网页大小
		product_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView; returning true tells the WebView
				// the app has handled the navigation itself.
				view.loadUrl(url); //在当前的webview中跳转到新的url
				return true;
			}
			 @Override
			    public void onReceivedSslError(WebView view,
			            SslErrorHandler handler, SslError error) {
			        super.onReceivedSslError(view, handler, error);
			        handler.cancel(); //证书有误时不继续加载
			    }
		});


	}

	private void immediatelyApply() {
		// A non-null, non-empty telephone is what this method treats as being logged in.
		if (PalmEasyLoanApplication.getInstance().getTelephone() != null
				&& !"".equals(PalmEasyLoanApplication.getInstance().getTelephone())) {
			ArrayList<MapBean> list = new ArrayList<MapBean>();
			list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
			list.add(new MapBean("loan_id", LoanId));
			// Uses the static StringValueUtilty.clientInfoId, not the client_info_id field read
			// from the Intent, and adds it only when non-null.
			if(StringValueUtilty.clientInfoId != null)
				list.add(new MapBean("client_info_id",StringValueUtilty.clientInfoId));
			// Computed before "secret" is appended, so it covers telephone, loan_id and the
			// optional client_info_id in that order.
			String secret = HttpUtil.getMD5(list);
			list.add(new MapBean("secret", secret));
			AsyncHttpClient client2 = new AsyncHttpClient();
			client2.get(PelConfig.APPLY, HttpUtil.postParams(list), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Any other success code ends with no feedback to the user.
					if (PelConfig.HTTP_STATUS_CODE == statusCode) {
						// Decodes the body with the platform default charset.
						String result = new String(responseBody);

						//判斷App狀態
						boolean issucess = StatusMessageUtil.appStatusIntercept(ProductDetailActivity2.this, result);
						if (!issucess) {
							Gson gson = new Gson();
							BaseJson baseJson = gson.fromJson(result, BaseJson.class);
							// The parsed BaseJson travels as msg.obj and is cast back in
							// handleMessage.
							handler.obtainMessage(PelConfig.HANDLER_FALG1, baseJson)
									.sendToTarget();
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// Shown for any failure callback, whatever the status code or exception.
					Toast.makeText(ProductDetailActivity2.this, "申请失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Without a telephone the user is sent to log in, and finish() removes this page from
			// the back stack.
			Intent intent = new Intent(this, NewLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips the dialog once the activity is finishing, because a dialog cannot be attached
			// to a closing window.
			if (msg.what == PelConfig.HANDLER_FALG1 && !ProductDetailActivity2.this.isFinishing()) {
				BaseJson baseJson = (BaseJson) msg.obj;
				new AlertDialog.Builder(ProductDetailActivity2.this).setTitle("提示").setMessage(baseJson.getMsg())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								// The broadcast is sent only when the user confirms the dialog,
								// and it carries this page's LoanId.
								intent.setAction("delete.recommend.item");
								intent.putExtra("loan_id", LoanId);
								sendBroadcast(intent);
							}
						}).show();
			}

		}
	};

	protected void onDestroy() {
		if (product_wv != null) {
			// Blanks the page and clears history before detaching and destroying the view, and
			// nulling the field makes the guard skip this block on any later call.
			product_wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			product_wv.clearHistory();

			((ViewGroup) product_wv.getParent()).removeView(product_wv);
			product_wv.destroy();
			product_wv = null;
		}
		super.onDestroy();
	};

}
