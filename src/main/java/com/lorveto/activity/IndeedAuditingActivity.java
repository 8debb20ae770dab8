/*
 * Shows a tip read from the local table place_checking_tips, with a back image that closes the
 * screen. initView reads the second column of every row into a list, closes the cursor and shows
 * the first entry.
 */
package com.lorveto.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.util.SystemRecyle;

import java.util.ArrayList;
import java.util.List;

public class IndeedAuditingActivity extends BaseActivity {

	private ImageView returnImageView;
	private TextView msgTextView;
	private SystemRecyle systemRecyle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_indeed_auditing);
		initView();
	}

	private void initView() {
		systemRecyle = new SystemRecyle();
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		msgTextView = (TextView) findViewById(R.id.msg);
		returnImageView.setOnClickListener(clickListener);

		Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase()
				.rawQuery("select * from place_checking_tips", null);

		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// With "select *", index 1 is the table's second column, so this depends on the column
			// order.
			String msg = cursor.getString(1);
			list.add(msg);
		}
		cursor.close();
		// Only the first tip is shown; an empty table leaves the layout's text.
		if (!list.isEmpty()) {
			msgTextView.setText(list.get(0));
		}
	}

	/**
	 * Compares by identity; only the back image is registered with this listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				finish();
			}
		}
	};
}
