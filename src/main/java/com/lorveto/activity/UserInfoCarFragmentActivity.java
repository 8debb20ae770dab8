/*
 * Hosts the car-loan information flow, using a basic-info fragment and a car-info fragment in one
 * container. When a "detail" extra arrives, it shows the car fragment at once and sets the step
 * indicator and confirm label to the second step. Otherwise the basic fragment comes first, and
 * completeBaseInfo switches to the car fragment. The confirm button finds the current fragment by
 * its tag and calls its save method. Activity results are forwarded to every attached fragment,
 * and both back paths end at a save-prompt dialog.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorveto.fragment.BasicInfoFragment;
import com.lorveto.fragment.CarInfoFragment;
import com.lorveto.json.BaseInfoViewDataJson;
import com.lorveto.listener.NoDoubleClickListener;
import com.lorveto.util.StatusMessageUtil;

public class UserInfoCarFragmentActivity extends FragmentActivity {
    private RelativeLayout title_relativeLayout, bg_relativeLayout;
    private ScrollView info_formScrollView;
    private ImageView returnImageView, basic_info_butImageView, supplement_info_butImageView;
    private TextView info_tvTextView, confirm_buttonTextView, commercialTitleTextView;
    /**
     * Null when no "detail" extra was passed. Its presence alone decides which fragment starts the
     * flow and what the confirm button does.
     */
    private BaseInfoViewDataJson detail;
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (returnImageView == v) {
                returnActivity();
            } else if (confirm_buttonTextView == v) {
                // The button's current label picks the action. "下一步" saves or advances the basic
                // step, and any other label, such as "查看匹配", saves car info.
                if (confirm_buttonTextView.getText().equals("下一步")) {
                    if (detail == null) {//基本信息是补充信息
                        // getFragments() can hold null slots, hence the null check. Each fragment
                        // tagged "basic_info" gets addBasicInfo.
                        for (int j = 0; j < getSupportFragmentManager().getFragments().size(); j++) {
                            if (getSupportFragmentManager().getFragments().get(j) != null && getSupportFragmentManager().getFragments().get(j).getTag().equals("basic_info")) {//判断当前fragment
                                BasicInfoFragment basicInfoFragment = (BasicInfoFragment) getSupportFragmentManager().getFragments().get(j);
                                basicInfoFragment.addBasicInfo();//调用基本信息fragment的添加信息方法
                            }
                        }
                    } else {//基本信息是查看详情
                        // Swaps the container's content for a new car fragment tagged "car_info".
                        // The tag is what the else branch later searches for.
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        CarInfoFragment carInfoFragment = new CarInfoFragment();
                        ft.replace(R.id.layout, carInfoFragment, "car_info");
                        ft.commit();
                    }
                } else {
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        if (getSupportFragmentManager().getFragments().get(i) != null) {
                            if (getSupportFragmentManager().getFragments().get(i).getTag().equals("car_info")) {//判断当前fragment
                                CarInfoFragment carInfoFragment = (CarInfoFragment) getSupportFragmentManager().getFragments().get(i);
                                carInfoFragment.addCarInfo();//调用车产信息Fragment的添加信息方法
                            }
                        }
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘弹出时平移布局
        setContentView(R.layout.activity_user_house_info);
        try {
            // A missing extras bundle throws inside the try, and the catch turns it into the
            // basic-first flow.
            detail = (BaseInfoViewDataJson) getIntent().getExtras().getSerializable("detail");
        } catch (Exception e) {
            detail = null;
        }
        initView();
    }

    private void initView() {
        title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
        returnImageView = (ImageView) findViewById(R.id.returnImage);
        bg_relativeLayout = (RelativeLayout) findViewById(R.id.bg_relative);
        basic_info_butImageView = (ImageView) findViewById(R.id.basic_info_but);
        info_tvTextView = (TextView) findViewById(R.id.info_tv);
        info_tvTextView.setText("车产信息");
        info_formScrollView = (ScrollView) findViewById(R.id.info_form);
        confirm_buttonTextView = (TextView) findViewById(R.id.confirm_button);
        commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
        commercialTitleTextView.setText("车产贷-信息");

        basic_info_butImageView.setOnClickListener(clickListener);
        returnImageView.setOnClickListener(clickListener);
        confirm_buttonTextView.setOnClickListener(clickListener);

        // These are the same view updates and fragment swap as completeBaseInfo, applied up front.
        // In this case the basic step is skipped entirely.
        if (detail != null) {//用detail判断基本信息的添加/修改信息
            basic_info_butImageView.setImageResource(R.drawable.two2);
            info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
            confirm_buttonTextView.setText("查看匹配");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            CarInfoFragment carInfoFragment = new CarInfoFragment();
            ft.replace(R.id.layout, carInfoFragment, "car_info");
            ft.commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            BasicInfoFragment basicInfoFragment = new BasicInfoFragment();
            // The "basic_info" tag must match the string the confirm handler compares against, or
            // addBasicInfo is never reached.
            ft.replace(R.id.layout, basicInfoFragment, "basic_info");//添加第一个fragment
            ft.commit();
        }
    }

    /**
     * Moves the screen to its second step: it marks the indicator, relabels confirm to "查看匹配" and
     * replaces the container with a new car fragment. Once relabelled, later confirm clicks reach
     * addCarInfo.
     */
    public void completeBaseInfo() {
        basic_info_butImageView.setImageResource(R.drawable.two2);
        info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
        confirm_buttonTextView.setText("查看匹配");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CarInfoFragment carInfoFragment = new CarInfoFragment();
        ft.replace(R.id.layout, carInfoFragment, "car_info");
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = this.getSupportFragmentManager();
        // Passes every result to each non-null fragment, whatever the request code. Each fragment
        // must ignore codes it did not issue.
        for (int index = 0; index < fm.getFragments().size(); index++) {
            Log.e("swp", "---->" + fm);
            Log.e("swp", "=====>" + fm.getFragments().get(index));
            if (fm.getFragments().get(index) != null) {
                fm.getFragments().get(index).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the activity is not finished here. Leaving goes through the
        // save-prompt dialog instead.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            returnActivity();
            return true;
        }
        return false;
    }

    /**
     * 返回前提示保存信息
     */
    private void returnActivity() {
        // Both the title-bar return image and the back key end here, so no path finishes the
        // activity without this dialog.
        StatusMessageUtil.showInfoSaveAlertDialog(this);
    }
}
