/*
 * Shows the target of a home-page ad. A "url" extra loads that page in a WebView with JavaScript
 * enabled. Otherwise an "advertisementImageJson" extra fetches that ad's loan products from
 * AD_LIST, and the success callback fills the list.
 */
package com.lorveto.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorveto.adapter.CapitalDetailAdapter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AdListDataJson;
import com.lorveto.json.AdvertisementImageJson;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页广告的目标页: 内部广告 ("advertisementImageJson") 显示 AD_LIST 的产品图列表, 外部广告 ("url") 用 WebView 打开
 */
public class CapitalProductActivity extends BaseActivity {

	private ImageView returnImageView;
	private ListView capitalListView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capital);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		capitalListView = (ListView) findViewById(R.id.capitalList);
		webView = (WebView) findViewById(R.id.webview);
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		AdvertisementImageJson advertisementImageJson = null;
		String url = null;
		if (getIntent().getExtras() != null) {
			advertisementImageJson = (AdvertisementImageJson) getIntent().getExtras()
					.getSerializable("advertisementImageJson");
			url = getIntent().getExtras().getString("url");
		}
		// The url wins when both extras are present. With neither, nothing is loaded and both
		// views keep their layout visibility.
		if (url != null) {
			capitalListView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView instead of passing
			// it to a browser.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
		} else if (advertisementImageJson != null) {
			webView.setVisibility(View.GONE);
			capitalListView.setVisibility(View.VISIBLE);
			requestAdList(advertisementImageJson.getSlide_id());
		}
	}

	/** 根据广告 id 取该广告下的贷款产品 **/
	private void requestAdList(String slide_id) {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("slide_id", slide_id));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.AD_LIST, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Any other success status code is ignored, leaving the list empty.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// A true return means StatusMessageUtil has handled the status itself,
							// so the list is left untouched.
							if (!StatusMessageUtil.appStatusIntercept(
									CapitalProductActivity.this, result)) {
								AdListDataJson adListDataJson = new Gson().fromJson(
										JsonParser.parseString(result).getAsJsonObject().get("data"),
										AdListDataJson.class);
								// The adapter is set only when both the data object and its loan
								// list are present.
								if (adListDataJson != null && adListDataJson.getLoan_list() != null) {
									capitalListView.setAdapter(new CapitalDetailAdapter(
											CapitalProductActivity.this, adListDataJson.getLoan_list()));
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Every failure, whatever its cause, shows the same timeout toast.
						Toast.makeText(CapitalProductActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
