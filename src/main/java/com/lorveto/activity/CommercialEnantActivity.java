/*
 * Registers the current user as a loan manager by collecting three pictures: a business card and
 * the front and back of an identity card. It uploads each picture as soon as it is picked and then
 * posts the telephone number and the three returned server paths to the registration endpoint.
 * Clicking an image opens a picker with a pair of request codes, and onActivityResult runs the
 * upload on a worker thread. The result is stored in image1Path to image3Path either directly from
 * that thread or through the handler, which uses handlerType to pick the slot. The fields stay
 * null until an upload succeeds, so pictures must be uploaded before submitting for their paths to
 * be sent.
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
 * 
 * 贷款经理注册页面
 */
public class CommercialEnantActivity extends BaseActivity
{

	/* 营业执照放置的背景LinearLayout对象 */
	private LinearLayout gr_mp_bgLinearLayout;
	/* 营业执照ImageView对象 */
	private ImageView add_grImageView;
	/* 身份证正面放置的背景LinearLayout对象 */
	private LinearLayout sfz_zm_bgLinearLayout;
	/* 身份证正面ImageView对象 */
	private ImageView sfz_zmImageView;
	/* 身份证反面放置的背景LinearLayout对象 */
	private LinearLayout sfz_fm_bgLinearLayout;
	/* 身份证反面ImageView对象 */
	private ImageView sfz_fmImageView;
	/* 提交时的TextView */
	private TextView submitTextView;
	/* 提示的TextView */
	private TextView tipsTextView;
	/* 标题部分的返回按钮ImageView */
	private ImageView returnImageView;
	/* 返回按钮的RelativeLayout对象 */
	private RelativeLayout title_relativeLayout;
	/* 正在加载图片的提示框提信息 */
	private ProgressDialog myDialog = null;
	/* 营业 */
	private String image1Path;
	/* 身份证正面 */
	private String image2Path;
	/* 身份证反面 */
	private String image3Path;
	/* 上传时候的区分标识 */
	private int handlerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById calls look up views in
		// this layout.
		setContentView(R.layout.activity_commercial_enant);
		
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView()
	{
		this.gr_mp_bgLinearLayout = (LinearLayout) findViewById(R.id.gr_mp_bg);
		this.add_grImageView = (ImageView) findViewById(R.id.add_gr);

		this.sfz_zm_bgLinearLayout = (LinearLayout) findViewById(R.id.sfz_zm_bg);
		this.sfz_zmImageView = (ImageView) findViewById(R.id.sfz_zm);

		this.sfz_fm_bgLinearLayout = (LinearLayout) findViewById(R.id.sfz_fm_bg);
		this.sfz_fmImageView = (ImageView) findViewById(R.id.sfz_fm);

		this.submitTextView = (TextView) findViewById(R.id.submit);
		this.tipsTextView = (TextView) findViewById(R.id.tips);
		this.returnImageView = (ImageView) findViewById(R.id.returnImage);
		this.title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);

		// All five clickable views share one listener, which tells them apart by comparing the
		// clicked view's identity with each field.
		this.add_grImageView.setOnClickListener(clickListener);
		this.sfz_zmImageView.setOnClickListener(clickListener);
		this.sfz_fmImageView.setOnClickListener(clickListener);
		this.submitTextView.setOnClickListener(clickListener);
		this.returnImageView.setOnClickListener(clickListener);
	}
	
	/**
	 * 
	 * 贷款经理注册
	 */
	private void submitEnant(){
		// 提交
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

		// The telephone comes from the application singleton, and the three image paths are sent
		// as currently stored, whatever value each holds.
		List<MapBean> parmList = new ArrayList<MapBean>();
		parmList.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		parmList.add(new MapBean("business_card_img_addr", this.image1Path));
		parmList.add(new MapBean("juridical_identity_card_img1_addr", this.image2Path));
		parmList.add(new MapBean("juridical_identity_card_img2_addr", this.image3Path));

		// The MD5 signature is computed over the four parameters before "secret" is appended, so
		// the signature never covers itself; adding a parameter after this line would leave it
		// unsigned.
		String md5Str = HttpUtil.getMD5(parmList);
		parmList.add(new MapBean("secret", md5Str));

		// The reply is not shown here; a parsed success is passed to the handler as HANDLER_FALG2,
		// and both failure paths end in showSubmitFailure.
		mAsyncHttpClient.post(PelConfig.LOANAMALDAR_REGISTER, HttpUtil.postParams(parmList), new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A reply is only handled when its status equals PelConfig.HTTP_STATUS_CODE. Any
				// other status shows a failure message to the user.
				if (PelConfig.HTTP_STATUS_CODE == statusCode)
				{
					String result = new String(responseBody);
					Log.e("this", "result:" + result);
					// When appStatusIntercept returns true it has handled the reply itself, and
					// nothing more happens here; only a false result is parsed with Gson.
					if (!StatusMessageUtil.appStatusIntercept(CommercialEnantActivity.this, result))
					{
						Gson gson = new Gson();
						FinanceRegisterInterfaceJson financeRegisterInterfaceJson = gson.fromJson(result, FinanceRegisterInterfaceJson.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG2, financeRegisterInterfaceJson).sendToTarget();
					}
				} else
				{
					showSubmitFailure();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network errors and error statuses reported by the client end in the same retry
				// message as a non-matching status code.
				showSubmitFailure();
			}
		});

	}

	/**
	 * Shared by both failure branches of submitEnant so the user always sees the same retry
	 * prompt.
	 */
	private void showSubmitFailure() {
		new AlertDialog.Builder(CommercialEnantActivity.this).setMessage("提交失败，请稍后重试").setNegativeButton("确定", null).create().show();
	}
	
	/**
	 * 图片选择的点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			if (CommercialEnantActivity.this.add_grImageView == v)
			{
				// Each slot passes its own pair of request codes, 01/02 here, 03/04 and 05/06
				// below, so onActivityResult can tell which slot and which kind of result
				// returned.
				PictureSelectUtil.getPictureSelect(CommercialEnantActivity.this, ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01, ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02);
			} else if (CommercialEnantActivity.this.sfz_zmImageView == v)
			{
				PictureSelectUtil.getPictureSelect(CommercialEnantActivity.this, ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03, ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04);
			} else if (CommercialEnantActivity.this.sfz_fmImageView == v)
			{
				PictureSelectUtil.getPictureSelect(CommercialEnantActivity.this, ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05, ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06);
			} else if (CommercialEnantActivity.this.submitTextView == v)
			{
				// 提交
				submitEnant();
			} else if (CommercialEnantActivity.this.returnImageView == v)
			{
				// Closes the screen without submitting; uploaded paths are not sent anywhere.
				finish();
			}
		}

	};

	/**
	 * 
	 * 选择照片返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// 用户取消选择时没有返回数据
		if (data == null)
		{
			return;
		}
		// Request codes come in pairs for each slot. Codes 01, 03 and 05 read a Bitmap from the
		// "data" extra. Codes 02, 04 and 06 resolve a file path from the returned Intent. Both
		// upload the image with a progress dialog.
		if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01)
		{

			/* 营业 */
			this.tipsTextView.setVisibility(View.GONE);
			// Only the first slot is resized and hides the tips text; both its request codes do
			// this before the picture is shown.
			this.add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			this.add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);
			final Bitmap bitmapa = (Bitmap) data.getExtras().get("data");
			this.add_grImageView.setImageBitmap(bitmapa);
			// The dialog is indeterminate and is kept in the shared myDialog field, so a later
			// selection replaces the reference before the earlier upload dismisses it.
			myDialog = ProgressDialog.show(CommercialEnantActivity.this, "请稍等片刻..", "图片正在加载~", true);
			new Thread()
			{

				@Override
				public void run() {
					// The upload runs on its own thread to keep network work off the main thread,
					// behind the progress dialog until the path is stored. The path is stored only
					// on success; a null result clears the slot's path and reports the failure.
					String path = UploadUtil.uploadHeadPictureFileCamrea(CommercialEnantActivity.this, PelConfig.UPLOAD_IMG, bitmapa, null);
					if (path != null)
					{
						CommercialEnantActivity.this.image1Path = path;
					} else
					{
						CommercialEnantActivity.this.image1Path = null;
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
					// On this branch the dialog is dismissed whether the upload succeeded or not.
					myDialog.dismiss();
				}
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02)
		{
			this.tipsTextView.setVisibility(View.GONE);
			this.add_grImageView.getLayoutParams().width = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_WEIGHT);
			this.add_grImageView.getLayoutParams().height = DensityUtil.px2dip(this, AdapterConfig3.ENANT_IMAGEVIEW_HEIGHT);
			try
			{

				// The path is resolved from the returned Intent and decoded into a Bitmap before
				// any dialog appears.
				final String imgePathString = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imgePathString);
				myDialog = ProgressDialog.show(CommercialEnantActivity.this, "请稍等片刻..", "图片正在加载~", true);
				new Thread()
				{

					@Override
					public void run() {
						// This branch uses uploadFile, while the code-01 branch uses
						// uploadHeadPictureFileCamrea; both return a server path or null.
						String path = UploadUtil.uploadFile(CommercialEnantActivity.this, PelConfig.UPLOAD_IMG, bitmap, null);
						if (path != null)
						{
							ImageBean imageBean = new ImageBean(path, bitmap);
							// handlerType is set just before the message is sent, because the
							// handler reads this single shared field to choose the slot. For
							// example, code 04 sets 2, so the handler stores image2Path and shows
							// the picture on the identity-front view.
							handlerType = 1;
							handler.obtainMessage(PelConfig.HANDLER_FALG0, imageBean).sendToTarget();
						} else
						{
							// On failure the dialog is closed here; on success the handler closes
							// it when it processes HANDLER_FALG0.
							myDialog.dismiss();
							handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
						}
					}
				}.start();
			} catch (Exception e)
			{
				// Exceptions from resolving or decoding the picture arrive here before the dialog
				// or thread starts, so only the reload alert is shown.
				e.printStackTrace();
				handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
			}
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03)
		{
			/* 身份证正面 */
			final Bitmap bitmapzm = (Bitmap) data.getExtras().get("data");
			// The returned bitmap is shown in the slot before the upload starts, so it stays
			// visible even if the upload fails.
			this.sfz_zmImageView.setImageBitmap(bitmapzm);
			myDialog = ProgressDialog.show(CommercialEnantActivity.this, "请稍等片刻..", "图片正在加载~", true);
			new Thread()
			{
				@Override
				public void run() {
					String path = UploadUtil.uploadHeadPictureFileCamrea(CommercialEnantActivity.this, PelConfig.UPLOAD_IMG, bitmapzm, null);
					if (path != null)
					{
						CommercialEnantActivity.this.image2Path = path;
					} else
					{
						CommercialEnantActivity.this.image2Path = null;
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
					myDialog.dismiss();
				}
			}.start();

		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04)
		{
			try
			{
				final String imgePathString = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imgePathString);
				myDialog = ProgressDialog.show(CommercialEnantActivity.this, "请稍等片刻..", "图片正在加载~", true);
				new Thread()
				{

					@Override
					public void run() {
						String path = UploadUtil.uploadFile(CommercialEnantActivity.this, PelConfig.UPLOAD_IMG, bitmap, null);
						if (path != null)
						{
							ImageBean imageBean = new ImageBean(path, bitmap);
							handlerType = 2;
							handler.obtainMessage(PelConfig.HANDLER_FALG0, imageBean).sendToTarget();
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
			/* 身份证反面 */
			Bitmap bitmapfm = (Bitmap) data.getExtras().get("data");
			// A final copy is kept so the anonymous thread below can capture the bitmap.
			final Bitmap bitmapfm1 = bitmapfm;
			this.sfz_fmImageView.setImageBitmap(bitmapfm);
			myDialog = ProgressDialog.show(CommercialEnantActivity.this, "请稍等片刻..", "图片正在加载~", true);
			new Thread()
			{
				@Override
				public void run() {
					String path = UploadUtil.uploadHeadPictureFileCamrea(CommercialEnantActivity.this, PelConfig.UPLOAD_IMG, bitmapfm1, null);
					if (path != null)
					{
						CommercialEnantActivity.this.image3Path = path;
					} else
					{
						CommercialEnantActivity.this.image3Path = null;
						handler.obtainMessage(PelConfig.HANDLER_FALG1).sendToTarget();
					}
					myDialog.dismiss();
				}
			}.start();
		} else if (requestCode == ResultConfig.COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06)
		{

			try
			{
				final String imgePathString = ImageUtil.getImagePath(this, data);
				final Bitmap bitmap = ImageUtil.getBitMap(imgePathString);
				myDialog = ProgressDialog.show(CommercialEnantActivity.this, "请稍等片刻..", "图片正在加载~", true);
				new Thread()
				{

					@Override
					public void run() {
						// Same flow as codes 02 and 04, with handlerType 3 routing the result to
						// the identity-back slot.
						String path = UploadUtil.uploadFile(CommercialEnantActivity.this, PelConfig.UPLOAD_IMG, bitmap, null);
						if (path != null)
						{
							ImageBean imageBean = new ImageBean(path, bitmap);
							handlerType = 3;
							handler.obtainMessage(PelConfig.HANDLER_FALG0, imageBean).sendToTarget();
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

		}

	}

	/**
	 * 
	 * 接收上传图片的信息
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// HANDLER_FALG0 carries an ImageBean from a successful file upload, HANDLER_FALG1
			// signals any upload or decode failure, and HANDLER_FALG2 carries the parsed
			// registration reply.
			if (msg.what == PelConfig.HANDLER_FALG0)
			{
				/* 上传成功 */
				myDialog.dismiss();
				final ImageBean imageBean = (ImageBean) msg.obj;
				// A handlerType value outside 1 to 3 matches no branch, so the path and picture
				// stay unchanged apart from the dismissed dialog.
				if (handlerType == 1)
				{
					CommercialEnantActivity.this.image1Path = imageBean.getImgPath();
					// The view is updated here on the handler's thread with the bitmap that was
					// uploaded, and the path is stored in the same step.
					CommercialEnantActivity.this.add_grImageView.setImageBitmap(imageBean.getBitmap());
				} else if (handlerType == 2)
				{
					CommercialEnantActivity.this.image2Path = imageBean.getImgPath();
					CommercialEnantActivity.this.sfz_zmImageView.setImageBitmap(imageBean.getBitmap());
				} else if (handlerType == 3)
				{
					CommercialEnantActivity.this.image3Path = imageBean.getImgPath();
					CommercialEnantActivity.this.sfz_fmImageView.setImageBitmap(imageBean.getBitmap());
				}

			} else if (msg.what == PelConfig.HANDLER_FALG1)
			{
				// Nothing is cleared here; image paths were already set to null on the camera
				// branches, and the file branches leave the previous path in place.
				new AlertDialog.Builder(CommercialEnantActivity.this).setMessage("加载图片失败，请重新选择图片").setNegativeButton("确定", null).create().show();
			} else if (msg.what == PelConfig.HANDLER_FALG2)
			{
				FinanceRegisterInterfaceJson financeRegisterInterfaceJson = (FinanceRegisterInterfaceJson) msg.obj;
				// The server's msg text is shown whatever its content; only pressing the positive
				// button moves on, and closing the dialog any other way leaves this screen open.
				new AlertDialog.Builder(CommercialEnantActivity.this).setTitle("提示").setMessage(financeRegisterInterfaceJson.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The current device time is formatted and passed as the application's
						// add_time, together with status "1" and the type label.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Intent mIntent = new Intent(CommercialEnantActivity.this, ApplyingOperatorActivity.class);
						mIntent.putExtra("status", "1");
						mIntent.putExtra("add_time", df.format(new Date()));
						mIntent.putExtra("type", "贷款经理");
						startActivity(mIntent);
						// This screen finishes after starting the next activity, so going back
						// from there does not return to the registration form.
						CommercialEnantActivity.this.finish();
					}
				}).show();
			}

		}

	};
}
