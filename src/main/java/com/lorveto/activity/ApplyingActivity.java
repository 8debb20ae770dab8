/*
 * Shows the message for an application in progress. onCreate reads the APPLYING_STAUTS5 extra,
 * then initView reads the applying_tips table from the app database. If the extra holds exactly
 * the key "APPLYING_STAUTS5", initView shows the string resource of that name at size 16;
 * otherwise it shows the extra's text as it is.
 */
package com.lorveto.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.pel.PalmEasyLoanApplication;

import java.util.ArrayList;
import java.util.List;

public class ApplyingActivity extends BaseActivity {
	
	//返回
	private ImageView returnImageView;
	//申请信息
	private TextView msgTextView;
	private String APPLYING_STAUTS5 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applying);
		try {
			// getStringExtra returns null when the extra is absent; the equals check in initView
			// is called on the literal, so a null value takes the else branch.
			APPLYING_STAUTS5 = getIntent().getStringExtra("APPLYING_STAUTS5");
		} catch (Exception e) {
			APPLYING_STAUTS5 = "";
		}
		initView();
	}

	private void initView() {
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		msgTextView = (TextView) findViewById(R.id.msg);
		
		returnImageView.setOnClickListener(clickListener);
		//返回tips
		Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from applying_tips", null);
		List<String> list = new ArrayList<String>();
		// Collects the second column (index 1) of every row, then closes the cursor to release it.
		while (cursor.moveToNext()) {
			String str = cursor.getString(1);
			list.add(str);
		}
		cursor.close();
		//申请状态
		if ("APPLYING_STAUTS5".equals(APPLYING_STAUTS5)) {
			msgTextView.setText(getResources().getString(R.string.APPLYING_STAUTS5));
			msgTextView.setTextSize(16f);
		}else {
			msgTextView.setText(APPLYING_STAUTS5);
		}
	}

	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				finish();
			}
			
		}
	};

}
