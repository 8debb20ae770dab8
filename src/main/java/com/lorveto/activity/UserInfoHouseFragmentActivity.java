/*
 * Hosts a two-step house loan form inside one fragment container: a basic-info step, then a
 * house-info step. On creation it copies id strings and the "detail" record from the intent
 * extras, and the record picks the start. With a record the house step opens at once; without one
 * the basic step comes first. The confirm button's label is the state that routes clicks: while it
 * reads 下一步 a click acts on the basic step, and any other label saves the fragment tagged
 * house_info. completeBaseInfo moves the form from the first step to the second. The back key and
 * the return image both open a save-prompt dialog.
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
import com.lorveto.fragment.HouseInfoFragment;
import com.lorveto.json.BaseInfoViewDataJson;
import com.lorveto.listener.NoDoubleClickListener;
import com.lorveto.util.StatusMessageUtil;

public class UserInfoHouseFragmentActivity extends FragmentActivity {

	private RelativeLayout title_relativeLayout;
	private ImageView returnImageView;
	private RelativeLayout bg_relativeLayout;
	private ImageView basic_info_butImageView;
	private TextView info_tvTextView;
	private ScrollView info_formScrollView;
	private TextView confirm_buttonTextView;
	private TextView commercialTitleTextView;
	/**
	 * Record from the launching intent. It is null when absent or unreadable, and that decides
	 * which step shows first.
	 */
	private BaseInfoViewDataJson detail;

	/**
	 * Strings copied from the intent extras; getString returns null for any key that is absent,
	 * without throwing.
	 */
	private String CompanyManagerInfoId;
	private String client_info_id;
	private String basic_info;
	private String house_info;
	private String initSecret ;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Pans the window so a focused field stays visible above the soft keyboard rather than
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The same layout serves the company and insurance activities; the title text set in
		// initView makes it the house variant.
		setContentView(R.layout.activity_user_house_info);

		try {
			// The reads run in order, so when getExtras() is null the first call throws and every
			// field stays null. The catch resets only detail, so strings read before a later
			// failure keep their values.
			CompanyManagerInfoId = getIntent().getExtras().getString("CompanyManagerInfoId");
			client_info_id = getIntent().getExtras().getString("client_info_id");
			basic_info = getIntent().getExtras().getString("basic_info");
			house_info = getIntent().getExtras().getString("house_info");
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
		info_formScrollView = (ScrollView) findViewById(R.id.info_form);
		confirm_buttonTextView = (TextView) findViewById(R.id.confirm_button);
		commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
		info_tvTextView = (TextView) findViewById(R.id.info_tv);
		commercialTitleTextView.setText("房产贷-信息");

		basic_info_butImageView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		confirm_buttonTextView.setOnClickListener(clickListener);

		// With a record, the first step is marked done, the label becomes 查看匹配 and the house step
		// shows; a confirm click then calls addHouseInfo.
		if (detail != null) {
			basic_info_butImageView.setImageResource(R.drawable.two2);
			info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
			confirm_buttonTextView.setText("查看匹配");
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			HouseInfoFragment fragment = new HouseInfoFragment();
			// The tag is how the click handler later finds this fragment among the manager's
			// fragments.
			transaction.replace(R.id.layout, fragment, "house_info");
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
		// Sets the same marks and 查看匹配 label as the record case, so the next confirm click saves
		// the house step rather than the basic one.
		basic_info_butImageView.setImageResource(R.drawable.two2);
		info_tvTextView.setTextColor(getResources().getColor(R.color.orange2));
		confirm_buttonTextView.setText("查看匹配");
		/**接着提交房产信息**/
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HouseInfoFragment fragment = new HouseInfoFragment();
		transaction.replace(R.id.layout, fragment, "house_info");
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
				if (confirm_buttonTextView.getText().equals("下一步")) {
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
						// With a record but a 下一步 label, the house step is shown again and nothing
						// is saved.
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						HouseInfoFragment fragment = new HouseInfoFragment();
						transaction.replace(R.id.layout, fragment, "house_info");
						transaction.commit();
					}
				}else {
					// Any label other than 下一步 saves through the fragment tagged house_info.
					for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
						if(getSupportFragmentManager().getFragments().get(i) != null){
							if (getSupportFragmentManager().getFragments().get(i).getTag().equals("house_info")) {
								HouseInfoFragment fragment = (HouseInfoFragment) getSupportFragmentManager().getFragments().get(i);
								fragment.addHouseInfo();
							}
						}
					}
				}

			}
		}
	};





	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is consumed. Returning true stops the default back handling, so the
		// activity stays until the dialog acts; other keys return false.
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
		StatusMessageUtil.showInfoSaveAlertDialog(UserInfoHouseFragmentActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the default handling in super, the result goes to every non-null fragment, so
		// whichever fragment started the request can react.
		super.onActivityResult(requestCode, resultCode, data);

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
