/*
 * Shows a three-page first-run guide in a ViewPager with a three-dot page indicator and, from the
 * button on the last page, records first-run preferences and opens IndexActivity. onCreate calls
 * initViews, initListeners and initValues in that order, because the listeners and the adapter use
 * views that initViews inflates and binds. Each page background is decoded from a raw resource
 * stream through ImageUtil and set as a drawable. onDestroy hands these backgrounds to
 * SystemRecyle before the activity is torn down.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorveto.adapter.GuideViewPagerAdapter;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.SystemRecyle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private ImageView[] guide_dot_iv;// 小圆点图标
	private ViewPager guide_viewpager;// 左右滑动容器控件
	private Button guide_start_btn;// 最后一页开始体验按钮
	private View guideView1, guideView2, guideView3;
	private GuideViewPagerAdapter guideViewPagerAdapter;// 容纳所有View的适配器
	private ArrayList<View> guideViews;// Tab页面列表
	private ImageView imageview1;
	private ImageView imageview2;
	private RelativeLayout relativelayout;
    
	/**
	 * Created in initViews and used in onDestroy to release the page backgrounds.
	 */
	private SystemRecyle systemRecyle;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_guide);
		initViews();
		initListeners();
		initValues();
	}

	@SuppressLint("NewApi")
	// 初始化控件
	private void initViews() {
		systemRecyle = new SystemRecyle();
		// 小点的图标
		guide_dot_iv = new ImageView[3];
		guide_dot_iv[0] = (ImageView) findViewById(R.id.guide_dot1_iv);
		guide_dot_iv[1] = (ImageView) findViewById(R.id.guide_dot2_iv);
		guide_dot_iv[2] = (ImageView) findViewById(R.id.guide_dot3_iv);
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		guideView1 = inflater.inflate(R.layout.activity_guide_view1, null);
		guideView2 = inflater.inflate(R.layout.activity_guide_view2, null);
		guideView3 = inflater.inflate(R.layout.activity_guide_view3, null);
		
		imageview1 = (ImageView) guideView1.findViewById(R.id.guide_page1);
		imageview2 = (ImageView) guideView2.findViewById(R.id.guide_page2);
		relativelayout = (RelativeLayout) guideView3.findViewById(R.id.rl_guide_pege3);
		
		// setBackground needs API 16, which the class-level NewApi suppression covers.
		InputStream input_guidepage1 = getResources().openRawResource(R.drawable.guide_page1);//将获取的drawable文件写为流
        imageview1.setBackground(ImageUtil.bitmapToDrawable(ImageUtil.optimizeBitmap(input_guidepage1)));
        InputStream input_guidepage2 = getResources().openRawResource(R.drawable.guide_page2);//将获取的drawable文件写为流
        imageview2.setBackground(ImageUtil.bitmapToDrawable(ImageUtil.optimizeBitmap(input_guidepage2)));
        InputStream input_guidepage3 = getResources().openRawResource(R.drawable.guide_page3);//将获取的drawable文件写为流
        relativelayout.setBackground(ImageUtil.bitmapToDrawable(ImageUtil.optimizeBitmap(input_guidepage3)));
        
		// The start button is in the third page's inflated layout, so it is looked up there and
		// not through the activity.
		guide_start_btn = (Button) guideView3.findViewById(R.id.guide_start_btn);
	}

	// 初始化事件
	private void initListeners() {
		guide_start_btn.setOnClickListener(this);
		guide_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// The dots change only when a page is selected.
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
	}

	// 初始化数据
	private void initValues() {
		guideViews = new ArrayList<View>();
		// 加入每个页面
		guideViews.add(guideView1);
		guideViews.add(guideView2);
		guideViews.add(guideView3);
		guideViewPagerAdapter = new GuideViewPagerAdapter(guideViews);
		guide_viewpager.setAdapter(guideViewPagerAdapter);
	}

	// ====================点击事件===================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_start_btn:// 开始按钮
			Calendar c = Calendar.getInstance();
			//得到当前日期
			SharedPreferences myPreferences = this.getSharedPreferences("newDate", MODE_PRIVATE);
			SharedPreferences.Editor editor = myPreferences.edit();
			// Only the day of the month (Calendar.DATE, 1 to 31) is saved under "newDate"; on the
			// 5th this stores 5.
			editor.putInt("newDate", c.get(Calendar.DATE));
			editor.commit();
			StringValueUtilty.isOneRun = true;
			SharedPreferences sp = this.getSharedPreferences("first_pref",
					MODE_PRIVATE);
			SharedPreferences.Editor editor1 = sp.edit();
			editor1.putBoolean("isFirstIn", true);
			// commit writes the flag synchronously, so it is saved before IndexActivity starts.
			editor1.commit();
			Intent intent = new Intent(this, IndexActivity.class);
			this.startActivity(intent);
			// Finishing takes the guide off the back stack, so Back from IndexActivity does not
			// return here.
			this.finish();
			break;
		}
	}

	// 当前页面
	private void selectPage(int position) {
		// The selected dot is set pressed and every other dot normal; for position 1, dot 1 is
		// pressed and dots 0 and 2 are normal. The position must be 0 to 2 to match the three
		// dots.
		for (int i = 0; i < guide_dot_iv.length; i++) {
			guide_dot_iv[position]
					.setImageResource(R.drawable.guide_dot_pressed);
			if (position != i) {
				guide_dot_iv[i].setImageResource(R.drawable.guide_dot_normal);
			}
		}
	}

	/**
	 * 网络是否连接
	 */
	public boolean isNetWorkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as not connected.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// The two image pages' backgrounds are released through SystemRecyle and the third page's
		// background is cleared before the general recycle and super.onDestroy.
		if(imageview1!=null||imageview2!=null){
		systemRecyle.doSystemSetBackRecyle(imageview1,imageview2);
		relativelayout.setBackground(null);
		}
		systemRecyle.doSystemRecyle();
		super.onDestroy();
	}
}
