/*
 * Collects a company's name, capital, staff, turnover, area, POS turnover, location and situation,
 * plus business-licence photos, and sends them through the base class's save with
 * IndexFragment.menu_type_company. The two tabs set the enterprise flag, which decides both the
 * "type" and "company_type" values; initViews selects enterprise first. Location and situation are
 * chosen from selectorUtil pop-ups, the situation items coming from the
 * company_situation_type_list table.
 */
package com.lorveto.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.bean.MapBean;
import com.lorveto.pel.PelConfig;

import java.util.List;

/**
 * Step 2 of the company loan: an enterprise or individual business (two tabs), its figures and
 * the business-licence photos, saved with SAVE_OR_UPDATE_MANAGER_INFO in the parameter order
 * AddUnitCompanyLegalActivity uses.
 */
public class CompanyInfoFragment extends PhotoInfoFragment {
	/**
	 * These codes must differ from the other PhotoInfoFragment subclasses' codes and from
	 * REQUEST_VIEW (400), so onActivityResult can tell results apart.
	 */
	private static final int REQUEST_CAMERA = 161;
	private static final int REQUEST_ALBUM = 160;

	/**
	 * True for the enterprise tab, false for the individual-business tab; changed only through
	 * selectTab.
	 */
	private boolean enterprise;
	private TextView tab1TextView, tab2TextView;
	private EditText company_nameEditText, regist_capital_numEditText, employee_numEditText,
			business_month_account_numEditText, company_area_numEditText, pos_account_numEditText;
	private TextView locationTextView, company_situationTextView;
	private View locationLayout, company_situationLayout;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == tab1TextView) {
				selectTab(true);
			} else if (v == tab2TextView) {
				selectTab(false);
			} else if (v == locationLayout) {
				selectorUtil.showDistrictPopMenu(locationTextView);
			} else if (v == company_situationLayout) {
				selectorUtil.showPopMenu(company_situationTextView, getItems("company_situation_type_list"));
			}
		}
	};

	public CompanyInfoFragment() {
		super(R.layout.fragment_company_info, R.id.companyLegalGrid, REQUEST_CAMERA, REQUEST_ALBUM);
	}

	@Override
	void initViews() {
		tab1TextView = (TextView) view.findViewById(R.id.tab1);
		tab2TextView = (TextView) view.findViewById(R.id.tab2);
		company_nameEditText = (EditText) view.findViewById(R.id.company_name);
		regist_capital_numEditText = (EditText) view.findViewById(R.id.regist_capital_num);
		employee_numEditText = (EditText) view.findViewById(R.id.employee_num);
		business_month_account_numEditText = (EditText) view.findViewById(R.id.business_month_account_num);
		company_area_numEditText = (EditText) view.findViewById(R.id.company_area_num);
		pos_account_numEditText = (EditText) view.findViewById(R.id.pos_account_num);
		locationTextView = (TextView) view.findViewById(R.id.location);
		company_situationTextView = (TextView) view.findViewById(R.id.nature);
		locationLayout = view.findViewById(R.id.location_relative);
		company_situationLayout = view.findViewById(R.id.nature_relative);
		// All four clickable views share one listener, which dispatches by view identity.
		for (View v : new View[] { tab1TextView, tab2TextView, locationLayout, company_situationLayout }) {
			v.setOnClickListener(clickListener);
		}
		// Starts on the enterprise tab so the flag and the tab colors agree before any click.
		selectTab(true);
	}

	private void selectTab(boolean enterprise) {
		this.enterprise = enterprise;
		TextView on = enterprise ? tab1TextView : tab2TextView;
		TextView off = enterprise ? tab2TextView : tab1TextView;
		on.setBackgroundResource(R.drawable.info_tab_but2);
		on.setTextColor(getResources().getColor(R.color.newOrange3));
		off.setBackgroundResource(R.drawable.info_tab_but);
		off.setTextColor(getResources().getColor(R.color.newGray28));
	}

	/** Saves the form; on success opens the company loan list and closes the host. */
	public void addCompanyInfo() {
		List<MapBean> params = newParams();
		params.add(new MapBean("company_name", text(company_nameEditText)));
		// "type" and "company_type" both follow enterprise, but with different words for the
		// non-enterprise case.
		params.add(new MapBean("type", enterprise ? "企业" : "个体工商户"));
		params.add(new MapBean("regist_capital_num", text(regist_capital_numEditText)));
		params.add(new MapBean("operate_address", text(locationTextView)));
		params.add(new MapBean("employee_num", text(employee_numEditText)));
		params.add(new MapBean("business_month_account_num", text(business_month_account_numEditText)));
		params.add(new MapBean("company_area_num", text(company_area_numEditText)));
		params.add(new MapBean("company_situation", text(company_situationTextView)));
		// Empty when no photo has finished uploading.
		params.add(new MapBean("business_card_img_list_addr", photoPaths()));
		params.add(new MapBean("company_type", enterprise ? "企业" : "个体户"));
		params.add(new MapBean("pos_account_num", text(pos_account_numEditText)));
		// save appends a secret computed over params in this order, so adding or reordering
		// entries changes what is signed.
		save(PelConfig.SAVE_OR_UPDATE_MANAGER_INFO, params, IndexFragment.menu_type_company);
	}
}
