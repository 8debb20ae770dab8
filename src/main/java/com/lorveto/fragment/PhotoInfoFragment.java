/*
 * Base for the step-2 loan forms: it inflates the subclass's layout, reads client_info_id from the
 * host's intent, lets the subclass bind views, and runs a photo grid whose picks are uploaded in
 * the background before they appear. Three lists stay aligned: imageItems holds the add tile plus
 * one entry per photo, while manyImages and imagePaths hold the bitmaps and server paths in the
 * same order. Grid position p therefore matches index p - 1 in the last two lists. The handler
 * receives upload results and dismisses the shared progress dialog when the pending count reaches
 * zero.
 */
package com.lorveto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.activity.ShowManyImageActivity;
import com.lorveto.activity.ViewLoanActivity;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.SelectorUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.MultiGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Step 2 of the salary, house and company loans: a form with a photo grid, saved in one request.
 * Grid item 0 is the add tile; item n is photo n - 1. Subclasses look up their views in
 * initViews() and build their params on newParams() for save().
 */
abstract class PhotoInfoFragment extends Fragment {
	/**
	 * Request code for the photo viewer; its result code 999 removes the photo at the returned
	 * "currentSize" position.
	 */
	private static final int REQUEST_VIEW = 400;

	private final int layoutId, gridId, requestCamera, requestAlbum;
	/**
	 * The inflated root; subclasses find their views in it during initViews.
	 */
	View view;
	SelectorUtil selectorUtil;
	private String client_info_id;

	private ArrayList<HashMap<String, Object>> imageItems;
	private SimpleAdapter imageAdapter;
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();
	private List<String> imagePaths = new ArrayList<String>();
	private ProgressDialog myDialog;
	/**
	 * Uploads started but not yet answered through the handler; the progress dialog stays while
	 * this is above zero.
	 */
	private int uploading;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Lowered for success and failure alike, so each upload releases its count once.
			uploading--;
			if (uploading == 0 && myDialog != null) {
				myDialog.dismiss();
				myDialog = null;
			}
			// A result arriving after the fragment is detached is dropped, and the photo is not
			// added.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == PelConfig.HANDLER_FALG2) {
				ImageBean bean = (ImageBean) msg.obj;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemImage", bean.getBitmap());
				// Appending to all three lists together keeps grid position p matching index p - 1
				// in manyImages and imagePaths.
				imageItems.add(item);
				imageAdapter.notifyDataSetChanged();
				manyImages.add(bean.getBitmap());
				imagePaths.add(bean.getImgPath());
			} else if (msg.what == PelConfig.HANDLER_FALG3) {
				new AlertDialog.Builder(getActivity()).setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
			}
		}
	};

	PhotoInfoFragment(int layoutId, int gridId, int requestCamera, int requestAlbum) {
		this.layoutId = layoutId;
		this.gridId = gridId;
		this.requestCamera = requestCamera;
		this.requestAlbum = requestAlbum;
	}

	/** Looks up the form's views in view and sets their listeners. */
	abstract void initViews();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(layoutId, null);
		// Null when the host was started without the extra; the null is then sent with each save.
		client_info_id = getActivity().getIntent().getStringExtra("client_info_id");
		selectorUtil = new SelectorUtil(getActivity());
		// initViews runs after view and selectorUtil are set, so subclasses can use both.
		initViews();
		initGridView();
		return view;
	}

	/** telephone and client_info_id, the params every save starts with. */
	List<MapBean> newParams() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("client_info_id", client_info_id));
		return params;
	}

	/** The uploaded photos' server paths joined by "[]". */
	String photoPaths() {
		// Example: paths a and b give "a[]b"; no photos give an empty string.
		return TextUtils.join("[]", imagePaths);
	}

	/**
	 * Adds the secret over params in their order and posts them to url; on success opens the loan
	 * list of the given type and closes the host.
	 */
	void save(String url, List<MapBean> params, final String type) {
		// Appended last, so the secret is computed over every earlier param but not over itself.
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		new AsyncHttpClient().post(url, HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Activity activity = getActivity();
				// Acts only when the status matches PelConfig.HTTP_STATUS_CODE, the fragment is
				// still attached and StatusMessageUtil does not intercept the body.
				if (PelConfig.HTTP_STATUS_CODE == statusCode && activity != null
						&& !StatusMessageUtil.appStatusIntercept(activity, new String(responseBody))) {
					Intent intent = new Intent(activity, ViewLoanActivity.class);
					intent.putExtra("type", type);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		});
	}

	static String text(TextView textView) {
		return textView.getText().toString().trim();
	}

	/** Column 1 of every row of a dictionary table that MainActivity filled. */
	String[] getItems(String table) {
		// Column 0 is skipped; items are column 1 in the table's row order.
		Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from " + table, null);
		String[] items = new String[cursor.getCount()];
		// The array is sized by getCount, so an empty table gives an empty array.
		for (int i = 0; cursor.moveToNext(); i++) {
			items[i] = cursor.getString(1);
		}
		cursor.close();
		return items;
	}

	private void initGridView() {
		MultiGridView gridView = (MultiGridView) view.findViewById(gridId);
		imageItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> addItem = new HashMap<String, Object>();
		// The add tile comes first, so photos start at grid position 1.
		addItem.put("itemImage", BitmapFactory.decodeResource(getResources(), R.drawable.add));
		imageItems.add(addItem);
		imageAdapter = new SimpleAdapter(getActivity(), imageItems, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		imageAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// SimpleAdapter cannot bind a Bitmap by default, so this binder sets it; other
				// data falls back to default binding.
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					PictureSelectUtil.getPictureSelect(manyImages.size(), true, getActivity(), requestCamera,
							requestAlbum);
				} else {
					Intent intent = new Intent(getActivity(), ShowManyImageActivity.class);
					// The viewer gets the bitmap as bytes, the photo count and the grid position,
					// all as strings.
					intent.putExtra("image", ImageUtil.getBitmapByte(manyImages.get(position - 1)));
					intent.putExtra("countSize", "" + manyImages.size());
					intent.putExtra("currentSize", "" + position);
					// Started on the activity, so the result is delivered to the activity's
					// onActivityResult.
					getActivity().startActivityForResult(intent, REQUEST_VIEW);
				}
			}
		});
	}

	/** Uploads on the shared executor; the handler adds the photo once the server has stored it. */
	private void upload(final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		final Activity activity = getActivity();
		// One dialog is shared by concurrent uploads; it is created only when none is showing.
		if (myDialog == null) {
			myDialog = ProgressDialog.show(activity, "请稍等片刻..", "图片正在加载~", true);
		}
		uploading++;
		PalmEasyLoanApplication.executor.execute(new Runnable() {
			public void run() {
				// Runs off the main thread; results return through the handler, so the lists
				// change only on the handler's thread.
				String imgPath = UploadUtil.uploadFile(activity, PelConfig.UPLOAD_IMG, bitmap, null);
				if (imgPath != null) {
					handler.obtainMessage(PelConfig.HANDLER_FALG2, new ImageBean(imgPath, bitmap)).sendToTarget();
				} else {
					handler.sendEmptyMessage(PelConfig.HANDLER_FALG3);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and results without extras are ignored.
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (requestCode == requestAlbum) {
			String paths = data.getExtras().getString("manyImagePath");
			if (paths != null) {
				// The album returns several paths joined by "[]"; each is uploaded separately, and
				// any path that yields a null bitmap is skipped by upload.
				for (String path : paths.split("\\[\\]")) {
					upload(ImageUtil.getBitMap(path));
				}
			}
		} else if (requestCode == requestCamera) {
			upload((Bitmap) data.getExtras().get("data"));
		} else if (requestCode == REQUEST_VIEW && resultCode == 999) {
			// Example: deleting grid position 2 removes imageItems[2] and index 1 from manyImages
			// and imagePaths, which is the second photo.
			int index = Integer.valueOf(data.getExtras().getString("currentSize"));
			imageItems.remove(index);
			manyImages.remove(index - 1);
			imagePaths.remove(index - 1);
			imageAdapter.notifyDataSetChanged();
		}
	}
}
