/*
 * Lets the user edit their real name. The field is prefilled from the TelAndToken preferences, and
 * the new name is posted with a time-based signature. On an accepted reply the name is saved
 * locally and returned to the calling activity. The token and user_info_id come from the launching
 * intent and are used only when signing and posting. The HTTP callback parses the reply and passes
 * it to the handler, which shows the server's message, stores the name, sets the result and
 * finishes.
 */
package com.lorveto.activity;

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
import android.widget.TextView;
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
import java.util.List;

import org.apache.http.Header;

/**
 * Summary：修改用户姓名页面
 */
public class UpdateRealNameActivity extends BaseActivity {
    private RelativeLayout head_relativeLayout;
    private Button sava_nick_nameButton;
    private EditText nickname_editText;
    private ImageView returnImageView;
    private TextView commercialTitleTv;
    private String token;
    private String user_info_id;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (sava_nick_nameButton == v) {
                saveNickName();
            } else if (returnImageView == v) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);
        // If getExtras returns null, the call throws and both fields fall back to empty strings; a
        // missing key alone does not throw and leaves that field null.
        try {
            token = getIntent().getExtras().getString("token");
            user_info_id = getIntent().getExtras().getString("user_info_id");
        } catch (Exception e) {
            token = "";
            user_info_id = "";
        }
        initView();
    }

    /**
     * Summary:初始化view
     */
    private void initView() {
        head_relativeLayout = (RelativeLayout) findViewById(R.id.head_relative);
        sava_nick_nameButton = (Button) findViewById(R.id.sava_nick_name);
        nickname_editText = (EditText) findViewById(R.id.nickname_edit);
        returnImageView = (ImageView) findViewById(R.id.returnImage);
        commercialTitleTv = ((TextView) findViewById(R.id.commercialTitle));
        commercialTitleTv.setText("修改姓名");
        SharedPreferences prefs = getSharedPreferences("TelAndToken", MODE_PRIVATE);
        // A missing entry yields null, and setText with null shows an empty field.
        String real_name = prefs.getString("real_name", null);
        nickname_editText.setText(real_name);

        // 绑定监听
        sava_nick_nameButton.setOnClickListener(clickListener);
        returnImageView.setOnClickListener(clickListener);
    }

    /**
     * Summary:保存用户的姓名
     */
    private void saveNickName() {
        // Fields are sent in this order; the name is taken as typed, with no local check for empty
        // input.
        List<MapBean> list = new ArrayList<MapBean>();
        list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        list.add(new MapBean("real_name", nickname_editText.getText().toString()));
        list.add(new MapBean("user_info_id", user_info_id));
        // One value serves both the time field and the signature input; reading the clock twice
        // could make them differ by a second.
        String time = getTime();
        list.add(new MapBean("time", time));
        // The signature covers only the token joined to the time string, not the other fields; for
        // example, token "ab" and time "1234" hash the string "ab1234".
        String md5 = HttpUtil.getNewsMD5(token + time);
        list.add(new MapBean("secret", md5));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PelConfig.USER_REAL_NAME, HttpUtil.postParams(list), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (PelConfig.HTTP_STATUS_CODE == statusCode) {
                    String res = new String(responseBody);
                    Gson gson = new Gson();
                    // Parsing runs for every reply with the expected HTTP status, before the
                    // interception check; the parsed object rides along in msg.obj for the
                    // handler.
                    UpdateTelephone updateTelephone = gson.fromJson(res, UpdateTelephone.class);
                    if (!StatusMessageUtil.appStatusIntercept(UpdateRealNameActivity.this, res)) {
                        handler.obtainMessage(PelConfig.HANDLER_FALG0, updateTelephone).sendToTarget();
                    }
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == PelConfig.HANDLER_FALG0) {
                Intent intent = new Intent();
                // The cast matches what saveNickName puts in msg.obj; the toast shows whatever
                // message the server returned.
                UpdateTelephone updateTelephone = (UpdateTelephone) msg.obj;
                Toast.makeText(UpdateRealNameActivity.this, updateTelephone.getMsg(), Toast.LENGTH_SHORT).show();
                SharedPreferences myPreferences = getSharedPreferences("TelAndToken", MODE_PRIVATE);
                SharedPreferences.Editor editor = myPreferences.edit();
                // The name is read from the field again at this point, so it is the current text,
                // which can differ from what was posted if the user edited it while waiting. The
                // same text goes into preferences and into the result intent.
                editor.putString("real_name", nickname_editText.getText().toString());
                editor.commit();
                intent.putExtra("real_name", nickname_editText.getText().toString());
                // The caller receives ResultConfig.UPDATE_NAME_RESULT with the name under the
                // real_name extra; setResult must come before finish for the result to be
                // delivered.
                setResult(ResultConfig.UPDATE_NAME_RESULT, intent);
                finish();
            }
        }
    };

    /**
     * Summary: 获取时间戳(毫秒数换算为秒)
     */
    public String getTime() {
        String strTime;
        // Integer division truncates to whole seconds: 1234567 ms becomes "1234".
        long time = System.currentTimeMillis();
        time = time / 1000;
        strTime = String.valueOf(time);
        return strTime;
    }
}
