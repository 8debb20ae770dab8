/*
 * Hosts a two-step insurance-policy loan form inside one fragment container: a basic-info step,
 * then an insurance-info step. The "detail" intent extra picks the start. With a record the
 * insurance step opens at once; otherwise the basic step comes first. The confirm button's label
 * routes clicks: while it reads 下一步 a click acts on the basic step, and any other label saves the
 * fragment tagged insurance_info. completeBaseInfo moves the form from the first step to the
 * second. The back key and the return image both open a save-prompt dialog instead of leaving
 * directly.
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
import com.lorveto.fragment.InsuranceInfoFragment;
import com.lorveto.json.BaseInfoViewDataJson;
import com.lorveto.listener.NoDoubleClickListener;
import com.lorveto.util.StatusMessageUtil;

public class UserInfoInsuranceFragmentActivity extends FragmentActivity {

	private RelativeLayout title_relativeLayout;
	private ImageView returnImageView;
	private RelativeLayout bg_relativeLayout;
	private ImageView basic_info_butImageView;
	private ImageView supplement_info_butImageView;
	private TextView info_tvTextView;
	private ScrollView info_formScrollView;
	private TextView confirm_buttonTextView;
	private TextView commercialTitleTextView;
	/**
	 * Record from the launching intent. It is null when absent or unreadable, and that nullness
	 * decides which step shows first.
	 */
	private BaseInfoViewDataJson detail;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This must run before setContentView, since a window feature requested after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Pans the window so a focused field stays above the soft keyboard instead of resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The same layout serves the company and house activities; the texts set in initView make
		// it the insurance variant.
		setContentView(R.layout.activity_user_house_info);


		try {
			// getExtras() is null for an intent without extras, so that exception, like a failed
			// cast, falls to the catch.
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
		info_formScrollView = (ScrollView) findViewById(R.id.info_form);
		confirm_buttonTextView = (TextView) findViewById(R.id.confirm_button);
		commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
		commercialTitleTextView.setText("保单贷-信息");
		info_tvTextView.setText("保险信息");
		basic_info_butImageView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		confirm_buttonTextView.setOnClickListener(clickListener);

		// With a record, the first step is marked done, the label becomes 查看匹配 and the insurance
		// step shows; a confirm click then calls addInsuranceInfo.
		if (detail != null) {
			basic_info_butImageView.setImageResource(R.drawable.two2);
			info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
			confirm_buttonTextView.setText("查看匹配");
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			InsuranceInfoFragment fragment = new InsuranceInfoFragment();
			// The tag is how the click handler later finds this fragment.
			transaction.replace(R.id.layout, fragment, "insurance_info");
			// commit() only schedules the transaction, so the fragment appears in getFragments()
			// only after the manager runs it.
			transaction.commit();
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			BasicInfoFragment fragment = new BasicInfoFragment();
			transaction.replace(R.id.layout, fragment, "basic_info");
			transaction.commit();
		}

	}

	public void completeBaseInfo(){
		// Swaps the step image and sets 查看匹配 without recoloring info_tv, so the next confirm click
		// saves the insurance step.
		basic_info_butImageView.setImageResource(R.drawable.two2);
		confirm_buttonTextView.setText("查看匹配");
		/**接着提交保险信息**/
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		InsuranceInfoFragment fragment = new InsuranceInfoFragment();
		transaction.replace(R.id.layout, fragment, "insurance_info");
		transaction.commit();
	}

	/**
	 * Matches the clicked view against the stored fields; for the confirm button, the label text
	 * picks which step to act on.
	 */
	private NoDoubleClickListener clickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {

			if (returnImageView == v) {
				returnActivity();
			}else if(confirm_buttonTextView == v){

				// For example, with no record the basic fragment is shown, so a click while the
				// label reads 下一步 calls addBasicInfo on it.
				if (confirm_buttonTextView.getText().equals("下一步")){
					if (detail == null) {

						// Scans every managed fragment for the one tagged basic_info, skipping
						// null entries the list may hold.
						for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
							if (getSupportFragmentManager().getFragments().get(i) != null && "basic_info".equals(getSupportFragmentManager().getFragments().get(i).getTag())) {
								BasicInfoFragment fragment = (BasicInfoFragment) getSupportFragmentManager().getFragments().get(i);
								fragment.addBasicInfo();
							}
						}
					} else {
						// With a record but a 下一步 label, the insurance step is shown again and
						// nothing is saved.
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						InsuranceInfoFragment fragment = new InsuranceInfoFragment();
						transaction.replace(R.id.layout, fragment, "insurance_info");
						transaction.commit();
					}
				}else {
					// Any label other than 下一步 saves through the fragment tagged insurance_info.
					for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
						if(getSupportFragmentManager().getFragments().get(i) != null){
							if (getSupportFragmentManager().getFragments().get(i).getTag().equals("insurance_info")) {
								InsuranceInfoFragment fragment = (InsuranceInfoFragment) getSupportFragmentManager().getFragments().get(i);
								fragment.addInsuranceInfo();
							}
						}
					}
				}

			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is consumed. Returning true stops the default back handling until the
		// dialog acts; other keys return false.
		boolean isReturn = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
			isReturn = true;
		}
		return isReturn;
	}

	/**
	 * 填写信息填写返回
	 */
	private void returnActivity() {
		// Whether the activity closes is left to the dialog built by StatusMessageUtil.
		StatusMessageUtil.showInfoSaveAlertDialog(UserInfoInsuranceFragmentActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result goes to every non-null fragment in the manager, so whichever fragment started
		// the request can react.
		FragmentManager fm=getSupportFragmentManager();

		for(int i=0;i<fm.getFragments().size();i++){
			Log.e("swp", "---->" + fm);
			Log.e("swp", "=====>" + fm.getFragments().get(i));
			if(fm.getFragments().get(i)!=null){
				fm.getFragments().get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
