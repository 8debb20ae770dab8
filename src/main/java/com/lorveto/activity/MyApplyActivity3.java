/*
 * Displays a single loan application from the server. onCreate reads the client id, application id
 * and status from the Intent, binds the views, and issues a GET with the stored telephone and the
 * application id. When the response passes the status check, Gson turns it into a data block whose
 * record list is saved in listData. The block is then handed to a Handler that sets the logo,
 * title, amount and term and builds the list adapter. The detail row later reuses the loan id from
 * that block to open the product detail screen, so that id is only available after the response
 * has been handled.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorveto.adapter.TraceListAdpter;
import com.lorveto.bean.MapBean;
import com.lorveto.json.LoandApplyInfoJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyApplyActivity3 extends BaseActivity implements View.OnClickListener{


    private ImageView mReturnImage,mTitle_image;
    private TextView name_tv,money_tv,mouth_tv;
    private LinearLayout input_ll;
    private String apply_status;
    /**
     * loan_id has no value until handleMessage copies it from the response; the other two ids are
     * filled from the Intent in onCreate.
     */
    private String client_info_id,loan_apply_id,loan_id,loan_month_num,loan_price_num,title;
    private TextView mPhone_tv,mBank_name_tv,mTime_tv;
    private Button mQuery_bt;
    private ListView apply_info_ls;
    private TraceListAdpter adpter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_progress1);
        // A missing extras bundle or any other exception while reading sets all three values to
        // empty strings, and the request still goes out.
        try {
            client_info_id=getIntent().getExtras().getString("client_info_id");
            loan_apply_id=getIntent().getExtras().getString("loan_apply_id");
            apply_status=getIntent().getExtras().getString("apply_status");
        }catch (Exception e){
            client_info_id="";
            loan_apply_id="";
            apply_status="";
        }
        // The views are bound before the request so they exist when the Handler updates them.
        initUi();
        getViewLoanApply();
    }

    private void initUi() {
        mReturnImage = (ImageView) findViewById(R.id.returnImage);
        mTitle_image=(ImageView) findViewById(R.id.title_image);
        name_tv=(TextView) findViewById(R.id.name_tv);
        money_tv=(TextView) findViewById(R.id.money_tv);
        mouth_tv=(TextView) findViewById(R.id.mouth_tv);
        input_ll=(LinearLayout) findViewById(R.id.input_ll);
        apply_info_ls=(ListView) findViewById(R.id.apply_info_ls);
        mReturnImage.setOnClickListener(this);
        input_ll.setOnClickListener(this);
    }
    private void getViewLoanApply() {
        List<MapBean> params = new ArrayList<MapBean>();
        params.add( new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        params.add( new MapBean("loan_apply_id", loan_apply_id));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(PelConfig.LoanApply, HttpUtil.postParams(params),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Responses with any other status are dropped silently. Only onSuccess is
                        // overridden, so a failed request shows no message either.
                        if (PelConfig.HTTP_STATUS_CODE == statusCode) {
                            String result = new String (responseBody);
                            // If the status check returns true, parsing is skipped and the screen
                            // keeps its empty state.
                            boolean isGreater=StatusMessageUtil.appStatusIntercept(MyApplyActivity3 .this, result);
                            if(!isGreater){
                                Gson gson=new Gson();
                                LoandApplyInfoJson loandApplyInfo=  (LoandApplyInfoJson) gson.fromJson(result, LoandApplyInfoJson.class);
                                // Assigned on the callback before sendToTarget, so the Handler,
                                // which reads this field and not the list inside msg.obj, finds it
                                // already set.
                                listData=loandApplyInfo.getData().getList();
                                handler.obtainMessage(PelConfig.HANDLER_FALG0, loandApplyInfo.getData()).sendToTarget();
                            }
                        }
                    }
                });
    }
    private List<LoandApplyInfoJson.DataBean.ListBean> listData;
    /**
     * The no-argument constructor binds the Handler to the looper of the thread creating the
     * activity, so the view updates below run on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==PelConfig.HANDLER_FALG0){
            LoandApplyInfoJson.DataBean data= (LoandApplyInfoJson.DataBean) msg.obj;
                 LoandApplyInfoJson.DataBean.LoanBean loan= data.getLoan();
                ImageLoader imageLoader=ImageLoader.getInstance();
                imageLoader.displayImage(loan.getLogo_addr(), mTitle_image);
                name_tv.setText(loan.getLoan_title());
                money_tv.setText("金额 : "+loan.getLoan_max_price_num());
                mouth_tv.setText("期限 : "+loan.getCan_loan_max_month_num());
                loan_id = loan.getLoan_id();
                // A null list skips the adapter entirely; the logo, title, amount and term above
                // are still shown.
                if (listData!=null){
                    adpter=new TraceListAdpter(MyApplyActivity3.this,listData);
                    apply_info_ls.setAdapter(adpter);
                    // A new adapter replaces any earlier one on each response.
                    adpter.notifyDataSetChanged();
                }
                }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnImage:
                finish();
                break;
            case R.id.input_ll:
                Intent intent = new Intent(MyApplyActivity3.this,
                        ProductDetailActivity2.class);
                intent.putExtra("client_info_id", client_info_id);
                // If the row is tapped before any response, loan_id is still null and is passed as
                // a null extra.
                intent.putExtra("loan_id", loan_id);
                startActivity(intent);
                break;
        }
    }

}
