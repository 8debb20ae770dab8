/*
 * Shows wheel pickers in a bottom popup and copies the picked text into the target TextView when
 * yes is tapped. The province, city and district tables are parsed once from the asset and kept in
 * static fields shared by all instances. cities is keyed by province name and districts by
 * "province/city". Each instance creates one PopupWindow on first show and reuses it, swapping its
 * content view on every call. The district picker reloads the lower wheels whenever an upper wheel
 * moves, so the three wheels always describe one path through the tables.
 */
package com.lorveto.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorveto.activity.R;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Wheel pickers in a bottom popup that write the chosen value into a TextView: a single list, and
 * province/city/district from the asset province_data.xml
 * (&lt;province name&gt;&lt;city name&gt;&lt;district name/&gt;).
 */
public class SelectorUtil {

	/**
	 * Assigned after cities and districts, so a non-null provinces means the other two tables are
	 * set as well.
	 */
	private static String[] provinces;
	private static Map<String, String[]> cities;
	private static Map<String, String[]> districts;

	private Activity activity;
	/**
	 * Created on the first show and reused afterwards; every listener in this instance dismisses
	 * this same window.
	 */
	private PopupWindow popupWindow;

	public SelectorUtil(Activity activity) {
		this.activity = activity;
	}

	public void showPopMenu(final TextView target, final String[] items) {
		View view = View.inflate(activity, R.layout.dialog_single_selection, null);
		final WheelView itemsWheel = (WheelView) view.findViewById(R.id.items);
		itemsWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
		itemsWheel.setVisibleItems(7);
		view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list leaves the text unchanged, because there is no item at the wheel's
				// position.
				if (items.length > 0) {
					target.setText(items[itemsWheel.getCurrentItem()]);
				}
				popupWindow.dismiss();
			}
		});
		show(view, view.findViewById(R.id.no), target);
	}

	public void showDistrictPopMenu(final TextView target) {
		// Parses the asset on first use; later calls return at once.
		loadDistricts();
		View view = View.inflate(activity, R.layout.dialog_district, null);
		final WheelView provinceWheel = (WheelView) view.findViewById(R.id.id_province);
		final WheelView cityWheel = (WheelView) view.findViewById(R.id.id_city);
		final WheelView districtWheel = (WheelView) view.findViewById(R.id.id_district);
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinces));
		// A province change loads that province's cities and then the districts of the city now
		// selected. A city change reloads only the districts. setAdapter moves the reloaded wheel
		// back to item 0, so the lower wheel's index stays inside its new array.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == provinceWheel) {
					setAdapter(cityWheel, cities.get(selected(provinces, provinceWheel)));
				}
				if (wheel == provinceWheel || wheel == cityWheel) {
					setAdapter(districtWheel, districts.get(cityKey(provinceWheel, cityWheel)));
				}
			}
		};
		provinceWheel.addChangingListener(listener);
		cityWheel.addChangingListener(listener);
		// Fills the city and district wheels for the starting province and city before the popup
		// is shown.
		setAdapter(cityWheel, cities.get(selected(provinces, provinceWheel)));
		setAdapter(districtWheel, districts.get(cityKey(provinceWheel, cityWheel)));
		view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: province A, city B and district C give "A-B-C". A level with no entries
				// gives an empty part, as in "A-B-".
				String province = selected(provinces, provinceWheel);
				String city = selected(cities.get(province), cityWheel);
				String district = selected(districts.get(cityKey(provinceWheel, cityWheel)), districtWheel);
				target.setText(province + "-" + city + "-" + district);
				popupWindow.dismiss();
			}
		});
		show(view, view.findViewById(R.id.no), target);
	}

	/**
	 * On first use, builds the shared window: full screen, fully transparent background,
	 * focusable, and closed by a touch outside it. Each call rebinds the cancel view and the
	 * content view to dismiss it, then shows the content at the bottom of the anchor's window.
	 */
	private void show(View content, View cancelView, View anchor) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(activity);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		PopMenuUtil.onClickViewClosePopMenu(cancelView, popupWindow);
		// A tap on the content view itself dismisses the popup. Children with their own click
		// listener, such as the yes button, handle their own taps.
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setContentView(content);
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * A null list, for a key with no cities or districts, shows one blank item so the wheel still
	 * has a row. The position resets to 0 because the old index may be past the end of the new
	 * list.
	 */
	private void setAdapter(WheelView wheel, String[] values) {
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				values != null ? values : new String[] { "" }));
		wheel.setCurrentItem(0);
	}

	/**
	 * Clamps the wheel position to the array: position 5 on a 3-item array gives item 2. A null or
	 * empty array gives an empty string.
	 */
	private static String selected(String[] values, WheelView wheel) {
		if (values == null || values.length == 0) {
			return "";
		}
		return values[Math.min(wheel.getCurrentItem(), values.length - 1)];
	}

	/**
	 * Builds the districts key the same way the parser does, for example "P/C". A province with no
	 * cities gives "P/".
	 */
	private static String cityKey(WheelView provinceWheel, WheelView cityWheel) {
		String province = selected(provinces, provinceWheel);
		return province + "/" + selected(cities.get(province), cityWheel);
	}

	/**
	 * The handler remembers the current province and city, so each city lands under its province
	 * and each district under "province/city". A read or parse failure is printed, and whatever
	 * was collected up to that point is still stored. A missing asset therefore leaves empty
	 * tables and a non-null provinces, and the load is not tried again.
	 */
	private synchronized void loadDistricts() {
		if (provinces != null) {
			return;
		}
		final List<String> provinceList = new ArrayList<String>();
		final Map<String, List<String>> cityLists = new LinkedHashMap<String, List<String>>();
		final Map<String, List<String>> districtLists = new HashMap<String, List<String>>();
		try {
			InputStream in = activity.getAssets().open("province_data.xml");
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
					private String province;
					private String city;

					@Override
					public void startElement(String uri, String localName, String qName,
							Attributes attributes) {
						String name = attributes.getValue("name");
						if ("province".equals(qName)) {
							province = name;
							provinceList.add(name);
							cityLists.put(name, new ArrayList<String>());
						} else if ("city".equals(qName)) {
							city = name;
							cityLists.get(province).add(name);
							districtLists.put(province + "/" + name, new ArrayList<String>());
						} else if ("district".equals(qName)) {
							districtLists.get(province + "/" + city).add(name);
						}
					}
				});
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// provinces is assigned last because the early return above tests it.
		cities = toArrays(cityLists);
		districts = toArrays(districtLists);
		provinces = provinceList.toArray(new String[provinceList.size()]);
	}

	/**
	 * Copies each list into an array under the same key. Entries with no children map to a
	 * zero-length array, not to null.
	 */
	private static Map<String, String[]> toArrays(Map<String, List<String>> lists) {
		Map<String, String[]> arrays = new HashMap<String, String[]>();
		for (Map.Entry<String, List<String>> entry : lists.entrySet()) {
			arrays.put(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
		}
		return arrays;
	}
}
