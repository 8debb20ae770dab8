/*
 * Drives a form for creating or editing a company loan request, with certificate images and a
 * submit button. Ids, or a serializable record for editing, come from the intent extras; initView
 * fills the form and records a hash of the starting values. Picked or captured images are uploaded
 * off the main thread, and the handler then adds each as a grid tile, stores its bitmap and
 * appends its server path to a "[]"-joined string. Grid position p matches manyImages index p-1
 * and path p-1, because grid item 0 is the add tile. Submitting posts all fields with an MD5
 * secret, and the back action compares that secret with the starting one to spot unsaved edits.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.Toast;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.BaseJson;
import com.lorveto.json.BigLoanApplyViewDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.ClickFilter;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 编辑企业借款需求
 */
public class PublishLoanNeedActivity extends Activity {

	private SystemRecyle systemRecyle;
	private ImageView returnImageView;
	private EditText loan_price_numEditText, money_use_forEditText, pay_forEditText;
	private EditText project_competencyEditText,contact_telephoneEditText, user_nameEditText;
	private Button confirmButton; // 发布借款需求按钮
	private MultiGridView credenceGridView; // 证件GRIDVIEW
	/**
	 * Backs the grid through the "itemImage" key; entry 0 is always the add tile and each later
	 * entry is one image, in upload order.
	 */
	private ArrayList<HashMap<String, Object>> credenceImageItem; //证件列表项
	private SimpleAdapter credenceSimpleAdapter; // 证件适配器
	/**
	 * Server paths joined by "[]" in the same order as manyImages; null until the first image
	 * arrives.
	 */
	private String image1Path; //图片路径
	/**
	 * Bitmaps of the shown images; index i is grid position i+1.
	 */
	private List<Bitmap> manyImages = new ArrayList<Bitmap>(); // 存放多张上传资料图片
	private String client_info_id; //申请借款的企业信息ID
	private String big_loan_apply_id = ""; //申请借款编号ID
	/**
	 * Non-null means edit mode, which changes where back and save-success navigate to.
	 */
	private BigLoanApplyViewDataJson applyViewDataJson; //要更新的借款信息
	/**
	 * Secret hash of the form as it stood at the end of initView, used to detect edits.
	 */
	String initSecret = ""; //初始秘钥




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_loan_need);
		try {
			// Each extra is read in its own try, so a missing extras bundle throws, is ignored and
			// leaves the field as it was.
			client_info_id = getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
		}
		try {
			big_loan_apply_id = getIntent().getExtras().getString("big_loan_apply_id");
		} catch (Exception e) {
		}
		//更新数据
		try {
			// When the record is present its ids override the ones read above; when it is absent,
			// the getter on null throws and the earlier ids remain.
			applyViewDataJson = (BigLoanApplyViewDataJson) getIntent().getExtras().getSerializable("applyViewDataJson");
			client_info_id = applyViewDataJson.getClient_info_id();
			big_loan_apply_id = applyViewDataJson.getBig_loan_apply_id();
		} catch (Exception e) {
		}
		
		// Must run after the ids are settled, because initView hashes them into initSecret.
		initView();
	}
	
	/**
	 * 按键监听返回
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back is consumed and routed through returnActivity; other keys return false.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//用户点击back键，要做的动作  
			returnActivity();
			flag = true;
		} 
		return flag;  
	}
	
	/**
	 * 页面返回及提交点击事件 
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == returnImageView){
				returnActivity();
			}else if(v == confirmButton){
				// Submits only when ClickFilter.filter() returns false.
				if (!ClickFilter.filter()) {
					addBigLoanApply();
				}
			}
		}
	};
	
	/**
	 * 更新界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Sent by addBigLoanApply once the response parses; it shows the server message and
			// navigates only after the user confirms.
			if (msg.what == PelConfig.HANDLER_FALG0) { //保存成功事件
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				BaseJson baseJson = (BaseJson) msg.obj;
				new AlertDialog.Builder(PublishLoanNeedActivity.this)
				.setTitle("提示").setMessage(baseJson.getMsg())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						StringValueUtilty.clientInfoId = ""; //处理状态
						// Edit mode returns to the check screen with the same ids; a new request
						// goes to IndexActivity.
						if (applyViewDataJson != null) {
							Intent intent = new Intent(PublishLoanNeedActivity.this, CheckPublishLoanNeedActivity.class);
							intent.putExtra("client_info_id", applyViewDataJson.getClient_info_id());
							intent.putExtra("big_loan_apply_id", applyViewDataJson.getBig_loan_apply_id());
							startActivity(intent);
							PublishLoanNeedActivity.this.finish();
						} else {
							Intent intent = new Intent(PublishLoanNeedActivity.this, IndexActivity.class);
							startActivity(intent);
							PublishLoanNeedActivity.this.finish();
						}
					}
				}).setCancelable(false).show();
			} else if(msg.what == PelConfig.HANDLER_FALG1){ //加载图片
				// Upload success decrements the outstanding count, and the dialog closes only when
				// the count reaches zero. The tile, path and bitmap are appended together so their
				// indexes stay aligned.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				//增加view
				ImageBean bean = (ImageBean) msg.obj;
				ImageUtil.addImageView(bean.getBitmap(), credenceImageItem, credenceSimpleAdapter, PublishLoanNeedActivity.this, credenceGridView);
				credenceSimpleAdapter.notifyDataSetChanged();
				// For example, with paths p1 then p2, image1Path goes from null to "p1" and then
				// to "p1[]p2".
				if (image1Path != null) {
					image1Path = image1Path+"[]"+bean.getImgPath();
				} else {
					image1Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());
			} else if(msg.what == PelConfig.HANDLER_FALG2){ //加载图片失败
				new AlertDialog.Builder(PublishLoanNeedActivity.this).setMessage("加载图片失败，请重新选择图片")
				.setNegativeButton("确定", null).create().show();  
				// A failed upload still decrements the count so the batch dialog can close, but it
				// adds no tile.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			}else if(msg.what == PelConfig.HANDLER_FALG3){
				// Sent after the last upload of a batch is queued; it closes the dialog only if
				// nothing is pending, without decrementing.
				if (pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			}
		}
	};
	
	private void returnActivity() {
		// Edit mode leaves at once for the check screen; a new request asks for confirmation only
		// when the form hash differs from initSecret.
		if (applyViewDataJson != null) {//证明是更新借款
			Intent intent = new Intent(PublishLoanNeedActivity.this, CheckPublishLoanNeedActivity.class);
			intent.putExtra("client_info_id", applyViewDataJson.getClient_info_id());
			intent.putExtra("big_loan_apply_id", applyViewDataJson.getBig_loan_apply_id());
			StringValueUtilty.clientInfoId = ""; //重置获取到的参数
			startActivity(intent);
			PublishLoanNeedActivity.this.finish();
		} else {
			//判断资料是否新增
			String secret = getParams_2().get(getParams_2().size() - 1).getValue();
			if (initSecret.equals(secret)) {
				Intent intent = new Intent(PublishLoanNeedActivity.this, IndexActivity.class);
				StringValueUtilty.clientInfoId = ""; //重置获取到的参数
				startActivity(intent);
				PublishLoanNeedActivity.this.finish();
			} else {
				new AlertDialog.Builder(this)
				.setTitle("温馨提示").setMessage("您新增的资料还未保存，是否退出编辑  ?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(PublishLoanNeedActivity.this, IndexActivity.class);
						StringValueUtilty.clientInfoId = ""; //重置获取到的参数
						startActivity(intent);
						PublishLoanNeedActivity.this.finish();
					}
				}).setNegativeButton("取消", null).show();
			}
		}
	}
	/**
	 * Shared by the submit and upload paths; it is nulled after each dismiss so later checks skip
	 * it.
	 */
	private ProgressDialog myDialog=null; 
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;
	
	/**
	 * 构建提交更新信息数据
	 */
	private List<MapBean> getParams_2() {
		// The order matters: getMD5 hashes this list, the secret is appended last, and initView
		// and returnActivity read the last element as the secret.
		List<MapBean> params = new ArrayList<MapBean>();
        params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        params.add(new MapBean("big_loan_apply_id", big_loan_apply_id)); //借款ID
        params.add(new MapBean("client_info_id", client_info_id)); //企业ID
        params.add(new MapBean("loan_price_num", loan_price_numEditText.getText().toString().trim())); //借款
        params.add(new MapBean("money_use_for", money_use_forEditText.getText().toString().trim()));//钱用处
        params.add(new MapBean("pay_for", pay_forEditText.getText().toString().trim()));//拟还款
        params.add(new MapBean("project_competency", project_competencyEditText.getText().toString().trim())); //企业竞争力优势
        // Null when no image has been added.
        params.add(new MapBean("certificate_img_list_addr", image1Path));
        params.add(new MapBean("contact_telephone", contact_telephoneEditText.getText().toString().trim()));
        params.add(new MapBean("user_name", user_nameEditText.getText().toString().trim()));
        String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		return params;
	}
	
	/**
     * 提交修改资料
     */
	private synchronized void addBigLoanApply() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 加载进度条
		myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在提交申请~", true);
		client.post(PelConfig.SAVE_OR_UPDATE_BIG_LOAN_APPLY, HttpUtil.postParams(getParams_2()), new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					String result = new String(responseBody);
					// When appStatusIntercept returns true, only the dialog is closed here;
					// otherwise the parsed result goes to the handler.
					if (! StatusMessageUtil.appStatusIntercept(PublishLoanNeedActivity.this, result)) {
						Gson gson = new Gson();
						BaseJson baseJson = gson.fromJson(result, BaseJson.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG0, baseJson).sendToTarget();
					} else {
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
					}
				}
			}
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				Toast.makeText(PublishLoanNeedActivity.this, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		systemRecyle = new SystemRecyle();
		returnImageView = (ImageView)findViewById(R.id.returnImage);
		credenceGridView = (MultiGridView) this.findViewById(R.id.credenceGrid); // 证件GRID
		returnImageView.setOnClickListener(clickListener);
		confirmButton = (Button)findViewById(R.id.confirm);
		confirmButton.setOnClickListener(clickListener);
		loan_price_numEditText = (EditText)findViewById(R.id.loan_price_num);
		money_use_forEditText = (EditText)findViewById(R.id.money_use_for);
		pay_forEditText = (EditText)findViewById(R.id.pay_for);
		project_competencyEditText = (EditText)findViewById(R.id.project_competency);
		contact_telephoneEditText = (EditText)findViewById(R.id.contact_telephone);
		user_nameEditText = (EditText)findViewById(R.id.user_name);
		// Added first so the add tile stays at position 0 and every image tile sits at its list
		// index + 1.
		Bitmap addBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.add);
		credenceImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> insuranceHashMap = new HashMap<String, Object>();
		insuranceHashMap.put("itemImage", addBitmap);
		credenceImageItem.add(insuranceHashMap);
		//刷新界面
		gridViewrefurbish();
		// 加载证件选择事件
		credenceGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// Position 0 opens the picker with the current image count. onActivityResult reads
				// code 160 as "[]"-joined file paths and code 161 as a single bitmap in the "data"
				// extra.
				if (position == 0) {//添加证件
					PictureSelectUtil.getPictureSelect(manyImages.size(), true, PublishLoanNeedActivity.this, 161, 160);
				} else {//查看证件大图
					Intent intent = new Intent(PublishLoanNeedActivity.this, ShowManyImageActivity.class);
					// countSize excludes the add tile, and currentSize is the grid position, which
					// comes back with result code 999 for removal.
					byte[] image = ImageUtil.getBitmapByte(manyImages.get(position - 1));
					intent.putExtra("image", image);
					intent.putExtra("countSize", (credenceImageItem.size() - 1) +"");
					intent.putExtra("currentSize", position +"");
					startActivityForResult(intent, 400);
				}
			}
		});
		
		if (applyViewDataJson != null) {
			user_nameEditText.setText(applyViewDataJson.getUser_name());
			contact_telephoneEditText.setText(applyViewDataJson.getContact_telephone());
			loan_price_numEditText.setText(applyViewDataJson.getLoan_price_num());
			money_use_forEditText.setText(applyViewDataJson.getMoney_use_for());
			pay_forEditText.setText(applyViewDataJson.getPay_for());
			project_competencyEditText.setText(applyViewDataJson.getProject_competency());
			//加载网络图片
			if (applyViewDataJson.getCertificate_img_list_addr() != null && applyViewDataJson.getCertificate_img_list_addr().length() > 0) {
				String[] list_addrItems = applyViewDataJson.getCertificate_img_list_addr().split("\\[\\]");
				//加载网络图片
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icoc1)
				.showImageOnFail(R.drawable.icoc1)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();   
				if (list_addrItems != null && list_addrItems.length > 0) {
					Bitmap bitmap = null;
					for (int i = 0; i < list_addrItems.length; i++) {
						bitmap = ImageLoader.getInstance().loadImageSync(list_addrItems[i],options);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icoc1);
						}
						ImageUtil.addImageView(bitmap, credenceImageItem, credenceSimpleAdapter, PublishLoanNeedActivity.this, credenceGridView);
						credenceSimpleAdapter.notifyDataSetChanged();
						manyImages.add(bitmap);
					}
					// The path string sent on submit comes from the addr4param value, not from the
					// display URLs.
					image1Path = applyViewDataJson.getCertificate_img_list_addr4param();
				}
			}
		}
		//初始化密钥
		initSecret =  getParams_2().get(getParams_2().size() - 1).getValue();
	}
	
	/**
	 * 刷新证件数据
	 */
	private void gridViewrefurbish() {
		// A new adapter is built and set on each refresh. The ViewBinder is needed because
		// SimpleAdapter does not bind a Bitmap to an ImageView itself; returning false falls back
		// to the default binding.
		credenceSimpleAdapter = new SimpleAdapter(PublishLoanNeedActivity.this,
				credenceImageItem, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		credenceSimpleAdapter.setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					Bitmap bitmap = (Bitmap) data;
					i.setImageBitmap(bitmap);
					return true;
				}
				return false;
			}
		});
		credenceGridView.setAdapter(credenceSimpleAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, for example when the user backs out, is ignored.
		if (data != null) {
			if (requestCode == 160) {
				try {
					String manyImagePath = data.getExtras().getString("manyImagePath");
					// For example, "a[]b" yields two uploads.
					String[] list = manyImagePath.split("\\[\\]");
					//列队异步执行
					myDialog = ProgressDialog.show(this, "请稍等片刻..", "图片正在加载~", true);
					for (int i = 0; i < list.length; i++) {
						final Bitmap addbmp = ImageUtil.getBitMap(list[i]);
						// The Thread subclass is used here only as a Runnable for the shared
						// executor; it is never started.
						Runnable runnable = new Thread() {
							@Override
							public void run() {
								String imgPath = UploadUtil.uploadFile(PublishLoanNeedActivity.this, PelConfig.UPLOAD_IMG, addbmp, null);
								if (imgPath != null) {
									ImageBean bean = new ImageBean(imgPath, addbmp);
									handler.obtainMessage(PelConfig.HANDLER_FALG1, bean).sendToTarget();
								} else {
									handler.obtainMessage(PelConfig.HANDLER_FALG2).sendToTarget();
								}
							};
						};
						pendingUploads++;
						PalmEasyLoanApplication.executor.execute(runnable);
						// After the last upload is queued, this message lets the dialog close if
						// every upload has already been handled.
						if ((list.length - 1) == i) {
							handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception, 3 is sent before 2, so the failure branch still decrements
					// the count and shows the error.
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
					handler.obtainMessage(PelConfig.HANDLER_FALG2).sendToTarget();
				}
			} else if (requestCode == 161) {
				try {
					// A single bitmap from the "data" extra is uploaded on its own thread without
					// a dialog; the count is still incremented to match the handler's decrement.
					final Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					final Bitmap bitmapCopy = bitmap;
					// The tile, image1Path and manyImages are all updated in the handler once the
					// upload finishes on the background thread.
					pendingUploads++;
					new Thread() {
						@Override
						public void run() {
							String imgPath = UploadUtil.uploadHeadPictureFileCamrea(
									PublishLoanNeedActivity.this,PelConfig.UPLOAD_IMG, bitmapCopy, null);
							if (imgPath != null) {
								handler.obtainMessage(PelConfig.HANDLER_FALG1, new ImageBean(imgPath, bitmapCopy)).sendToTarget();
							} else {
								handler.obtainMessage(PelConfig.HANDLER_FALG2).sendToTarget();
							}
							// With no target Runnable, Thread.run does nothing here.
							super.run();
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == 999) {
				String count = data.getExtras().getString("currentSize");
				int index = Integer.valueOf(count);
				// The grid item is removed at the position, and the bitmap and path at position -
				// 1; the bitmap removal is bounds-checked.
				credenceImageItem.remove(index);
				// 同步移除对应的图片，保持与列表项一致
				if (index - 1 >= 0 && index - 1 < manyImages.size()) {
					manyImages.remove(index - 1);
				}
				gridViewrefurbish();
				credenceSimpleAdapter.notifyDataSetChanged();
				// The path string is rebuilt without entry index-1. For example, "p1[]p2[]p3" with
				// index 2 becomes "p1[]p3", and removing the only path leaves null.
				if (image1Path != null) {
					String imageTemp = null;
					String[] httpAddress = image1Path.split("\\[\\]");
					for (int i = 0; i < httpAddress.length; i++) {
						if ((index - 1) !=  i) {
							if (imageTemp == null) {
								imageTemp = httpAddress[i];
							} else {
								imageTemp = imageTemp +"[]"+ httpAddress[i];
							}
						}
					}
					image1Path = imageTemp;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Released before the Activity teardown.
		systemRecyle.doSystemRecyle();
		super.onDestroy();
	}
	


}
