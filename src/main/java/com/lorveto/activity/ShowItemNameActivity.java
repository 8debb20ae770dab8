/*
 * Lets the user pick one entry from names passed in through the "item_name_list" and
 * "item_name_title" extras. The names are copied into name_item_string when the screen opens.
 * Every text change builds a fresh adapter holding only the entries that contain the typed text. A
 * tapped row's text goes back to the caller under "name_item" with result code
 * ResultConfig.INSURANCE_INFO_NAME_REQUEST, and the screen finishes.
 */
package com.lorveto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorveto.pel.ResultConfig;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 展示item项得类
 *
 */
public class ShowItemNameActivity extends Activity {
	/**
	 * Master copy of all entries; filtering always starts from it, so deleting typed text brings
	 * back hidden rows.
	 */
	private String[] name_item_string;
	private EditText seach_nameEditText;// 搜索框
	private TextView commercialTitleTextView;
	private ImageView returnImageView;

	private ArrayAdapter<String> adapter;
	private ListView name_item_list_viewListView;
	private List<String> item_name_list;
	private String item_name_title;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(returnImageView==v){
				finish();
			}
		}
	};
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence msg, int arg1, int arg2, int arg3) {

			List<String> temp_name_list = new ArrayList<>();
			for (int i = 0; i < name_item_string.length; i++) {
				// contains is case-sensitive and true for empty text, so an empty box lists
				// everything; e.g. {"car", "home"} with "o" typed keeps only "home".
				if (name_item_string[i].contains(msg)) {
					temp_name_list.add(name_item_string[i]);
				}
			}
			String[] temp_name_item_string = new String[temp_name_list.size()];
			for (int i = 0; i < temp_name_item_string.length; i++) {
				temp_name_item_string[i] = temp_name_list.get(i);
			}
			// A new adapter per keystroke replaces the list contents at once, without notifying
			// the old adapter.
			adapter = new ArrayAdapter<>(
					ShowItemNameActivity.this,
					R.layout.simple_expandable_list, temp_name_item_string);
			name_item_list_viewListView.setAdapter(adapter);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The row is read as a TextView, which works because ArrayAdapter with a bare layout
			// id needs a TextView root. The visible text is returned, not the position, because
			// positions change after filtering.
			String name = ((TextView) view).getText().toString();
			Intent intent = new Intent();
			intent.putExtra("name_item", name);
			setResult(ResultConfig.INSURANCE_INFO_NAME_REQUEST, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_item_name);
		try {
			item_name_list = getIntent().getStringArrayListExtra(
					"item_name_list");
			item_name_title = getIntent().getStringExtra("item_name_title");
			// A thrown exception is caught silently. With no list extra, item_name_list is null,
			// size() fails inside initView, and the activity remains with no list and no
			// listeners.
			initView();
		} catch (Exception e) {
		}
	}

	/**
	 *
	 * 描述：初始化View
	 */
	private void initView() {
		commercialTitleTextView = (TextView)findViewById(R.id.commercialTitle);
		returnImageView = (ImageView)findViewById(R.id.returnImage);
		seach_nameEditText = (EditText) findViewById(R.id.seach_name);
		name_item_list_viewListView = (ListView) findViewById(R.id.name_item_list_view);
		// These paddings are in pixels.
		seach_nameEditText.setCompoundDrawablePadding(4);
		seach_nameEditText.setPadding(10, 2, 10, 0);
		// 将ArrayList转换为数组
		name_item_string = new String[item_name_list.size()];
		for (int i = 0; i < name_item_string.length; i++) {
			name_item_string[i] = item_name_list.get(i);
		}
		seach_nameEditText.setHint(item_name_title + "关键字");
		seach_nameEditText.setHintTextColor(getResources().getColor(
				R.color.newGray8));
		adapter = new ArrayAdapter<>(ShowItemNameActivity.this,
				R.layout.simple_expandable_list, name_item_string);
		name_item_list_viewListView.setAdapter(adapter);

		commercialTitleTextView.setText(item_name_title);
		//绑定点击事件
		returnImageView.setOnClickListener(clickListener);
		seach_nameEditText.addTextChangedListener(textWatcher);
		name_item_list_viewListView.setOnItemClickListener(itemClickListener);
	}
}
