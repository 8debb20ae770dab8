/*
 * First step of adding a client: a form for personal details, two ID-card images and any number of
 * credit-report images, sent as one parameter list that ends in a digest entry. One click listener
 * opens dictionary menus, pickers or the image picker; each picked image is uploaded and comes
 * back to the handler tagged with its target index. A successful save shows a dialog that cannot
 * be cancelled, then stores the returned client id in a shared static and hands it to
 * DatumForm.showDatum. A digest of the empty form, taken in initView, lets both back paths warn
 * before input is lost.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddUserBasicInfoInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.SelectorUtil;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 经纪人添加新客户: 第一步填写客户基本资料 (SAVE_OR_UPDATE_BASE_INFO), 保存后带 "client_info_id"
 * 进入 AddNewUserTwoActivity 填写其它资料
 */
public class AddNewUserActivity extends BaseActivity {

	/**
	 * Target indices 0 to 2, used as slots in imagePaths, as offsets in request codes starting at
	 * 100 and 200, and as the msg.arg1 values the handler checks.
	 */
	private static final int IMAGE_FRONT = 0;
	private static final int IMAGE_BACK = 1;
	private static final int IMAGE_CREDIT = 2;

	private ImageView returnImageView;
	private EditText real_nameEditText;
	private ImageView manImageView;
	private ImageView womanImageView;
	/**
	 * Sent as sex; changed only by clicks on the two gender images.
	 */
	private String sex = "男";
	private LinearLayout showTimeSelectLayout;
	private TextView yearTextView;
	private TextView monthTextView;
	private TextView dayTextView;
	private View nationLayout;
	private TextView nationTextView;
	private EditText IDcardEditText;
	private ImageView img1ImageView;
	private View img1Button;
	private ImageView img2ImageView;
	private View img2Button;
	private View marriageStatusLayout;
	private TextView marriageStatusTextView;
	private View selectDistrictLayout;
	private TextView addressTextView;
	private EditText detailedLiveEditText;
	private EditText censusRegisterEditText;
	private View creditInfoLayout;
	private TextView creditInfoTextView;
	private MultiGridView creditInfoGridView;
	private Button toNextButton;

	private SelectorUtil selectorUtil;
	/** 上传后的图片地址, 多张用 "[]" 连接 **/
	private String[] imagePaths = new String[3];
	/**
	 * Rows behind creditSimpleAdapter; row 0 is the add icon, so size() - 1 counts the credit
	 * images already added.
	 */
	private ArrayList<HashMap<String, Object>> creditImageItem;
	private SimpleAdapter creditSimpleAdapter;
	private String initSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_user);
		initView();
	}

	private void initView() {
		selectorUtil = new SelectorUtil(this);
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		real_nameEditText = (EditText) findViewById(R.id.real_name);
		manImageView = (ImageView) findViewById(R.id.man1);
		womanImageView = (ImageView) findViewById(R.id.woman2);
		showTimeSelectLayout = (LinearLayout) findViewById(R.id.showTimeSelect);
		yearTextView = (TextView) findViewById(R.id.year);
		monthTextView = (TextView) findViewById(R.id.month);
		dayTextView = (TextView) findViewById(R.id.day);
		nationLayout = findViewById(R.id.nation_relative);
		nationTextView = (TextView) findViewById(R.id.nation);
		IDcardEditText = (EditText) findViewById(R.id.IDcard);
		img1ImageView = (ImageView) findViewById(R.id.identity_basic_img1_addr_img);
		img1Button = findViewById(R.id.identity_card_img1_addr_but);
		img2ImageView = (ImageView) findViewById(R.id.identity_basic_img2_addr_img);
		img2Button = findViewById(R.id.identity_card_img2_addr_but);
		marriageStatusLayout = findViewById(R.id.marriageStatusLayout);
		marriageStatusTextView = (TextView) findViewById(R.id.marriageStatus);
		selectDistrictLayout = findViewById(R.id.selectDistrict);
		addressTextView = (TextView) findViewById(R.id.location);
		detailedLiveEditText = (EditText) findViewById(R.id.detailedLive);
		censusRegisterEditText = (EditText) findViewById(R.id.censusRegister);
		creditInfoLayout = findViewById(R.id.creditInfoLayout);
		creditInfoTextView = (TextView) findViewById(R.id.creditInfo);
		creditInfoGridView = (MultiGridView) findViewById(R.id.creditInfoGrid);
		toNextButton = (Button) findViewById(R.id.toNext);

		View[] clickViews = { returnImageView, manImageView, womanImageView, showTimeSelectLayout,
				nationLayout, img1ImageView, img1Button, img2ImageView, img2Button,
				marriageStatusLayout, selectDistrictLayout, creditInfoLayout, toNextButton };
		for (View v : clickViews) {
			v.setOnClickListener(clickListener);
		}

		// 征信报告多图, 第 0 项是 "添加" 图标
		creditImageItem = new ArrayList<HashMap<String, Object>>();
		creditSimpleAdapter = DatumForm.imageGrid(this, creditInfoGridView, creditImageItem, new Runnable() {
			@Override
			public void run() {
				pickImage(IMAGE_CREDIT);
			}
		});
		// Digest of the untouched form; returnActivity compares the current digest against it to
		// detect input.
		initSecret = DatumForm.secret(getParams_2());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == returnImageView) {
				returnActivity();
			} else if (v == manImageView) {
				sex = "男";
				manImageView.setBackgroundResource(R.drawable.selection);
				womanImageView.setBackgroundResource(R.drawable.selection1);
			} else if (v == womanImageView) {
				sex = "女";
				womanImageView.setBackgroundResource(R.drawable.selection);
				manImageView.setBackgroundResource(R.drawable.selection1);
			} else if (v == showTimeSelectLayout) {
				// Unlike the other clicks, only the date and district pickers hide the keyboard
				// first.
				KeyUtil.hideKey(AddNewUserActivity.this, showTimeSelectLayout);
				DatumForm.showDatePicker(AddNewUserActivity.this, yearTextView, monthTextView, dayTextView);
			} else if (v == nationLayout) {
				selectorUtil.showPopMenu(nationTextView, DatumForm.dictionary("nation_list"));
			} else if (v == marriageStatusLayout) {
				selectorUtil.showPopMenu(marriageStatusTextView, DatumForm.dictionary("marriage_status_list"));
			} else if (v == creditInfoLayout) {
				selectorUtil.showPopMenu(creditInfoTextView, DatumForm.dictionary("credit_type_list"));
			} else if (v == selectDistrictLayout) {
				KeyUtil.hideKey(AddNewUserActivity.this, selectDistrictLayout);
				selectorUtil.showDistrictPopMenu(addressTextView);
			} else if (v == img1ImageView || v == img1Button) {
				pickImage(IMAGE_FRONT);
			} else if (v == img2ImageView || v == img2Button) {
				pickImage(IMAGE_BACK);
			} else if (v == toNextButton) {
				saveBaseInfo();
			}
		}
	};

	private List<MapBean> getParams_2() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		// Always empty, since this screen only creates a client; the new id comes back in the save
		// reply.
		params.add(new MapBean("client_info_id", ""));
		params.add(new MapBean("real_name", real_nameEditText.getText().toString().trim()));
		params.add(new MapBean("sex", sex));
		DatumForm.addDate(params, "birth_day", yearTextView, monthTextView, dayTextView);
		params.add(new MapBean("nation", nationTextView.getText().toString().trim()));
		params.add(new MapBean("identity_card_number", IDcardEditText.getText().toString().trim()));
		params.add(new MapBean("address", addressTextView.getText().toString().trim()));
		params.add(new MapBean("street_address", detailedLiveEditText.getText().toString().trim()));
		params.add(new MapBean("registered_residence", censusRegisterEditText.getText().toString().trim()));
		params.add(new MapBean("marriage_status", marriageStatusTextView.getText().toString().trim()));
		params.add(new MapBean("credit_situation", creditInfoTextView.getText().toString().trim()));
		// Any image not yet uploaded is sent as a null value.
		params.add(new MapBean("identity_card_img1_addr", imagePaths[IMAGE_FRONT]));
		params.add(new MapBean("identity_card_img2_addr", imagePaths[IMAGE_BACK]));
		params.add(new MapBean("credit_result_img_list_addr", imagePaths[IMAGE_CREDIT]));
		// secret 必须最后加入
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		return params;
	}

	private void saveBaseInfo() {
		DatumForm.post(this, PelConfig.SAVE_OR_UPDATE_BASE_INFO, getParams_2(), "正在提交申请~",
				new DatumForm.Reply() {
					@Override
					void onResult(String result) {
						AddUserBasicInfoInterfaceJson json = new Gson().fromJson(result,
								AddUserBasicInfoInterfaceJson.class);
						handler.obtainMessage(PelConfig.HANDLER_FALG0, json).sendToTarget();
					}
				});
	}

	/** 新客户没有其它资料: 记下客户 id, 清空静态列表, 进入第二步 **/
	private void toNextStep(String client_info_id) {
		// Kept in a shared static so that AddCompanyLegalActivity, when started without a
		// client_info_id extra, falls back to this client.
		StringValueUtilty.clientInfoId = client_info_id;
		DatumForm.showDatum(this, client_info_id, null);
	}

	private void pickImage(int target) {
		// 身份证每面只要一张 (相册最多可选 9 - imageCount 张)
		PictureSelectUtil.getPictureSelect(target == IMAGE_CREDIT ? creditImageItem.size() - 1 : 8,
				target == IMAGE_CREDIT, this, 100 + target, 200 + target);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Subtracting the base recovers the target, so 202 gives IMAGE_CREDIT; codes from 200 pass
		// false and codes from 100 pass true.
		if (requestCode >= 200 && requestCode <= 202) {
			DatumForm.uploadPicked(this, handler, requestCode - 200, data, false);
		} else if (requestCode >= 100 && requestCode <= 102) {
			DatumForm.uploadPicked(this, handler, requestCode - 100, data, true);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				final AddUserBasicInfoInterfaceJson json = (AddUserBasicInfoInterfaceJson) msg.obj;
				new AlertDialog.Builder(AddNewUserActivity.this).setTitle("提示")
						.setMessage("添加基本资料成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog cannot be cancelled, so confirming is the only way
								// out and it always moves on with the new client id.
								toNextStep(json.getData().getClient_info_id());
							}
						}).setCancelable(false).show();
			} else if (msg.what == PelConfig.HANDLER_FALG2) {
				ImageBean bean = (ImageBean) msg.obj;
				// Credit images build up in the grid and in one joined path; each ID-card side
				// shows a single image whose path replaces the one before.
				if (msg.arg1 == IMAGE_CREDIT) {
					ImageUtil.addImageView(bean.getBitmap(), creditImageItem, creditSimpleAdapter,
							AddNewUserActivity.this, creditInfoGridView);
					imagePaths[IMAGE_CREDIT] = DatumForm.appendPath(imagePaths[IMAGE_CREDIT], bean.getImgPath());
				} else {
					(msg.arg1 == IMAGE_FRONT ? img1ImageView : img2ImageView).setImageBitmap(bean.getBitmap());
					imagePaths[msg.arg1] = bean.getImgPath();
				}
			} else if (msg.what == PelConfig.HANDLER_FALG3) {
				DatumForm.showUploadFailed(AddNewUserActivity.this);
			}
		}
	};

	/** 填过内容却没保存时提示 **/
	private void returnActivity() {
		// There is no view mode here, so the digest comparison alone decides whether to warn.
		DatumForm.leave(this, !initSecret.equals(DatumForm.secret(getParams_2())));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed so the hardware key runs the same unsaved-input check as the return
			// image.
			returnActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
