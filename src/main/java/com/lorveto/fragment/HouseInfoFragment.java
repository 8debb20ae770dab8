/*
 * Collects a house's type, price, building, location, area, status and purchase date, plus
 * property-proof photos, and saves them through the base class with IndexFragment.menu_type_house.
 * A mortgage or full-payment toggle decides which rows are shown and which params are sent. A
 * mortgage adds loan amount, monthly payment and months paid; full payment adds the pay-off date.
 * Year and month are picked in a two-wheel pop-up and sent joined by "-".
 */
package com.lorveto.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.bean.MapBean;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.KeyUtil;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Step 2 of the house loan: the house, its payment and the property-proof photos, saved with
 * SAVE_OR_UPDATE_USER_HOUSE_INFO in the parameter order HouseInfoActivity uses.
 */
public class HouseInfoFragment extends PhotoInfoFragment {
	/**
	 * These codes must differ from the other subclasses' codes and from REQUEST_VIEW so results
	 * are routed correctly.
	 */
	private static final int REQUEST_CAMERA = 151;
	private static final int REQUEST_ALBUM = 150;

	/**
	 * True for mortgage; drives the visible rows in setPayType and the sent params in
	 * addHouseInfo.
	 */
	private boolean mortgage;
	private EditText house_priceEditText, loan_priceEditText, month_pay_priceEditText, building_nameEditText,
			erea_numEditText, aj_pay_month_numEditText;
	private TextView house_typeTextView, house_statusTextView, yearTextView, monthTextView, locationTextView,
			finished_yearTextView, finished_monthTextView;
	private ImageView mortgageImageView, paymentImageView;
	private View houseTypeLayout, house_statusLayout, buyDateLayout, locationLayout, pay_finished_timelineLayout,
			mortgageShowLayout;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Runs for every click, before the branch on which view was clicked.
			KeyUtil.hideKey(getActivity(), v);
			if (v == mortgageImageView) {
				setPayType(true);
			} else if (v == paymentImageView) {
				setPayType(false);
			} else if (v == houseTypeLayout) {
				selectorUtil.showPopMenu(house_typeTextView, getItems("house_type_list"));
			} else if (v == house_statusLayout) {
				selectorUtil.showPopMenu(house_statusTextView, getItems("house_status_list"));
			} else if (v == locationLayout) {
				selectorUtil.showDistrictPopMenu(locationTextView);
			} else if (v == buyDateLayout) {
				showDatePopMenu(yearTextView, monthTextView);
			} else if (v == pay_finished_timelineLayout) {
				showDatePopMenu(finished_yearTextView, finished_monthTextView);
			}
		}
	};

	public HouseInfoFragment() {
		super(R.layout.fragment_house_info, R.id.houseInfoGrid, REQUEST_CAMERA, REQUEST_ALBUM);
	}

	@Override
	void initViews() {
		house_priceEditText = (EditText) view.findViewById(R.id.house_price_num);
		loan_priceEditText = (EditText) view.findViewById(R.id.loan_price_num);
		month_pay_priceEditText = (EditText) view.findViewById(R.id.month_pay_price_num);
		building_nameEditText = (EditText) view.findViewById(R.id.building_name);
		erea_numEditText = (EditText) view.findViewById(R.id.erea_num);
		aj_pay_month_numEditText = (EditText) view.findViewById(R.id.aj_pay_month_num);
		house_typeTextView = (TextView) view.findViewById(R.id.house_type);
		house_statusTextView = (TextView) view.findViewById(R.id.house_status);
		yearTextView = (TextView) view.findViewById(R.id.year);
		monthTextView = (TextView) view.findViewById(R.id.month);
		locationTextView = (TextView) view.findViewById(R.id.location);
		finished_yearTextView = (TextView) view.findViewById(R.id.pay_finished_timeline_year);
		finished_monthTextView = (TextView) view.findViewById(R.id.pay_finished_timeline_month);
		mortgageImageView = (ImageView) view.findViewById(R.id.mortgage);
		paymentImageView = (ImageView) view.findViewById(R.id.payment);
		mortgageShowLayout = view.findViewById(R.id.mortgageShow);
		houseTypeLayout = view.findViewById(R.id.houseTypeLayout);
		house_statusLayout = view.findViewById(R.id.house_statusLayout);
		buyDateLayout = view.findViewById(R.id.buyDateLayout);
		locationLayout = view.findViewById(R.id.location_relative);
		pay_finished_timelineLayout = view.findViewById(R.id.pay_finished_timelineLayout);
		for (View v : new View[] { mortgageImageView, paymentImageView, houseTypeLayout, house_statusLayout,
				buyDateLayout, locationLayout, pay_finished_timelineLayout }) {
			v.setOnClickListener(clickListener);
		}
		// Defaults to mortgage so the flag, the option images and the visible rows agree before
		// any click.
		setPayType(true);
	}

	/** Mortgage shows the loan rows; full payment shows the pay-off date instead. */
	private void setPayType(boolean mortgage) {
		this.mortgage = mortgage;
		// The chosen option gets R.drawable.selection and the other gets selection1.
		mortgageImageView.setBackgroundResource(mortgage ? R.drawable.selection : R.drawable.selection1);
		paymentImageView.setBackgroundResource(mortgage ? R.drawable.selection1 : R.drawable.selection);
		mortgageShowLayout.setVisibility(mortgage ? View.VISIBLE : View.GONE);
		pay_finished_timelineLayout.setVisibility(mortgage ? View.GONE : View.VISIBLE);
	}

	/** Saves the form; on success opens the house loan list and closes the host. */
	public void addHouseInfo() {
		List<MapBean> params = newParams();
		params.add(new MapBean("house_type", text(house_typeTextView)));
		params.add(new MapBean("pay_type", mortgage ? "按揭" : "全款"));
		params.add(new MapBean("house_price_num", text(house_priceEditText)));
		// Loan and monthly amounts are sent only for a mortgage, even if they were typed while
		// full payment was chosen.
		if (mortgage) {
			params.add(new MapBean("loan_price_num", text(loan_priceEditText)));
			params.add(new MapBean("month_pay_price_num", text(month_pay_priceEditText)));
		}
		params.add(new MapBean("building_name", text(building_nameEditText)));
		// Null until both year and month have been picked.
		params.add(new MapBean("buy_time", yearMonth(yearTextView, monthTextView)));
		params.add(new MapBean("address", text(locationTextView)));
		params.add(new MapBean("house_prove_img_list_addr", photoPaths()));
		params.add(new MapBean("erea_num", text(erea_numEditText)));
		params.add(new MapBean("house_status", text(house_statusTextView)));
		// Exactly one of these two params is sent, so the parameter list, and what the secret
		// covers, differ by pay type.
		if (mortgage) {
			params.add(new MapBean("aj_pay_month_num", text(aj_pay_month_numEditText)));
		} else {
			params.add(new MapBean("pay_finished_timeline", yearMonth(finished_yearTextView, finished_monthTextView)));
		}
		save(PelConfig.SAVE_OR_UPDATE_USER_HOUSE_INFO, params, IndexFragment.menu_type_house);
	}

	/** "2015年" and "6月" give "2015-6"; null unless both were picked. */
	private static String yearMonth(TextView year, TextView month) {
		String y = text(year);
		String m = text(month);
		// Each label must end in one unit character, because one trailing character is cut from
		// each before joining.
		if (y.length() == 0 || m.length() == 0) {
			return null;
		}
		return y.substring(0, y.length() - 1) + "-" + m.substring(0, m.length() - 1);
	}

	/**
	 * Shows a full-screen pop-up of year and month wheels and writes the chosen labels into the
	 * given TextViews only on "yes"; "no" or a tap on the backdrop closes it unchanged.
	 */
	private void showDatePopMenu(final TextView yearTextView, final TextView monthTextView) {
		View popView = View.inflate(getActivity(), R.layout.dialog_two_selection, null);
		final WheelView yearWheelView = (WheelView) popView.findViewById(R.id.id_province);
		final WheelView monthWheelView = (WheelView) popView.findViewById(R.id.id_city);
		final String[] years = DateUtilty.getYear();
		final String[] months = DateUtilty.getMonth();
		yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), years));
		monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), months));
		// Starts on the last entry of DateUtilty.getYear and the month index
		// DateUtilty.getNewMonthIndex returns.
		yearWheelView.setCurrentItem(years.length - 1);
		monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(months));
		yearWheelView.setVisibleItems(7);
		monthWheelView.setVisibleItems(7);

		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A PopupWindow needs a background for outside touches to dismiss it on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		// The root fills the screen, so tapping it, outside the dialog's own controls, dismisses
		// the pop-up.
		popView.setOnClickListener(dismissListener);
		popView.findViewById(R.id.no).setOnClickListener(dismissListener);
		popView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stores the raw wheel labels; yearMonth strips their unit characters at save
				// time.
				yearTextView.setText(years[yearWheelView.getCurrentItem()]);
				monthTextView.setText(months[monthWheelView.getCurrentItem()]);
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
}
