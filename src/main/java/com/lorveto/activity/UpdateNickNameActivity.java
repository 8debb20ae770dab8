/*
 * Edits the user's nickname. The field starts from "nickname" in the "TelAndToken" preferences,
 * and the save button posts the telephone, the nickname and a signature to PERSONALSET_NICK_NAME.
 * A successful reply is passed through handler to the main thread, which toasts the server
 * message, stores the new nickname locally and returns it with UPDATE_NICKNAME_RESULT.
 */
package com.lorveto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.UpdateTelephone;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class UpdateNickNameActivity extends BaseActivity{
	/** 返回按钮 **/
	private ImageView returnImageView;
	/** 保存按钮**/
	private Button sava_nick_nameButton;
	private RelativeLayout head_relativeLayout;
	/** 修改昵称输入框 **/
	private EditText nickname_editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		initView();
	}
	
	//页面控件初始化
	private void initView()
	{
		head_relativeLayout=(RelativeLayout) findViewById(R.id.head_relative);
		sava_nick_nameButton=(Button) findViewById(R.id.sava_nick_name);
		nickname_editText=(EditText)findViewById(R.id.nickname_edit);
		returnImageView=(ImageView)findViewById(R.id.returnImage);
		
		SharedPreferences sp=getSharedPreferences("TelAndToken", MODE_PRIVATE);
		// Yields null when no nickname was saved, and setText then shows an empty field.
		String nickname=sp.getString("nickname", null);
		nickname_editText.setText(nickname);
		
		sava_nick_nameButton.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
	}
	
	//页面点击事件处理
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// One listener serves both controls, which are told apart by view identity.
			if (sava_nick_nameButton== view) {
				saveNickName();
			}
			else if (returnImageView == view) {
				finish();
			}
		}
	};
	
	// 网络连接提交昵称信息
	private void saveNickName() {
		ArrayList<MapBean> list = new ArrayList<MapBean>();
		list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		list.add(new MapBean("nickname", nickname_editText.getText().toString()));
		// The secret is computed from the list while it holds only telephone and nickname, so it
		// is added last and the order of the three entries matters.
		list.add(new MapBean("secret", HttpUtil.getMD5(list)));
		new AsyncHttpClient().post(PelConfig.PERSONALSET_NICK_NAME,
				HttpUtil.postParams(list), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only the configured status code goes on. When appStatusIntercept returns true,
				// no message is sent and the screen stays open.
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					String result = new String(responseBody);
					Gson gson = new Gson();
					UpdateTelephone updatetelephone = gson.fromJson(result,
							UpdateTelephone.class);
					if (!StatusMessageUtil.appStatusIntercept(
							UpdateNickNameActivity.this, result)) {
						// Hands the parsed reply to the main-thread handler, which updates
						// preferences and the UI.
						handler.obtainMessage(PelConfig.HANDLER_FALG0,
								updatetelephone).sendToTarget();
					}
				}
			}
		});
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				Intent intent=new Intent();
				UpdateTelephone updatetelephone=(UpdateTelephone) msg.obj;
				Toast.makeText(UpdateNickNameActivity.this,updatetelephone.getMsg(), Toast.LENGTH_SHORT).show();
				SharedPreferences myPreferences = getSharedPreferences("TelAndToken",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = myPreferences.edit();	
				// The saved and returned nickname is read again from the field at handling time,
				// not taken from the server reply.
				editor.putString("nickname",nickname_editText.getText().toString());	
				editor.commit();
				
				intent.putExtra("nickname", nickname_editText.getText().toString());
				// The caller receives the new nickname under the "nickname" extra with
				// UPDATE_NICKNAME_RESULT.
				setResult(ResultConfig.UPDATE_NICKNAME_RESULT, intent);
				finish();
			}
		}
	};


}
