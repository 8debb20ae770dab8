/*
 * Shows an intermediary company's registration record (name, description and three images) taken
 * from the intent extras, and lets the user edit and resubmit it when status is "3". In edit mode
 * each image view opens a picture picker, and the picked image is uploaded on a worker thread. The
 * handler then uses handlerType to store the returned server path and preview in the matching
 * slot. Submitting posts the name, description and three paths, signed with an MD5 secret, to
 * FINANCE_REGISTER, and the reply comes back through the same handler. initView depends on
 * onCreate having read both extras first.
 */
package com.lorveto.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.adapter.inter.imp.AdapterConfig3;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.FinanceRegisterInterfaceJson;
import com.lorveto.json.ViewInterfaceDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.lorveto.util.DensityUtil;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 中介公司
 */
public class OperatorInfo2Activity extends BaseActivity {
	/**
	 * Each image slot is a LinearLayout background paired with an ImageView: slot 1 uses gr_mp_bg
	 * and add_gr, slot 2 uses sfz_zm, and slot 3 uses sfz_fm.
	 */
	private EditText company_infoEditText;// 公司介绍
	private LinearLayout gr_mp_bgLinearLayout;// 背景图1
	private ImageView add_grImageView;// 图片1
	private LinearLayout sfz_zm_bgLinearLayout;// 背景图2
	private ImageView sfz_zmImageView;// 图片2
	private LinearLayout sfz_fm_bgLinearLayout;// 背景图3
	private ImageView sfz_fmImageView;// 图片3
	private TextView submitTextView;// 提交
	private TextView tipsTextView;// 公司营业执照
	private ImageView returnImageView;// 返回
	private RelativeLayout company_name_relativeLayout;// 名称布局
	private RelativeLayout title_relativeLayout;// 布局
	private RelativeLayout gsjj_relativeLayout;// 布局
	private LinearLayout change_bgLinearLayout;// 变换背景
	private TextView tipTextView;// 预览提示
	private EditText company_nameEditText;// 公司名称

	/**
	 * Record received from the caller. It fills every field in initView, and its operator_apply_id
	 * is sent back on submit.
	 */
	private ViewInterfaceDataJson viewInterfaceDataJson;
	/**
	 * Mode flag from the extras. Only "3" makes the screen editable; any other value gives a
	 * read-only view with the submit button hidden.
	 */
	private String status;
	/**
	 * One dialog field serves every upload. Each pick overwrites it, and either the worker's
	 * failure path or the handler's FALG0 branch dismisses it.
	 */
	private ProgressDialog myDialog = null;
	// 图片地址
	private String image1Path;
	// 图片地址
	private String image2Path;
	// 图片地址
	private String image3Path;

	/**
	 * Slot selector, from 1 to 3, written by the upload worker just before it posts FALG0. The
	 * handler reads it to decide which path field and which ImageView receive the result.
	 */
	private int handlerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commercial_enant2);
		try {
			// Both extras are read inside one try. An absent extras bundle or a wrong type sends
			// control to the catch, which sets viewInterfaceDataJson to null.
			viewInterfaceDataJson = (ViewInterfaceDataJson) getIntent()
					.getExtras().getSerializable("viewInterfaceDataJson");
			status = getIntent().getExtras().getString("status");
		} catch (Exception e) {
			viewInterfaceDataJson = null;
		}

		// Runs after the extras are read because initView branches on status and copies values out
		// of viewInterfaceDataJson.
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Every view is looked up first, because the sizing statements below write into each
		// view's existing layout params.
		gr_mp_bgLinearLayout = (LinearLayout) findViewById(R.id.gr_mp_bg);
		add_grImageView = (ImageView) findViewById(R.id.add_gr);
		sfz_zm_bgLinearLayout = (LinearLayout) findViewById(R.id.sfz_zm_bg);
		sfz_zmImageView = (ImageView) findViewById(R.id.sfz_zm);
		sfz_fm_bgLinearLayout = (LinearLayout) findViewById(R.id.sfz_fm_bg);
		sfz_fmImageView = (ImageView) findViewById(R.id.sfz_fm);
		submitTextView = (TextView) findViewById(R.id.submit);
		tipsTextView = (TextView) findViewById(R.id.tips);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		company_name_relativeLayout = (RelativeLayout) findViewById(R.id.company_name_layout);
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
		gsjj_relativeLayout = (RelativeLayout) findViewById(R.id.gsjj_relative);
		company_infoEditText = (EditText) findViewById(R.id.company_info);
		company_nameEditText = (EditText) findViewById(R.id.company_name);
		change_bgLinearLayout = (LinearLayout) findViewById(R.id.change_bg);
		tipTextView = (TextView) findViewById(R.id.tip);
		// 调整布局
		gr_mp_bgLinearLayout.getLayoutParams().width = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_LINEAR_BG_WEIGHT);
		// The width and height come from AdapterConfig3 constants passed through
		// DensityUtil.px2dip. The same pattern sizes the other two backgrounds, the image views,
		// the submit button and the row heights.
		gr_mp_bgLinearLayout.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_LINEAR_BG_HEIGHT);

		sfz_zm_bgLinearLayout.getLayoutParams().width = DensityUtil.px2dip(
				this, AdapterConfig3.ENANT_LINEAR_BG_WEIGHT);
		sfz_zm_bgLinearLayout.getLayoutParams().height = DensityUtil.px2dip(
				this, AdapterConfig3.ENANT_LINEAR_BG_HEIGHT);

		sfz_fm_bgLinearLayout.getLayoutParams().width = DensityUtil.px2dip(
				this, AdapterConfig3.ENANT_LINEAR_BG_WEIGHT);
		sfz_fm_bgLinearLayout.getLayoutParams().height = DensityUtil.px2dip(
				this, AdapterConfig3.ENANT_LINEAR_BG_HEIGHT);

		sfz_zmImageView.getLayoutParams().width = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
		sfz_zmImageView.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);

		sfz_fmImageView.getLayoutParams().width = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
		sfz_fmImageView.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);

		submitTextView.getLayoutParams().width = DensityUtil.px2dip(this,
				AdapterConfig3.ALL_BUTTON_TEXTVIEW_WEIGTH);
		submitTextView.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ALL_BUTTON_TEXTVIEW_HEIGHT);

		company_name_relativeLayout.getLayoutParams().height = DensityUtil
				.px2dip(this, AdapterConfig3.ALL_RELATIVELAYOUT_HEIGHT);

		title_relativeLayout.getLayoutParams().height = DensityUtil.px2dip(
				this, AdapterConfig3.ALL_TITLE_HEIGHT);

		gsjj_relativeLayout.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_COMPANY_RELATIVE_HEIGHT);

		company_infoEditText.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_COMPANY_INFO_EDITTEXT_HEIGHT);

		// Edit mode attaches the click listener to all three images and to submit, so only in this
		// mode can images be replaced or the form be sent.
		if (status.equals("3")) {
			add_grImageView.setOnClickListener(clickListener);
			sfz_zmImageView.setOnClickListener(clickListener);
			sfz_fmImageView.setOnClickListener(clickListener);
			submitTextView.setOnClickListener(clickListener);
			tipTextView.setText(getResources().getString(
					R.string.operator_edit_info_08));
			tipTextView.setTextColor(getResources().getColor(R.color.red));
			submitTextView.setText("确认修改提交");
			submitTextView.setVisibility(View.VISIBLE);
			company_infoEditText.setEnabled(true);
			company_nameEditText.setEnabled(true);
			// The paths start as the server's stored addresses. An image the user does not replace
			// is therefore resubmitted unchanged, and only a successful upload overwrites its
			// slot.
			image1Path = viewInterfaceDataJson.getBusiness_license_img_addr();
			image2Path = viewInterfaceDataJson
					.getJuridical_identity_card_img1_addr();
			image3Path = viewInterfaceDataJson
					.getJuridical_identity_card_img2_addr();
		} else {
			// In read-only mode no image listeners are attached and submit is hidden, so the only
			// active control is the return button.
			company_infoEditText.setEnabled(false);
			company_nameEditText.setEnabled(false);
			submitTextView.setVisibility(View.GONE);
		}
		// The tip and the gray background apply in both modes; only the tip's text and red colour
		// are set in edit mode.
		tipTextView.setVisibility(View.VISIBLE);
		change_bgLinearLayout.setBackgroundColor(getResources().getColor(
				R.color.gray));
		// The return button is wired in both modes and simply finishes the activity.
		returnImageView.setOnClickListener(clickListener);
		tipsTextView.setVisibility(View.GONE);

		add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
		add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);

		// The previews load from the *_view addresses. The *_addr values kept in the path fields
		// are the ones sent back on submit.
		ImageLoader.getInstance().displayImage(
				viewInterfaceDataJson.getBusiness_license_img_addr_view(),
				add_grImageView);

		ImageLoader.getInstance().displayImage(
				viewInterfaceDataJson
						.getJuridical_identity_card_img1_addr_view(),
				sfz_zmImageView);
		ImageLoader.getInstance().displayImage(
				viewInterfaceDataJson
						.getJuridical_identity_card_img2_addr_view(),
				sfz_fmImageView);

		// The text fields are filled in both modes; setEnabled above decides whether they can be
		// changed.
		company_nameEditText.setText(viewInterfaceDataJson.getCompany_name());
		company_infoEditText.setText(viewInterfaceDataJson.getCompany_desc());
	}

	/**
	 * 上传入驻信息
	 */
	protected void updataEnant() {
		// A fresh client per submit. The response handler is anonymous, so the result is handed to
		// the activity's handler as a message.
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		// The parameter order here is the order given to HttpUtil.getMD5, so inserting or
		// reordering entries changes the computed secret.
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		params.add(new MapBean("operator_apply_id", viewInterfaceDataJson
				.getOperator_apply_id()));
		params.add(new MapBean("company_name", company_nameEditText.getText()
				.toString().trim()));
		params.add(new MapBean("company_desc", company_infoEditText.getText()
				.toString().trim()));
		params.add(new MapBean("business_license_img_addr", image1Path));
		params.add(new MapBean("juridical_identity_card_img1_addr", image2Path));
		params.add(new MapBean("juridical_identity_card_img2_addr", image3Path));
		// The secret is computed over the seven entries above and appended afterwards, so it is
		// not part of its own digest.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		client.post(PelConfig.FINANCE_REGISTER, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Any status other than PelConfig.HTTP_STATUS_CODE is ignored, and no
						// failure callback is overridden, so the user sees nothing in that case.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							Log.e("this", result);
							// When appStatusIntercept returns true, this method does nothing
							// further with the response.
							if (StatusMessageUtil.appStatusIntercept(
									OperatorInfo2Activity.this, result)) {

							} else {
								Gson gson = new Gson();
								FinanceRegisterInterfaceJson financeRegisterInterfaceJson = gson
										.fromJson(result,
												FinanceRegisterInterfaceJson.class);
								// The parsed reply is posted as HANDLER_FALG2, and the alert and
								// navigation happen in handleMessage.
								OperatorInfo2Activity.this.handler.obtainMessage(PelConfig.HANDLER_FALG2,
										financeRegisterInterfaceJson)
										.sendToTarget();
							}

						}
					}
				});
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each image passes two request codes to the picker. A returned pick arrives with one
			// of them, and onActivityResult maps both codes of a pair to the same slot: 01 and 02
			// to slot 1, 03 and 04 to slot 2, 05 and 06 to slot 3.
			if (add_grImageView == v) {
				PictureSelectUtil
						.getPictureSelect(
								OperatorInfo2Activity.this,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02);
			} else if (sfz_zmImageView == v) {
				PictureSelectUtil
						.getPictureSelect(
								OperatorInfo2Activity.this,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04);
			} else if (sfz_fmImageView == v) {
				PictureSelectUtil
						.getPictureSelect(
								OperatorInfo2Activity.this,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06);
			} else if (submitTextView == v) {
				// Submission sends whatever is in the fields and path variables at this moment, so
				// it does not wait for an upload still running.
				updataEnant();
			} else if (returnImageView == v) {
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a null intent returns here, leaving the slot's path and preview as
		// they were.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// In each pair the odd code reads a Bitmap from the extra "data" and uploads it with
		// uploadHeadPictureFileCamrea. The even code resolves a file through ImageUtil and uploads
		// it with uploadFile.
		if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01) {
			// Only the two slot-1 branches hide tipsTextView again and reapply add_grImageView's
			// size; the other slots leave the layout alone.
			tipsTextView.setVisibility(View.GONE);
			add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this,
					AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this,
					AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);
			// Camera branch: a progress dialog stays up until the upload returns. On success the
			// handler sets both the path and the preview. Otherwise the previous path is kept and
			// an alert is posted.
			final Bitmap photoBitmap = (Bitmap) data.getExtras().get("data");
			myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~",
					true);
			// The upload runs off the main thread, and the worker reaches the UI only through
			// handler messages.
			new Thread() {
				public void run() {
					String imgPath = UploadUtil.uploadHeadPictureFileCamrea(
							OperatorInfo2Activity.this, PelConfig.UPLOAD_IMG,
							photoBitmap, null);
					if (imgPath != null) {
						// The path and preview are set on the main thread by the handler.
						handlerType = 1;
						handler.obtainMessage(PelConfig.HANDLER_FALG0,
								new ImageBean(imgPath, photoBitmap)).sendToTarget();
					} else {
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
				};
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02) {
			// Gallery branch for slot 1. The path and preview are set the same way as in the
			// camera branch, via handlerType 1 and FALG0.
			tipsTextView.setVisibility(View.GONE);
			add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this,
					AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this,
					AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);
			try {
				// If resolving the path or decoding the bitmap throws, the catch below runs before
				// any dialog is shown. The pick is then dropped and only a stack trace is printed.
				String filePath = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(filePath);
				myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~",
						true);
				new Thread() {
					public void run() {
						String imgPath = UploadUtil.uploadFile(
								OperatorInfo2Activity.this,
								PelConfig.UPLOAD_IMG, bitmap, null);
						// Example: a successful upload returns a path, handlerType becomes 1, and
						// the handler stores that path in image1Path and shows the bitmap in
						// add_grImageView.
						if (imgPath != null) {
							ImageBean imageBean = new ImageBean(imgPath, bitmap);
							handlerType = 1;
							handler.obtainMessage(PelConfig.HANDLER_FALG0, imageBean)
									.sendToTarget();
						} else {
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
					};
				}.start();

			} catch (Exception e) {
				// The slot keeps its previous path and preview, and the user sees no alert in this
				// case.
				e.printStackTrace();
			}

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03) {
			/** 获取图片 */
			final Bitmap photoBitmap = (Bitmap) data.getExtras().get("data");
			// Camera branch for slot 2. A successful upload sets handlerType to 2, so the handler
			// writes image2Path and sfz_zmImageView.
			myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~",
					true);
			new Thread() {
				public void run() {
					String imgPath = UploadUtil.uploadHeadPictureFileCamrea(
							OperatorInfo2Activity.this, PelConfig.UPLOAD_IMG,
							photoBitmap, null);
					if (imgPath != null) {
						handlerType = 2;
						handler.obtainMessage(PelConfig.HANDLER_FALG0,
								new ImageBean(imgPath, photoBitmap)).sendToTarget();
					} else {
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
				};
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04) {
			// Gallery branch for slot 2, with the same outcome as the camera branch through
			// handlerType 2.
			try {
				String filePath = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(filePath);
				myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~",
						true);
				new Thread() {
					public void run() {
						String imgPath = UploadUtil.uploadFile(
								OperatorInfo2Activity.this,
								PelConfig.UPLOAD_IMG, bitmap, null);
						if (imgPath != null) {
							ImageBean imageBean = new ImageBean(imgPath, bitmap);
							handlerType = 2;
							handler.obtainMessage(PelConfig.HANDLER_FALG0, imageBean)
									.sendToTarget();
						} else {
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
					};
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05) {
			/** 获取图片 */
			final Bitmap photoBitmap = (Bitmap) data.getExtras().get("data");
			// Camera branch for slot 3. Success sets handlerType to 3, which targets image3Path
			// and sfz_fmImageView.
			myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~",
					true);
			new Thread() {
				public void run() {
					String imgPath = UploadUtil.uploadHeadPictureFileCamrea(
							OperatorInfo2Activity.this, PelConfig.UPLOAD_IMG,
							photoBitmap, null);
					if (imgPath != null) {
						handlerType = 3;
						handler.obtainMessage(PelConfig.HANDLER_FALG0,
								new ImageBean(imgPath, photoBitmap)).sendToTarget();
					} else {
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
				};
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06) {
			// Gallery branch for slot 3, which ends in the same handlerType 3 update.
			try {
				String filePath = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(filePath);
				myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~",
						true);
				new Thread() {
					public void run() {
						String imgPath = UploadUtil.uploadFile(
								OperatorInfo2Activity.this,
								PelConfig.UPLOAD_IMG, bitmap, null);
						if (imgPath != null) {
							ImageBean imageBean = new ImageBean(imgPath, bitmap);
							handlerType = 3;
							handler.obtainMessage(PelConfig.HANDLER_FALG0, imageBean)
									.sendToTarget();
						} else {
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
					};
				}.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs on the thread that created the activity. It receives upload results from the worker
	 * threads (FALG0 on success, FALG1 on failure) and the register reply (FALG2).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				// Every FALG0 message comes from an upload, which always opened myDialog
				// first.
				myDialog.dismiss();
				ImageBean imageBean = (ImageBean) msg.obj;
				// A handlerType outside 1 to 3 leaves every slot unchanged, although the dialog
				// has already been dismissed.
				if (handlerType == 1) {
					image1Path = imageBean.getImgPath();
					add_grImageView.setImageBitmap(imageBean.getBitmap());

				} else if (handlerType == 2) {
					image2Path = imageBean.getImgPath();
					sfz_zmImageView.setImageBitmap(imageBean.getBitmap());

				} else if (handlerType == 3) {
					image3Path = imageBean.getImgPath();
					sfz_fmImageView.setImageBitmap(imageBean.getBitmap());

				}
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				// The worker has already dismissed the dialog before posting FALG1, so this branch
				// only shows the alert.
				new AlertDialog.Builder(OperatorInfo2Activity.this)
						.setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				// 注册上传状态
				FinanceRegisterInterfaceJson financeRegisterInterfaceJson = (FinanceRegisterInterfaceJson) msg.obj;
				// The server's message is shown as it is. The OK button always leads to the
				// applying screen, whatever the message says.
				new AlertDialog.Builder(OperatorInfo2Activity.this)
						.setTitle("提示")
						.setMessage(financeRegisterInterfaceJson.getMsg())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// add_time is the device's current local time in this
										// pattern, such as 2000-01-31 09:05:00. It is not a time
										// returned by the server.
										SimpleDateFormat df = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										Intent intent = new Intent(
												OperatorInfo2Activity.this,
												ApplyingOperatorActivity.class);
										// The applying screen is opened with the fixed status "1"
										// and the company type label.
										intent.putExtra("status", "1");
										intent.putExtra("add_time",
												df.format(new Date()));
										intent.putExtra("type", "中介公司");
										startActivity(intent);
										// Finishing after startActivity removes this form from the
										// back stack, so back does not return to it.
										finish();
									}
								}).show();
			}

		}
	};
}
