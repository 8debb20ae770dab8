/*
 * Shows one loan product's details and lets the user apply for it. onCreate reads the loan id from
 * the launching intent. initView binds the views, attaches one shared click listener and starts
 * checkLoanInfo, whose parsed reply reaches the handler, which fills the header fields and builds
 * up to four collapsible text sections. The apply button runs immediatelyApply, which either posts
 * a signed application or redirects to login when no telephone is stored; that reply comes back to
 * the same handler and is shown in a dialog. LoanId and dataJson carry state between these steps.
 */
package com.lorveto.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.fragment.CounterActivity;
import com.lorveto.json.BaseJson;
import com.lorveto.json.LoanDescDataJson;
import com.lorveto.json.LoanDescInterfaceJson;
import com.lorveto.json.LoanInfoJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class ProductDetailActivity extends BaseActivity{
	private ImageView returnImageView;
	private RelativeLayout loan_info_relativeLayout;
	private RelativeLayout product_headRelativeLayout;
	private RelativeLayout product_content01RelativeLayout;
	private RelativeLayout product_content02RelativeLayout;
	private RelativeLayout product_content03RelativeLayout;
	private RelativeLayout product_content04RelativeLayout;
	private RelativeLayout product_info_relativeLayout;
	private PopupWindow mpopupWindow;
	private ImageView fengexian_01ImageView;
	private ImageView product_imageView;
	private ImageView product_content01_imageView;
	private ImageView product_content02_imageView;
	private ImageView product_content03_imageView;
	private ImageView product_content04_imageView;
	private ImageView fenge01ImageView;
	private ImageView fenge02ImageView;
	private ImageView fenge03ImageView;
	private ImageView fenge04ImageView;
	private LinearLayout loan_info_01_LinearLayout;
	private LinearLayout loan_info_02_LinearLayout;
	private LinearLayout loan_info_03_LinearLayout;
	private LinearLayout loan_info_04_LinearLayout;
	private LinearLayout content_01LinearLayout;
	private LinearLayout content_02LinearLayout;
	private LinearLayout content_03LinearLayout;
	private LinearLayout content_04LinearLayout;
	private TextView is_labelTextView;
	private TextView product_much_peopleTextView;
	private TextView product_nameTextView;
	private TextView quota_valueTextView;
	private TextView interest_valueTextView;
	private TextView term_valueTextView;
	private TextView loan_time_valueTextView;
	private TextView company_nameTextView;
	private Button immediatelyRegisterButton;
	private ImageView jiajianImageView;
	/**
	 * Loan id taken from the "LoanId" intent extra; it is posted as loan_id to both endpoints and
	 * put into the removal broadcast, so every request made after onCreate depends on it.
	 */
	private String LoanId;
	/**
	 * Detail payload delivered to the handler; it is assigned only when a HANDLER_FALG0 message
	 * arrives.
	 */
	private LoanDescDataJson dataJson;
	private String loan_deadline_accrual_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_product_detail);
		// Reading the extras throws when the activity was started without a bundle; the exception
		// is swallowed, LoanId stays null and initView still runs.
		try{
			LoanId = getIntent().getExtras().getString("LoanId");
		}catch(Exception e){
		}
		// initView must follow setContentView, since each findViewById looks up the inflated
		// layout, and it also starts the detail request.
		initView();
	}
	/**
	 * 初始化控件并加载贷款详情
	 */
	private void initView() {
		loan_info_relativeLayout = (RelativeLayout)findViewById(R.id.loan_info_relative);
		product_headRelativeLayout = (RelativeLayout)findViewById(R.id.product_head);
		is_labelTextView = (TextView)findViewById(R.id.is_label);
		product_imageView = (ImageView)findViewById(R.id.product_image);
		product_much_peopleTextView = (TextView)findViewById(R.id.product_much_people);
		fengexian_01ImageView = (ImageView)findViewById(R.id.fengexian_01);
		product_content01RelativeLayout = (RelativeLayout)findViewById(R.id.product_content01);
		product_content02RelativeLayout = (RelativeLayout)findViewById(R.id.product_content02);
		product_content03RelativeLayout = (RelativeLayout)findViewById(R.id.product_content03);
		product_content04RelativeLayout = (RelativeLayout)findViewById(R.id.product_content04);
		returnImageView = (ImageView)findViewById(R.id.returnImage);
		loan_info_01_LinearLayout = (LinearLayout)findViewById(R.id.loan_info_01_layout);
		product_content01_imageView = (ImageView)findViewById(R.id.product_content01_image);
		loan_info_02_LinearLayout = (LinearLayout)findViewById(R.id.loan_info_02_layout);
		product_content02_imageView = (ImageView)findViewById(R.id.product_content02_image);
		loan_info_03_LinearLayout = (LinearLayout)findViewById(R.id.loan_info_03_layout);
		product_content03_imageView = (ImageView)findViewById(R.id.product_content03_image);
		loan_info_04_LinearLayout = (LinearLayout)findViewById(R.id.loan_info_04_layout);
		product_content04_imageView = (ImageView)findViewById(R.id.product_content04_image);
		product_nameTextView = (TextView)findViewById(R.id.product_name);
		quota_valueTextView = (TextView)findViewById(R.id.quota_value);
		interest_valueTextView = (TextView)findViewById(R.id.interest_value);
		term_valueTextView = (TextView)findViewById(R.id.term_value);
		loan_time_valueTextView = (TextView)findViewById(R.id.loan_time_value);
		fenge01ImageView = (ImageView)findViewById(R.id.fenge01);
		company_nameTextView = (TextView)findViewById(R.id.company_name);
		fenge02ImageView = (ImageView)findViewById(R.id.fenge02);
		fenge03ImageView = (ImageView)findViewById(R.id.fenge03);
		fenge04ImageView = (ImageView)findViewById(R.id.fenge04);
		content_01LinearLayout = (LinearLayout)findViewById(R.id.content_01);
		content_02LinearLayout = (LinearLayout)findViewById(R.id.content_02);
		content_03LinearLayout = (LinearLayout)findViewById(R.id.content_03);
		content_04LinearLayout = (LinearLayout)findViewById(R.id.content_04);
		immediatelyRegisterButton = (Button)findViewById(R.id.immediatelyRegister);
		jiajianImageView = (ImageView)findViewById(R.id.jiajian);
		// Starting the request before the listeners are attached is harmless: the reply reaches
		// the views through the handler, which cannot run until this call on the main thread has
		// returned.
		checkLoanInfo();
		returnImageView.setOnClickListener(clickListener);
		product_content01RelativeLayout.setOnClickListener(clickListener);
		product_content02RelativeLayout.setOnClickListener(clickListener);
		product_content03RelativeLayout.setOnClickListener(clickListener);
		product_content04RelativeLayout.setOnClickListener(clickListener);
		immediatelyRegisterButton.setOnClickListener(clickListener);
		jiajianImageView.setOnClickListener(clickListener);
	}
	/**
	 * Posts loan_id to the detail endpoint and passes the parsed data object to the handler as a
	 * HANDLER_FALG0 message, where the views are filled.
	 */
	private void checkLoanInfo() {
		ArrayList<MapBean> list = new ArrayList<MapBean>();
		list.add(new MapBean("loan_id", LoanId));
		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("this", PelConfig.DESC+"?loan_id="+LoanId);
		client.post(PelConfig.DESC, HttpUtil.postParams(list),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Only a status equal to PelConfig.HTTP_STATUS_CODE is parsed; any other
						// success code is dropped without feedback to the user.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// appStatusIntercept sees the raw body first; when it returns true the
							// reply is not parsed and the page stays unfilled.
							if (!StatusMessageUtil.appStatusIntercept(
									ProductDetailActivity.this, result)) {
								Gson gson = new Gson();
								LoanDescInterfaceJson loanDescInterfaceJson = gson.fromJson(result, LoanDescInterfaceJson.class);
								// Only the data part of the reply is forwarded; the handler casts
								// msg.obj back to LoanDescDataJson, so this message code and
								// object type must stay paired.
								handler.obtainMessage(PelConfig.HANDLER_FALG0,loanDescInterfaceJson.getData()).sendToTarget();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Transport failures show a long toast asking the user to check the
						// network, and the detail views keep their layout defaults.
						Toast.makeText(ProductDetailActivity.this,"网络异常,请检查网络",Toast.LENGTH_LONG).show();
					}
				});
	}
	/**
	 * Applies for the loan when a telephone is stored in the application singleton, otherwise
	 * sends the user to the login screen.
	 */
	private void immediatelyApply(){
		if(PalmEasyLoanApplication.getInstance().getTelephone()!=null&&
				!"".equals(PalmEasyLoanApplication.getInstance().getTelephone())){
			ArrayList<MapBean> list = new ArrayList<MapBean>();
			list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
			list.add(new MapBean("loan_id", LoanId));
			// client_info_id is optional and added only when StringValueUtilty holds one, so the
			// list has two or three entries before signing.
			if(StringValueUtilty.clientInfoId!=null){
				list.add(new MapBean("client_info_id", StringValueUtilty.clientInfoId));
			}
			// The secret is computed before it is appended, so it covers telephone, loan_id and
			// the optional client_info_id but not itself; a parameter added after this line would
			// be left out of the signature.
			String secret = HttpUtil.getMD5(list);
			list.add(new MapBean("secret", secret));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(PelConfig.APPLY, HttpUtil.postParams(list),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							if (PelConfig.HTTP_STATUS_CODE == statusCode) {
								String result = new String(responseBody);
								if (!StatusMessageUtil.appStatusIntercept(
										ProductDetailActivity.this, result)) {
									Gson gson = new Gson();
									BaseJson baseJson = gson.fromJson(result, BaseJson.class);
									// The BaseJson reply goes to the handler as HANDLER_FALG1,
									// where its message is shown in a dialog.
									handler.obtainMessage(PelConfig.HANDLER_FALG1,baseJson).sendToTarget();
								}
							}
	
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							Toast.makeText(ProductDetailActivity.this, "申请失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
		}else{
			// With a null or empty telephone the user goes to NewLoginActivity and this page is
			// finished, so leaving the login screen does not return here.
			Intent intent = new Intent(ProductDetailActivity.this,NewLoginActivity.class);
			startActivity(intent);
			ProductDetailActivity.this.finish();
		}
	}
	/**
	 * One listener serves every clickable view and dispatches by comparing the clicked view with
	 * the bound fields; a view matching none of them does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(returnImageView==view){
				finish();
			}else if(product_content01RelativeLayout==view){
				// Each section toggles on its body's current visibility: a visible body becomes
				// GONE with the anjianx icon and its divider hidden, otherwise body and divider
				// show with the anjian icon; sections two to four repeat this pattern.
				if(loan_info_01_LinearLayout.getVisibility()==View.VISIBLE){
					loan_info_01_LinearLayout.setVisibility(View.GONE);
					product_content01_imageView.setImageResource(R.drawable.anjianx);
					fenge01ImageView.setVisibility(View.GONE);
				}else{
					loan_info_01_LinearLayout.setVisibility(View.VISIBLE);
					fenge01ImageView.setVisibility(View.VISIBLE);
					product_content01_imageView.setImageResource(R.drawable.anjian);
				}
			}
			else if(product_content02RelativeLayout==view){
				// Rows that the handler disabled because their data was empty do not deliver
				// clicks, so their bodies are not toggled.
				if(loan_info_02_LinearLayout.getVisibility()==View.VISIBLE){
					loan_info_02_LinearLayout.setVisibility(View.GONE);
					fenge02ImageView.setVisibility(View.GONE);
					product_content02_imageView.setImageResource(R.drawable.anjianx);
				}else{
					loan_info_02_LinearLayout.setVisibility(View.VISIBLE);
					fenge02ImageView.setVisibility(View.VISIBLE);
					product_content02_imageView.setImageResource(R.drawable.anjian);
				}	
			}
			else if(product_content03RelativeLayout==view){
				if(loan_info_03_LinearLayout.getVisibility()==View.VISIBLE){
					loan_info_03_LinearLayout.setVisibility(View.GONE);
					fenge03ImageView.setVisibility(View.GONE);
					product_content03_imageView.setImageResource(R.drawable.anjianx);
				}else{
					loan_info_03_LinearLayout.setVisibility(View.VISIBLE);
					fenge03ImageView.setVisibility(View.VISIBLE);
					product_content03_imageView.setImageResource(R.drawable.anjian);
				}	
			}else if(product_content04RelativeLayout==view){
				if(loan_info_04_LinearLayout.getVisibility()==View.VISIBLE){
					loan_info_04_LinearLayout.setVisibility(View.GONE);
					fenge04ImageView.setVisibility(View.GONE);
					product_content04_imageView.setImageResource(R.drawable.anjianx);
				}else{
					loan_info_04_LinearLayout.setVisibility(View.VISIBLE);
					fenge04ImageView.setVisibility(View.VISIBLE);
					product_content04_imageView.setImageResource(R.drawable.anjian);
				}
			}else if(immediatelyRegisterButton==view){
				// immediatelyApply may finish this activity when no telephone is stored.
				immediatelyApply();
			}else if(jiajianImageView==view){
				// CounterActivity opens on top of this page, which stays in the back stack.
				Intent intent = new Intent(ProductDetailActivity.this,
						CounterActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * Receives both network results: HANDLER_FALG0 fills the detail views and HANDLER_FALG1 shows
	 * the application reply in a dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				dataJson = (LoanDescDataJson)msg.obj;
				LoanInfoJson loanInfoJson = dataJson.getLoan();
				product_nameTextView.setText(loanInfoJson.getLoan_title());
				ImageLoader.getInstance().displayImage(loanInfoJson.getLogo_addr(), product_imageView);
				// Amounts are joined with a dash and the 万 unit, so a minimum of 1 and maximum of
				// 5 give "1-5万"; interest gets a percent sign, term a 月 suffix and the applicant
				// count a 人申请 suffix.
				quota_valueTextView.setText(loanInfoJson.getLoan_min_price_num()+"-"+loanInfoJson.getLoan_max_price_num()+"万");
				interest_valueTextView.setText(loanInfoJson.getAccrual_num()+"%");
				term_valueTextView.setText(loanInfoJson.getCan_loan_month_num()+"月");
				loan_time_valueTextView.setText(loanInfoJson.getGive_time_way());
				company_nameTextView.setText(loanInfoJson.getCompany_name());
				is_labelTextView.setText(loanInfoJson.getLoan_type());
				product_much_peopleTextView.setText(loanInfoJson.getApply_num()+"人申请");
				// One LayoutParams instance with 20, 10, 20, 0 pixel margins is shared by every
				// generated TextView in all four sections.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(20, 10, 20, 0);
				// A non-empty description becomes one text row and section one starts expanded;
				// otherwise its header row is disabled and its icon, divider and whole content_01
				// block are hidden.
				if(loanInfoJson.getLoan_desc().length()>0){
					TextView textView = new TextView(ProductDetailActivity.this);
					textView.setTextColor(getResources().getColor(R.color.loan_info_01));
					textView.setTextSize(12);
					textView.setLayoutParams(layoutParams);
					textView.setText(loanInfoJson.getLoan_desc());
					loan_info_01_LinearLayout.addView(textView);
					product_content01_imageView.setImageResource(R.drawable.anjian);
					fenge01ImageView.setVisibility(View.VISIBLE);
					content_01LinearLayout.setVisibility(View.VISIBLE);
				}else{
					product_content01RelativeLayout.setEnabled(false);
					product_content01_imageView.setVisibility(View.GONE);
					fenge01ImageView.setVisibility(View.GONE);
					content_01LinearLayout.setVisibility(View.GONE);
				}if(loanInfoJson.getCondition_list().size()>0){
					for(int i=0;i<loanInfoJson.getCondition_list().size();i++){
						TextView textView = new TextView(ProductDetailActivity.this);
						textView.setTextColor(getResources().getColor(R.color.loan_info_01));
						textView.setTextSize(12);
						textView.setLayoutParams(layoutParams);
						textView.setText(loanInfoJson.getCondition_list().get(i));
						loan_info_04_LinearLayout.addView(textView);
					}
					product_content04_imageView.setImageResource(R.drawable.anjian);
					fenge04ImageView.setVisibility(View.VISIBLE);
					content_04LinearLayout.setVisibility(View.VISIBLE);
				}else{
					product_content04RelativeLayout.setEnabled(false);
					product_content04_imageView.setVisibility(View.GONE);
					fenge04ImageView.setVisibility(View.GONE);
					content_04LinearLayout.setVisibility(View.GONE);
				}if(dataJson.getLoanNecessaryInfoList().size()>0){
					for(int i =0;i<dataJson.getLoanNecessaryInfoList().size();i++){
						TextView textView = new TextView(ProductDetailActivity.this);
						textView.setTextColor(getResources().getColor(R.color.loan_info_01));
						textView.setTextSize(12);
						textView.setLayoutParams(layoutParams);
						textView.setText(dataJson.getLoanNecessaryInfoList().get(i));
						loan_info_02_LinearLayout.addView(textView);
					}
					product_content02_imageView.setImageResource(R.drawable.anjian);
					fenge02ImageView.setVisibility(View.VISIBLE);
					content_02LinearLayout.setVisibility(View.VISIBLE);
				}else{
					product_content02RelativeLayout.setEnabled(false);
					product_content02_imageView.setVisibility(View.GONE);
					fenge02ImageView.setVisibility(View.GONE);
					content_02LinearLayout.setVisibility(View.GONE);
				}if(dataJson.getLoanExtraInfoList().size()>0){
					for(int i =0;i<dataJson.getLoanExtraInfoList().size();i++){
						TextView textView = new TextView(ProductDetailActivity.this);
						textView.setTextColor(getResources().getColor(R.color.loan_info_01));
						textView.setTextSize(12);
						textView.setLayoutParams(layoutParams);
						textView.setText(dataJson.getLoanExtraInfoList().get(i));
						loan_info_03_LinearLayout.addView(textView);
					}
					product_content03_imageView.setImageResource(R.drawable.anjian);
					fenge03ImageView.setVisibility(View.VISIBLE);
					content_03LinearLayout.setVisibility(View.VISIBLE);
				}else{
					product_content03RelativeLayout.setEnabled(false);
					product_content03_imageView.setVisibility(View.GONE);
					fenge03ImageView.setVisibility(View.GONE);
					content_03LinearLayout.setVisibility(View.GONE);
				}
			}else if(ProductDetailActivity.this.isFinishing()){
				// The page is closing, so no result dialog is shown.
			}else if(msg.what==PelConfig.HANDLER_FALG1){
				// Reached only when the page is not finishing, because the branch above catches a
				// closing page first; the detail message is tested before that check and is still
				// applied.
				BaseJson baseJson = (BaseJson)msg.obj;
				// The dialog shows the server's msg whatever the outcome; only the confirm button
				// sends the removal broadcast, and closing the dialog any other way sends nothing.
				new AlertDialog.Builder(ProductDetailActivity.this).setTitle("提示").setMessage(baseJson.getMsg())
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 通知推荐列表移除该产品
						Intent intent =new Intent();
						intent.setAction("delete.recommend.item");
						// Receivers match on the "delete.recommend.item" action and read the id
						// from the loan_id extra, so both strings must agree with the receiving
						// side.
						intent.putExtra("loan_id", LoanId);
						sendBroadcast(intent);
					}
				}).show();
			}
		}
	};
}
