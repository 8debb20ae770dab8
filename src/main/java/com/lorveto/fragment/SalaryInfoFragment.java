/*
 * Collects the applicant's employer, income, social-security and related counts plus work photos,
 * and sends them as name/value pairs. initViews binds every field and routes the five picker rows
 * through one shared listener, so it must run before any click or addSalaryInfo call, both of
 * which read the bound views. Each picker is handed the TextView that addSalaryInfo later reads
 * back as that field's value. Photo handling, the base parameters and the request itself are
 * inherited from PhotoInfoFragment through the constructor arguments, newParams, photoPaths and
 * save.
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
 * Step 2 of the salary loan: the applicant's employment, social security and work-proof photos,
 * saved with SAVE_OR_UPDATE_EMPLOYEE_INFO.
 */
public class SalaryInfoFragment extends PhotoInfoFragment {
	/**
	 * Handed to the parent as the camera and album request codes; the two values differ so the
	 * results of each source can be told apart.
	 */
	private static final int REQUEST_CAMERA = 141;
	private static final int REQUEST_ALBUM = 140;

	private EditText company_nameEditText, income_numEditText, employee_year_numEditText, employee_sb_numEditText,
			employee_sb_month_numEditText, employee_gjj_numEditText, employee_gjj_month_numEditText;
	private TextView company_typeTextView, job_positionTextView, employee_mget_wayTextView, locationTextView,
			securityTextView;
	private View company_typeLayout, job_positionLayout, employee_mget_wayLayout, locationLayout, securityLayout;

	/**
	 * Matches the clicked view by identity against the stored layout fields, so it only works once
	 * initViews has assigned them; a view that matches none of the five does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == company_typeLayout) {
				// Each key names an option list that getItems supplies for that picker.
				selectorUtil.showPopMenu(company_typeTextView, getItems("company_type_list"));
			} else if (v == job_positionLayout) {
				selectorUtil.showPopMenu(job_positionTextView, getItems("career_type_list"));
			} else if (v == employee_mget_wayLayout) {
				selectorUtil.showPopMenu(employee_mget_wayTextView, getItems("employee_mget_way_list"));
			} else if (v == locationLayout) {
				selectorUtil.showDistrictPopMenu(locationTextView);
			} else if (v == securityLayout) {
				// Fixed two-choice list whose exact texts addSalaryInfo turns into the 1/0 flag,
				// so these strings and the ones compared there must stay identical.
				selectorUtil.showPopMenu(securityTextView, new String[] { "是", "否" });
			}
		}
	};

	public SalaryInfoFragment() {
		// Passes the layout, the photo grid id and both request codes to the parent, which uses
		// them for the shared photo handling.
		super(R.layout.fragment_salary_info, R.id.credenceGrid, REQUEST_CAMERA, REQUEST_ALBUM);
	}

	@Override
	void initViews() {
		company_nameEditText = (EditText) view.findViewById(R.id.company_name);
		income_numEditText = (EditText) view.findViewById(R.id.income_num);
		employee_year_numEditText = (EditText) view.findViewById(R.id.employee_year_num);
		employee_sb_numEditText = (EditText) view.findViewById(R.id.employee_sb_num);
		employee_sb_month_numEditText = (EditText) view.findViewById(R.id.employee_sb_month_num);
		employee_gjj_numEditText = (EditText) view.findViewById(R.id.employee_gjj_num);
		employee_gjj_month_numEditText = (EditText) view.findViewById(R.id.employee_gjj_month_num);
		company_typeTextView = (TextView) view.findViewById(R.id.company_type);
		job_positionTextView = (TextView) view.findViewById(R.id.job_position);
		employee_mget_wayTextView = (TextView) view.findViewById(R.id.employee_mget_way);
		locationTextView = (TextView) view.findViewById(R.id.location);
		// The social-security answer is shown in the view whose id is selectItem.
		securityTextView = (TextView) view.findViewById(R.id.selectItem);
		company_typeLayout = view.findViewById(R.id.company_typeLayout);
		job_positionLayout = view.findViewById(R.id.job_positionLayout);
		employee_mget_wayLayout = view.findViewById(R.id.employee_mget_wayLayout);
		locationLayout = view.findViewById(R.id.location_relative);
		securityLayout = view.findViewById(R.id.isHaveSecurityLayout);
		company_typeLayout.setOnClickListener(clickListener);
		job_positionLayout.setOnClickListener(clickListener);
		employee_mget_wayLayout.setOnClickListener(clickListener);
		locationLayout.setOnClickListener(clickListener);
		securityLayout.setOnClickListener(clickListener);
	}

	/** Saves the form; on success opens the salary loan list and closes the host. */
	public void addSalaryInfo() {
		// Read as raw text because it is translated to a flag below rather than sent as shown.
		String security = securityTextView.getText().toString();
		List<MapBean> params = newParams();
		params.add(new MapBean("company_name", text(company_nameEditText)));
		params.add(new MapBean("company_type", text(company_typeTextView)));
		params.add(new MapBean("job_position", text(job_positionTextView)));
		params.add(new MapBean("income_num", text(income_numEditText)));
		params.add(new MapBean("employee_mget_way", text(employee_mget_wayTextView)));
		params.add(new MapBean("employee_year_num", text(employee_year_numEditText)));
		params.add(new MapBean("employee_company_address", text(locationTextView)));
		// Example: "是" gives "1" and "否" gives "0"; any other text, such as a picker never opened,
		// sends an empty string.
		params.add(new MapBean("has_buy_social_security", "是".equals(security) ? "1" : "否".equals(security) ? "0" : ""));
		params.add(new MapBean("employee_sb_num", text(employee_sb_numEditText)));
		params.add(new MapBean("employee_sb_month_num", text(employee_sb_month_numEditText)));
		params.add(new MapBean("employee_gjj_num", text(employee_gjj_numEditText)));
		params.add(new MapBean("employee_gjj_month_num", text(employee_gjj_month_numEditText)));
		// Paths of the photos added to the grid set up by the parent.
		params.add(new MapBean("worker_img_addr", photoPaths()));
		// The menu type passed here selects which list save's success path targets.
		save(PelConfig.SAVE_OR_UPDATE_EMPLOYEE_INFO, params, IndexFragment.menu_type_pay);
	}
}
