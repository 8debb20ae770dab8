/*
 * Screen for choosing to apply as an individual or as a company. initView looks up the layout's
 * views and attaches one shared click listener to the back image and the two apply labels. That
 * listener either closes the screen, or opens CommercialEnantActivity (individual) or
 * CommercialEnant2Activity (company) and then finishes itself.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 申请经理页面（个人 / 企业）
 */
public class ApplyOperatorActivity extends BaseActivity{

	//标题栏
	private RelativeLayout title_relativeLayout;
	//返回按钮
	private ImageView returnImageView;
	
	//提示文字
	private TextView promptTextView;
	//个人  信息模块
	private RelativeLayout personal_relativeLayout;
	private ImageView terr_gerenImageView;
	private TextView applyTextView;
	//企业   信息模块
	private RelativeLayout company_relativeLayout;
	private ImageView terr_qiyeImageView;
	private TextView apply02TextView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_apply_operator);
		
		// initView must run after setContentView, because findViewById searches the layout that
		// was just set; called earlier, every lookup would return null.
		initView();
	}
	
	
	private void initView(){
		
		//标题栏
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
		//提示文字
		promptTextView = (TextView) findViewById(R.id.prompt);
		//个人
		terr_gerenImageView = (ImageView) findViewById(R.id.terr_geren);
		applyTextView = (TextView) findViewById(R.id.apply);
		personal_relativeLayout = (RelativeLayout) findViewById(R.id.personal_relative);
		//企业
		company_relativeLayout = (RelativeLayout) findViewById(R.id.company_relative);
		terr_qiyeImageView = (ImageView) findViewById(R.id.terr_qiye);
		apply02TextView = (TextView) findViewById(R.id.apply02);
		//返回标志
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		// The listener field is assigned by its initializer during construction, before onCreate
		// runs, so it is already set when it is registered here.
		returnImageView.setOnClickListener(clickListener);
		applyTextView.setOnClickListener(clickListener);
		apply02TextView.setOnClickListener(clickListener);
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are matched by reference, so only the three views registered in initView reach
			// a branch; a click from any other view does nothing.
			if(v==returnImageView){
				finish();
			}else if(applyTextView==v){
				Intent intent = new Intent(ApplyOperatorActivity.this,CommercialEnantActivity.class);
				startActivity(intent);
				// Finishing right after startActivity takes this chooser off the back stack, so
				// pressing back on the application form does not return here.
				finish();
			}else if(apply02TextView==v){
				Intent intent = new Intent(ApplyOperatorActivity.this,CommercialEnant2Activity.class);
				startActivity(intent);
				finish();
			}
		};
	};

}
