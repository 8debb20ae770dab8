/*
 * Lists finished loan applications with title and status, and a row click fetches the money
 * information for that application before showing it. The click posts telephone, loan_apply_id and
 * a derived secret to the money-info endpoint. On an accepted reply the parsed data, stamped with
 * the requested id, goes through the Handler, which opens FinishActivity on the adapter's creating
 * thread. The host activity is not finished here, so the list stays on the back stack.
 */
package com.lorveto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.activity.FinishActivity;
import com.lorveto.activity.R;
import com.lorveto.bean.MapBean;
import com.lorveto.json.Apply4moneyInfoDataJson;
import com.lorveto.json.Apply4moneyInfoInterfaceJson;
import com.lorveto.json.ApplyListDetailJson;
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

public class CheckCourseFinishAdapter extends BaseAdapter {
	private Context context;
	private List<ApplyListDetailJson> apply_list;
	

	public CheckCourseFinishAdapter(Context context, List<ApplyListDetailJson> apply_list) {
		this.context=context;
		this.apply_list=apply_list;
	}

	public int getCount() {
		return apply_list.size();
	}

	public Object getItem(int arg0) {
		return apply_list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	public View getView(final int i,View view,ViewGroup group){
		
		ViewHolder viewHolder;
		if(view == null){
			view = View.inflate(context, R.layout.adapter_checkcourse_finish, null);
			viewHolder = new ViewHolder();
			viewHolder.loanNameTextView = (TextView) view.findViewById(R.id.loanName);
			viewHolder.apply_statusTextView = (TextView) view.findViewById(R.id.apply_status);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.loanNameTextView.setText(apply_list.get(i).getLoan_title());
		viewHolder.apply_statusTextView.setText(apply_list.get(i).getApply_status());
		
		// Each click issues its own request, and each accepted reply opens one FinishActivity.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				requestCreditConfirm(apply_list.get(i).getLoan_apply_id());
			}
		});
		return view;
		
	}
	
	/**
	 * Bound to the Looper of the thread that builds the adapter; it acts only on HANDLER_FALG0,
	 * which here carries money info for FinishActivity, and ignores other what values.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==PelConfig.HANDLER_FALG0){
				
				Apply4moneyInfoDataJson apply4moneyInfoDataJson=(Apply4moneyInfoDataJson) msg.obj;
				Intent intent=new Intent(context,FinishActivity.class);
				intent.putExtra("apply4moneyInfoDataJson",apply4moneyInfoDataJson );
				context.startActivity(intent);
			}
		};
	};
	
	/**
	 * 判断放款金额信息
	 * @param loan_apply_id
	 */
	private void requestCreditConfirm(final String loan_apply_id){
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("loan_apply_id", loan_apply_id));
		// Computed over telephone and loan_apply_id only, before the secret entry itself is
		// appended.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		client.post(PelConfig.APPLY4MONEY_INFO, HttpUtil.postParams(params), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any other status code, or a true return from appStatusIntercept, ends the
				// request with no screen and no toast.
				if(PelConfig.HTTP_STATUS_CODE==statusCode){
					String result = new String(responseBody);
					if(!StatusMessageUtil.appStatusIntercept(context, result)){
						Gson gson=new Gson();
						Apply4moneyInfoInterfaceJson apply4moneyInfoInterfaceJson = gson.fromJson(result, Apply4moneyInfoInterfaceJson.class);
						Apply4moneyInfoDataJson apply4moneyInfoDataJson=apply4moneyInfoInterfaceJson.getData();
						// Carries the requested id into FinishActivity inside the single
						// apply4moneyInfoDataJson extra.
						apply4moneyInfoDataJson.setLoan_apply_id(loan_apply_id);
						handler.obtainMessage(PelConfig.HANDLER_FALG0,apply4moneyInfoDataJson).sendToTarget();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Network failures only show a toast; nothing is posted to the Handler.
				Toast.makeText(context, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Holds the row's two TextViews in the view tag for reuse across recycled rows.
	 */
	class ViewHolder{
		TextView loanNameTextView;
		TextView apply_statusTextView;
	}

}
