/*
 * Runs a two-step salary-loan form by swapping a basic-info fragment or a salary fragment into the
 * R.id.layout container. The starting step depends on whether a serializable "detail" extra
 * arrived: with it the screen opens at the salary step, and without it the basic step comes first
 * until completeBaseInfo moves it on. The confirm button's label serves as the step state. When it
 * reads "下一步" a click is sent to the basic step, and any other label sends it to the salary
 * fragment's addSalaryInfo. Activity results are forwarded to the hosted fragments. The return
 * icon and the back key both open the save-info dialog.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorveto.fragment.BasicInfoFragment;
import com.lorveto.fragment.SalaryInfoFragment;
import com.lorveto.json.BaseInfoViewDataJson;
import com.lorveto.listener.NoDoubleClickListener;
import com.lorveto.util.StatusMessageUtil;

public class UserInfoSalaryFragmentActivity extends FragmentActivity {

	private ImageView returnImageView;

	private ImageView basic_info_butImageView;

	private TextView info_tvTextView;

	private ScrollView info_formScrollView;

	private TextView confirm_buttonTextView;

	private TextView commercialTitleTextView;

	/**
	 * Non-null only when the launching intent carried a "detail" extra that cast to
	 * BaseInfoViewDataJson; it selects the salary step at start and on "下一步" clicks.
	 */
	private BaseInfoViewDataJson detail;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_user_house_info);
		// A missing extras bundle or a failed cast throws here, and either failure leaves detail
		// null, so the screen starts at the basic step.
		try {
			detail = (BaseInfoViewDataJson) getIntent().getExtras().getSerializable("detail");
		} catch (Exception e) {
			detail = null;
		}
		// Must run after detail is set, because initView branches on it.
		initView();
	}

	private void initView() {
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		basic_info_butImageView = (ImageView) findViewById(R.id.basic_info_but);
		info_tvTextView = (TextView) findViewById(R.id.info_tv);
		info_formScrollView = (ScrollView) findViewById(R.id.info_form);
		confirm_buttonTextView = (TextView) findViewById(R.id.confirm_button);
		commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
		commercialTitleTextView.setText("薪资贷-信息");
		info_tvTextView.setText("公司信息");
		basic_info_butImageView.setOnClickListener(mClickListener);
		returnImageView.setOnClickListener(mClickListener);
		confirm_buttonTextView.setOnClickListener(mClickListener);
		// With detail present the basic step is skipped: the step-two image, orange label and
		// "查看匹配" text are set, and that label later routes confirm clicks to addSalaryInfo.
		if (detail != null) {
			basic_info_butImageView.setImageResource(R.drawable.two2);
			info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
			confirm_buttonTextView.setText("查看匹配");
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			SalaryInfoFragment salaryInfoFragment = new SalaryInfoFragment();
			// The tag "salary_info" is how the click listener later finds this fragment, so the
			// two strings must stay the same.
			fragmentTransaction.replace(R.id.layout, salaryInfoFragment, "salary_info");
			fragmentTransaction.commit();

		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			BasicInfoFragment basicInfoFragment = new BasicInfoFragment();
			// The tag "basic_info" is matched in the click listener before addBasicInfo is called.
			fragmentTransaction.replace(R.id.layout, basicInfoFragment, "basic_info");
			fragmentTransaction.commit();
		}
	}

	/**
	 * Applies the same salary-step UI and fragment swap as the detail branch of initView; the
	 * label change to "查看匹配" is what sends later confirm clicks to the salary fragment.
	 */
	public void completeBaseInfo() {

		basic_info_butImageView.setImageResource(R.drawable.two2);
		info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
		confirm_buttonTextView.setText("查看匹配");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SalaryInfoFragment salaryInfoFragment = new SalaryInfoFragment();
		fragmentTransaction.replace(R.id.layout, salaryInfoFragment, "salary_info");
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to every non-null fragment, so a fragment that started an activity from
		// this host also receives its result.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getFragments().size(); i++) {
			Log.e("swp", "---->" + fm);
			Log.e("swp", "=====>" + String.valueOf(fm.getFragments().get(i)));
			if (fm.getFragments().get(i) != null) {
				fm.getFragments().get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private NoDoubleClickListener mClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(final View v) {
			// Dispatches on view identity: return icon, then confirm button; clicks on
			// basic_info_but do nothing here.
			if (returnImageView == v) {
				returnActivity();
			} else if (confirm_buttonTextView == v) {
				// The label is the step state, so text set on confirm_buttonTextView changes which
				// branch runs.
				if(confirm_buttonTextView.getText().equals("下一步")){
					if(detail==null){
						// Only a fragment tagged "basic_info" is cast and asked to add its info;
						// other fragments in the list are skipped.
						for(int i=0;i<getSupportFragmentManager().getFragments().size();i++){
							if(getSupportFragmentManager().getFragments().get(i) != null && "basic_info".equals(getSupportFragmentManager().getFragments().get(i).getTag())){
								BasicInfoFragment fragment =(BasicInfoFragment) getSupportFragmentManager().getFragments().get(i);
								fragment.addBasicInfo();
							}
						}
					}else{
						// With detail present a fresh salary fragment replaces the current one,
						// and the label is left unchanged.
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						SalaryInfoFragment salaryInfoFragment = new SalaryInfoFragment();
						fragmentTransaction.replace(R.id.layout, salaryInfoFragment, "salary_info");
						fragmentTransaction.commit();
					}
				}else{
					for(int i=0;i<getSupportFragmentManager().getFragments().size();i++){
						// Calls addSalaryInfo on each fragment tagged "salary_info".
						if(   getSupportFragmentManager().getFragments().get(i) !=null &&  getSupportFragmentManager().getFragments().get(i).getTag().equals("salary_info")){
							SalaryInfoFragment fragment =(SalaryInfoFragment) getSupportFragmentManager().getFragments().get(i);
							fragment.addSalaryInfo();
						}
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key (returns true), so the save dialog decides whether to leave; other
		// keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
			return true;
		}
		return false;
	}

	private void returnActivity() {
		StatusMessageUtil.showInfoSaveAlertDialog(this);
	}

}
