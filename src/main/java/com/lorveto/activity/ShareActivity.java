/*
 * Loads the invite data for the stored phone number when the screen is created and lets the user
 * share it. getShareInfo posts the number, parses the reply with Gson and sends its data to the
 * handler. The handler keeps that data in shareInterfaceDataJson, shows the QR image, and shows or
 * hides the invite code row. The share button reads the same stored object, so it does nothing
 * until a reply has been handled.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorveto.bean.MapBean;
import com.lorveto.json.ShareInterfaceDataJson;
import com.lorveto.json.ShareInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 *
 * 邀请有礼的类
 *
 */
public class ShareActivity extends BaseActivity {

	private ImageView returnImageView;// 返回的图片
	private ImageView code_img_addrImageView;// 二维码
	private Button confirmButton;// 自定义分享
	/**
	 * Null until the first successful reply is handled; handleMessage sets it and showShare reads
	 * it.
	 */
	private ShareInterfaceDataJson shareInterfaceDataJson;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(returnImageView==v){
				finish();
			}else if(v==confirmButton){
				showShare();
			}
		}
	};
	private TextView yqmTextView;// 邀请码
	private LinearLayout shareYqmLinearLayout;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==PelConfig.HANDLER_FALG0){
				shareInterfaceDataJson = (ShareInterfaceDataJson)msg.obj;

				try {
					ImageLoader.getInstance().displayImage(shareInterfaceDataJson.getCode_img_addr(),
							code_img_addrImageView);
					// A null or empty invite code hides the whole row instead of showing a blank
					// label.
					if(shareInterfaceDataJson.getInvite_code()!=null&&shareInterfaceDataJson.getInvite_code().length()>0){
                        shareYqmLinearLayout.setVisibility(View.VISIBLE);
                        yqmTextView.setText(shareInterfaceDataJson.getInvite_code());
                    }else{
                        shareYqmLinearLayout.setVisibility(View.GONE);
                    }
				} catch (Exception e) {
                    Log.e("this", "error:"+e.getMessage());
				};
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
	}

	/**
	 *
	 * 描述：初始化View
	 */
	private void initView() {
		returnImageView = (ImageView)findViewById(R.id.returnImage);
		code_img_addrImageView = (ImageView)findViewById(R.id.code_img_addr);
		confirmButton = (Button)findViewById(R.id.confirm);
		shareYqmLinearLayout = (LinearLayout)findViewById(R.id.share_yqm_layout);
		yqmTextView = (TextView)findViewById(R.id.yqm);
		returnImageView.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		getShareInfo();
	}

	/**
	 *
	 * 描述：获取二维码信息
	 */
	private void getShareInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		ArrayList<MapBean> list = new ArrayList<>();
		// With no stored telephone, the request is sent with no parameters at all.
		if(PalmEasyLoanApplication.getInstance().getTelephone()!=null&&PalmEasyLoanApplication.getInstance().getTelephone().length()>0){
			list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		}
        Log.e("this", PelConfig.SHARE+"?telephone="+PalmEasyLoanApplication.getInstance().getTelephone());
		client.post(PelConfig.SHARE, HttpUtil.postParams(list),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// Other status codes are ignored here; only onFailure shows a message.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							// 请求成功后
							String result = new String(responseBody);
							// A true return from appStatusIntercept skips parsing and the handler
							// message.
							if(!StatusMessageUtil.appStatusIntercept(ShareActivity.this,result)){
								Gson gson = new Gson();
								ShareInterfaceJson shareInterfaceJson = gson
										.fromJson(result,
												ShareInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										shareInterfaceJson.getData())
										.sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// Every failure, whatever its cause, is reported with the same timeout
						// toast.
						Toast.makeText(ShareActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void showShare() {
		// 分享信息尚未加载时不分享
		if (shareInterfaceDataJson == null) {
			return;
		}
		// The SDK is initialized on each share, while onDestroy stops it once.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl跳转链接
		oks.setTitleUrl(shareInterfaceDataJson.getShare_link());
		// text是分享文本
		oks.setText(shareInterfaceDataJson.getShare_cont()+shareInterfaceDataJson.getShare_link());
		// imageUrl是图片的网络路径
		oks.setImageUrl(shareInterfaceDataJson.getShare_logo_addr());
		// url分享链接
		oks.setUrl(shareInterfaceDataJson.getShare_link());
		// comment是对这条分享的评论
		oks.setComment(shareInterfaceDataJson.getShare_cont());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareInterfaceDataJson.getShare_link());

		// 启动分享GUI
		oks.show(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initSDK in showShare and runs even if sharing never happened.
		ShareSDK.stopSDK(this);
	}
}
