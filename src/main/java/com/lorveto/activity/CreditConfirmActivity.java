/*
 * Shows a loan offer passed in through the launching Intent and lets the user accept or refuse it.
 * initView reads the serialized Apply4moneyInfoDataJson from the extras into a field, fills the
 * text views and wires clickListener. A click on agree, or a confirmed refuse, calls apply4money,
 * which posts the choice to the server asynchronously. A successful reply that is not intercepted
 * is parsed and passed to handler, which shows the server message and, once confirmed, moves to
 * CheckCourseActivity. The two phone numbers open the dialer.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.Apply4moneyInfoDataJson;
import com.lorveto.json.BaseJson;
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

public class CreditConfirmActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        Window any = getWindow();
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this call has to stay ahead of the next line.
        any.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_credit_confirm);
        initView();
    }

    private ImageView returnImageView;
    private TextView loan_price_numTextView;
    private TextView loan_month_numTextView;
    private TextView accrual_numTextView;
    private TextView company_nameTextView;
    private TextView real_nameTextView;
    private TextView telephoneTextView;
    private TextView co_telephoneTextView;
    private LinearLayout is_require_meetingLayout;
    private TextView agreeTextView;
    private TextView refuseTextView;

    /**
     * Set once in initView from the Intent extras; the click handlers and apply4money read it, and
     * it stays null if reading the extras fails.
     */
    private Apply4moneyInfoDataJson apply4moneyInfoDataJson;

    /**
     * Dispatches by comparing the clicked view with the stored fields, so each view must be
     * assigned in initView before its click can match a branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Back returns to CheckCourseActivity without any extra, unlike the path taken after a
            // server reply.
            if (v == returnImageView) {
                Intent intent = new Intent(CreditConfirmActivity.this, CheckCourseActivity.class);
                startActivity(intent);
                finish();
            } else if (v == refuseTextView) {
                // Refusing asks for confirmation first and sends "0" only on the positive button;
                // the negative button has a null listener and just dismisses the dialog, while
                // agreeing sends "1" at once.
                new AlertDialog.Builder(CreditConfirmActivity.this).setTitle("温馨提示")
                        .setMessage("您的贷款已经申请成功，若拒绝贷款，将销毁掉此条贷款消息，再次贷款需重新申请")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                apply4money("0");
                            }
                        }).setNegativeButton("取消", null).show();
            } else if (agreeTextView == v) {
                apply4money("1");
            } else if (telephoneTextView == v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + apply4moneyInfoDataJson.getTelephone());
                intent.setData(data);
                startActivity(intent);
            } else if (v == co_telephoneTextView) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + apply4moneyInfoDataJson.getCo_telephone());
                intent.setData(data);
                startActivity(intent);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, so the dialog is built here rather than in the HTTP callback;
        // messages with any other code are ignored.
        public void handleMessage(Message msg) {
            if (msg.what == PelConfig.HANDLER_FALG0) {
                final BaseJson baseJson = (BaseJson) msg.obj;
                new AlertDialog.Builder(CreditConfirmActivity.this).setTitle("提示")
                        .setMessage(baseJson.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(CreditConfirmActivity.this, CheckCourseActivity.class);
                                // Adds the "tab2" extra that the back-button path leaves out.
                                intent.putExtra("tab2", "flag");
                                startActivity(intent);
                                finish();
                            }
                        }).show();
            }
        }
    };

    /**
     * is_agree is "1" to accept the offer or "0" to refuse it.
     */
    private void apply4money(String is_agree) {
        AsyncHttpClient client = new AsyncHttpClient();
        List<MapBean> params = new ArrayList<MapBean>();
        params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        params.add(new MapBean("loan_apply_id", apply4moneyInfoDataJson.getLoan_apply_id()));//贷款申请id
        params.add(new MapBean("is_agree", is_agree));
        // The secret is computed over the list as it stands at this point, so it covers the three
        // entries above and must be added after them.
        params.add(new MapBean("secret", HttpUtil.getMD5(params)));//MD5

        client.post(PelConfig.APPLY4MONEY, HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Any other status that reaches onSuccess is dropped without a message to the
                // user.
                if (PelConfig.HTTP_STATUS_CODE == statusCode) { // 当访问请求成功时的页面处理
                    String result = new String(responseBody);
                    // When the intercept check returns true, the body is not parsed and no dialog
                    // is shown.
                    if (!StatusMessageUtil.appStatusIntercept(CreditConfirmActivity.this, result)) {
                        Gson gson = new Gson();
                        BaseJson baseJson = gson.fromJson(result, BaseJson.class);
                        // Hands the parsed reply to handler with code HANDLER_FALG0, the only code
                        // handleMessage acts on.
                        handler.obtainMessage(PelConfig.HANDLER_FALG0, baseJson).sendToTarget();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Any failure, whatever its cause, shows this timeout toast and leaves the screen
                // as it is.
                Toast.makeText(CreditConfirmActivity.this, "连接超时", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initView() {
        returnImageView = (ImageView) findViewById(R.id.returnImage);
        // Back, agree and refuse get their listeners before the try, so they are wired even when
        // reading the extras fails.
        returnImageView.setOnClickListener(clickListener);

        loan_price_numTextView = (TextView) findViewById(R.id.loan_price_num);
        loan_month_numTextView = (TextView) findViewById(R.id.loan_month_num);
        accrual_numTextView = (TextView) findViewById(R.id.accrual_num);
        company_nameTextView = (TextView) findViewById(R.id.company_name);
        real_nameTextView = (TextView) findViewById(R.id.real_name);
        telephoneTextView = (TextView) findViewById(R.id.telephone);
        co_telephoneTextView = (TextView) findViewById(R.id.co_telephone);
        is_require_meetingLayout = (LinearLayout) findViewById(R.id.is_require_meeting);
        agreeTextView = (TextView) findViewById(R.id.agree);
        refuseTextView = (TextView) findViewById(R.id.refuse);
        agreeTextView.setOnClickListener(clickListener);
        refuseTextView.setOnClickListener(clickListener);
        try {
            // Throws if the extras or the entry are missing; the catch at the end then leaves the
            // remaining views unfilled.
            apply4moneyInfoDataJson = (Apply4moneyInfoDataJson) getIntent().getExtras().getSerializable("apply4moneyInfoDataJson");

            loan_price_numTextView.setText(apply4moneyInfoDataJson.getLoan_price_num());
            loan_month_numTextView.setText(apply4moneyInfoDataJson.getLoan_month_num());
            accrual_numTextView.setText(apply4moneyInfoDataJson.getAccrual_num());
            company_nameTextView.setText(apply4moneyInfoDataJson.getCompany_name());
            real_nameTextView.setText(apply4moneyInfoDataJson.getReal_name());
            telephoneTextView.setText(apply4moneyInfoDataJson.getTelephone());
            // The phone listeners are attached only if every step above succeeded.
            telephoneTextView.setOnClickListener(this.clickListener);
            co_telephoneTextView.setText(apply4moneyInfoDataJson.getCo_telephone());
            co_telephoneTextView.setOnClickListener(this.clickListener);

            // Only the exact string "0" hides the meeting section and any other value shows it; a
            // null value throws into the catch below and leaves the layout as inflated.
            if (apply4moneyInfoDataJson.getIs_require_meeting().equals("0")) {
                is_require_meetingLayout.setVisibility(View.GONE);
            } else {
                is_require_meetingLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
