/*
 * Shows a fixed grid of six labelled icons, with a back image that closes the screen. onCreate
 * finds the views, fills the parallel names and icons arrays, and only then sets ZXAdapter, whose
 * getCount reads names.length.
 */
package com.lorveto.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class ZXActivity extends BaseActivity {

	private String[] names;
	private int[] icons = null;
	private GridView mGv_zx;
	private ImageView mReturnImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zx);
		initUI();
		initDate();
		mGv_zx.setAdapter(new ZXAdapter());
	}

	private void initDate() {
		names = new String[] { "身份核实", "银行卡核实", "征信黑名单", "央行征信", "企业工商信息", "个人工商信息" };
		// Must keep the same length and order as names, because getView reads both arrays at the
		// same position.
		icons = new int[]{R.drawable.a,R.drawable.b,R.drawable.c,R.drawable.d,R.drawable.e,R.drawable.f};
		
	}

	private void initUI() {
		mGv_zx = (GridView) findViewById(R.id.gv_zx);
		mReturnImage = (ImageView) findViewById(R.id.returnImage);
		mReturnImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZXActivity.this.finish();

			}
		});

	}

	class ZXAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = View.inflate(getApplicationContext(), R.layout.zx_item, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			iv_icon.setImageResource(icons[position]);
			tv_name.setText(names[position]);
			return view;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			
			// The position doubles as the item id.
			return position;
		}
		
	}

}
