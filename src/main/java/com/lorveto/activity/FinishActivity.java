/*
 * Shows the details of a submitted loan application, taken from a Serializable intent extra, and
 * lets the user open the dialer for either listed phone number. onCreate removes the title bar and
 * sets the layout, then initView binds the views, fills them from the extra and attaches one
 * shared click listener. The listener tells views apart by identity: the back image finishes the
 * screen, and each phone view dials its own number. Any exception while reading or showing the
 * extra is printed and the layout's default text stays.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorveto.json.Apply4moneyInfoDataJson;

public class FinishActivity extends BaseActivity {
	private TextView loan_price_numTextView;
	private TextView loan_month_numTextView;
	private TextView accrual_numTextView;
	private TextView company_nameTextView;
	private TextView real_nameTextView;
	private TextView telephoneTextView;
	private TextView co_telephoneTextView;
	private LinearLayout is_require_meetingLayout;
	/**
	 * Set once in initView and read again by the click listener to build the dial URI, so the
	 * phone views get listeners only after it has been read.
	 */
	private Apply4moneyInfoDataJson apply4moneyInfoDataJson;
	private ImageView returnImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_finish);
		initView();
	}

	private void initView() {
		returnImageView = (ImageView) this.findViewById(R.id.returnImage);
		returnImageView.setOnClickListener(clickListener);
		loan_price_numTextView = (TextView) this
				.findViewById(R.id.loan_price_num);
		loan_month_numTextView = (TextView) this
				.findViewById(R.id.loan_month_num);
		accrual_numTextView = (TextView) this.findViewById(R.id.accrual_num);
		company_nameTextView = (TextView) this.findViewById(R.id.company_name);
		real_nameTextView = (TextView) this.findViewById(R.id.real_name);
		telephoneTextView = (TextView) this.findViewById(R.id.telephone);
		co_telephoneTextView = (TextView) this.findViewById(R.id.co_telephone);
		is_require_meetingLayout = (LinearLayout) this
				.findViewById(R.id.is_require_meeting);
		// With no extras, getExtras returns null, and the exception goes to the catch before any
		// text is set or the phone views are wired, so tapping them then does nothing.
		try {
			apply4moneyInfoDataJson = (Apply4moneyInfoDataJson) this
					.getIntent().getExtras()
					.getSerializable("apply4moneyInfoDataJson");
			loan_price_numTextView.setText(apply4moneyInfoDataJson
					.getLoan_price_num());
			loan_month_numTextView.setText(apply4moneyInfoDataJson
					.getLoan_month_num());
			accrual_numTextView
					.setText(apply4moneyInfoDataJson.getAccrual_num());
			company_nameTextView.setText(apply4moneyInfoDataJson
					.getCompany_name());
			real_nameTextView.setText(apply4moneyInfoDataJson.getReal_name());
			telephoneTextView.setText(apply4moneyInfoDataJson.getTelephone());
			co_telephoneTextView.setText(apply4moneyInfoDataJson
					.getCo_telephone());
			telephoneTextView.setOnClickListener(clickListener);
			co_telephoneTextView.setOnClickListener(clickListener);
			// Only the exact string "0" hides the meeting section; "1" or "" shows it, and a null
			// value throws into the catch, leaving the layout's own visibility.
			if (apply4moneyInfoDataJson.getIs_require_meeting().equals("0")) {

				is_require_meetingLayout.setVisibility(View.GONE);
			} else {
				is_require_meetingLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A field initializer runs before onCreate, so the listener already exists when initView
	 * attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				finish();
			} else if (v == telephoneTextView) {
				// ACTION_DIAL only opens the dialer with the number filled in and places no call,
				// so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:"
						+ apply4moneyInfoDataJson.getTelephone());
				intent.setData(data);
				startActivity(intent);
			} else if (v == co_telephoneTextView) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:"
						+ apply4moneyInfoDataJson.getCo_telephone());
				intent.setData(data);
				startActivity(intent);
			}
		}
	};
}
