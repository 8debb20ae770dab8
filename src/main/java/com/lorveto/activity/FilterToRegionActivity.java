/*
 * Lets the user pick a region on two wheels, a province and then its cities, or take the
 * GPS-located one. The choice comes back as the "region" extra with result code 404, and the
 * screen then finishes. Both wheels put "不限" first, and the province wheel's data is read from
 * mProvinceDatas and mCitisDatasMap after the base class's initProvinceDatas runs. Turning the
 * province wheel rebuilds the city wheel through onChanged.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.pel.PalmEasyLoanApplication;
import com.bellara.cascade.activity.BaseActivity;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 首页选择地区: 返回 404, extra "region" 为 "不限"、"省" 或 "省-市"
 */
public class FilterToRegionActivity extends BaseActivity implements OnWheelChangedListener {

	private static final String UNLIMITED = "不限";

	private ImageView returnImageView;
	private TextView gpsTextView;
	private Button confirmButton;
	private WheelView provinceWheelView;
	private WheelView cityWheelView;
	/**
	 * Position i > 0 on the province wheel is mProvinceDatas[i - 1]; position 0 is "不限".
	 */
	private String[] provinceItems;
	/**
	 * Cities of the current province, with "不限" at index 0; replaced by each updateCities call.
	 */
	private String[] cityItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_filter_to_region);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		gpsTextView = (TextView) findViewById(R.id.new_gps);
		confirmButton = (Button) findViewById(R.id.confirm);
		provinceWheelView = (WheelView) findViewById(R.id.id_province);
		cityWheelView = (WheelView) findViewById(R.id.id_city);

		// 省列表前加一项 "不限"
		initProvinceDatas(true);
		provinceItems = new String[mProvinceDatas.length + 1];
		provinceItems[0] = UNLIMITED;
		System.arraycopy(mProvinceDatas, 0, provinceItems, 1, mProvinceDatas.length);
		provinceWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceItems));
		provinceWheelView.setVisibleItems(7);
		cityWheelView.setVisibleItems(7);
		provinceWheelView.addChangingListener(this);
		// Builds the city list for the starting province so cityItems is set before confirm can
		// read it.
		updateCities();

		// 定位到的城市, 点击直接选用
		String province = PalmEasyLoanApplication.getInstance().getGps_province();
		String city = PalmEasyLoanApplication.getInstance().getGps_city();
		// With no GPS city the label shows "全国", and clicking it returns "不限".
		if (city != null && city.length() > 0) {
			gpsTextView.setText(province != null && province.length() > 0 ? province + "-" + city : city);
		} else {
			gpsTextView.setText("全国");
		}

		returnImageView.setOnClickListener(clickListener);
		gpsTextView.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				finish();
			} else if (v == gpsTextView) {
				String city = PalmEasyLoanApplication.getInstance().getGps_city();
				String province = PalmEasyLoanApplication.getInstance().getGps_province();
				if (city == null || city.length() == 0) {
					returnRegion(UNLIMITED);
				} else if (province == null || province.length() == 0) {
					returnRegion(city);
				} else {
					returnRegion(province + "-" + city);
				}
			} else if (v == confirmButton) {
				// Example: province "不限" returns "不限" whatever the city; province P with city "不限"
				// returns "P"; province P with city C returns "P-C".
				String province = provinceItems[provinceWheelView.getCurrentItem()];
				String city = cityItems[cityWheelView.getCurrentItem()];
				if (UNLIMITED.equals(province)) {
					returnRegion(UNLIMITED);
				} else if (UNLIMITED.equals(city) || city.length() == 0) {
					returnRegion(province);
				} else {
					returnRegion(province + "-" + city);
				}
			}
		}
	};

	private void returnRegion(String region) {
		Intent data = new Intent();
		data.putExtra("region", region);
		// The result is delivered with code 404 rather than RESULT_OK.
		setResult(404, data);
		finish();
	}

	/** 根据当前省更新市列表, 市列表前同样加 "不限" **/
	private void updateCities() {
		String province = provinceItems[provinceWheelView.getCurrentItem()];
		String[] cities = mCitisDatasMap.get(province);
		// A province without a map entry gets an empty city array, leaving only "不限".
		if (cities == null) {
			cities = new String[0];
		}
		cityItems = new String[cities.length + 1];
		cityItems[0] = UNLIMITED;
		System.arraycopy(cities, 0, cityItems, 1, cities.length);
		cityWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, cityItems));
		// Resets the city wheel to "不限" so its index cannot exceed the new, possibly shorter,
		// cityItems.
		cityWheelView.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheelView) {
			updateCities();
		}
	}
}
