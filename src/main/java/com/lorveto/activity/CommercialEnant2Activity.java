/*
 * Collects a company name, a company description and three pictures, then sends them as one
 * registration request. Each picture comes from the camera or the gallery and is uploaded on its
 * own background thread. That thread posts the outcome to the handler, which stores the returned
 * server path in one of three fields and shows the bitmap. Submitting is refused until all three
 * paths are set. The handler then shows the server's message and moves on to
 * ApplyingOperatorActivity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.adapter.inter.imp.AdapterConfig3;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.FinanceRegisterInterfaceJson;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * All state lives in instance fields shared by the click listener, onActivityResult, the upload
 * threads and the handler.
 */
public class CommercialEnant2Activity extends BaseActivity
{

	private ImageView add_grImageView;// 添加个人照片

	private ImageView sfz_zmImageView;// 身份证正面

	private ImageView sfz_fmImageView;// 身份证反面
	private TextView submitTextView;// 提交
	private TextView tipsTextView;// 提示文字

	private ImageView returnImageView;// 返回键

	private RelativeLayout title_relativeLayout;
	private RelativeLayout gsjj_relativeLayout;

	private LinearLayout gr_mp_bgLinearLayout;
	private LinearLayout sfz_zm_bgLinearLayout;
	private LinearLayout sfz_fm_bgLinearLayout;

	private EditText company_infoEditText;// 公司简介

	private EditText company_nameEditText;// 公司名称

	private RelativeLayout company_name_relativeLayout;

	/**
	 * Refers to the progress dialog of the latest pick; each new pick replaces the reference, so
	 * only the newest dialog can be dismissed through it.
	 */
	private ProgressDialog myDialog = null;

	// 保存从服务器返回的图片地址
	private String image1Path;
	/**
	 * Like image1Path, these stay null until the matching upload succeeds, and a later successful
	 * upload for the same slot overwrites the value.
	 */
	private String image2Path;
	private String image3Path;

	// 标记上传完成的是哪一张图片
	private int handlerType;

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commercial_enant2);
		// Must follow setContentView, because findViewById searches the layout inflated there.
		initView();
	}

	private void initView()
	{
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
		// Only these five views get the shared listener; the layouts fetched above are only kept
		// as fields.
		add_grImageView.setOnClickListener(clickListener);
		sfz_zmImageView.setOnClickListener(clickListener);
		sfz_fmImageView.setOnClickListener(clickListener);
		submitTextView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);

	}

	/**
	 * Views are matched by identity against the fields, so this relies on initView having run.
	 * Each picture view hands two request codes to the picker, and onActivityResult maps each pair
	 * to one slot: 01 and 02 to slot 1, 03 and 04 to slot 2, 05 and 06 to slot 3.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (add_grImageView == v)
			{
				PictureSelectUtil.getPictureSelect(CommercialEnant2Activity.this,
						ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01,
						ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02);
			} else if (sfz_zmImageView == v)
			{
				PictureSelectUtil.getPictureSelect(CommercialEnant2Activity.this,
						ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03,
						ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04);

			} else if (sfz_fmImageView == v)
			{
				PictureSelectUtil.getPictureSelect(CommercialEnant2Activity.this,
						ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05,
						ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06);

			} else if (submitTextView == v)
			{
				submitEnant();
			} else if (returnImageView == v)
			{
				// Leaves without submitting; uploaded paths are not sent anywhere.
				finish();
			}
		}
	};

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so messages run on that thread's looper; background work posts here so that view changes
	 * happen on the main thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message kinds: HANDLER_FALG0 carries an ImageBean after an image upload succeeds,
			// HANDLER_FALG1 signals that an image could not be loaded or uploaded, and HANDLER_FALG2
			// carries the registration response.
			if (msg.what == PelConfig.HANDLER_FALG0)
			{
				// On success the dialog is dismissed here; on failure the upload thread dismisses
				// it before posting HANDLER_FALG1.
				myDialog.dismiss();
				ImageBean bean = (ImageBean) msg.obj;
				// The upload thread sends the slot as arg1 of HANDLER_FALG0. The values are 1 for
				// the first picker, 2 for the ID front and 3 for the ID back.
				handlerType = msg.arg1;
				// An arg1 other than 1, 2 or 3 leaves every path and image unchanged, although the
				// dialog has already been dismissed.
				if (handlerType == 1)
				{
					image1Path = bean.getImgPath();
					add_grImageView.setImageBitmap(bean.getBitmap());
				} else if (handlerType == 2)
				{
					image2Path = bean.getImgPath();
					sfz_zmImageView.setImageBitmap(bean.getBitmap());
				} else if (handlerType == 3)
				{
					image3Path = bean.getImgPath();
					sfz_fmImageView.setImageBitmap(bean.getBitmap());
				}
			} else if (msg.what == PelConfig.HANDLER_FALG1)
			{
				// The slot keeps its earlier path, if any, so the user can pick again for that
				// slot.
				AlertDialog builder = new AlertDialog.Builder(CommercialEnant2Activity.this).setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create();
				builder.show();
			} else if (msg.what == PelConfig.HANDLER_FALG2)
			{
				final FinanceRegisterInterfaceJson financeRegisterInterfaceJson = (FinanceRegisterInterfaceJson) msg.obj;
				// The server message is shown whatever it says; only the positive button moves on
				// to the next screen.
				AlertDialog builder = new AlertDialog.Builder(CommercialEnant2Activity.this).setTitle("提示")
						.setMessage(financeRegisterInterfaceJson.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								// add_time records when the user confirms, not when the response
								// arrived, using a 24-hour clock with seconds.
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Intent intent = new Intent(CommercialEnant2Activity.this, ApplyingOperatorActivity.class);
								intent.putExtra("status", "1");
								intent.putExtra("add_time", df.format(new Date()));
								intent.putExtra("type", "中介公司");
								startActivity(intent);
								// Finishing removes this form from the back stack, so Back from
								// the next screen does not return here.
								finish();
							}
						}).show();
			}
		}

	};

	/**
	 * 提交申请
	 */
	private void submitEnant()
	{
		// Only the picture paths are checked; the two text fields are trimmed and sent without a
		// check.
		if (image1Path == null || image2Path == null || image3Path == null)
		{
			new AlertDialog.Builder(CommercialEnant2Activity.this).setMessage("请先上传全部图片").setNegativeButton("确定", null).show();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// 拼接参数
		List<MapBean> params = new ArrayList<MapBean>();
		// The telephone comes from the application object rather than from this screen.
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("company_name", company_nameEditText.getText().toString().trim()));
		params.add(new MapBean("company_desc", company_infoEditText.getText().toString().trim()));
		params.add(new MapBean("business_license_img_addr", image1Path));
		params.add(new MapBean("juridical_identity_card_img1_addr", image2Path));
		params.add(new MapBean("juridical_identity_card_img2_addr", image3Path));
		// The secret is derived from the six parameters before it is appended, so it is not part
		// of its own input.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		// Only onSuccess is overridden, so a request that fails leaves the screen unchanged with
		// no message.
		client.post(PelConfig.FINANCE_REGISTER, HttpUtil.postParams(params), new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// Any other status code is ignored.
				if (PelConfig.HTTP_STATUS_CODE == statusCode)
				{
					String result = new String(responseBody);
					// When the interceptor returns true, the body is not parsed and no dialog
					// appears.
					if (!StatusMessageUtil.appStatusIntercept(CommercialEnant2Activity.this, result))
					{
						Gson gson = new Gson();
						// Gson maps the JSON body onto FinanceRegisterInterfaceJson, whose getMsg
						// value is what the handler displays.
						FinanceRegisterInterfaceJson financeRegisterInterfaceJson = gson.fromJson(result, FinanceRegisterInterfaceJson.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG2, financeRegisterInterfaceJson).sendToTarget();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 取消拍照或选图时没有返回数据
		if (data == null)
		{
			return;
		}
		// Only the two slot 1 branches hide the tips text and resize add_grImageView; slots 2 and
		// 3 keep their view sizes.
		if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01)
		{
			tipsTextView.setVisibility(View.GONE);
			// Both slot 1 branches apply the same configured width and height after converting
			// them with px2dip.
			add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);

			// Camera results are uploaded in the background behind a progress dialog and, like
			// gallery results, are reported through the handler, which stores the path and shows
			// the bitmap on success and shows an alert on failure.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// A final copy is needed because the anonymous thread captures it.
			final Bitmap bitmapa = bitmap;
			myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
			new Thread()
			{
				@Override
				public void run()
				{
					// Camera pictures go through uploadHeadPictureFileCamrea, whereas gallery
					// pictures use uploadFile; both return null on failure.
					String imgPath = UploadUtil.uploadHeadPictureFileCamrea(CommercialEnant2Activity.this, PelConfig.UPLOAD_IMG, bitmapa, null);
					if (imgPath != null)// 上传成功
					{
						// arg1 of 1 tells the handler to fill image1Path and add_grImageView.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, 1, 0, new ImageBean(imgPath, bitmapa)).sendToTarget();
					} else
					{
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
				}
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02)// 图库
		{
			tipsTextView.setVisibility(View.GONE);
			add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);
			try
			{
				// Resolving the path or decoding the file may throw; the catch below turns either
				// failure into the same alert as a failed upload.
				String imagePath = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imagePath);
				myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
				new Thread()
				{
					@Override
					public void run()
					{
						String imgPath = UploadUtil.uploadFile(CommercialEnant2Activity.this, PelConfig.UPLOAD_IMG, bitmap, null);
						if (imgPath != null)// 上传成功
						{
							ImageBean bean = new ImageBean(imgPath, bitmap);
							// The slot goes with the message, because the handler reads it from arg1.
							handler.obtainMessage(PelConfig.HANDLER_FALG0, 1, 0, bean).sendToTarget();
						} else
						{
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
					}

				}.start();
			} catch (Exception e)
			{
				e.printStackTrace();
				// No dialog is shown in this path unless the exception came after
				// ProgressDialog.show, since the dialog is only created once the bitmap is
				// decoded.
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03)
		{
			// Slot 2, the ID card front, from the camera.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			final Bitmap bitmapa = bitmap;
			myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
			new Thread()
			{
				@Override
				public void run()
				{
					String imgPath = UploadUtil.uploadHeadPictureFileCamrea(CommercialEnant2Activity.this, PelConfig.UPLOAD_IMG, bitmapa, null);
					if (imgPath != null)// 上传成功
					{
						// arg1 of 2 routes the result to image2Path and sfz_zmImageView.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, 2, 0, new ImageBean(imgPath, bitmapa)).sendToTarget();
					} else
					{
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
				}
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04)
		{
			try
			{
				// Slot 2 from the gallery, handled like the slot 1 gallery branch except that no
				// view is resized.
				String imagePath = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imagePath);
				myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
				new Thread()
				{
					@Override
					public void run()
					{
						String imgPath = UploadUtil.uploadFile(CommercialEnant2Activity.this, PelConfig.UPLOAD_IMG, bitmap, null);
						if (imgPath != null)// 上传成功
						{
							ImageBean bean = new ImageBean(imgPath, bitmap);
							// arg1 of 2 selects the ID card front slot.
							handler.obtainMessage(PelConfig.HANDLER_FALG0, 2, 0, bean).sendToTarget();
						} else
						{
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
					}

				}.start();
			} catch (Exception e)
			{
				e.printStackTrace();
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05)
		{
			// Slot 3, the ID card back, from the camera.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			final Bitmap bitmapa = bitmap;
			myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
			new Thread()
			{
				@Override
				public void run()
				{
					String imgPath = UploadUtil.uploadHeadPictureFileCamrea(CommercialEnant2Activity.this, PelConfig.UPLOAD_IMG, bitmapa, null);
					if (imgPath != null)// 上传成功
					{
						// arg1 of 3 routes the result to image3Path and sfz_fmImageView.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, 3, 0, new ImageBean(imgPath, bitmapa)).sendToTarget();
					} else
					{
						myDialog.dismiss();
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
				}
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06)
		{
			try
			{
				// Slot 3 from the gallery; failures in resolving or decoding fall through to the
				// catch below.
				String imagePath = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imagePath);
				myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
				new Thread()
				{
					@Override
					public void run()
					{
						String imgPath = UploadUtil.uploadFile(CommercialEnant2Activity.this, PelConfig.UPLOAD_IMG, bitmap, null);
						if (imgPath != null)// 上传成功
						{
							ImageBean bean = new ImageBean(imgPath, bitmap);
							// arg1 of 3 selects the ID card back slot.
							handler.obtainMessage(PelConfig.HANDLER_FALG0, 3, 0, bean).sendToTarget();
						} else
						{
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
					}

				}.start();
			} catch (Exception e)
			{
				e.printStackTrace();
				// A request code matching no branch is ignored, as is a null result above.
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}

		}
	}

}
