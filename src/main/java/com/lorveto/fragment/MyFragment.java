/*
 * Shows the user's account screen: a header with name and avatar, plus a set of tappable rows that
 * open other screens. The application's stored telephone is the logged-in test. When it is set,
 * the header reads the nickname, telephone and avatar path from the "TelAndToken" preferences;
 * when it is null, most rows send the user to the login screen instead. The operator row runs an
 * HTTP status lookup in operatorType, which passes the parsed data to the handler, which then
 * picks a screen by status. onActivityResult refreshes the header according to which result code a
 * launched screen returns.
 */
package com.lorveto.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.activity.ApplyOperatorActivity;
import com.lorveto.activity.ApplyingOperatorActivity;
import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.DevelopingActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.NewUserHelpActivity;
import com.lorveto.activity.PersonalSetActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.RecommendActivity;
import com.lorveto.activity.ShareActivity;
import com.lorveto.activity.SuccessOperatorActivity;
import com.lorveto.activity.UnlockGesturePasswordActivity;
import com.lorveto.activity.UserInfoActivity;
import com.lorveto.activity.UserScheduleActivity;
import com.lorveto.bean.MapBean;
import com.lorveto.json.OperatorStatusViewDataJson;
import com.lorveto.json.OperatorStatusViewJson;
import com.lorveto.json.RigisterData;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFragment extends Fragment {

	/**
	 * Root of the inflated layout; onCreateView sets it before initView, which looks up every
	 * child view from it.
	 */
	private View myView;

	private ImageView headImageView;
	private RelativeLayout rl_headRelativeLayout;
	private TextView usernameTextView;
	private RelativeLayout my_jinduRelativeLayout;
	private RelativeLayout my_ziliaoRelativeLayout;
	private RelativeLayout my_jingjirenRelativeLayout;
	private RelativeLayout my_shezhiRelativeLayout;
	private RelativeLayout my_bangzuRelativeLayout;
	private RelativeLayout my_fenxiangRelativeLayout;
	private RelativeLayout my_pipeiRelativeLayout;
	// 充值
	private Button rechargeButtonView;

	Bitmap bg_bitmap=null;
	private ImageView icon_01ImageView;
	private ImageView fengexian_01ImageView;
	private ImageView icon_02ImageView;
	private ImageView fengexian_02ImageView;
	private ImageView icon_03ImageView;
	private ImageView fengexian_03ImageView;
	private ImageView icon_04ImageView;
	private ImageView icon_05ImageView;
	private ImageView icon_06ImageView;
	/**
	 * Status strings the handler compares with equals against the server's status field; a status
	 * matching none of the four starts no screen.
	 */
	public static String OPERATOR_SCHEDULE_APPLYING = "1";// 申请中
	public static String OPERATOR_SCHEDULE_APP_SUCCESS = "2";// 申请成功
	public static String OPERATOR_SCHEDULE_UNSUCCESS = "3";// 申请失败
	public static String OPERATOR_SCHEDULE_NOT_APP = "0";// 未申请
	
	/**
	 * Built with the no-argument constructor, so it delivers on the Looper of the thread that
	 * creates the fragment; operatorType's response callback posts the parsed status here so
	 * navigation happens on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The getActivity check drops a reply that arrives after the fragment has left its
			// activity, since each branch needs the activity to build and start an Intent.
			if (msg.what == PelConfig.HANDLER_FALG0 && getActivity() != null) {
				OperatorStatusViewDataJson operatorStatusViewDataJson = (OperatorStatusViewDataJson) msg.obj;
				Intent intent;
				// Status 1 (applying) and 3 (failed) both open ApplyingOperatorActivity with the
				// status, add_time and type extras, so that screen can tell the two apart; status
				// 2 and 0 open their screens with no extras.
				if (operatorStatusViewDataJson.getStatus().equals(
						OPERATOR_SCHEDULE_APPLYING)) {
					intent = new Intent(getActivity(),
							ApplyingOperatorActivity.class);
					intent.putExtra("status",
							operatorStatusViewDataJson.getStatus());
					intent.putExtra("add_time",
							operatorStatusViewDataJson.getAdd_time());
					intent.putExtra("type",
							operatorStatusViewDataJson.getType());
					getActivity().startActivity(intent);
				} else if (operatorStatusViewDataJson.getStatus().equals(
						OPERATOR_SCHEDULE_APP_SUCCESS)) {
					intent = new Intent(getActivity(),
							SuccessOperatorActivity.class);
					getActivity().startActivity(intent);
				} else if (operatorStatusViewDataJson.getStatus().equals(
						OPERATOR_SCHEDULE_UNSUCCESS)) {
					intent = new Intent(getActivity(),
							ApplyingOperatorActivity.class);
					intent.putExtra("status",
							operatorStatusViewDataJson.getStatus());
					intent.putExtra("add_time",
							operatorStatusViewDataJson.getAdd_time());
					intent.putExtra("type",
							operatorStatusViewDataJson.getType());
					getActivity().startActivity(intent);
				} else if (operatorStatusViewDataJson.getStatus().equals(
						OPERATOR_SCHEDULE_NOT_APP)) {
					intent = new Intent(getActivity(),
							ApplyOperatorActivity.class);
					getActivity().startActivity(intent);
				}
			}
		}
	};

	/**
	 * Inflates with a null parent, so the root's layout params do not come from the container;
	 * initView must run before the view is returned so the header and listeners are ready on first
	 * display.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_my_commerlal_head, null);
		initView();
		return myView;
	}

	/**
	 * Binds the views, fills the header for the current login state, and attaches the single
	 * shared click listener to every tappable view.
	 */
	@SuppressLint("NewApi")
	private void initView() {

		usernameTextView = (TextView) myView.findViewById(R.id.username);
		headImageView = (ImageView) myView.findViewById(R.id.head);
		rechargeButtonView = (Button) myView.findViewById(R.id.recharge_bt);
		
		
		fengexian_01ImageView = (ImageView) myView.findViewById(R.id.fengexian_01);
		my_jinduRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.my_jindu);
		rl_headRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.rl_head);
		icon_01ImageView = (ImageView) myView.findViewById(R.id.icon_01);
		my_ziliaoRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.my_ziliao);
		icon_02ImageView = (ImageView) myView.findViewById(R.id.icon_02);
		fengexian_02ImageView = (ImageView) myView.findViewById(R.id.fengexian_02);
		my_pipeiRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.my_pipei);
		my_jingjirenRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.my_jingjiren);
		icon_03ImageView = (ImageView) myView.findViewById(R.id.icon_03);
		fengexian_03ImageView = (ImageView) myView.findViewById(R.id.fengexian_03);
		my_bangzuRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.my_bangzu);
		icon_04ImageView = (ImageView) myView.findViewById(R.id.icon_04);
		my_fenxiangRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.my_fenxiang);
		icon_05ImageView = (ImageView) myView.findViewById(R.id.icon_05);
		my_shezhiRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.my_shezhi);
		icon_06ImageView = (ImageView) myView.findViewById(R.id.icon_06);
		
		// Prefers the saved nickname and falls back to the telephone from preferences; for
		// example, with nickname null and telephone stored, the header shows the telephone.
		if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
			SharedPreferences shared = getActivity().getSharedPreferences(
					"TelAndToken", Context.MODE_PRIVATE);
			String telephone = shared.getString("telephone", null);
			String nickname = shared.getString("nickname", null);
			if (nickname == null) {
				usernameTextView.setText(telephone);
			} else {
				usernameTextView.setText(nickname);
			}
			String imagePath = shared.getString("image_path", null);
			ImageLoader.getInstance().displayImage(imagePath, headImageView);
		} else {
			// Logged out: a fixed prompt text and the default head drawable replace the user's
			// data.
			usernameTextView.setText("登录更多体验");
			headImageView.setImageResource(R.drawable.heat_def);
		}


		// Each tappable view gets the same listener, which tells them apart by reference in
		// onClick.
		my_fenxiangRelativeLayout.setOnClickListener(clickListener);
		my_jinduRelativeLayout.setOnClickListener(clickListener);
		my_ziliaoRelativeLayout.setOnClickListener(clickListener);
		my_jingjirenRelativeLayout.setOnClickListener(clickListener);
		my_shezhiRelativeLayout.setOnClickListener(clickListener);
		my_jingjirenRelativeLayout.setOnClickListener(clickListener);
		headImageView.setOnClickListener(clickListener);
		my_bangzuRelativeLayout.setOnClickListener(clickListener);

		rechargeButtonView.setOnClickListener(clickListener);

		my_pipeiRelativeLayout.setOnClickListener(clickListener);

		rl_headRelativeLayout.setOnClickListener(clickListener);
	}

	/**
	 * Branches on which view was tapped, compared by identity. Share and help open without any
	 * check; every other row requires a stored telephone and otherwise opens NewLoginActivity with
	 * LOGIN_RESULT_MY.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The avatar image and its surrounding header layout lead to the same place: user info
			// when logged in, login otherwise.
			if (headImageView == v || rl_headRelativeLayout == v) {

				if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {

					Intent intent = new Intent(getActivity(),
							UserInfoActivity.class);
					SharedPreferences shared = getActivity().getSharedPreferences(
							"TelAndToken", Context.MODE_PRIVATE);
					String user_info_id = shared.getString("user_info_id", null);
					String token = shared.getString("token", null);
					intent.putExtra("user_info_id", user_info_id);
					intent.putExtra("token", token);
					// Started on the host activity rather than the fragment, so the result reaches
					// the activity's onActivityResult; this fragment's onActivityResult sees it
					// only if the activity passes it on.
					getActivity().startActivityForResult(intent, ResultConfig.UPDATE_USERINFO_RESULT);
				} else {
		    		Intent intent = new Intent(getActivity(),NewLoginActivity.class);					 
					getActivity().startActivityForResult(intent, ResultConfig.LOGIN_RESULT_MY);		    		
		    	}	
		
			} else if (my_fenxiangRelativeLayout == v) {
				Intent intent = new Intent(getActivity(),
						ShareActivity.class);
				getActivity().startActivity(intent);
			} else if (my_jinduRelativeLayout == v) {
	    		// 申请进度
    			if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
    				SharedPreferences shared = getActivity().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
    				String client_info_id = shared.getString("client_info_id", null);
    				Intent intent = new Intent(getActivity(),UserScheduleActivity.class);
    				intent.putExtra("client_info_id", client_info_id);
    				getActivity().startActivity(intent);
    			} else {
    				Intent intent = new Intent(getActivity(), NewLoginActivity.class);
    				getActivity().startActivityForResult(intent,ResultConfig.LOGIN_RESULT_MY);
    			}
	    		
	    	} else if (my_ziliaoRelativeLayout == v) {
	    		// 资料补全
    			if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
    				SharedPreferences shared = getActivity().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
    				String client_info_id = shared.getString("client_info_id", null);
    				Intent intent = new Intent(getActivity(),DatumInstallActivity.class);
    				intent.putExtra("client_info_id", client_info_id);
    				getActivity().startActivity(intent);
    			} else {
    				Intent intent = new Intent(getActivity(), NewLoginActivity.class);
    				getActivity().startActivityForResult(intent,ResultConfig.LOGIN_RESULT_MY);
    			}
	    	} else if (my_jingjirenRelativeLayout == v) {
	    		// 成为经济人
    			if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
    				// Navigation does not happen here: operatorType's reply reaches the handler
    				// later, which chooses the screen by status.
    				operatorType();
				} else {
					Intent intent = new Intent(getActivity(), NewLoginActivity.class);
					getActivity().startActivityForResult(intent,ResultConfig.LOGIN_RESULT_MY);
				}

	    	} else if (my_shezhiRelativeLayout == v) {
	    		// 设置
	    		if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
		    		// Uses PERSONAL_SET_RESULT as the request code; onActivityResult reacts to the
		    		// result code the settings screen returns.
		    		Intent intent = new Intent(getActivity(), PersonalSetActivity.class);
		    		getActivity().startActivityForResult(intent,ResultConfig.PERSONAL_SET_RESULT);
	    		}else {
	    			Intent intent = new Intent(getActivity(), NewLoginActivity.class);
  					getActivity().startActivityForResult(intent,ResultConfig.LOGIN_RESULT_MY);
	    		}
	    	} else if (my_bangzuRelativeLayout == v) {
	    		// 帮助
	    		Intent intent = new Intent(getActivity(), NewUserHelpActivity.class);	    			
	    		getActivity().startActivity(intent);
	    	} else if (rechargeButtonView == v) {
	    		if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
	    	    	// When logged in, recharge opens DevelopingActivity; no recharge logic runs in
	    	    	// this fragment.
	    	    	Intent	intent = new Intent(getActivity(), DevelopingActivity.class);
	    			getActivity().startActivity(intent);
	    		} else {	
	    			 Intent intent = new Intent(getActivity(),NewLoginActivity.class);
					 getActivity().startActivityForResult(intent,ResultConfig.LOGIN_RESULT_MY);	    			 
				}	    		
	    		
	    	} else if (my_pipeiRelativeLayout == v) {
	    		// 名品推荐
	    		if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
    				// Same pattern as the progress and profile rows: client_info_id from
    				// preferences goes to the target screen as an extra.
    				SharedPreferences shared = getActivity().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
    				String client_info_id = shared.getString("client_info_id", null);
    				Intent intent = new Intent(getActivity(), RecommendActivity.class);
    				intent.putExtra("client_info_id", client_info_id);
    				getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), NewLoginActivity.class);
					getActivity().startActivityForResult(intent,ResultConfig.LOGIN_RESULT_MY);
				}
	    	}
		}
	};
	
		/**
		 * Branches on resultCode, not requestCode, so a launched screen picks the header refresh
		 * by the result code it sets. The login branch needs data carrying a rigisterData extra;
		 * the user-info branch reads an extra from data.
		 */
		@Override
	/**
	 * 登录，更改，退出都调用的此方法
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode ==ResultConfig.LOGIN_RESULT_MY){
			RigisterData rigisterData = (RigisterData) data.getSerializableExtra("rigisterData");
			// The telephone set here is replaced by the saved nickname below when one is saved.
			usernameTextView.setText(PalmEasyLoanApplication.getInstance().getTelephone());
			ImageLoader.getInstance().displayImage(rigisterData.getHead_img_addr(), headImageView);
			// On login, the gesture-unlock screen opens when the isUnlock preference is true or
			// was never written, since it defaults to true; only an explicit false skips it.
			SharedPreferences shared = getActivity().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
			String nickname = shared.getString("nickname", null);
			
			if (nickname != null) {
				usernameTextView.setText(nickname);
			}
			boolean isUnlock = shared.getBoolean("isUnlock", true);
			if(isUnlock){
				Intent intent = new Intent(getActivity(), UnlockGesturePasswordActivity.class);
				// Started from the fragment itself, unlike the other launches, which go through
				// the activity.
				startActivity(intent);
			}
		}else if (resultCode ==ResultConfig.PERSONAL_SET_RESULT) {
			
			SharedPreferences shared = getActivity().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
			String nickname = shared.getString("nickname", null);
			if (nickname != null) {
				usernameTextView.setText(nickname);
			}
			
		}else if(resultCode ==ResultConfig.BUCK_ACCOUNT_RESULT){
			
			usernameTextView.setText("登录更多体验");
			headImageView.setImageResource(R.drawable.heat_def);
			
		}else if (resultCode ==ResultConfig.UPDATE_USERINFO_RESULT) {
			// Name and avatar are each updated only when present, so a missing update_imagepath
			// extra keeps the current image.
			String update_imagepath = data.getStringExtra("update_imagepath");
			SharedPreferences shared = getActivity().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
			String nickname = shared.getString("nickname", null);
			// Logs the new image path and nickname for debugging.
			Log.e("yed", "update_imagepath ="+update_imagepath);
			Log.e("yed", "nickname ="+nickname);
			if(nickname != null){
			usernameTextView.setText(nickname);
			}
			if(update_imagepath != null){
			ImageLoader.getInstance().displayImage(update_imagepath, headImageView);
			}
			
		}
	}

	/**
	 * Adds nothing to the base behaviour; the header is not refreshed when the fragment becomes
	 * visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * 根据手机号查询用户经纪人状态
	 */
	private void operatorType() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.OPERATOR_STATUS_VIEW,
				HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Any status other than the configured one is dropped silently; onFailure
						// is not overridden, so a failed request also leaves the user with no
						// response.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							// Decodes the body with the platform default charset.
							String result = new String(responseBody);
							// 解析结果
							if (StatusMessageUtil.appStatusIntercept(
									getActivity(), result)) {

							} else {
								Gson gson = new Gson();
								OperatorStatusViewJson operatorStatusViewJson = gson
										.fromJson(result,
												OperatorStatusViewJson.class);
								// Hands only the data part of the parsed reply to the handler
								// under HANDLER_FALG0, the one message code the handler acts on.
								handler.obtainMessage(
										PelConfig.HANDLER_FALG0,
										operatorStatusViewJson.getData())
										.sendToTarget();
							}
						}
					}
				});
	}
	
}
