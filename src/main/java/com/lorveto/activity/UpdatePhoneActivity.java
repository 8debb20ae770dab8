/*
 * Lets the signed-in user change the login password. It reads the old password and the new one
 * twice, signs them, and posts them to the server; on an accepted reply it clears the stored
 * password and shows a confirmation. Clicks go through one shared listener to updatePassword or
 * finish. The network callback passes success to the handler by message, and the handler does the
 * preference edit and shows the dialog. The telephone comes from the application singleton, not
 * from this screen.
 */
package com.lorveto.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.bean.MapBean;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Summary：修改登录密码页面
 */
public class UpdatePhoneActivity extends BaseActivity {
    private RelativeLayout title_relativeLayout, old_passwordRelativeLayout, new_passwordRelativeLayout, re_new_passwordRelativeLayout;
    private TextView confirm_buttonTextView;
    private EditText password_editText, new_password_editText, re_new_password_editText;
    private ImageView returnImageView;

    /**
     * One listener serves both clickable views and tells them apart by reference identity; any
     * other view passed in is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (confirm_buttonTextView == v) {
                updatePassword();
            } else if (returnImageView == v) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        // initView must run after setContentView, because findViewById looks up views in the
        // layout just inflated.
        initView();
    }

    /**
     * Summary:初始化view
     */
    private void initView() {
        title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
        old_passwordRelativeLayout = (RelativeLayout) findViewById(R.id.old_password);
        new_passwordRelativeLayout = (RelativeLayout) findViewById(R.id.new_password);
        re_new_passwordRelativeLayout = (RelativeLayout) findViewById(R.id.re_new_password);
        confirm_buttonTextView = (TextView) findViewById(R.id.confirm_button);
        password_editText = (EditText) findViewById(R.id.password_edit);
        new_password_editText = (EditText) findViewById(R.id.new_password_edit);
        re_new_password_editText = (EditText) findViewById(R.id.re_new_password_edit);
        returnImageView = (ImageView) findViewById(R.id.returnImage);

        // 绑定监听
        returnImageView.setOnClickListener(clickListener);
        confirm_buttonTextView.setOnClickListener(clickListener);
    }

    /**
     * Summary:更新用户的密码
     */
    private void updatePassword() {
        // Field order here is the order given to HttpUtil.getMD5 and then to postParams. Nothing
        // is checked locally, so empty or mismatched passwords are sent as typed.
        List<MapBean> list = new ArrayList<MapBean>();
        list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        list.add(new MapBean("old_pwd", password_editText.getText().toString()));
        list.add(new MapBean("pwd", new_password_editText.getText().toString()));
        list.add(new MapBean("re_pwd", re_new_password_editText.getText().toString()));

        // The digest is taken over the four fields before secret is appended, so secret is not
        // part of its own input; appending it earlier would change the value computed.
        String md5 = HttpUtil.getMD5(list);
        list.add(new MapBean("secret", md5));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PelConfig.UPDATE_PASSWORD, HttpUtil.postParams(list), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only an exact match with PelConfig.HTTP_STATUS_CODE goes on; any other status is
                // dropped without a message to the user.
                if (PelConfig.HTTP_STATUS_CODE == statusCode) {
                    String res = new String(responseBody);
                    // Only a false return from StatusMessageUtil.appStatusIntercept is treated as
                    // success and forwarded to the handler.
                    if (!StatusMessageUtil.appStatusIntercept(UpdatePhoneActivity.this, res)) {
                        handler.obtainMessage(PelConfig.HANDLER_FALG0).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so it binds to that looper and runs the
     * follow-up UI work there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == PelConfig.HANDLER_FALG0) {
                // Removes only the password entry from the TelAndToken preferences and leaves
                // other keys in place; commit writes synchronously before the dialog appears.
                SharedPreferences myPreferences = getSharedPreferences("TelAndToken", MODE_PRIVATE);
                SharedPreferences.Editor editor = myPreferences.edit();
                editor.remove("password");
                editor.commit();
                AlertDialog.Builder dialog = new AlertDialog.Builder(UpdatePhoneActivity.this);
                dialog.setMessage("操作成功，密码已修改。");
                dialog.setTitle("提示");
                // The activity closes only when the user taps this button; until then the dialog
                // stays over the screen.
                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.create();
                dialog.show();
            }
        }
    };
}
