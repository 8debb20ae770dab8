/*
 * Shows a submitted loan-manager application's three images: business card, ID front and ID back.
 * The images load from the addresses in the "viewInterfaceDataJson" extra, and when the "status"
 * extra is "3" the user can replace them and resubmit. Tapping an image opens PictureSelectUtil
 * with a pair of request codes. onActivityResult then uploads the chosen bitmap on a background
 * thread, and the handler stores the returned server path in image1Path, image2Path or image3Path
 * and shows the bitmap. updateEnant posts those three paths with a signature, and the handler
 * shows the server's reply before moving on to ApplyingOperatorActivity.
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
import android.view.View;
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
 * 贷款经理申请信息页面
 * 
 */
public class OperatorInfoActivity extends BaseActivity {
	private ImageView returnImageView; // 返回
	private ImageView add_grImageView; // 名片
	private ImageView sfz_zmImageView; // 身份证正面
	private ImageView sfz_fmImageView; // 身份证反面
	private TextView submitTextView; // 申请
	private TextView tipTextView; // 等待联系提示语
	private TextView tipsTextView; // 图片
	private LinearLayout change_bgLinearLayout; // 背景色没变灰使用
	private RelativeLayout title_relativeLayout;
	/**
	 * Progress dialog for the upload in progress. Each upload branch replaces it; the handler
	 * closes it on success and the upload thread closes it on failure.
	 */
	private ProgressDialog myDialog = null;
	/**
	 * These three hold server paths, not local files. In edit mode they start as the record's
	 * existing paths and are overwritten only by a successful upload into the same slot, so a slot
	 * the user never touches is resubmitted unchanged.
	 */
	private String image1Path; // 图片地址1
	private String image2Path; // 图片地址2
	private String image3Path; // 图片地址3
	private ViewInterfaceDataJson viewInterfaceDataJson; // 申请详情实体类
	/**
	 * Application status passed in by the caller; only the value "3" makes the page editable.
	 */
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commercial_enant);
		try {
			// The application record and its status both come from the launching intent's extras.
			viewInterfaceDataJson = (ViewInterfaceDataJson) getIntent()
					.getExtras().getSerializable("viewInterfaceDataJson");
			status = getIntent().getExtras().getString("status");
		} catch (Exception e) {
			viewInterfaceDataJson = null;
		}
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		add_grImageView = (ImageView) findViewById(R.id.add_gr);
		sfz_zmImageView = (ImageView) findViewById(R.id.sfz_zm);
		sfz_fmImageView = (ImageView) findViewById(R.id.sfz_fm);
		submitTextView = (TextView) findViewById(R.id.submit);
		tipsTextView = (TextView) findViewById(R.id.tips);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
		change_bgLinearLayout = (LinearLayout) findViewById(R.id.change_bg);
		tipTextView = (TextView) findViewById(R.id.tip);
		// Example: with status "3", tapping the ID front image and uploading a new photo changes
		// only image2Path. Submitting then sends the new ID front path next to the card and ID
		// back paths taken from the record.
		if (status.equals("3")) {
			add_grImageView.setOnClickListener(clickListener);
			sfz_zmImageView.setOnClickListener(clickListener);
			sfz_fmImageView.setOnClickListener(clickListener);
			submitTextView.setOnClickListener(clickListener);

			tipTextView.setText(getResources().getString(
					R.string.operator_edit_info_08));
			tipTextView.setTextColor(getResources().getColor(R.color.red));
			submitTextView.setText("确认修改提交");
			image1Path = viewInterfaceDataJson.getBusiness_card_img_addr();
			image2Path = viewInterfaceDataJson
					.getJuridical_identity_card_img1_addr();
			image3Path = viewInterfaceDataJson
					.getJuridical_identity_card_img2_addr();
			submitTextView.setVisibility(View.VISIBLE);
		} else {
			submitTextView.setVisibility(View.GONE);
		}
		// The tip and the gray background are shown in both modes; only the tip text and colour
		// differ.
		tipTextView.setVisibility(View.VISIBLE);
		change_bgLinearLayout
				.setBackgroundColor(getResources().getColor(R.color.gray));
		

		returnImageView.setOnClickListener(clickListener);
		tipsTextView.setVisibility(View.GONE);
		// The business card view is sized from the AdapterConfig3 constants through
		// DensityUtil.px2dip. The business-card result branches repeat the same two assignments.
		add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
		add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this,
				AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);

		// 加载服务器图片
		ImageLoader.getInstance().displayImage(
				viewInterfaceDataJson.getBusiness_card_img_addr_view(),
				add_grImageView);
		// The images are displayed from the *_view addresses, while the plain *_addr values copied
		// into the path fields are what updateEnant submits.
		ImageLoader.getInstance().displayImage(
				viewInterfaceDataJson.getJuridical_identity_card_img1_addr_view(),
				sfz_zmImageView);
		ImageLoader.getInstance().displayImage(
				viewInterfaceDataJson.getJuridical_identity_card_img2_addr_view(),
				sfz_fmImageView);
	}

	/**
	 * 图片和提交按钮点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The request-code pair passed here is the only link back to the slot: 01/02 business
			// card, 03/04 ID front, 05/06 ID back. onActivityResult turns each pair into arg1 1, 2
			// or 3.
			if (add_grImageView == v) {
				PictureSelectUtil
						.getPictureSelect(
								OperatorInfoActivity.this,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02);
			} else if (sfz_zmImageView == v) {
				PictureSelectUtil
						.getPictureSelect(
								OperatorInfoActivity.this,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04);
			} else if (sfz_fmImageView == v) {
				PictureSelectUtil
						.getPictureSelect(
								OperatorInfoActivity.this,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05,
								ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06);
			} else if (submitTextView == v) {
				// Submits the path fields exactly as they stand at this moment.
				updateEnant();
			}else if(returnImageView==v){
				finish();
			}
		}
	};

	/**
	 * 变量用于接收图片标识
	 */
	private int handlerType;

	/**
	 * Handler刷新图片
	 */
	private Handler handler = new Handler() {
		// FALG0 carries an ImageBean from an image upload, and its arg1 picks the slot: 1
		// business card, 2 ID front, 3 ID back. FALG1 reports a failed upload, and FALG2
		// carries the submit response.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				// Closes the progress dialog opened by the branch that started this upload.
				myDialog.dismiss();
				ImageBean bean = (ImageBean) msg.obj;
				// arg2 is always 0 in the messages sent here and is never read.
				handlerType = msg.arg1;
				if (handlerType == 1) {
					image1Path = bean.getImgPath();
					add_grImageView.setImageBitmap(bean.getBitmap());
				} else if (handlerType == 2) {
					image2Path = bean.getImgPath();
					sfz_zmImageView.setImageBitmap(bean.getBitmap());
				} else if (handlerType == 3){
					image3Path = bean.getImgPath();
					sfz_fmImageView.setImageBitmap(bean.getBitmap());
				}
			} else if (msg.what == PelConfig.HANDLER_FALG1) {
				new AlertDialog.Builder(OperatorInfoActivity.this)
				.setMessage("加载图片失败，请重新选择图片")
				.setNegativeButton("确定", null)
				.create().show();
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				// The dialog shows the server's message text; only the positive button moves on to
				// the next page.
				final FinanceRegisterInterfaceJson financeRegisterInterfaceJson = (FinanceRegisterInterfaceJson) msg.obj;
				new AlertDialog.Builder(OperatorInfoActivity.this)
						.setTitle("提示")
						.setMessage(financeRegisterInterfaceJson.getMsg())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										// 获取当前时间
										SimpleDateFormat df = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										// The next page receives status "1", the current local
										// time as add_time in yyyy-MM-dd HH:mm:ss (24-hour,
										// zero-padded) and the type label. finish() then removes
										// this form from the back stack.
										Intent intent = new Intent(
												OperatorInfoActivity.this,
												ApplyingOperatorActivity.class);
										intent.putExtra("status", "1");
										intent.putExtra("add_time",
												df.format(new Date()));
										intent.putExtra("type", "贷款经理");
										startActivity(intent);
										finish();
									}
								}).show();
			}
		}
	};

	/**
	 * Builds the request from the logged-in phone, the operator_apply_id of the record being
	 * edited and the three image paths. It posts them to LOANAMALDAR_REGISTER, and the parsed
	 * reply goes on to the handler.
	 */
	protected void updateEnant(){
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		params.add(new MapBean("operator_apply_id", viewInterfaceDataJson
				.getOperator_apply_id()));
		params.add(new MapBean("business_card_img_addr", image1Path));
		params.add(new MapBean("juridical_identity_card_img1_addr", image2Path));
		params.add(new MapBean("juridical_identity_card_img2_addr", image3Path));
		// 添加数字签名
		String secret = HttpUtil.getMD5(params);
		// The MD5 is computed over the five entries already in the list, so the secret must be
		// appended last. Any parameter added after this point would not be covered by it.
		params.add(new MapBean("secret", secret));

		// HttpUtil.postParams turns the MapBean list, secret included, into the request
		// parameters.
		client.post(PelConfig.LOANAMALDAR_REGISTER, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Other status codes show a failure message; bodies the interceptor handles
						// show no dialog.
						// A parsed response reaches the user through the handler as FALG2.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							// Decoded with the platform's default charset.
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(
									OperatorInfoActivity.this, result)) {
								Gson gson = new Gson();
								FinanceRegisterInterfaceJson financeRegisterInterfaceJson = gson
										.fromJson(result,
												FinanceRegisterInterfaceJson.class);
								handler.obtainMessage(PelConfig.HANDLER_FALG2,
										financeRegisterInterfaceJson)
										.sendToTarget();
							}
						} else {
							showSubmitFailure();
						}
					}

					// A transport failure gets the same alert as an unexpected status code; the
					// error and any body are ignored.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showSubmitFailure();
					}
				});
	}

	/**
	 * Shared alert for both failure paths of updateEnant. The fields are left as they are, so the
	 * user can simply press submit again.
	 */
	private void showSubmitFailure() {
		new AlertDialog.Builder(OperatorInfoActivity.this)
		.setMessage("提交失败，请稍后重试")
		.setNegativeButton("确定", null)
		.create().show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Odd request codes (01, 03, 05) are camera captures. The thumbnail from the "data" extra
		// is uploaded in the background behind a progress dialog and, like a gallery image, is
		// shown and stored by the handler on success, with an alert on failure. Only the business
		// card branches reset the tip and the image size.
		if (resultCode != RESULT_OK || data == null) {
			// A cancelled picker or an empty result intent leaves the current image and path
			// untouched.
			return;
		}
		if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01) {
			// 图片不再显示
			tipsTextView.setVisibility(View.GONE);
			// 重置图片大小
			add_grImageView.getLayoutParams().width = DensityUtil
					.px2dip(OperatorInfoActivity.this,
							AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			add_grImageView.getLayoutParams().height = DensityUtil
					.px2dip(OperatorInfoActivity.this,
							AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);

			// 拍照上传图片到服务器
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// A final copy is needed because the anonymous upload thread captures it.
			final Bitmap uploadBitmap= bitmap;
			// Shown before the thread starts. It is then closed by the handler when the upload
			// returns a path, or by the thread itself when it does not.
			myDialog = ProgressDialog.show(OperatorInfoActivity.this, "请稍等片刻..",
					"图片正在加载~", true);

			new Thread() {
				public void run() {
					// 上传图片
					String imgPath = UploadUtil
							.uploadHeadPictureFileCamrea(
									OperatorInfoActivity.this,
									PelConfig.UPLOAD_IMG, uploadBitmap, null);
					// A null return is the only failure signal from the uploader; any other value
					// is treated as the server path.
					if (imgPath != null) {
						// arg1 1 sends the result to image1Path and the business card view.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, 1, 0,
								new ImageBean(imgPath, uploadBitmap)).sendToTarget();
					} else {
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1)
								.sendToTarget();
					}
				}
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02) {
			// 图片不再显示
			tipsTextView.setVisibility(View.GONE);
			// 重置图片大小
			add_grImageView.getLayoutParams().width = DensityUtil
					.px2dip(OperatorInfoActivity.this,
							AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			add_grImageView.getLayoutParams().height = DensityUtil
					.px2dip(OperatorInfoActivity.this,
							AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);

			try {
				// 获取相册选取的图片
				String imagePath = ImageUtil.getImagePath(
						OperatorInfoActivity.this, data);
				// Resolving the gallery path and decoding the bitmap both run on the main thread,
				// before any dialog exists.
				final Bitmap bitmap = ImageUtil.getBitMap(imagePath);
				// The dialog is created only after the bitmap has loaded. An exception while
				// reading the image therefore leaves no dialog open and is reported by an alert.
				myDialog = ProgressDialog.show(OperatorInfoActivity.this, "请稍等片刻..",
						"图片正在加载~", true);

				new Thread() {
					@Override
					public void run() {
						// 上传图片到服务器
						String imgPath = UploadUtil.uploadFile(
								OperatorInfoActivity.this, PelConfig.UPLOAD_IMG,
								bitmap, null);
						if (imgPath != null) {
							com.lorveto.bean.ImageBean bean = new ImageBean(
									imgPath, bitmap);
							// Slot 1 is the business card.
							handler.obtainMessage(PelConfig.HANDLER_FALG0, 1, 0, bean)
									.sendToTarget();
						} else {
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1)
									.sendToTarget();
						}
					}
				}.start();
			} catch (Exception e) {
				// Only failures while resolving or decoding the image end up here; upload failures
				// are reported from inside the thread.
				e.printStackTrace();
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03) {
			// 拍照上传图片到服务器
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// 加载图片
			final Bitmap uploadBitmap= bitmap;

			myDialog = ProgressDialog.show(OperatorInfoActivity.this, "请稍等片刻..",
					"图片正在加载~", true);
			new Thread() {
				@Override
				public void run() {
					String imgPath = UploadUtil
							.uploadHeadPictureFileCamrea(
									OperatorInfoActivity.this,
									PelConfig.UPLOAD_IMG, uploadBitmap, null);
					if (imgPath != null) {
						// arg1 2 sends the result to image2Path and the ID front view.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, 2, 0,
								new ImageBean(imgPath, uploadBitmap)).sendToTarget();
					} else {
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1)
								.sendToTarget();
					}
				}
			}.start();

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04) {
			try {
				// 获取相册选取的图片
				String imagePath = ImageUtil.getImagePath(
						OperatorInfoActivity.this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imagePath);
				myDialog = ProgressDialog.show(OperatorInfoActivity.this, "请稍等片刻..",
						"图片正在加载~", true);

				new Thread() {
					@Override
					public void run() {
						// 上传图片到服务器
						String imgPath = UploadUtil.uploadFile(
								OperatorInfoActivity.this, PelConfig.UPLOAD_IMG,
								bitmap, null);
						if (imgPath != null) {
							com.lorveto.bean.ImageBean bean = new ImageBean(
									imgPath, bitmap);
							// arg1 2 sends the gallery image to the ID front slot, as in the
							// camera branch above.
							handler.obtainMessage(PelConfig.HANDLER_FALG0, 2, 0, bean)
									.sendToTarget();
						} else {
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1)
									.sendToTarget();
						}
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05) {
			// 拍照上传图片到服务器
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			final Bitmap uploadBitmap= bitmap;

			myDialog = ProgressDialog.show(OperatorInfoActivity.this, "请稍等片刻..",
					"图片正在加载~", true);
			new Thread() {
				@Override
				public void run() {
					String imgPath = UploadUtil
							.uploadHeadPictureFileCamrea(
									OperatorInfoActivity.this,
									PelConfig.UPLOAD_IMG, uploadBitmap, null);
					if (imgPath != null) {
						// arg1 3 sends the result to image3Path and the ID back view.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, 3, 0,
								new ImageBean(imgPath, uploadBitmap)).sendToTarget();
					} else {
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1)
								.sendToTarget();
					}
				}
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06) {
			try {
				// 获取相册选取的图片
				String imagePath = ImageUtil.getImagePath(
						OperatorInfoActivity.this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imagePath);
				myDialog = ProgressDialog.show(OperatorInfoActivity.this, "请稍等片刻..",
						"图片正在加载~", true);

				new Thread() {
					@Override
					public void run() {
						// 上传图片到服务器
						String imgPath = UploadUtil.uploadFile(
								OperatorInfoActivity.this, PelConfig.UPLOAD_IMG,
								bitmap, null);
						if (imgPath != null) {
							com.lorveto.bean.ImageBean bean = new ImageBean(
									imgPath, bitmap);
							// arg1 3 sends the gallery image to the ID back slot.
							handler.obtainMessage(PelConfig.HANDLER_FALG0, 3, 0, bean)
									.sendToTarget();
						} else {
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1)
									.sendToTarget();
						}
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}

		}
	}
}
