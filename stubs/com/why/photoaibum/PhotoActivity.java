// Stand-in for the photo-album picker library's PhotoActivity: lists the device's images from
// MediaStore in a grid, lets the user tick up to 9 minus the String extra "imageCount" of them
// and returns their paths joined by "[]" in the extra "manyImagePath" (RESULT_OK).
package com.why.photoaibum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {
	private static final int MAX_IMAGES = 9;

	private final List<String> paths = new ArrayList<String>();
	private final List<String> selected = new ArrayList<String>();
	private int maxCount;
	private Button confirmButton;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int already = 0;
		try {
			String count = getIntent().getStringExtra("imageCount");
			if (count != null) {
				already = Integer.parseInt(count.trim());
			}
		} catch (NumberFormatException e) {
			already = 0;
		}
		maxCount = Math.max(MAX_IMAGES - already, 0);
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		int spacing = dp(4);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					cell = new FrameLayout(PhotoActivity.this);
					cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, dp(110)));
					ImageView image = new ImageView(PhotoActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setBackgroundColor(Color.LTGRAY);
					cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					CheckBox check = new CheckBox(PhotoActivity.this);
					check.setClickable(false);
					check.setFocusable(false);
					cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				String path = paths.get(position);
				ImageView image = (ImageView) cell.getChildAt(0);
				if (!path.equals(image.getTag())) {
					image.setTag(path);
					ImageLoader.getInstance().displayImage("file://" + path, image);
				}
				((CheckBox) cell.getChildAt(1)).setChecked(selected.contains(path));
				return cell;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(paths.get(position));
			}
		});
		root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		confirmButton = new Button(this);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		root.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		updateButton();
		setContentView(root);
		if (paths.isEmpty()) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor == null) {
				return;
			}
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (column >= 0 && cursor.moveToNext()) {
				String path = cursor.getString(column);
				if (path != null && path.length() > 0) {
					paths.add(path);
				}
			}
		} catch (SecurityException e) {
			Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void toggle(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxCount) {
			selected.add(path);
		} else {
			Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		adapter.notifyDataSetChanged();
		updateButton();
	}

	private void updateButton() {
		confirmButton.setText("确定(" + selected.size() + "/" + maxCount + ")");
	}

	private void confirm() {
		if (selected.isEmpty()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		StringBuilder joined = new StringBuilder();
		for (String path : selected) {
			if (joined.length() > 0) {
				joined.append("[]");
			}
			joined.append(path);
		}
		Intent data = new Intent();
		data.putExtra("manyImagePath", joined.toString());
		setResult(RESULT_OK, data);
		finish();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
