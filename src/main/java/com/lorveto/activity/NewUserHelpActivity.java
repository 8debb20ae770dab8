/*
 * Shows a help page in a web view. The view loads PelConfig.USER_HELP_URL with JavaScript enabled,
 * and tapping the return image closes the screen.
 */
package com.lorveto.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorveto.pel.PelConfig;

public class NewUserHelpActivity extends BaseActivity {
	private RelativeLayout title_heightRelativeLayout;// 标题栏
	private ImageView returnImageView;// 返回按钮
	private WebView webview;// 网页视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_help);
		initView();
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		title_heightRelativeLayout = (RelativeLayout) findViewById(R.id.title_height);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		webview = (WebView) findViewById(R.id.webview);
		returnImageView.setOnClickListener(clickListener);
		webview.loadUrl(PelConfig.USER_HELP_URL);
		// A plain WebViewClient keeps links clicked on the page loading inside this web view
		// instead of handing them to an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener checks the clicked view by identity, so only the return image closes
			// the screen.
			if (NewUserHelpActivity.this.returnImageView == v) {
				finish();
			}
		}
	};
}
