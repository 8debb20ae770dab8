/*
 * Binds in-progress loan applications to list rows showing title and status text, and on a row
 * click routes by the status string to the screen for that review stage. Three stages open their
 * screen directly, while three others first post telephone, loan_apply_id and a derived secret to
 * a server endpoint and parse the JSON reply with Gson. The parsed data goes as a Message to the
 * adapter's Handler, which runs on the thread that built the adapter and starts the target
 * activity. For two of those stages the Handler also finishes the hosting activity, so the Context
 * passed in must then be an Activity.
 */
package com.lorveto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.activity.ApplyingActivity;
import com.lorveto.activity.ApplyingPhotographActivity;
import com.lorveto.activity.CreditConfirmActivity;
import com.lorveto.activity.IndeedAuditingActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.WaitAuditingActivity;
import com.lorveto.bean.DataTempBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.Apply4OfficialPlaceInfoInterfaceJson;
import com.lorveto.json.Apply4OfficialPlaceInterfaceDataJson;
import com.lorveto.json.Apply4moneyInfoDataJson;
import com.lorveto.json.Apply4moneyInfoInterfaceJson;
import com.lorveto.json.Apply4placeInfoInterfaceJson;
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

public class CheckCourseApplyingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; every bind and click reads it again, so changes to the
	 * caller's list appear after notifyDataSetChanged.
	 */
	private List<ApplyListDetailJson> apply_list;
	

	public CheckCourseApplyingAdapter(Context context, List<ApplyListDetailJson> apply_list) {
		this.context=context;
		this.apply_list=apply_list;
	}

	public int getCount() {
		return apply_list.size();
	}

	public Object getItem(int arg0) {
		return apply_list.get(arg0);
	}

	/**
	 * Ids are plain positions, so an id does not follow its item if the list is reordered.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * Reuses the recycled row and its ViewHolder when one is passed in, so findViewById runs only
	 * when a row is first inflated.
	 */
	public View getView(final int i,View view,ViewGroup group){
		
		ViewHolder viewHolder;
		if(view == null){
			view = View.inflate(context, R.layout.adapter_checkcourse_applying, null);
			viewHolder = new ViewHolder();
			viewHolder.loanNameTextView = (TextView) view.findViewById(R.id.loanName);
			viewHolder.applying_statusTextView = (TextView) view.findViewById(R.id.applying_status);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.loanNameTextView.setText(apply_list.get(i).getLoan_title());
		viewHolder.applying_statusTextView.setText(apply_list.get(i).getApply_status());
		
		// The listener is replaced on every bind because a recycled row may now show a different
		// position; the final i captured here is the row's current position.
		view.setOnClickListener(new View.OnClickListener() {
			
			// Compares the item's status against six constants in turn and handles the first match
			// only; a status matching none of them makes the click do nothing.
			@Override
			public void onClick(View view) {
				//初审中
				if(apply_list.get(i).getApply_status().equals(PelConfig.APPLYING_STAUTS0)){
					Intent intent=new Intent(context,ApplyingActivity.class);
					// Stage 0 passes the first-review requirement text under the same extra key
					// that stage 5 fills with a fixed marker value, so ApplyingActivity reads one
					// key in both cases.
					intent.putExtra("APPLYING_STAUTS5", apply_list.get(i).getChu_shen_require_desc() );
					context.startActivity(intent);
					return;
				}
				//复审待拍照
				if(apply_list.get(i).getApply_status().equals(PelConfig.APPLYING_STAUTS1)){
					// Stages 1, 3 and 4 need server data first; their activity is started later
					// from the Handler, not from this listener.
					requestPictureDetails(apply_list.get(i).getLoan_apply_id());
					return;
				}
				
				//实地待审
				if(apply_list.get(i).getApply_status().equals(PelConfig.APPLYING_STAUTS2)){
					Intent intent=new Intent(context,IndeedAuditingActivity.class);
					context.startActivity(intent);
					return;
				}
				//放款确认
				if(apply_list.get(i).getApply_status().equals(PelConfig.APPLYING_STAUTS3)){
					requestCreditConfirm(apply_list.get(i).getLoan_apply_id());
					return;
				}
				
				//实地信息,进入等待审核
				if(apply_list.get(i).getApply_status().equals(PelConfig.APPLYING_STAUTS4)){
					apply4officialPlaceInfo(apply_list.get(i).getLoan_apply_id());
					return;
				}
				
				if(apply_list.get(i).getApply_status().equals(PelConfig.APPLYING_STAUTS5)){
					Intent intent=new Intent(context,ApplyingActivity.class);
					intent.putExtra("APPLYING_STAUTS5", "APPLYING_STAUTS5" );
					context.startActivity(intent);
					return;
				}
			}
		});
		return view;
		
	}
	
	/**
	 * Created during field initialisation with the no-argument constructor, so it is bound to the
	 * Looper of the thread constructing the adapter; the network callbacks post here and msg.what
	 * tells which request produced msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==PelConfig.HANDLER_FALG0){//复审待拍照
				
				DataTempBean dataTempBean=(DataTempBean) msg.obj;
				String place_img_require_desc=dataTempBean.getStr();
				String loan_apply_id=dataTempBean.getId();
					// Finishing the host after starting the photograph screen removes the list
					// from the back stack; the cast fails unless context is an Activity.
					Intent intent = new Intent(context, ApplyingPhotographActivity.class);
					intent.putExtra("place_img_require_desc", place_img_require_desc);
					intent.putExtra("loan_apply_id", loan_apply_id);
					context.startActivity(intent);
					((Activity) context).finish();
					return;
			}
			if(msg.what==PelConfig.HANDLER_FALG1){//放款确认
				Apply4moneyInfoDataJson apply4moneyInfoDataJson=(Apply4moneyInfoDataJson) msg.obj;
				Intent intent=new Intent(context,CreditConfirmActivity.class);
				intent.putExtra("apply4moneyInfoDataJson", apply4moneyInfoDataJson );
				context.startActivity(intent);
				((Activity) context).finish();
				return;
			}
			// Unlike the two branches above, the waiting-for-audit screen opens without finishing
			// the host, so Back returns to the list.
			if(msg.what==PelConfig.HANDLER_FALG2){//等待审核
				Apply4OfficialPlaceInterfaceDataJson apply4OfficialPlaceInterfaceDataJson=(Apply4OfficialPlaceInterfaceDataJson) msg.obj;
				Intent intent=new Intent(context,WaitAuditingActivity.class);
				intent.putExtra("apply4OfficialPlaceInterfaceDataJson",apply4OfficialPlaceInterfaceDataJson );
				context.startActivity(intent);
				return;
			}
		};
	};
	/**
	 * 请求实地信息
	 * @param loan_apply_id
	 */
	private void apply4officialPlaceInfo(final String loan_apply_id){
		// Each request uses a fresh AsyncHttpClient, and its callbacks only post a Message,
		// leaving navigation to the Handler.
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("loan_apply_id", loan_apply_id));
		// The secret is derived from the two entries added so far, before it is itself appended,
		// so it covers only the telephone and loan_apply_id entries.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		client.post(PelConfig.APPLY4OFFICIAL_PLACE_INFO, HttpUtil.postParams(params), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A success callback with any other status code is dropped silently, with no toast
				// and no navigation.
				if(PelConfig.HTTP_STATUS_CODE==statusCode){
					String result = new String(responseBody);
					// When appStatusIntercept returns true the body is not parsed and no Message
					// is sent, so no screen opens.
					if(!StatusMessageUtil.appStatusIntercept(context, result)){
						Gson gson=new Gson();
						Apply4OfficialPlaceInfoInterfaceJson apply4OfficialPlaceInfoInterfaceJson = gson.fromJson(result, Apply4OfficialPlaceInfoInterfaceJson.class);
						// The data object is cast back to Apply4OfficialPlaceInterfaceDataJson in
						// the Handler's HANDLER_FALG2 branch.
						handler.obtainMessage(PelConfig.HANDLER_FALG2,apply4OfficialPlaceInfoInterfaceJson.getData()).sendToTarget();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Transport failures only show a toast; nothing is posted, so the user stays on
				// the list.
				Toast.makeText(context, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * 判断放款金额信息
	 * @param loan_apply_id
	 */
	private void requestCreditConfirm(final String loan_apply_id){
		// Same request pattern as apply4officialPlaceInfo, sent to the money-info endpoint and
		// answered through HANDLER_FALG1.
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("loan_apply_id", loan_apply_id));
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		client.post(PelConfig.APPLY4MONEY_INFO, HttpUtil.postParams(params), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(PelConfig.HTTP_STATUS_CODE==statusCode){
					String result = new String(responseBody);
					if(!StatusMessageUtil.appStatusIntercept(context, result)){
						Gson gson=new Gson();
						Apply4moneyInfoInterfaceJson apply4moneyInfoInterfaceJson = gson.fromJson(result, Apply4moneyInfoInterfaceJson.class);
						Apply4moneyInfoDataJson apply4moneyInfoDataJson=apply4moneyInfoInterfaceJson.getData();
						// The requested id is written onto the parsed data so
						// CreditConfirmActivity receives it inside the single
						// apply4moneyInfoDataJson extra.
						apply4moneyInfoDataJson.setLoan_apply_id(loan_apply_id);
						handler.obtainMessage(PelConfig.HANDLER_FALG1, apply4moneyInfoDataJson).sendToTarget();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(context, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 进入復審待拍照
	 * @param loan_apply_id
	 */
	private void requestPictureDetails(final String loan_apply_id){
		
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("loan_apply_id", loan_apply_id));
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		client.post(PelConfig.APPLY4PLACE_INFO, HttpUtil.postParams(params), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(PelConfig.HTTP_STATUS_CODE==statusCode){
					String result = new String(responseBody);
					if(!StatusMessageUtil.appStatusIntercept(context, result)){
						Gson gson=new Gson();
						Apply4placeInfoInterfaceJson apply4placeInfoInterfaceJson=gson.fromJson(result, Apply4placeInfoInterfaceJson.class);
						// A missing image requirement is replaced by an empty string, so the
						// Handler receives a non-null description in both branches along with the
						// id.
						if(apply4placeInfoInterfaceJson.getData().getPlace_img_require_desc()!=null){
							DataTempBean dataTempBean=new DataTempBean(apply4placeInfoInterfaceJson.getData().getPlace_img_require_desc(),loan_apply_id);
						handler.obtainMessage(PelConfig.HANDLER_FALG0, dataTempBean).sendToTarget();
						}else{
							DataTempBean dataTempBean=new DataTempBean("",loan_apply_id);
							handler.obtainMessage(PelConfig.HANDLER_FALG0, dataTempBean).sendToTarget();
						}
						
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(context, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Caches the row's two TextViews in the view tag so recycled rows skip the lookups.
	 */
	class ViewHolder{
		TextView loanNameTextView;
		TextView applying_statusTextView;
	}

}
