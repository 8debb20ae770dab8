/*
 * Lets the user photograph the current place, uploads each photo on a worker thread and then asks
 * GPSUtil for a location fix, which the location listener appends to image1Path as an
 * "uploadedPath:address+streetNum" entry. Entries are joined with "[]", and deleting a photo from
 * the detail screen removes the matching entry again. The confirm button posts telephone,
 * loan_apply_id and image1Path, signed with an MD5 secret, to PelConfig.APPLY4PLACE_UPLOAD. Work
 * from the HTTP callbacks, the upload thread and the location listener is sent to handler, which
 * shows the dialog or toast on the main thread.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lorveto.bean.MapBean;
import com.lorveto.json.BaseJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.GPSUtil;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class ApplyingPhotographActivity extends BaseActivity {
	private ImageView returnImageView;
	private Button confirmButton;
	private MultiGridView applyingImageGridView;
	private SystemRecyle sytSystemRecyle;
	/**
	 * Each row holds one "itemImage" Bitmap; row 0 is the add tile created in initView, so a photo
	 * at grid position p pairs with manyImages index p - 1.
	 */
	private ArrayList<HashMap<String, Object>> applyingImageItem;
	private SimpleAdapter applyingSimpleAdapter;
	/**
	 * Scaled bitmaps from ImageUtil.createBitmap, in grid order; the detail screen is given the
	 * bytes of manyImages.get(position - 1).
	 */
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();
	private TextView place_img_require_descTextView;
	private String place_img_require_desc;
	/**
	 * Confirm sends whatever image1Path holds at the moment of the click, including fixes still
	 * pending for the latest photo.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == returnImageView) {
				Intent intent = new Intent(ApplyingPhotographActivity.this,
						CheckCourseActivity.class);
				startActivity(intent);
				finish();
			} else if (view == confirmButton) {
				apply4placeUpload();
			}
		}

	};

	/**
	 * Read from the intent extras in initView and sent on confirm; it stays null when the extras
	 * are missing.
	 */
	private String loan_apply_id;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				BaseJson baseJson = (BaseJson) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ApplyingPhotographActivity.this);
				builder.setTitle("提示")
						.setMessage(baseJson.getMsg())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												ApplyingPhotographActivity.this,
												CheckCourseActivity.class);
										startActivity(intent);
										finish();
									}
								}).show();
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				Toast.makeText(ApplyingPhotographActivity.this, "当前模块需要定位，请确认启动手机GPS ！",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				new AlertDialog.Builder(ApplyingPhotographActivity.this).setMessage("加载图片失败，请重新选择图片")
				.setNegativeButton("确定", null).create().show();
			}
		}

	};

	/**
	 * On a good fix with a non-empty address and street number, one entry for the latest upload is
	 * added; firstFalg picks between starting the list and appending after a "[]" separator.
	 * Example: P1 at address A, street number 5 gives "P1:A5"; a second upload P2 there gives
	 * "P1:A5[]P2:A5". A missing address or an error code adds no entry and only posts FALG1.
	 */
	private AMapLocationListener mLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					String address = amapLocation.getAddress();
					String streetNum = amapLocation.getStreetNum();
					if (address == null || address.length() == 0 || streetNum == null
							|| streetNum.length() == 0) {
						handler.obtainMessage(PelConfig.HANDLER_FALG1)
								.sendToTarget();
					} else {
						if (firstFalg) {
							image1Path = imgPathtemp + ":" + address + streetNum;
						} else {
							image1Path = image1Path + "[]" + imgPathtemp + ":"
									+ address + streetNum;

						}
					}
				} else {
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
					handler.obtainMessage(PelConfig.HANDLER_FALG1)
							.sendToTarget();
				}
			}
			// The client is stopped and destroyed after every callback, even for a null or failed
			// fix; the next photo calls GPSUtil.CurrentPosition again.
			GPSUtil.mLocationClient.stopLocation();// 停止定位后，本地定位服务并不会被销毁
			GPSUtil.mLocationClient.onDestroy();
		}
	};
	/**
	 * "[]"-separated list of "uploadedPath:address" entries, one per photo whose fix succeeded,
	 * sent as place_img_list_addr.
	 */
	private String image1Path = "";
	/**
	 * Path returned by the most recent upload; the location listener reads it to tie the fix to
	 * that photo.
	 */
	private String imgPathtemp = "";

	/**
	 * Set by the upload thread just before requesting a fix: true when image1Path is empty, so the
	 * listener starts the list instead of adding a leading "[]".
	 */
	private boolean firstFalg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fail);
		initView();
	}

	private void apply4placeUpload() {
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		params.add(new MapBean("loan_apply_id", loan_apply_id));
		params.add(new MapBean("place_img_list_addr", image1Path));
		// The secret is computed over the three params before it is added, so it is not part of
		// its own input.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		client.post(PelConfig.APPLY4PLACE_UPLOAD, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] bodys) {
						// Success responses with any other status code are dropped without
						// feedback.
						if (PelConfig.HTTP_STATUS_CODE == status) {
							String result = new String(bodys);
							// When appStatusIntercept returns true, the body is not parsed and no
							// dialog is shown.
							if (!StatusMessageUtil.appStatusIntercept(
									ApplyingPhotographActivity.this, result)) {
								Gson gson = new Gson();
								BaseJson baseJson = gson.fromJson(result,
										BaseJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG0,
										baseJson).sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(ApplyingPhotographActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		sytSystemRecyle = new SystemRecyle();
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		applyingImageGridView = (MultiGridView) findViewById(R.id.applyingImageGrid);
		place_img_require_descTextView = (TextView) findViewById(R.id.place_img_require_desc);
		returnImageView.setOnClickListener(clickListener);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(clickListener);
		//位置拍照说明文字
		try {
			// Both extras are read inside the try, so missing extras land in the catch with the
			// default text and a null loan_apply_id.
			place_img_require_desc = getIntent().getExtras().getString(
					"place_img_require_desc");
			loan_apply_id = getIntent().getExtras().getString("loan_apply_id");
			// The length check runs first, so a null description throws and reaches the catch,
			// which sets the same default text.
			if (place_img_require_desc.length() > 0
					&& place_img_require_desc != null) {
				place_img_require_descTextView
						.setText(place_img_require_desc);
			} else {
				place_img_require_descTextView.setText("请拍摄当前位置标示图片");
			}
		} catch (Exception e) {
			place_img_require_descTextView.setText("请拍摄当前位置标示图片");
		}
		Resources resources = ApplyingPhotographActivity.this.getResources();
		Bitmap addBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.add);
		// Seeds row 0 with the add icon; photo rows are added later by ImageUtil.addImageView.
		applyingImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> insuranceHashMap = new HashMap<String, Object>();
		insuranceHashMap.put("itemImage", addBitmap);
		applyingImageItem.add(insuranceHashMap);
		gridViewrefurbish();

		applyingImageGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Position 0 offers a single capture option that opens the camera with
						// request code 125. Other positions open ShowManyImageActivity with
						// request code 400. Example: with three photos, tapping the second sends
						// countSize "3", currentSize "2" and the bytes of manyImages.get(1).
						if (position == 0) {
							String[] strheadpicture = { "拍摄" };
							AlertDialog dialog = new AlertDialog.Builder(
									ApplyingPhotographActivity.this).setItems(
									strheadpicture,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == 0) {
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												startActivityForResult(intent,
														125);
											}
										}
									}).create();
							dialog.show();
						} else {
							Intent intent = new Intent(
									ApplyingPhotographActivity.this,
									ShowManyImageActivity.class);
							byte[] image = ImageUtil.getBitmapByte(manyImages
									.get(position - 1));
							intent.putExtra("image", image);
							intent.putExtra("countSize", ""
									+ (applyingImageItem.size() - 1));
							intent.putExtra("currentSize", "" + position);
							startActivityForResult(intent, 400);
						}
					}
				});
	}

	/**
	 * 刷新GridView
	 */
	private void gridViewrefurbish() {
		// Rebuilds the adapter on every call; the binder is needed because SimpleAdapter would
		// otherwise bind a Bitmap to an ImageView through its string form.
		applyingSimpleAdapter = new SimpleAdapter(
				ApplyingPhotographActivity.this, applyingImageItem,
				R.layout.griditem_addpic, new String[] { "itemImage" },
				new int[] { R.id.imageView1 });
		applyingSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					Bitmap bm = (Bitmap) data;
					i.setImageBitmap(bm);
					return true;
				}
				// Returning false leaves any other view and data pair to SimpleAdapter's default
				// binding.
				return false;
			}
		});
		applyingImageGridView.setAdapter(applyingSimpleAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent is ignored for both request codes.
		if (data != null) {
			if (requestCode == 125) {
				try {
					// Without an output URI, the camera returns only a thumbnail in the "data"
					// extra.
					final Bitmap bmtemp = (Bitmap) data.getExtras().get("data");
					final Bitmap b = ImageUtil.createBitmap(bmtemp);
					//图片上传和定位操作放到线程里面
					new Thread() {

						@Override
						public void run() {
							// A null path means the upload failed: FALG2 is posted, and neither a
							// tile nor a location request follows.
							imgPathtemp = UploadUtil
									.uploadHeadPictureFileCamrea(
											ApplyingPhotographActivity.this,
											PelConfig.UPLOAD_IMG, b, null);
							if (imgPathtemp == null) {
								handler.obtainMessage(PelConfig.HANDLER_FALG2).sendToTarget();
								return;
							}
							// The tile and its bitmap are added together on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The tile shows the camera thumbnail bmtemp, while manyImages
									// keeps the scaled b passed to the detail screen.
									ImageUtil.addImageView(bmtemp, applyingImageItem,
											applyingSimpleAdapter,
											ApplyingPhotographActivity.this,
											applyingImageGridView);
									applyingSimpleAdapter.notifyDataSetChanged();
									manyImages.add(b);
								}
							});
							// Both branches differ only in firstFalg; with GPS off the photo stays
							// in the grid but gets no path entry.
							if(image1Path ==""||image1Path==null){
								
								if (GPSUtil.gPSIsOPen(ApplyingPhotographActivity.this)) {
									firstFalg = true;

									GPSUtil.CurrentPosition(
											mLocationListener,
											ApplyingPhotographActivity.this);
								} else {
									Log.e("this", "找不到GPS");
									handler.obtainMessage(
											PelConfig.HANDLER_FALG1)
											.sendToTarget();
								}
							}else{
								if (GPSUtil.gPSIsOPen(ApplyingPhotographActivity.this)) {
									firstFalg = false;

									GPSUtil.CurrentPosition(
											mLocationListener,
											ApplyingPhotographActivity.this);
								} else {
									Log.e("this", "找不到GPS");
									handler.obtainMessage(
											PelConfig.HANDLER_FALG1)
											.sendToTarget();
								}
							}
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == 999) {
				// Result 999 comes from the detail screen with currentSize, the 1-based grid
				// position to delete; that row and manyImages[index - 1] are removed and the
				// adapter is rebuilt.
				int index = Integer.valueOf(data.getExtras().getString(
						"currentSize"));
				applyingImageItem.remove(index);
				manyImages.remove(index - 1);
				gridViewrefurbish();
				applyingSimpleAdapter.notifyDataSetChanged();
				if (image1Path != null) {
					String imageTemp = null;
					// Rebuilds the list without entry index - 1. Example: "P1:A[]P2:B[]P3:C" with
					// position 2 gives "P1:A[]P3:C"; removing the only entry leaves imageTemp
					// null, so image1Path becomes null.
					String[] httpAddress = image1Path.split("\\[\\]");
					for (int i = 0; i < httpAddress.length; i++) {
						if (!(index - 1 == i)) {
							if(imageTemp==null)
								imageTemp = httpAddress[i];
							else
								imageTemp += "[]" + httpAddress[i];
						}
					}
					image1Path = imageTemp;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are released through SystemRecyle before the superclass tears the activity down.
		sytSystemRecyle.doSystemRecyle();
		super.onDestroy();
	}
}
