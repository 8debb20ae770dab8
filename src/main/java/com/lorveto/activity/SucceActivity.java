/*
 * Shows a result page whose title depends on the "type" extra, matched against the IndexFragment
 * menu constants. Its button reads client_info_id from the "TelAndToken" preferences, opens
 * DatumInstallActivity with it and closes this page. The return image only closes the page.
 */
package com.lorveto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.fragment.IndexFragment;

/**
 * 申请成功页面
 */
public class SucceActivity extends Activity implements View.OnClickListener {

    private TextView commercialTitleTextView;
    private ImageView returnImageView;
    private Button go_but;
    private String typeStr;
    /**
     * Set to 1 through 5 in the order the menu constants are checked in initView, and left at 0
     * when typeStr is null or matches none of them.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succe_loan);
        // Without extras, getExtras() returns null and the call throws. The catch turns that into
        // a null typeStr, so initView keeps the layout's default title.
        try {
            typeStr = this.getIntent().getExtras().getString("type");

        } catch (Exception e) {
            typeStr = null;
        }

        initView();

    }

    private void initView() {
        commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
        returnImageView = (ImageView) findViewById(R.id.returnImage);
        go_but = (Button) findViewById(R.id.go_but);
        // typeStr is checked for null first and then used as the receiver of equals, so the
        // constants themselves are never dereferenced.
        if (typeStr != null) {
            if (typeStr.equals(IndexFragment.menu_type_pay)) {
                commercialTitleTextView.setText("薪资贷-信息");
                type = 1;
            } else if (typeStr.equals(IndexFragment.menu_type_company)) {
                commercialTitleTextView.setText("企业贷-信息");
                type = 2;
            } else if (typeStr.equals(IndexFragment.menu_type_house)) {
                commercialTitleTextView.setText("房产贷-信息");
                type = 3;
            } else if (typeStr.equals(IndexFragment.menu_type_car)) {
                commercialTitleTextView.setText("车产贷-信息");
                type = 4;
            } else if (typeStr.equals(IndexFragment.menu_type_safe)) {
                commercialTitleTextView.setText("保单贷-信息");
                type = 5;
            }
        }
        go_but.setOnClickListener(this);
        returnImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.returnImage:
                this.finish();
                break;
            case R.id.go_but:
                // getString falls back to null when no client_info_id was ever saved, and that
                // null is put into the extra unchanged.
                SharedPreferences sp = getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
                String client_info_id = sp.getString("client_info_id", null);
                Intent in_datum = new Intent(SucceActivity.this, DatumInstallActivity.class);
                in_datum.putExtra("client_info_id", client_info_id);

                startActivity(in_datum);
                // finish() follows startActivity, so going back from DatumInstallActivity skips
                // this page.
                finish();
                break;
        }
    }
}
