/*
 * Android screen that loads one large-loan application from the server by its id and shows its
 * fields and a grid of certificate images. It also lets the user edit, refresh or delete that
 * application. onCreate reads the ids from the intent, and initView binds the views and starts the
 * load request. Each of the three POST requests sends the telephone, the application id and a
 * secret built from those two, then posts the parsed reply to the shared handler, which updates
 * the screen according to the message code. The edit button forwards applyViewDataJson, which is
 * assigned only when the load reply arrives.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.BaseJson;
import com.lorveto.json.BigLoanApplyViewDataJson;
import com.lorveto.json.BigLoanApplyViewInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.view.AuditView;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 查看大额贷款需求详情页面
 */
public class CheckPublishLoanNeedActivity extends Activity {

	
	//根据系统垃圾回收
	private SystemRecyle systemRecyle;
	private String client_info_id;
	/**
	 * Sent with every request. It stays null when the intent carries no extras, because onCreate
	 * swallows the read failure.
	 */
	private String big_loan_apply_id;
	
	//返回按钮
	private ImageView returnImageView;
	//金额
	private TextView loan_price_numTextView;
	//资金意向用途
	private TextView money_use_forTextView;
	//还款来源
	private TextView pay_forTextView;
	//项目简介
	private TextView project_competencyTextView;
	//联系电话
	private TextView contact_telephoneTextView;
	private RelativeLayout titleRelativeLayout;
	//法人代表
	private TextView user_nameTextView;
	//营业执照
	private MultiGridView certificate_img_list_addrGridView;
	
	
	private PopupWindow popupWindow;
	
	//修改
	private TextView updateTextView;
	//刷新
	private TextView refreshTextView;
	//删除
	private TextView deleteTextView;
	
	/**
	 * Progress dialog of the initial load. Every close path checks it for null before dismissing.
	 */
	private ProgressDialog myDialog = null;
	
	//响应点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before finishing so the progress window does not outlive the
			// activity.
			if(returnImageView == v){
				if(null != myDialog){
					myDialog.dismiss();
					myDialog = null;
				}
				CheckPublishLoanNeedActivity.this.finish();
			}else if(v == updateTextView){
				// Passes the loaded data to the editing screen and finishes this one, so going
				// back from editing does not return here.
				Intent intent = new Intent(CheckPublishLoanNeedActivity.this, PublishLoanNeedActivity.class);
				intent.putExtra("applyViewDataJson", applyViewDataJson);
				CheckPublishLoanNeedActivity.this.startActivity(intent);
				CheckPublishLoanNeedActivity.this.finish();
			}else if(refreshTextView == v){
				// Refresh runs at once, while delete below first asks for confirmation.
				RefreshData();
			}else if(deleteTextView == v){
				new AlertDialog.Builder(CheckPublishLoanNeedActivity.this).setTitle("提示").setMessage("是否删除该大额贷款产品申请?")  
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						// The delete request is sent only from the confirm button; cancel just
						// closes the dialog.
						DeleteData();
					}
				}).setNegativeButton("取消",null).show();
			}
		}
	};
	
	
	//处理接口传递json数据的逻辑
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The load result is handled before the isFinishing check, so it is bound even while
			// the activity is closing. The refresh and delete results are dropped in that case.
			if(msg.what == PelConfig.HANDLER_FALG0){
				if(null != myDialog){
					myDialog.dismiss();
					myDialog = null;
				}
				
				//显示数据
				applyViewDataJson = (BigLoanApplyViewDataJson) msg.obj;
				loan_price_numTextView.setText(applyViewDataJson.getLoan_price_num());
				money_use_forTextView.setText(applyViewDataJson.getMoney_use_for());
				pay_forTextView.setText(applyViewDataJson.getPay_for());
				project_competencyTextView.setText(applyViewDataJson.getProject_competency());
				contact_telephoneTextView.setText(applyViewDataJson.getContact_telephone());
				user_nameTextView.setText(applyViewDataJson.getUser_name());
				
				
				// The regex matches the literal two characters "[]" as separator, so
				// "a.jpg[]b.jpg" gives two URLs. A string without it gives one URL, and an empty
				// string gives one empty entry, which is one grid cell.
				String [] images = applyViewDataJson.getCertificate_img_list_addr().split("\\[\\]");
				List<String> imageList = new ArrayList<>();
				for(int i = 0; i < images.length;i++){
					imageList.add(images[i]);
				}
				certificate_img_list_addrGridView.setAdapter(new GridViewBaseAdapter(CheckPublishLoanNeedActivity.this,imageList));
				
				
				//审核状态
				if(applyViewDataJson.getCheck_status().equals("0")){
					updateTextView.setEnabled(false);
					refreshTextView.setEnabled(false);
					deleteTextView.setEnabled(false);
					certificate_img_list_addrGridView.setEnabled(false);
					//弹出审核中页面
					try{
						// Any exception from building the popup or hiding the keyboard is ignored,
						// and the buttons stay disabled.
						AuditView auditView = new AuditView(popupWindow, CheckPublishLoanNeedActivity.this, returnImageView);
						auditView.showPopupWindow();
						KeyUtil.hideKey(CheckPublishLoanNeedActivity.this, user_nameTextView);
					}catch(Exception e){}
				}else if(applyViewDataJson.getCheck_status().equals("2")){
					StatusMessageUtil.showCheckStatusNoPass(CheckPublishLoanNeedActivity.this);
				}
			}else if(CheckPublishLoanNeedActivity.this.isFinishing()){
				// The page is closing, so no result dialog is shown.
			}else if(msg.what == PelConfig.HANDLER_FALG1){
				// The refresh result is shown in a dialog that cannot be cancelled, and only its
				// button closes it; the page stays open.
				BaseJson baseJson = (BaseJson) msg.obj;
				new AlertDialog.Builder(CheckPublishLoanNeedActivity.this).setTitle("提示").setMessage(baseJson.getMsg()).setCancelable(false)
				.setPositiveButton("确定",  null).show(); 
			}else if(msg.what == PelConfig.HANDLER_FALG2){
				// The delete result dialog always leads to the index screen and finishes this page
				// when confirmed, whatever the message text says.
				BaseJson baseJson = (BaseJson) msg.obj;
				new AlertDialog.Builder(CheckPublishLoanNeedActivity.this).setTitle("提示").setMessage(baseJson.getMsg())  
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(CheckPublishLoanNeedActivity.this, IndexActivity.class);
						CheckPublishLoanNeedActivity.this.startActivity(intent);
						CheckPublishLoanNeedActivity.this.finish();
					}
				}).setCancelable(false).show();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_publish_loan_need);
		try {
			// Each extra is read in its own try, so a missing bundle leaves the field null instead
			// of crashing the screen.
			client_info_id = this.getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {}
		try {
			big_loan_apply_id = this.getIntent().getExtras().getString("big_loan_apply_id");
		} catch (Exception e) {}
		initView();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//重写onKeyDown，当物理键盘按下的时候
		boolean flag = false;
	    // Only the back key is consumed; it closes the dialog and finishes. Other keys return
	    // false without calling the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(null != myDialog){
				myDialog.dismiss();
				myDialog = null;
			}
	    	this.finish();
			flag = true;
	     }
	    return flag;
	}
	
	
	
	//界面转台控制及初始化逻辑代码
	private void initView(){
		// Kept so onDestroy can run its cleanup.
		systemRecyle = new SystemRecyle();
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		returnImageView.setOnClickListener(clickListener);
		
		loan_price_numTextView = (TextView) findViewById(R.id.loan_price_num);
		money_use_forTextView = (TextView) findViewById(R.id.money_use_for);
		pay_forTextView = (TextView) findViewById(R.id.pay_for);
		project_competencyTextView = (TextView) findViewById(R.id.project_competency);
		contact_telephoneTextView = (TextView) findViewById(R.id.contact_telephone);
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.title);
		user_nameTextView = (TextView) findViewById(R.id.user_name);
		certificate_img_list_addrGridView = (MultiGridView) findViewById(R.id.certificate_img_list_addr);
		
		refreshTextView = (TextView) findViewById(R.id.refresh);
		updateTextView = (TextView) findViewById(R.id.update);
		deleteTextView = (TextView) findViewById(R.id.delete);
		
		
		// All four views share one listener, which tells them apart by identity comparison.
		titleRelativeLayout.setOnClickListener(clickListener);
		updateTextView.setOnClickListener(clickListener);
		refreshTextView.setOnClickListener(clickListener);
		deleteTextView.setOnClickListener(clickListener);
				
		//查看大额贷款产品申请
		checkBigLoanApplyView();
	}
	
	
	private void checkBigLoanApplyView(){
		// This is the only request that shows the progress dialog. It is dismissed when the data
		// message is handled, when appStatusIntercept takes the response, or when the load fails.
		myDialog = ProgressDialog.show(CheckPublishLoanNeedActivity.this, "请稍等片刻..", "正在加载中~", true);
		// A new client is created per request, so nothing is shared between the load, refresh and
		// delete calls.
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("big_loan_apply_id",big_loan_apply_id));
		// The secret is computed while the list still holds only telephone and id, so it never
		// covers itself.
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		client.post(PelConfig.BIG_LOAN_APPLY_VIEW, HttpUtil.postParams(params), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Any other status code only closes the progress dialog, with no message to the user.
				if(PelConfig.HTTP_STATUS_CODE == statusCode){
					String result = new String(responseBody);
					// When appStatusIntercept returns true it has taken the response. Only the
					// dialog is dismissed here, and the field keeps its reference.
					if (!StatusMessageUtil.appStatusIntercept(CheckPublishLoanNeedActivity.this, result)) {
						Gson gson = new Gson();
						BigLoanApplyViewInterfaceJson bigLoanApplyViewInterfaceJson = gson
								.fromJson(result, BigLoanApplyViewInterfaceJson.class);
						// The data part of the reply goes to the HANDLER_FALG0 branch, which fills
						// the views.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, bigLoanApplyViewInterfaceJson.getData()).sendToTarget();
					}else{
						if(null != myDialog){
							myDialog.dismiss();
						}
					}
				}else if(null != myDialog){
					// Any status code other than the configured one just closes the dialog without
					// telling the user.
					myDialog.dismiss();
					myDialog = null;
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(null != myDialog){
					myDialog.dismiss();
					myDialog = null;
				}
				// Every transport failure is reported with the same timeout toast.
				Toast.makeText(CheckPublishLoanNeedActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	/**
	 * Unlike the load, no progress dialog is shown. The reply is routed to the HANDLER_FALG1
	 * branch only when the status code matches and appStatusIntercept declines it.
	 */
	private synchronized void RefreshData(){
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("big_loan_apply_id",big_loan_apply_id));
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		client.post(PelConfig.REFRESH_BIG_LOAN_APPLY, HttpUtil.postParams(params), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(PelConfig.HTTP_STATUS_CODE == statusCode){
					String result = new String(responseBody);
					if (!StatusMessageUtil.appStatusIntercept(CheckPublishLoanNeedActivity.this, result)) {
						Gson gson = new Gson();
						BaseJson addBigLoanApplyInterfaceJson = gson
								.fromJson(result, BaseJson.class);
						// The whole reply object is passed on, since the handler reads only its
						// message text.
						handler.obtainMessage(PelConfig.HANDLER_FALG1, addBigLoanApplyInterfaceJson).sendToTarget();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(CheckPublishLoanNeedActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	/**
	 * Sends the same signed parameters as refresh, but to the delete endpoint, and replies go to
	 * the HANDLER_FALG2 branch.
	 */
	private synchronized void DeleteData(){
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("big_loan_apply_id",big_loan_apply_id));
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		client.post(PelConfig.DELETE_BIG_LOAN_APPLY, HttpUtil.postParams(params), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(PelConfig.HTTP_STATUS_CODE == statusCode){
					String result = new String(responseBody);
					if (!StatusMessageUtil.appStatusIntercept(CheckPublishLoanNeedActivity.this, result)) {
						Gson gson = new Gson();
						BaseJson addBigLoanApplyInterfaceJson = gson
								.fromJson(result, BaseJson.class);
						// The HANDLER_FALG2 branch navigates away once the user confirms.
						handler.obtainMessage(PelConfig.HANDLER_FALG2, addBigLoanApplyInterfaceJson).sendToTarget();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(CheckPublishLoanNeedActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	
	
	//系统垃圾回收
	@Override
	protected void onDestroy() {
		// Cleanup runs before the superclass teardown.
		systemRecyle.doSystemRecyle();
		super.onDestroy();
	}
	
	
	/**
	 * Null until the first load reply is handled. Read by the edit button and replaced on each
	 * load.
	 */
	private BigLoanApplyViewDataJson applyViewDataJson;  //基本信息
	
	/**
	 * Adapter giving one grid cell per image URL. Cell views are recycled through a holder stored
	 * in the view tag.
	 */
	class GridViewBaseAdapter extends BaseAdapter{
		
		private List<String> imageList;
		private Context context;
		
		
		public GridViewBaseAdapter(Context context,List<String> imageList) {
			this.imageList = imageList;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return imageList.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return imageList.get(arg0) ;
		}
		
		@Override
		public long getItemId(int arg0) {
			// The position itself serves as the id, since URLs carry no numeric key.
			return arg0;
		}
		
		@Override
		public View getView(int i, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			// A cell is inflated only when no recycled view is offered. Otherwise the holder saved
			// in its tag is reused, which skips the findViewById lookup.
			if (view == null) {
                view = View.inflate(context, R.layout.griditem_addpic, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView1);
                view.setTag(viewHolder);
           } else {
                viewHolder = (ViewHolder) view.getTag();
           }
			
			//加载网络图片
			ImageLoader.getInstance().displayImage(imageList.get(i) , viewHolder.imageView);
			
			return view;
		}
		
		class ViewHolder
		{
		     ImageView imageView;
		}
		
	}
}
