/*
 * Collects an applicant's basic identity details and two sets of identity-card pictures, then
 * posts them with a signature to the edit endpoint. The form is prefilled from a serialized detail
 * object read from the arguments of the fragment tagged "basic_info", and pop-up selectors fill
 * sex, nation and the two district fields. Picked pictures come back through onActivityResult,
 * which starts background uploads whose results all go to one Handler; it updates the image views,
 * appends the returned server paths to image2Path or image3Path joined by "[]", and counts
 * pendingUploads down to close the progress dialog. addBasicInfo reads both path fields when it is
 * called, so uploads still running are left out; on success the handler stores client_info_id and
 * tells the host activity the step is done.
 */
package com.lorveto.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.activity.UserInfoCarFragmentActivity;
import com.lorveto.activity.UserInfoCompanyFragmentActivity;
import com.lorveto.activity.UserInfoHouseFragmentActivity;
import com.lorveto.activity.UserInfoInsuranceFragmentActivity;
import com.lorveto.activity.UserInfoSalaryFragmentActivity;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddUserBasicInfoInterfaceJson;
import com.lorveto.json.BaseInfoViewDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.SelectorUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BasicInfoFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; initView looks up every widget from it.
	 */
	private View view;

	/**
	 * Stays null when the lookup in onCreateView fails, and then the form starts empty.
	 */
	private BaseInfoViewDataJson detail;
	private SelectorUtil selectorUtil;

	private RelativeLayout name_relativeLayout;// 姓名框layout
	private RelativeLayout sex_relativeLayout;// 性别框layout
	private RelativeLayout nation_relativeLayout;// 民族框layout
	private RelativeLayout location_relativeLayout;// 地址框layout
	private RelativeLayout door_relativeLayout;// 户籍框layout
	private RelativeLayout identity_relativeLayout;

	private EditText name_editText;
	private TextView sexTextView;
	private TextView nationTextView;
	private TextView locationTextView;
	private TextView doorTextView;
	private EditText identityEditText;
	private ImageView identity_basic_img1_addr_img;
	private ImageView identity_basic_img2_addr_img;
	/**
	 * Server paths of the first picture set joined by "[]", null until the first successful
	 * upload; after uploads returning "a" and then "b" it holds "a[]b". image3Path follows the
	 * same rule for the second set.
	 */
	private String image2Path;
	private String image3Path;
	private ProgressDialog myDialog = null;// 添加的时候显示框
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;
	/**
	 * Bitmaps from both image views in one list; its size is passed to the picture selector, and
	 * the resultCode 999 branch removes from it by a 1-based index.
	 */
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_basic_info, null);
		// Any failure in this chain, such as no fragment with that tag or no arguments, is caught
		// and leaves detail null.
		try {
			detail = (BaseInfoViewDataJson) getFragmentManager()
					.findFragmentByTag("basic_info").getArguments()
					.getSerializable("detail");
		} catch (Exception e) {
			detail = null;
		}
		initView();
		return view;
	}

	private void initView() {

		selectorUtil = new SelectorUtil(this.getActivity());

		name_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.name_relative);
		sex_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.sex_relative);
		nation_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.nation_relative);
		location_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.location_relative);
		door_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.door_relative);
		identity_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.identity_relative);
		name_editText = (EditText) view.findViewById(R.id.name_edit);
		sexTextView = (TextView) view.findViewById(R.id.sex);
		nationTextView = (TextView) view.findViewById(R.id.nation);
		locationTextView = (TextView) view.findViewById(R.id.location);
		doorTextView = (TextView) view.findViewById(R.id.door);
		identityEditText = (EditText) view.findViewById(R.id.identity);

		identity_basic_img1_addr_img = (ImageView) view
				.findViewById(R.id.identity_basic_img1_addr_img);

		identity_basic_img2_addr_img = (ImageView) view
				.findViewById(R.id.identity_basic_img2_addr_img);
		// Fields are prefilled only when a detail object was found.
		if (detail != null) {
			checkBaiscInfo();
		}
		sex_relativeLayout.setOnClickListener(clickListener);
		location_relativeLayout.setOnClickListener(clickListener);
		door_relativeLayout.setOnClickListener(clickListener);
		nation_relativeLayout.setOnClickListener(clickListener);
		identity_basic_img1_addr_img.setEnabled(true);
		identity_basic_img2_addr_img.setEnabled(true);
		identity_basic_img2_addr_img.setOnClickListener(clickListener);
		identity_basic_img1_addr_img.setOnClickListener(clickListener);

	}

	/**
	 * Copies the six text fields of detail into the form, one setter per field.
	 */
	private void checkBaiscInfo() {
		name_editText.setText(detail.getReal_name());
		sexTextView.setText(detail.getSex());
		nationTextView.setText(detail.getNation());
		locationTextView.setText(detail.getAddress());
		doorTextView.setText(detail.getRegistered_residence());
		identityEditText.setText(detail.getIdentity_card_number());

	}

	/**
	 * Builds the request parameters in a fixed order, sending client_info_id as an empty string
	 * and the two picture fields as their current "[]"-joined paths, which may be null.
	 */
	public void addBasicInfo() {
		ArrayList<MapBean> list = new ArrayList<MapBean>();
		list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance()
				.getTelephone()));
		list.add(new MapBean("client_info_id", ""));
		list.add(new MapBean("real_name", name_editText.getText().toString()));
		list.add(new MapBean("sex", sexTextView.getText().toString()));
		list.add(new MapBean("nation", nationTextView.getText().toString()));
		list.add(new MapBean("identity_card_number", identityEditText.getText()
				.toString()));
		list.add(new MapBean("address", locationTextView.getText().toString()));
		list.add(new MapBean("registered_residence", doorTextView.getText()
				.toString()));
		list.add(new MapBean("identity_card_img1_addr", image2Path));
		list.add(new MapBean("identity_card_img2_addr", image3Path));
		// The signature is computed before this entry is added, so it covers only the ten entries
		// above it.
		list.add(new MapBean("secret", HttpUtil.getMD5(list)));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.EDIT, HttpUtil.postParams(list),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only a status equal to PelConfig.HTTP_STATUS_CODE is handled; any other
						// code does nothing here.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// When the status interceptor returns true, the response is consumed
							// and nothing is parsed.
							if (StatusMessageUtil.appStatusIntercept(
									getActivity(), result)) {
								return;
							}
							Gson gson = new Gson();
							AddUserBasicInfoInterfaceJson basicInfoInterfaceJson = gson
									.fromJson(
											result,
											AddUserBasicInfoInterfaceJson.class);
							// The parsed reply is passed to the handler under HANDLER_FALG0, which
							// writes the preferences and shows the dialog.
							handler.obtainMessage(PelConfig.HANDLER_FALG0,
									basicInfoInterfaceJson).sendToTarget();
						}
					}

				});
	}

	/**
	 * One listener serves six views and chooses its branch by comparing the clicked view against
	 * each stored field by identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {
			if (sex_relativeLayout == clickedView) {
				String[] sexData = { "男", "女" };
				selectorUtil.showPopMenu(sexTextView, sexData);
			} else if (location_relativeLayout == clickedView) {
				selectorUtil.showDistrictPopMenu(locationTextView);
			} else if (door_relativeLayout == clickedView) {
				selectorUtil.showDistrictPopMenu(doorTextView);
			} else if (nation_relativeLayout == clickedView) {
				// Reads every row of nation_list and takes column index 1 of each as the display
				// name, keeping the table's row order.
				Cursor cursor = PalmEasyLoanApplication.getInstance()
						.getdatabase()
						.rawQuery("select * from nation_list", null);
				List<String> list = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String name = cursor.getString(1);
					list.add(name);
				}
				cursor.close();
				// Copies the names into an array because showPopMenu takes a String array.
				String values[] = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					values[i] = list.get(i);
				}
				selectorUtil.showPopMenu(nationTextView, values);
			} else if (identity_basic_img1_addr_img == clickedView) {
				// The first image view passes 777 and 776: onActivityResult reads a single bitmap
				// from the "data" extra for 777 and a "[]"-joined path list for 776. The second
				// view uses 775 and 774 the same way.
				PictureSelectUtil.getPictureSelect(manyImages.size(), true,
						getActivity(), 777, 776);
			} else if (identity_basic_img2_addr_img == clickedView) {
				PictureSelectUtil.getPictureSelect(manyImages.size(), true,
						getActivity(), 775, 774);
			}
		}
	};

	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment, and all its updates to the path fields and the dialog run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				// A null activity means the fragment is detached, so the reply is dropped.
				if (getActivity() == null) {
					return;
				}
				AddUserBasicInfoInterfaceJson basicInfoInterfaceJson = (AddUserBasicInfoInterfaceJson) msg.obj;
				SharedPreferences shared = getActivity()
						.getSharedPreferences("TelAndToken", 0);
				SharedPreferences.Editor editor = shared.edit();
				// The id from the reply is saved in the "TelAndToken" preferences, and commit
				// writes it synchronously.
				editor.putString("client_info_id", basicInfoInterfaceJson
						.getData().getClient_info_id());
				editor.commit();

				/**
				 * 添加成功后，通知所在的activity基本资料已完成
				 */
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("添加基本资料成功")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Only these five host activity types are told that basic
										// info is complete; any other host gets no call.
										if (getActivity() instanceof UserInfoCompanyFragmentActivity) {
											((UserInfoCompanyFragmentActivity) getActivity())
													.completeBaseInfo();
										} else if (getActivity() instanceof UserInfoSalaryFragmentActivity) {
											((UserInfoSalaryFragmentActivity) getActivity())
													.completeBaseInfo();
										} else if (getActivity() instanceof UserInfoHouseFragmentActivity) {
											((UserInfoHouseFragmentActivity) getActivity())
													.completeBaseInfo();
										} else if (getActivity() instanceof UserInfoCarFragmentActivity) {
											((UserInfoCarFragmentActivity) getActivity())
													.completeBaseInfo();
										} else if (getActivity() instanceof UserInfoInsuranceFragmentActivity) {
											((UserInfoInsuranceFragmentActivity) getActivity())
													.completeBaseInfo();
										}
									}
								}).show();
			} else if (PelConfig.HANDLER_FALG2 == msg.what) {
				// Each upload result decrements the counter, and the dialog closes once it reaches
				// zero; with three pictures queued, the count goes 3, 2, 1, 0 and the third result
				// closes it.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ImageBean bean = (ImageBean) msg.obj;
				// Results arrive in completion order, so the view shows the last finished bitmap
				// and the path order follows completion, not pick order.
				identity_basic_img1_addr_img.setImageBitmap(bean.getBitmap());
				if (image2Path != null) {
					image2Path = image2Path + "[]" + bean.getImgPath();
				} else {
					image2Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());
			} else if (PelConfig.HANDLER_FALG3 == msg.what) {

				// A failed upload shows an error dialog and still counts as one finished upload.
				new AlertDialog.Builder(getActivity()).setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (PelConfig.HANDLER_FALG4 == msg.what) {
				// This marker, posted after queuing, does not decrement; it closes the dialog only
				// when nothing is pending, for example when every upload has already reported.
				if (pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (msg.what == PelConfig.HANDLER_FALG15) {
				// Same as the FALG2 branch, but for the second image view and image3Path.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ImageBean bean = (ImageBean) msg.obj;
				identity_basic_img2_addr_img.setImageBitmap(bean.getBitmap());
				if (image3Path != null) {
					image3Path = image3Path + "[]" + bean.getImgPath();
				} else {
					image3Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());
			}
		}
	};

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		Log.e("swp", requestCode + "= requestCoderesultCode =" + resultCode);
		// A null intent, as when picking is cancelled, ends handling before any branch.
		if (data == null) {
			return;
		}
		// Multi-pick result for the first image view: the "manyImagePath" extra holds local paths
		// joined by "[]".
		if (requestCode == 776) {
			try {
				String images = data.getExtras().getString("manyImagePath");
				// The regex escapes the brackets so the literal two-character "[]" is the
				// separator; "p1[]p2" gives two paths.
				String[] imagesTemp = images.split("\\[\\]");
				// The dialog is shown before any upload is queued so that result messages have
				// something to close.
				myDialog = ProgressDialog.show(getActivity(), "请稍等片刻..",
						"图片正在加载~", true);
				for (int i = 0; i < imagesTemp.length; i++) {
					// Each bitmap is decoded here on the calling thread, before its upload task is
					// created.
					final Bitmap addbmp = ImageUtil
							.getBitMap(imagesTemp[i]);
					// The Thread object is used only as a Runnable; the executor calls run and the
					// thread is never started.
					Runnable runnable = new Thread() {
						@Override
						public void run() {
							String imgPath = UploadUtil
									.uploadFile(getActivity(),
											PelConfig.UPLOAD_IMG, addbmp, null);
							if (imgPath != null) {
								ImageBean bean = new ImageBean(imgPath, addbmp);
								handler.obtainMessage(PelConfig.HANDLER_FALG2,
										bean).sendToTarget();
							} else {
								handler.obtainMessage(PelConfig.HANDLER_FALG3)
										.sendToTarget();
							}
						}
					};
					// The counter grows by one for each queued upload, matching the one FALG2 or
					// FALG3 message that each task sends.
					pendingUploads++;
					PalmEasyLoanApplication.executor.execute(runnable);
					// After the last task is queued, FALG4 is posted, and the handler dismisses
					// the progress dialog when it gets that message if no upload is pending;
					// otherwise the last FALG2, FALG15 or FALG3 dismisses it.
					if (imagesTemp.length - 1 == i) {
						handler.obtainMessage(PelConfig.HANDLER_FALG4)
								.sendToTarget();
					}
				}
			} catch (Exception e) {
				// On an exception the FALG4 and FALG3 pair closes the dialog if one is open and
				// shows the failure message.
				e.printStackTrace();
				handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
				handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
			}
		} else if (requestCode == 777) {
			// Single-picture result for the first image view: the bitmap from the "data" extra is
			// shown at once, before its upload.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = (Bitmap) bundle.get("data");
				final Bitmap photo = bitmap;
				identity_basic_img1_addr_img.setImageBitmap(bitmap);
				// This upload bypasses pendingUploads and the progress dialog; when it returns
				// null, the path is not recorded but the bitmap stays on screen.
				new Thread() {
					@Override
					public void run() {
						final String imgPath = UploadUtil
								.uploadHeadPictureFileCamrea(getActivity(),
										PelConfig.UPLOAD_IMG, photo, null);
						// The upload runs on a new thread, and the camera upload's path is
						// appended to image2Path on the handler's looper with the same "[]" rule.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (imgPath != null) {
									if (image2Path != null) {
										image2Path = image2Path + "[]" + imgPath;
									} else {
										image2Path = imgPath;
									}
									manyImages.add(photo);
								}
							}
						});
					}
				}.start();
			}
		} else if (requestCode == 775) {
			// Same flow as the 777 branch, for the second image view and image3Path.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = (Bitmap) bundle.get("data");
				final Bitmap photo = bitmap;
				identity_basic_img2_addr_img.setImageBitmap(bitmap);
				new Thread() {
					@Override
					public void run() {
						final String imgPath = UploadUtil
								.uploadHeadPictureFileCamrea(getActivity(),
										PelConfig.UPLOAD_IMG, photo, null);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (imgPath != null) {
									if (image3Path != null) {
										image3Path = image3Path + "[]" + imgPath;
									} else {
										image3Path = imgPath;
									}
									manyImages.add(photo);
								}
							}
						});
					}
				}.start();
			}
		} else if (requestCode == 774) {
			// Mirrors the 776 branch, but each success is posted as FALG15 so that it lands in the
			// second image view and image3Path.
			try {
				String images = data.getExtras().getString("manyImagePath");
				String[] imagesTemp = images.split("\\[\\]");
				myDialog = ProgressDialog.show(getActivity(), "请稍等片刻..",
						"图片正在加载~", true);
				for (int i = 0; i < imagesTemp.length; i++) {
					final Bitmap addbmp = ImageUtil
							.getBitMap(imagesTemp[i]);
					Runnable runnable = new Thread() {
						@Override
						public void run() {
							String imgPath = UploadUtil
									.uploadFile(getActivity(),
											PelConfig.UPLOAD_IMG, addbmp, null);
							if (imgPath != null) {
								ImageBean bean = new ImageBean(imgPath, addbmp);
								handler.obtainMessage(
										PelConfig.HANDLER_FALG15, bean)
										.sendToTarget();
							} else {
								handler.obtainMessage(PelConfig.HANDLER_FALG3)
										.sendToTarget();
							}
						}
					};
					pendingUploads++;
					PalmEasyLoanApplication.executor.execute(runnable);
					if (imagesTemp.length - 1 == i) {
						handler.obtainMessage(PelConfig.HANDLER_FALG4)
								.sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
				handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
			}
		} else if (resultCode == 999) {

			// Reached only when the request code matched none of the branches above; "currentSize"
			// is a 1-based index of the picture to drop.
			String imageIndex = data.getExtras().getString("currentSize");
			int index = Integer.valueOf(imageIndex);
			// Removes the bitmap at position index - 1 by object, so for index 2 the second bitmap
			// in the list goes.
			manyImages.remove(manyImages.get(index - 1));
			String imagePath = null;
			if (image2Path != null) {
				// Rebuilds image2Path without the entry at index - 1: "a[]b[]c" with index 2
				// becomes "a[]c". Only image2Path is rebuilt; image3Path is left as it is.
				String[] httpAddress = image2Path.split("\\[\\]");
				if (httpAddress.length > 0) {
					for (int i = 0; i < httpAddress.length; i++) {// 计算出删除的图片在的位置
						if (index - 1 != i) {
							if (imagePath == null) {
								imagePath = httpAddress[i];
							} else {
								imagePath = imagePath + "[]" + httpAddress[i];
							}
						}
					}
				}
				// When the only entry is removed, imagePath stays null, so image2Path becomes
				// null; "a" with index 1 gives null.
				image2Path = imagePath;
			}

		}
	}

}
