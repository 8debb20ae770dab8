/*
 * Hosts a two-step company loan form inside one fragment container: a basic-info step, then a
 * company-info step. The "detail" extra picks the start. When it is present the company step opens
 * at once; otherwise the basic step opens first. The confirm button's label is the state that
 * routes clicks: while it reads 下一步 a click acts on the basic step, and any other label saves the
 * company fragment found by its tag. completeBaseInfo moves the form from the first step to the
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
import com.lorveto.fragment.CompanyInfoFragment;
import com.lorveto.json.BaseInfoViewDataJson;
import com.lorveto.listener.NoDoubleClickListener;
import com.lorveto.util.StatusMessageUtil;

public class UserInfoCompanyFragmentActivity extends FragmentActivity {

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
	 * Record from the launching intent. It is null both when absent and when reading it failed,
	 * and that nullness decides which step shows first.
	 */
	private BaseInfoViewDataJson detail;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Pans the window so a focused field stays visible above the soft keyboard, instead of
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The same layout serves the house and insurance activities; the texts set in initView
		// make it the company variant.
		setContentView(R.layout.activity_user_house_info);


		try {
			// getExtras() is null when the intent has no extras, so that exception, like a failed
			// cast, ends in the catch below.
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
		info_tvTextView.setText("企业信息");
		info_formScrollView = (ScrollView) findViewById(R.id.info_form);
		confirm_buttonTextView = (TextView) findViewById(R.id.confirm_button);
		commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
		commercialTitleTextView.setText("企业贷-信息");

		basic_info_butImageView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		confirm_buttonTextView.setOnClickListener(clickListener);

		// With a record, the first step is marked done, the label becomes 查看匹配 and the company
		// step shows. Since that label is not 下一步, a confirm click then calls addCompanyInfo.
		if (detail != null) {
			basic_info_butImageView.setImageResource(R.drawable.two2);
			info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
			confirm_buttonTextView.setText("查看匹配");
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			CompanyInfoFragment fragment = new CompanyInfoFragment();
			// The tag is how the click handler later finds this fragment in the manager's list.
			transaction.replace(R.id.layout, fragment, "company_info");
			// commit() only schedules the transaction, so the new fragment is absent from
			// getFragments() until the manager runs it.
			transaction.commit();
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			BasicInfoFragment fragment = new BasicInfoFragment();
			transaction.replace(R.id.layout, fragment, "basic_info");
			transaction.commit();
		}

	}
//基本信息先提交----完毕、再提交企业信息
	public void completeBaseInfo(){
		// Same step marks as the record case, but the label becomes 提交, which is not 下一步, so the
		// next confirm click goes to addCompanyInfo.
		basic_info_butImageView.setImageResource(R.drawable.two2);
		info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
		confirm_buttonTextView.setText("提交");
		/**接着提交企业信息**/
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		CompanyInfoFragment fragment = new CompanyInfoFragment();
		transaction.replace(R.id.layout, fragment, "company_info");
		transaction.commit();
	}

	/**
	 * Matches the clicked view against the stored fields; for the confirm button, the current
	 * label text picks which step to act on.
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
						// With a record but a 下一步 label, the company step is shown again and
						// nothing is saved.
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						CompanyInfoFragment fragment = new CompanyInfoFragment();
						transaction.replace(R.id.layout, fragment, "company_info");
						transaction.commit();
					}
				}else {
					// Any other label, such as 查看匹配 or 提交, saves through the fragment tagged
					// company_info.
					for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
						if(getSupportFragmentManager().getFragments().get(i) != null){
							if (getSupportFragmentManager().getFragments().get(i).getTag().equals("company_info")) {
								CompanyInfoFragment fragment = (CompanyInfoFragment) getSupportFragmentManager().getFragments().get(i);
								fragment.addCompanyInfo();
							}
						}
					}
				}

			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After the default handling in super, the result goes to every non-null fragment in the
		// manager, so whichever fragment started the request can react.
		FragmentManager fm=getSupportFragmentManager();

		for(int i=0;i<fm.getFragments().size();i++){
			Log.e("swp", "---->" + fm);
			Log.e("swp", "=====>" + fm.getFragments().get(i));
			if(fm.getFragments().get(i)!=null){
				fm.getFragments().get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is consumed. Returning true stops the default back handling, so the
		// activity stays open until the dialog acts; every other key returns false.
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
		StatusMessageUtil.showInfoSaveAlertDialog(UserInfoCompanyFragmentActivity.this);
	}
}
