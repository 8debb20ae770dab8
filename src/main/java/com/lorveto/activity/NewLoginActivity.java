/*
 * Signs a user in. The account and password fields are posted to the login endpoint, and a loading
 * indicator replaces the login label while the request runs. A handled response is passed to a
 * main-thread Handler, which writes the returned token and profile fields into the "TelAndToken"
 * preferences. It then calls the application object's telephone and token setters and finishes
 * with LOGIN_RESULT_MY and the response data as the result. The register and change-password links
 * open other screens, and a change-password result refills the account field.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.Rigister;
import com.lorveto.json.RigisterData;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 登录页
 */
public class NewLoginActivity extends BaseActivity {

    private ImageView return_imageView;//返回按钮
    private TextView registerTextView;//注册
    private TextView login_TextView,update_passwordTextView;//登录,修改密码
    private AVLoadingIndicatorView avi;//加载框
    private EditText accounts_editText, password_editText;//账号,密码输入款
    private RelativeLayout login_rl;

    /**
     * Holds the latest account text from onTextChanged; it starts empty so afterTextChanged never
     * sees null.
     */
    private CharSequence accountStr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView(){
        login_rl = (RelativeLayout) findViewById(R.id.login_rl);
        return_imageView = (ImageView) findViewById(R.id.return_image);
        registerTextView = (TextView) findViewById(R.id.register);
        login_TextView = (TextView) findViewById(R.id.login_tv);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        accounts_editText = (EditText) findViewById(R.id.accounts_edit);
        password_editText = (EditText) findViewById(R.id.password_edit);
        // Limits the password field to 16 characters as they are typed.
        password_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        update_passwordTextView = (TextView) findViewById(R.id.update_password);

        accounts_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps a reference to the new text so afterTextChanged can check its length.
                accountStr = charSequence;
            }

            // The annotation silences the lint API-level check for getMaxEms.
            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable editable) {
                // Focus jumps to the password field when the account length equals the field's
                // maxEms value; with maxEms set to 11 in the layout, typing the eleventh character
                // moves focus. getMaxEms returns -1 when no maxEms is set, and a length never
                // equals -1, so focus then never moves.
                if (accountStr.length() == accounts_editText.getMaxEms()){
                    password_editText.requestFocus();
                }
            }
        });

        return_imageView.setOnClickListener(clickListener);
        registerTextView.setOnClickListener(clickListener);
        login_rl.setOnClickListener(clickListener);
        update_passwordTextView.setOnClickListener(clickListener);
    }

    //控件点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (return_imageView == view){
                finish();
            }else if (registerTextView == view){
                Intent intent = new Intent(NewLoginActivity.this,RigisterActivity.class);
                startActivity(intent);
            }else if (login_rl == view){
                // Both fields are sent exactly as typed, with no check for empty values.
                String telephone =accounts_editText.getText().toString();
                String password =password_editText.getText().toString();
                login(telephone,password);
            }else if (update_passwordTextView == view){
                Intent intent = new Intent(NewLoginActivity.this,UpdatePasswordActivity.class);
                // Started for a result so that onActivityResult can take the account back from the
                // password screen.
                startActivityForResult(intent,ResultConfig.LOGIN_RESULT);
            }
        }
    };

    /**
     * Hides the login label and shows the indicator before the request; onFinish restores them
     * whether the request succeeded or failed.
     */
    private synchronized void login(String telephone, String password){
        login_TextView.setVisibility(View.GONE);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        List<MapBean> params = new ArrayList<MapBean>();
        params.add(new MapBean("telephone", telephone));
        params.add(new MapBean("user_pwd", password));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PelConfig.LOGIN_INTERFACE, HttpUtil.postParams(params),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Only HTTP_STATUS_CODE is handled. Any other status that reaches
                        // onSuccess leaves the screen open with no message.
                        if (PelConfig.HTTP_STATUS_CODE == statusCode) {
                            String result = new String(responseBody);
                            // A true result from the status check stops parsing, so no login data
                            // is stored and the screen stays open.
                            boolean isGreater = StatusMessageUtil.appStatusIntercept(NewLoginActivity.this, result);
                            if (!isGreater) {
                                Gson gson = new Gson();
                                Rigister login = gson.fromJson(result, Rigister.class);
                                handler.obtainMessage(PelConfig.HANDLER_FALG0, login.getData()).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The avi null check guards both the indicator and the label restore.
                        if (avi != null) {
                            avi.hide();
                            login_TextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // Shows a network error toast; the indicator is reset separately by
                        // onFinish.
                        Toast.makeText(NewLoginActivity.this, "登录失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * No Looper is given, so messages are handled on the thread that created the activity, where
     * views and preferences can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PelConfig.HANDLER_FALG0) {
                RigisterData rigisterData = (RigisterData) msg.obj;
                SharedPreferences shared = getSharedPreferences("TelAndToken",MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                // The telephone is read from the field again here. It is whatever the field holds
                // when the response is handled, not necessarily the value that was sent.
                editor.putString("telephone", accounts_editText.getText().toString());
                editor.putString("token", rigisterData.getToken());
                // Any previously stored password entry is removed, so no password is left in this
                // preferences file.
                editor.remove("password");
                editor.putString("nickname", rigisterData.getNickname());
                editor.putString("image_path", rigisterData.getHead_img_addr());
                editor.putString("head_back", rigisterData.getHead_back());
                editor.putBoolean("isUnlock", true);
                editor.putString("user_info_id", rigisterData.getUser_info_id());
                editor.putString("client_info_id", rigisterData.getClient_info_id());
                // commit writes synchronously, so the entries are saved before the two application
                // calls below run.
                editor.commit();
                PalmEasyLoanApplication.getInstance().setTelephone();
                PalmEasyLoanApplication.getInstance().setToken();

                Intent intent = new Intent();
                // rigisterData must be Serializable or Parcelable for putExtra to accept it; the
                // caller receives it under the "rigisterData" key.
                intent.putExtra("rigisterData", rigisterData);
                setResult(ResultConfig.LOGIN_RESULT_MY, intent);
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks resultCode, not requestCode. data and its extras must be present, or reading
        // "account" throws.
        if (resultCode == ResultConfig.LOGIN_RESULT) {
            String account =data.getExtras().getString("account");
            accounts_editText.setText(account);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the indicator if the activity is destroyed while a request is still running.
        if (avi != null) {
            avi.hide();
        }
    }
}
