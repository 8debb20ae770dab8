/*
 * Shows the state of a manager application passed in through intent extras, and on request fetches
 * the full record and forwards to the matching detail screen. onCreate reads add_time, status and
 * type, and initView displays them. Tapping the view-info text makes checkOperator post the stored
 * telephone to PelConfig.View. A successful response that StatusMessageUtil does not intercept is
 * parsed with Gson and handed to the handler. The handler opens OperatorInfoActivity when
 * user_type is 贷款经理 and OperatorInfo2Activity otherwise, passing the data and status and closing
 * this screen.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.bean.MapBean;
import com.lorveto.json.ViewInterfaceDataJson;
import com.lorveto.json.ViewInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 经理状态（查看）页面
 * 点击（查看信息）后，根据返回信息中的user_type跳转到对应的经理信息页面。
 */
public class ApplyingOperatorActivity extends BaseActivity {
	//返回按钮
	private ImageView returnImageView;
	//标题栏
	private RelativeLayout title_relativeLayout;
	//标题模块
	private RelativeLayout type_titleRelativeLayout;
	private ImageView icon_imageView;
	private TextView type_nameTextView;
	private TextView timeTextView;
	private TextView statusTextView;
	
	//查看信息模块
	private RelativeLayout info_relativeLayout;
	//查看信息TextView
	private TextView cheak_infoTextView;
	private String add_time;
	private String status;
	private String type;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_applying_operator);
		// The launching screen supplies these three extras; status is later forwarded unchanged to
		// the detail screen.
		try {
			add_time = getIntent().getStringExtra("add_time");
			status = getIntent().getStringExtra("status");
			type = getIntent().getStringExtra("type");
		} catch (Exception e) {
		}
		
		
		initView();
	}
	
	
	private void initView(){
		//标题栏
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
		//标题模块
		type_titleRelativeLayout = (RelativeLayout) findViewById(R.id.type_title);
		icon_imageView = (ImageView) findViewById(R.id.icon_image);
		info_relativeLayout = (RelativeLayout) findViewById(R.id.info_relative);
		//查看信息
		cheak_infoTextView = (TextView) findViewById(R.id.cheak_info);
		//返回标志
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		timeTextView = (TextView) findViewById(R.id.time);
		statusTextView = (TextView) findViewById(R.id.status);
		type_nameTextView = (TextView) findViewById(R.id.type_name);

		type_nameTextView.setText(type);
		timeTextView.setText(add_time);
		
		// Only the exact string "1" shows the under-review text; every other value, for example
		// "0" or "2", shows the failure text.
		if (status.equals("1")) {
			statusTextView.setText("状态：审核中");
		}else {
			statusTextView.setText("状态：申请失败");
		}
		
		returnImageView.setOnClickListener(clickListener);
		cheak_infoTextView.setOnClickListener(clickListener);
	}
	
	//点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == returnImageView){
				finish();
			}else if(cheak_infoTextView == v){
				checkOperator();
				
			}
		}
	};
	
	
	/**
	 * 查看信息
	 */
	private void checkOperator(){
		List<MapBean> mapBeans = new ArrayList<MapBean>();
		mapBeans.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		Log.e("this", PelConfig.OPERATOR_STATUS_VIEW+"?telephone="+PalmEasyLoanApplication.getInstance().getTelephone());
		// The telephone is sent as a post parameter built by HttpUtil.postParams; the response
		// handler runs once the request completes.
		asyncHttpClient.post(PelConfig.View, HttpUtil.postParams(mapBeans), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A response whose status differs from PelConfig.HTTP_STATUS_CODE is dropped and
				// nothing is shown.
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					String responseString = new String(responseBody);
					//状态码异常判断
					boolean isonclick = StatusMessageUtil.appStatusIntercept(ApplyingOperatorActivity.this, responseString);
					// When appStatusIntercept returns true, processing stops here, so only
					// responses it does not intercept are parsed.
					if (isonclick){
						return;
					}
					Gson gson = new Gson();
					ViewInterfaceJson viewInterfaceJson = gson.fromJson(responseString, ViewInterfaceJson.class);
					// The parsed data travels as msg.obj with what set to HANDLER_FALG0, and
					// handleMessage casts it back to ViewInterfaceDataJson.
					handler.obtainMessage(PelConfig.HANDLER_FALG0, viewInterfaceJson.getData()).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs the activity,
	 * the main thread, so the screen switch in handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				ViewInterfaceDataJson dataJson = (ViewInterfaceDataJson) msg.obj;
				// user_type is compared with the literal 贷款经理; any other value opens
				// OperatorInfo2Activity.
				if (dataJson.getUser_type().equals("贷款经理")) {
					Intent intent = new Intent(ApplyingOperatorActivity.this,OperatorInfoActivity.class);
					// Both branches forward the same two extras and then finish this screen, so
					// going back from the detail page skips it.
					intent.putExtra("viewInterfaceDataJson", dataJson);
					intent.putExtra("status", status);
					startActivity(intent);
					finish();
				}else {
					Intent intent = new Intent(ApplyingOperatorActivity.this,OperatorInfo2Activity.class);
					intent.putExtra("viewInterfaceDataJson", dataJson);
					intent.putExtra("status", status);
					startActivity(intent);
					finish();
				}
			}
		};
	};
}
