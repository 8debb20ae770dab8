/*
 * Collects a student's school, guardian, route, join-date and student-card image details in a form
 * and submits them to a server. When the launching intent carries a record id, it first loads that
 * record and fills the form. HTTP callbacks and upload threads pass their results to the shared
 * handler, which branches on the message code to show the save result, fill the fields, append
 * uploaded images or close the progress dialog. Image state is kept in image1Path (server paths
 * joined by "[]") and manyImages (bitmaps), and both must stay index-aligned with the grid, whose
 * slot 0 is the add tile. The term, relation, date and region pickers share one PopupWindow, and
 * onChanged handles the wheels of whichever picker is open.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddStudentInfoInterfaceJson;
import com.lorveto.json.StudentInfoViewDataJson;
import com.lorveto.json.StudentInfoViewInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.PopMenuUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.AuditView;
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

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

/**
 * 学生信息采集
 */
public class StudentInfoActivity extends com.bellara.cascade.activity.BaseActivity implements
		OnWheelChangedListener {

	// 网格数据
	private SimpleAdapter studentCardSimpleAdapter;
	// 系统实例
	private SystemRecyle systemRecyle;
	// 图片路径
	private String image1Path;
	// 学生证表格
	private MultiGridView studentCardGridView;
	// 学生证图片索引
	private ArrayList<HashMap<String, Object>> studentCardImageItem;
	// 临时ImageView
	private ImageView tempImageView;
	// 修改页上一页页面传递的状态码
	private String StudentInfoId;
	// 审核界面唯一序列号
	private String client_info_id;

	// PopWindow
	private PopupWindow popupWindow;
	// 返回按钮
	private ImageView returnImageView;

	// 学期
	private LinearLayout schoolTermLayout;
	/**
	 * Holds the chosen term. getParams_2 sends its text as school_term, and a loaded record writes
	 * back into it.
	 */
	private TextView school_termTextView;
	/**
	 * Rebuilt from the local school_term_list table each time the term picker opens. The picker's
	 * confirm button reads it at the wheel's current index.
	 */
	private String[] schoolTermItems;

	// 乘坐学校的校车路线
	private TextView proviceNameTextView;
	private TextView cityNameTextView;
	private TextView districtNameTextView;
	/**
	 * Tapping this row opens the region picker for the route fields. showDistrictPopMenu also uses
	 * it as the popup anchor for both address pickers.
	 */
	private LinearLayout selectDistrictLayout;

	// 学生注册时间
	private TextView yearTextView;
	private TextView monthTextView;
	private TextView dayTextView;

	/**
	 * Opens the date picker and also serves as that popup's anchor. The three date TextViews above
	 * hold values with a unit character at the end, which getParams_2 removes.
	 */
	private LinearLayout showTimeSelect;

	// 与学生关系
	private LinearLayout guardianRelationLayout;
	private TextView guardian_relationTextView;
	/**
	 * Refilled from the local guardian_relation_list table on every open of the relation picker,
	 * in row order.
	 */
	private String[] guardianRelationItems;

	private Button confirmButton;

	// 乘坐校车的上下车地址
	private LinearLayout school_addressLayout;
	/**
	 * Sent as school_address by joining these three fields with "-". A loaded record is split on
	 * "-" and fills them only when it has exactly three parts.
	 */
	private TextView school_address_proviceTextView;
	private TextView school_address_cityTextView;
	private TextView school_address_districtTextView;

	// 学校名称
	private EditText school_nameEditText;
	// 学号
	private EditText school_numberEditText;
	// 班级
	private EditText bj_classEditText;
	// 专业
	private EditText majorEditText;
	// 监护人
	private EditText guardian_nameEditText;
	// 监护人联系电话
	private EditText guardian_telephoneEditText;
	// 初始校验码
	private String initSecret;

	// popWindow
	private PopupWindow mpopupWindow;

	/**
	 * Reassigned to a freshly inflated wheel on every open of the relation picker, so it always
	 * belongs to the popup currently showing.
	 */
	private WheelView guardianRelationWheelView;

	private WheelView schoolTermWheelView;

	/**
	 * Assigned in showDatePopMenu. onChanged compares incoming wheels against these by identity to
	 * decide when to rebuild the day list.
	 */
	private WheelView yearWheelView;
	private WheelView monthWheelView;
	private WheelView dayWheelView;

	/**
	 * Year labels from DateUtilty. The latest year is preselected by choosing the last index, so
	 * the array's last entry is the default.
	 */
	private String[] yearString;

	private String[] monthString;

	/**
	 * Day labels for the currently selected year and month. Recomputed whenever either of those
	 * wheels changes, so its length follows the month.
	 */
	private String[] dayString;

	/**
	 * A single listener that dispatches on view identity for every tappable control registered in
	 * initView. Each picker branch opens its popup and then hides the soft keyboard.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// 返回按钮
			if (arg0 == returnImageView) {
				returnActivity();
			}
			// 选择学期
			else if (arg0 == schoolTermLayout) {
				showSchoolTermPopMenu();
				KeyUtil.hideKey(StudentInfoActivity.this, schoolTermLayout);
			}
			// 选择上学路线
			else if (arg0 == selectDistrictLayout) {
				showDistrictPopMenu(proviceNameTextView, cityNameTextView,
						districtNameTextView);
				KeyUtil.hideKey(StudentInfoActivity.this, selectDistrictLayout);
			}
			// 选择与孩子关系
			else if (arg0 == guardianRelationLayout) {
				showGuardianRelationPopMenu();
				KeyUtil.hideKey(StudentInfoActivity.this, guardianRelationLayout);
			}
			// 提交申请按钮
			else if (arg0 == confirmButton) {
				saveStudentInfo();
			}
			// 选择上下车位置
			else if (school_addressLayout == arg0) {
				showDistrictPopMenu(school_address_proviceTextView,
						school_address_cityTextView,
						school_address_districtTextView);
				KeyUtil.hideKey(StudentInfoActivity.this, selectDistrictLayout);
			}
			// 选择加入日期
			else if (showTimeSelect == arg0) {
				showDatePopMenu();
				KeyUtil.hideKey(StudentInfoActivity.this, showTimeSelect);
			}

		}

	};

	/**
	 * 保存学生信息 返回结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the main thread, so this is where background uploads and HTTP callbacks reach
		// the views. msg.what selects the case, and msg.obj carries the payload type that the case
		// casts to.
		@Override
		public void handleMessage(Message msg) {
			// Result of saveStudentInfo. Closes the progress dialog and shows the server message;
			// the screen stays open until the user confirms.
			if (msg.what == PelConfig.HANDLER_FALG0) {
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				final AddStudentInfoInterfaceJson addStudentInfoInterfaceJson = (AddStudentInfoInterfaceJson) msg.obj;
				new AlertDialog.Builder(StudentInfoActivity.this)
						.setTitle("提示")
						.setMessage(addStudentInfoInterfaceJson.getMsg())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.putExtra("studentInfo",
												addStudentInfoInterfaceJson
														.getData());
										// Returns result code 20 with the saved data, so the
										// launching screen can pick up the record, and then
										// finishes.
										StudentInfoActivity.this.setResult(20,
												intent);
										StudentInfoActivity.this.finish();
									}
								}).show();
			}
			// 修改内容 显示的数据
			else if (msg.what == PelConfig.HANDLER_FALG1) {
				// A record loaded by checkStudentInfo, used to fill every form field.
				StudentInfoViewDataJson studentInfoViewDataJson = (StudentInfoViewDataJson) msg.obj;
				// 学校名称
				school_nameEditText.setText(studentInfoViewDataJson
						.getSchool_name());
				// 学校编号
				school_numberEditText.setText(studentInfoViewDataJson
						.getSchool_number());
				// 班级
				bj_classEditText.setText(studentInfoViewDataJson.getBj_class());
				// 学期
				school_termTextView.setText(studentInfoViewDataJson
						.getSchool_term());
				// 专业
				majorEditText.setText(studentInfoViewDataJson.getMajor());
				// 上学路线
				String home_address[] = studentInfoViewDataJson
						.getHome_address().split("-");
				// Route text is stored as province-city-district. Only a value with exactly three
				// parts fills the fields: "a-b-c" fills all three, while "a-b" leaves them
				// unchanged.
				if (home_address.length == 3) {
					proviceNameTextView.setText(home_address[0]);
					cityNameTextView.setText(home_address[1]);
					districtNameTextView.setText(home_address[2]);
				}
				// 监护人
				guardian_nameEditText.setText(studentInfoViewDataJson
						.getGuardian_name());
				// 与孩子关系
				guardian_relationTextView.setText(studentInfoViewDataJson
						.getGuardian_relation());
				// 联系电话
				guardian_telephoneEditText.setText(studentInfoViewDataJson
						.getGuardian_telephone());
				// 上下车地点
				String school_address = studentInfoViewDataJson
						.getSchool_address();
				if (school_address != null && school_address != "") {
					String address[] = studentInfoViewDataJson
							.getSchool_address().split("-");
					if (address.length == 3) {
						school_address_proviceTextView.setText(address[0]);
						school_address_cityTextView.setText(address[1]);
						school_address_districtTextView.setText(address[2]);
					}
				}
				// 加入时间
				String join_timeline = studentInfoViewDataJson
						.getJoin_timeline();
				// The join date arrives as three "-"-separated parts. Each part gets its unit
				// character back so that getParams_2 can strip the last character again when
				// sending.
				if (join_timeline != null && join_timeline != "") {
					String join[] = join_timeline.split("-");
					if (join.length == 3) {
						yearTextView.setText(join[0] + "年");
						monthTextView.setText(join[1] + "月");
						dayTextView.setText(join[2] + "日");
					}
				}
				// 学生证图片
				if (studentInfoViewDataJson.getStudent_card_img_list_addr() != null
						&& studentInfoViewDataJson
								.getStudent_card_img_list_addr().length() > 0) {
					// Card image URLs are joined by the literal "[]", so the brackets are escaped
					// in the regex. For example, "u1[]u2" splits into two URLs.
					String insurance_policy_list_addrItems[] = studentInfoViewDataJson
							.getStudent_card_img_list_addr().split("\\[\\]");
					// Shows a placeholder icon for empty or failed URIs. Caches in memory but not
					// on disc, and decodes to RGB_565.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.icoc1)
							.showImageOnFail(R.drawable.icoc1)
							.resetViewBeforeLoading(false).cacheInMemory(true)
							.cacheOnDisc(false)
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					if (insurance_policy_list_addrItems != null
							&& insurance_policy_list_addrItems.length > 0) {
						Bitmap bitmap = null;
						// Loads each image synchronously so that grid items and manyImages are
						// added in the same order as the URL list. A failed load falls back to the
						// placeholder bitmap, so positions stay aligned with the paths.
						for (int i = 0; i < insurance_policy_list_addrItems.length; i++) {
							ImageLoader.getInstance().displayImage(
									insurance_policy_list_addrItems[i],
									tempImageView);
							bitmap = ImageLoader.getInstance().loadImageSync(
									insurance_policy_list_addrItems[i], options);
							if (bitmap == null) {
								bitmap = BitmapFactory.decodeResource(
										getResources(), R.drawable.icoc1);
							}
							ImageUtil.addImageView(bitmap, studentCardImageItem,
									studentCardSimpleAdapter,
									StudentInfoActivity.this,
									studentCardGridView);
							studentCardSimpleAdapter.notifyDataSetChanged();
							manyImages.add(bitmap);
						}
						// Replaces image1Path with the server's parameter form of the paths. Later
						// uploads append to it, and deletions remove entries from it by index.
						image1Path = studentInfoViewDataJson
								.getStudent_card_img_list_addr4param();
					}
				}

				// 判断是否是审核中的状态 拼凑数据的时候
				if (studentInfoViewDataJson.getCheck_status().equals("0")) {
					AuditView auditView = new AuditView(popupWindow,
							StudentInfoActivity.this, returnImageView);
					auditView.showPopupWindow();
					KeyUtil.hideKey(StudentInfoActivity.this, school_nameEditText);
				} else if (studentInfoViewDataJson.getCheck_status().equals("2")) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
					StatusMessageUtil.showCheckStatusNoPass(StudentInfoActivity.this);
				}

				// Closes the progress dialog that checkStudentInfo opened, whatever the check
				// status was.
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}

			}
			// 上传文件返回结果
			else if (msg.what == PelConfig.HANDLER_FALG2) {
				// Each finished upload counts down pendingUploads, and the dialog closes once the
				// count reaches zero. With three images the count goes 3→2→1→0, so only the third
				// result closes it.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ImageBean bean = (ImageBean) msg.obj;
				ImageUtil.addImageView(bean.getBitmap(), studentCardImageItem,
						studentCardSimpleAdapter, StudentInfoActivity.this,
						studentCardGridView);
				studentCardSimpleAdapter.notifyDataSetChanged();
				if (image1Path != null) {
					// Appends the new server path with the "[]" separator in arrival order. That
					// is the same order used by addImageView and manyImages.add, so index i refers
					// to the same image in all three.
					image1Path += "[]" + bean.getImgPath();
				} else {
					image1Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());
			}
			// 上传失败 重新选择图片
			else if (msg.what == PelConfig.HANDLER_FALG3) {
				// 上传失败重新选择
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StudentInfoActivity.this);
				// A failed upload adds no grid item and no path, so the indices stay aligned. The
				// user is asked to pick again.
				builder.setMessage("加载图片失败，请重新选择图片").setNegativeButton(
						"确定", null);
				builder.create().show();
				// Failures count toward pendingUploads too, so a batch with failed uploads can
				// still close the dialog.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (msg.what == PelConfig.HANDLER_FALG4) {
				// Posted after the last upload of an album batch is queued, or from its catch
				// block. It does not decrement; it closes the dialog only if nothing is still
				// pending.
				if (pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			}

		}
	};

	/**
	 * Reads the optional record ids, then builds the form. Which ids are present decides whether
	 * the form loads an existing record or records a baseline signature.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_info);
		// getExtras() is null when the activity is started without extras. The exception is
		// swallowed, leaving both ids null, which selects new-record mode.
		try {
			// 从上一个页面拿code
			StudentInfoId = this.getIntent().getExtras()
					.getString("StudentInfoId");
			client_info_id = this.getIntent().getExtras()
					.getString("client_info_id");
		} catch (Exception e) {

		}
		// 初始化view
		initView();
	}

	/**
	 * 检查学生信息
	 */
	private void checkStudentInfo() {
		// This dialog is closed by the handler's load case or by onFailure.
		myDialog = ProgressDialog.show(StudentInfoActivity.this, "请稍等片刻..",
				"正在加载数据~", true);
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		params.add(new MapBean("student_info_id", StudentInfoId));
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		Log.e("this", PelConfig.STUDENT_INFO_VIEW + "?telephone="
				+ PalmEasyLoanApplication.getInstance().getTelephone()
				+ "&student_info_id=" + StudentInfoId);
		client.post(PelConfig.STUDENT_INFO_VIEW, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Only a response whose status equals PelConfig.HTTP_STATUS_CODE is
						// parsed.
						if (PelConfig.HTTP_STATUS_CODE == arg0) {
							String result = new String(arg2);
							// appStatusIntercept returns true when it has handled the response
							// itself, so only a false result leads to parsing.
							if (!StatusMessageUtil.appStatusIntercept(
									StudentInfoActivity.this, result)) {
								Gson gson = new Gson();
								StudentInfoViewInterfaceJson studentInfoViewInterfaceJson = gson
										.fromJson(result,
												StudentInfoViewInterfaceJson.class);
								// Before the record goes to the handler, each card URL is shown
								// once in tempImageView.
								if (studentInfoViewInterfaceJson.getData()
										.getStudent_card_img_list_addr() != null
										&& studentInfoViewInterfaceJson
												.getData()
												.getStudent_card_img_list_addr()
												.length() > 0) {
									String insurance_policy_list_addrItems[] = studentInfoViewInterfaceJson
											.getData()
											.getStudent_card_img_list_addr()
											.split("\\[\\]");
									for (int i = 0; i < insurance_policy_list_addrItems.length; i++) {
										ImageLoader
												.getInstance()
												.displayImage(
														insurance_policy_list_addrItems[i],
														tempImageView);
									}
								}
								// Sends the record's data object to the handler's load case, which
								// fills the views on the main thread.
								handler.obtainMessage(PelConfig.HANDLER_FALG1,
										studentInfoViewInterfaceJson.getData())
										.sendToTarget();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A load failure leaves the form unusable, so the activity opens
						// NoNetWorkActivity and closes itself.
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
						Intent intent = new Intent(StudentInfoActivity.this,
								NoNetWorkActivity.class);
						startActivity(intent);
						finish();
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through returnActivity, so it gets the same unsaved-change check as
		// the on-screen return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
			return true;
		}
		return false;

	}

	/**
	 * 点击返回的时候触发
	 */
	private void returnActivity() {
		// 获得最后一次的签名
		String secret = getParams_2().get(getParams_2().size() - 1).getValue();
		// 首次打开该界面
		if (StudentInfoId == null) {
			// initSecret is the signature captured in initView before any edits. An equal
			// signature means every sent field is unchanged; typing a school name changes the hash
			// and brings up the save prompt instead.
			if (initSecret.equals(secret)) {
				finish();
			} else {
				// 返回提示 是否放弃修改
				StatusMessageUtil.showInfoSaveAlertDialog(this);
			}
		} else {
			// Existing records close without the unsaved-change check.
			finish();
		}
	}

	/**
	 * 获取网络请求所要的全部参数
	 */
	private List<MapBean> getParams_2() {
		// The order of entries sets the signature input. secret must stay last, because
		// returnActivity and initView read it at size() - 1.
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication
				.getInstance().getTelephone()));
		// A new record sends an empty student_info_id instead of null.
		if (StudentInfoId == null) {
			params.add(new MapBean("student_info_id", ""));
		} else {
			params.add(new MapBean("student_info_id", StudentInfoId));
		}
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("school_name", school_nameEditText.getText()
				.toString().trim()));
		params.add(new MapBean("school_number", school_numberEditText.getText()
				.toString().trim()));
		params.add(new MapBean("bj_class", bj_classEditText.getText()
				.toString().trim()));
		params.add(new MapBean("school_term", school_termTextView.getText()
				.toString().trim()));
		params.add(new MapBean("major", majorEditText.getText().toString()
				.trim()));
		// Null until an image is uploaded or a record with images is loaded. Otherwise it is
		// server paths joined by "[]".
		params.add(new MapBean("student_card_img_list_addr", image1Path));
		// An unselected route sends "--", because the three empty fields are still joined with
		// "-".
		params.add(new MapBean("home_address", proviceNameTextView.getText()
				.toString().trim()
				+ "-"
				+ cityNameTextView.getText().toString().trim()
				+ "-"
				+ districtNameTextView.getText().toString().trim()));
		params.add(new MapBean("guardian_name", guardian_nameEditText.getText()
				.toString().trim()));
		params.add(new MapBean("guardian_relation", guardian_relationTextView
				.getText().toString().trim()));
		params.add(new MapBean("guardian_telephone",
				guardian_telephoneEditText.getText().toString().trim()));
		params.add(new MapBean("school_address",
				school_address_proviceTextView.getText().toString().trim()
						+ "-"
						+ school_address_cityTextView.getText().toString()
								.trim()
						+ "-"
						+ school_address_districtTextView.getText().toString()
								.trim()));

		String year = yearTextView.getText().toString().trim();
		String month = monthTextView.getText().toString().trim();
		String day = dayTextView.getText().toString().trim();

		// 去掉末尾的 年/月/日 单位
		if (year.length() > 0 && month.length() > 0 && day.length() > 0) {
			// Drops the last character of each part, so "12月" becomes "12". The parts are then
			// joined with "-", the same format the load case splits.
			params.add(new MapBean("join_timeline", year.substring(0,
					year.length() - 1)
					+ "-"
					+ month.substring(0, month.length() - 1)
					+ "-"
					+ day.substring(0, day.length() - 1)));
		} else {
			// If any of the three parts is empty, the whole date is sent as empty.
			params.add(new MapBean("join_timeline", ""));
		}
		// The signature covers every field above, so any edit changes it. That is what lets
		// returnActivity detect edits.
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		return params;
	}

	// 设置学生信息
	private void saveStudentInfo() {
		// The dialog is closed by the handler's save case, by the intercept branch below, or by
		// onFailure.
		AsyncHttpClient client = new AsyncHttpClient();
		myDialog = ProgressDialog.show(StudentInfoActivity.this, "请稍等片刻..",
				"正在提交申请~", true);
		// getParams_2 takes its snapshot of the fields at the moment of submission.
		client.post(PelConfig.SAVE_OR_UPDATE_STUDENT_INFO,
				HttpUtil.postParams(getParams_2()),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (PelConfig.HTTP_STATUS_CODE == arg0) {
							String result = new String(arg2);
							if (!StatusMessageUtil.appStatusIntercept(
									StudentInfoActivity.this, result)) {
								Gson gson = new Gson();
								AddStudentInfoInterfaceJson addStudentInfoInterfaceJson = gson
										.fromJson(result,
												AddStudentInfoInterfaceJson.class);
								handler.obtainMessage(
										PelConfig.HANDLER_FALG0,
										addStudentInfoInterfaceJson)
										.sendToTarget();
							}else{
								 // An intercepted response never reaches the handler, so the
								 // dialog must be closed here.
								 if (myDialog != null) {
										myDialog.dismiss();
										myDialog = null;
									}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						if (myDialog != null) {
							myDialog.dismiss();
							myDialog = null;
						}
						// Logs the failure cause before telling the user.
						Log.e("this", "onFailure:" + arg3.toString());
						Toast.makeText(StudentInfoActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
					}

				});
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		// 系统回收实例
		systemRecyle = new SystemRecyle();

		// 返回按钮
		returnImageView = (ImageView) findViewById(R.id.returnImage);

		// 学期
		schoolTermLayout = (LinearLayout) findViewById(R.id.schoolTermLayout);
		school_termTextView = (TextView) findViewById(R.id.school_term);

		// 选择上学路线
		selectDistrictLayout = (LinearLayout) findViewById(R.id.selectDistrict);
		// The route TextViews are found here, before any listener can open the region picker.
		cityNameTextView = (TextView) findViewById(R.id.cityName);
		proviceNameTextView = (TextView) findViewById(R.id.proviceName);
		districtNameTextView = (TextView) findViewById(R.id.districtName);

		// 学生注册时间
		yearTextView = (TextView) findViewById(R.id.year);
		monthTextView = (TextView) findViewById(R.id.month);
		dayTextView = (TextView) findViewById(R.id.day);

		showTimeSelect = (LinearLayout) findViewById(R.id.showTimeSelect);
		// The date row is clickable from here on.
		showTimeSelect.setOnClickListener(onClickListener);

		// 与学生关系
		guardian_relationTextView = (TextView) findViewById(R.id.guardian_relation);
		guardianRelationLayout = (LinearLayout) findViewById(R.id.guardianRelationLayout);
		guardianRelationLayout.setOnClickListener(onClickListener);

		// 选择上学路线
		selectDistrictLayout.setOnClickListener(onClickListener);
		// 选择学期
		schoolTermLayout.setOnClickListener(onClickListener);

		// 返回按钮点击事件
		returnImageView.setOnClickListener(onClickListener);

		// The submit button, which sends the form through the shared click listener.
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(onClickListener);

		// 学生信息的图片
		studentCardGridView = (MultiGridView) this
				.findViewById(R.id.studentCardGrid);

		// 一个临时的imageView来显示数据
		tempImageView = (ImageView) findViewById(R.id.tempImageView);

		// 上下车地点
		school_addressLayout = (LinearLayout) findViewById(R.id.school_addressLayout);
		school_address_proviceTextView = (TextView) findViewById(R.id.school_address_provice);
		school_address_cityTextView = (TextView) findViewById(R.id.school_address_city);
		school_address_districtTextView = (TextView) findViewById(R.id.school_address_district);
		school_addressLayout.setOnClickListener(onClickListener);

		// 学校名称
		school_nameEditText = (EditText) findViewById(R.id.school_name);
		// 学号
		school_numberEditText = (EditText) findViewById(R.id.school_number);
		// 班级
		bj_classEditText = (EditText) findViewById(R.id.school_class);
		// 专业
		majorEditText = (EditText) findViewById(R.id.major);
		// 监护人
		guardian_nameEditText = (EditText) findViewById(R.id.guardian_name);
		// 监护人联系电话
		guardian_telephoneEditText = (EditText) findViewById(R.id.guardian_telephone);

		// 加载+号的背景
		Bitmap addBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add);

		// 学生证图片 加+的图标显示
		studentCardImageItem = new ArrayList<HashMap<String, Object>>();
		// Grid slot 0 holds the add icon. Image i in manyImages therefore sits at grid position i
		// + 1 and path index i.
		HashMap<String, Object> studentCardHashMap = new HashMap<String, Object>();
		studentCardHashMap.put("itemImage", addBitmap);
		studentCardImageItem.add(studentCardHashMap);

		// 刷新表格
		gridViewrefurbish();

		// 显示图片
		studentCardGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Position 0 is the add tile. It passes the current image count and
						// request codes 301 and 300, which onActivityResult handles as camera and
						// album results.
						if (position == 0) {
							// 打开图片选择
							PictureSelectUtil.getPictureSelect(
									manyImages.size(), true,
									StudentInfoActivity.this, 301, 300);
						} else {
							// Other positions open the viewer for manyImages[position - 1].
							// countSize excludes the add tile. A delete in the viewer comes back
							// as resultCode 999 under request 400.
							Intent intent = new Intent(
									StudentInfoActivity.this,
									ShowManyImageActivity.class);
							byte[] image = ImageUtil
									.getBitmapByte(manyImages.get(position - 1));
							intent.putExtra("image", image);
							intent.putExtra("countSize", ""
									+ (studentCardImageItem.size() - 1));
							intent.putExtra("currentSize", "" + position);
							startActivityForResult(intent, 400);
						}
					}
				});
		// 如果是修改 或者查看界面 进入该界面初始化页面的数据
		if (StudentInfoId != null) {
			checkStudentInfo();
		} else {
			// 记录初始签名，用于返回时判断是否有修改
			initSecret = getParams_2().get(getParams_2().size() - 1).getValue();
		}
	}

	// 用来存放所有选择的图片Bitmap
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();
	// 上传图片的进度条
	private ProgressDialog myDialog = null;
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;

	// 回调值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker or camera returns null data, which is ignored.
		if (data != null) {
			// Album result: a "[]"-joined list of local paths, each decoded and then uploaded in
			// the background.
			if (requestCode == 300) {
				// 从相册选择的时候
				try {
					// 上传下拉框选择的图片
					String pictureName = data.getExtras().getString(
							"manyImagePath");
					String[] pictureNameItems = pictureName.split("\\[\\]");
					// One dialog covers the whole batch and is closed by the handler's countdown.
					myDialog = ProgressDialog.show(StudentInfoActivity.this,
							"请稍等片刻..", "图片正在加载~", true);
					// Each path is decoded on the main thread and uploaded on the shared executor.
					// Its result comes back as an upload success message, or as a failure message
					// when the upload returns null.
					for (int i = 0; i < pictureNameItems.length; i++) {
						final Bitmap addbmp = ImageUtil
								.getBitMap(pictureNameItems[i]);
						Runnable runnable = new Thread() {
							@Override
							public void run() {
								String imgPath = UploadUtil.uploadFile(
										StudentInfoActivity.this,
										PelConfig.UPLOAD_IMG, addbmp, null);
								if (imgPath != null) {
									ImageBean bean = new ImageBean(imgPath,
											addbmp);
									handler.obtainMessage(
											PelConfig.HANDLER_FALG2, bean)
											.sendToTarget();
								} else {
									handler.obtainMessage(
											PelConfig.HANDLER_FALG3)
											.sendToTarget();
								}
							}
						};
						// The count goes up before the task is queued, so the worker's decrement
						// can never run ahead of its own increment.
						pendingUploads++;
						PalmEasyLoanApplication.executor.execute(runnable);
						// After the last path is queued, a close message is posted. The dialog
						// closes then only if every upload has already finished.
						if ((pictureNameItems.length - 1) == i) {
							handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
						}
					}
				} catch (Exception e) {
					// A failure while preparing the batch posts a close check and then a failure
					// message. The failure message shows the retry prompt and counts down once.
					e.printStackTrace();
					handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			} else if (requestCode == 301) {
				// 拍照照片上传并解析
				try {
					// Camera result: the bitmap arrives in the "data" extra.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					// 学生证图片
					final Bitmap bitmapa = bitmap;
					// Counts this upload so the handler's countdown includes it. No progress
					// dialog is opened for camera uploads, and the handler checks myDialog for
					// null before dismissing.
					pendingUploads++;
					// Uploads on its own thread and posts the upload success or failure message
					// back to the handler.
					new Thread() {
						@Override
						public void run() {
							String imgPath = UploadUtil
									.uploadHeadPictureFileCamrea(
											StudentInfoActivity.this,
											PelConfig.UPLOAD_IMG, bitmapa, null);
							if (imgPath != null) {
								handler.obtainMessage(PelConfig.HANDLER_FALG2,
										new ImageBean(imgPath, bitmapa))
										.sendToTarget();
							} else {
								handler.obtainMessage(PelConfig.HANDLER_FALG3)
										.sendToTarget();
							}
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 当ShowManyImageActivity里面delete的时候 执行
			else {
				// Delete from the viewer. The returned currentSize is the grid position, so it
				// removes that grid item, the bitmap at position - 1, and the path at position -
				// 1.
				if (resultCode == 999) {
					int index = Integer.valueOf(data.getExtras().getString(
							"currentSize"));
					studentCardImageItem.remove(index);
					manyImages.remove(manyImages.get(index - 1));
					// Builds a new adapter over the shortened list and rebinds the grid.
					gridViewrefurbish();
					studentCardSimpleAdapter.notifyDataSetChanged();
					if (image1Path != null) {
						String imageTemp = null;
						// Rebuilds the path list without the deleted index. For "a[]b[]c" and
						// position 2, index 1 is skipped, giving "a[]c". Deleting the only path
						// leaves null.
						String[] httpAddress = image1Path.split("\\[\\]");
						for (int i = 0; i < httpAddress.length; i++) {
							if (index - 1 != i) {
								if (imageTemp == null) {
									imageTemp = httpAddress[i];
								} else {
									imageTemp += ("[]" + httpAddress[i]);
								}
							}
						}
						image1Path = imageTemp;
					}
				}
			}
		}
	}

	/**
	 * 刷新gridview
	 */
	private void gridViewrefurbish() {
		// 表格的adapter
		studentCardSimpleAdapter = new SimpleAdapter(this,
				studentCardImageItem, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		// SimpleAdapter does not bind a Bitmap value to an ImageView by itself. This binder sets
		// it directly and returns false for any other pair, so default binding applies to those.
		studentCardSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean bType = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView iv = (ImageView) view;
					iv.setImageBitmap((Bitmap) data);
					bType = true;
				}
				return bType;
			}
		});
		// Attaching the adapter makes the grid show the current item list.
		studentCardGridView.setAdapter(studentCardSimpleAdapter);
	}

	/**
	 * 选择加入日期
	 */
	private void showDatePopMenu() {
		// 加载弹出菜单布局
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_district, null);

		// Reuses the region dialog layout, and its three wheels serve as year, month and day.
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		// 确定选择当前日期
		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the chosen labels, unit suffix included, into the date fields.
				yearTextView
						.setText(yearString[yearWheelView.getCurrentItem()]);
				monthTextView.setText(monthString[monthWheelView
						.getCurrentItem()]);
				dayTextView.setText(dayString[dayWheelView.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});

		yearWheelView = (WheelView) view.findViewById(R.id.id_province);
		monthWheelView = (WheelView) view.findViewById(R.id.id_city);
		dayWheelView = (WheelView) view.findViewById(R.id.id_district);

		// Registering this activity means a year or month change reaches onChanged, which rebuilds
		// the day wheel.
		yearWheelView.addChangingListener(this);
		monthWheelView.addChangingListener(this);
		dayWheelView.addChangingListener(this);

		yearString = DateUtilty.getYear();
		// 设置月份
		monthString = DateUtilty.getMonth();
		// 设置年
		yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				yearString));
		// 设置月
		monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				monthString));
		// The day list depends on the year and month at their current wheel positions, so it is
		// computed only after both adapters are set.
		dayString = DateUtilty.getDay(
				yearString[yearWheelView.getCurrentItem()],
				monthString[monthWheelView.getCurrentItem()]);
		// 设置日
		dayWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				dayString));

		// The last year is selected, and month and day go to the indices DateUtilty returns for
		// those lists. When a wheel reports the change, onChanged rebuilds the day list for the
		// new year and month.
		yearWheelView.setCurrentItem(yearString.length - 1);
		monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(monthString));
		dayWheelView.setCurrentItem(DateUtilty.getNewDayIndex(dayString));
		
		// 设置可见条目数量
		yearWheelView.setVisibleItems(7);
		monthWheelView.setVisibleItems(7);
		dayWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// A single PopupWindow is created on first use and shared by all pickers. Each picker only
		// swaps its content view, so these settings apply to all of them.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			// 设置PopWindow的宽和高
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置PopWindow可获得焦点
			mpopupWindow.setFocusable(true);
			// 设置PopWindow外部可点击
			mpopupWindow.setOutsideTouchable(true);
		}
		// 监听返回按钮
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		// Tapping the backdrop outside the picker panel closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 设置content
		mpopupWindow.setContentView(view);
		// The popup is anchored to the date row at the bottom of the window.
		mpopupWindow
				.showAtLocation(showTimeSelect, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * 选择与学生关系
	 */
	private void showGuardianRelationPopMenu() {
		// 加载弹出菜单布局
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		// 单项的区域
		guardianRelationWheelView = (WheelView) view.findViewById(R.id.items);
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		// 确定选择当前项
		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardian_relationTextView
						.setText(guardianRelationItems[guardianRelationWheelView
								.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});

		// 打开本地访问
		Cursor guardianRelationCursor = PalmEasyLoanApplication
				.getInstance()
				.getdatabase()
				.rawQuery("select * from guardian_relation_list",
						null);

		List<String> guardianRelationList = new ArrayList<String>();

		// Takes column index 1 of each row as the label.
		while (guardianRelationCursor.moveToNext()) {
			// 读取第二列的名称
			String name = guardianRelationCursor.getString(1);
			guardianRelationList.add(name);
		}
		// Closed once all rows are copied.
		guardianRelationCursor.close();

		// 存放当前数据
		guardianRelationItems = new String[guardianRelationList.size()];
		// Copies the labels into the array that the confirm handler indexes by wheel position.
		for (int i = 0; i < guardianRelationList.size(); i++) {
			guardianRelationItems[i] = guardianRelationList.get(i);
		}

		// 设置adapter
		guardianRelationWheelView
				.setViewAdapter(new ArrayWheelAdapter<String>(this,
						guardianRelationItems));
		// 设置可见条目数量
		guardianRelationWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// The same lazy creation as in the other pickers. Whichever picker opens first creates the
		// shared window.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			// 设置PopWindow的宽和高
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置PopWindow可获得焦点
			mpopupWindow.setFocusable(true);
			// 设置PopWindow外部可点击
			mpopupWindow.setOutsideTouchable(true);
		}
		// 监听返回按钮
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 设置content
		mpopupWindow.setContentView(view);
		mpopupWindow
				.showAtLocation(guardianRelationLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * 初始化省市地区的数据
	 */
	private void setUpData() {

		// 初始化一次并加载本地省市区
		initProvinceDatas(true);

		// initProvinceDatas(true) fills mProvinceDatas and the lookup maps used below and in
		// updateCities and updateAreas.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// Selects the first city of the current province and the first district of that city, so
		// the current names are set before any wheel moves.
		updateCities();
		updateAreas();
	}

	// 省市区三个滚轮
	// 省
	private WheelView mViewProvince;
	// 市
	private WheelView mViewCity;
	// 区
	private WheelView mViewDistrict;

	/**
	 * 滚轮选择器发生变化
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// One listener for every wheel, dispatched by identity. A province change cascades to
		// cities and districts; a city change cascades to districts.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			String[] areas = mDistrictDatasMap.get(mCurrentCityName);
			// Falls back to an empty district name when the city has no district list.
			mCurrentDistrictName = areas != null ? areas[newValue] : "";
			// Postcodes are looked up by city name concatenated with district name.
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
		} else if(monthWheelView == wheel || yearWheelView == wheel){
			dayString = DateUtilty.getDay(
					yearString[yearWheelView.getCurrentItem()],
					monthString[monthWheelView.getCurrentItem()]);
			dayWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, dayString));
			// Clamps the day when the new month is shorter. Index 30 in a 28-entry list becomes
			// 27.
			if (dayWheelView.getCurrentItem() >= dayString.length) {
				dayWheelView.setCurrentItem(dayString.length - 1);
			}
		}
	}

	private void updateAreas() {
		// The city name comes from the current province's city list at the city wheel's index.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no districts shows a single empty entry, so the wheel and areas[0] still
		// work.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict
				.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		// The postcode uses the same city-plus-district key as the district case in onChanged.
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Reads the province at the wheel's index and looks up its cities.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province without cities gets a single empty entry, like the district fallback.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resets city and district to the first item before recomputing the districts, so indices
		// from the previous province are not reused.
		mViewCity.setCurrentItem(0);
		mViewDistrict.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 选择省市区并显示到给定的TextView
	 * 
	 * @param proviceNameTextView
	 * @param cityNameTextView
	 * @param districtNameTextView
	 */
	private void showDistrictPopMenu(final TextView proviceNameTextView,
			final TextView cityNameTextView,
			final TextView districtNameTextView) {
		// 加载弹出菜单布局
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_district, null);
		// Serves both the route and the bus-stop fields. Confirm copies the current names into
		// whichever TextViews were passed in.
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		// 确定选择当前城市
		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proviceNameTextView.setText(mCurrentProviceName);
				cityNameTextView.setText(mCurrentCityName);
				districtNameTextView.setText(mCurrentDistrictName);
				mpopupWindow.dismiss();
			}
		});
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		// The wheels are reassigned on every open, so onChanged's identity checks match the popup
		// on screen.
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		// Fills the wheels and the current names before the popup appears, so an immediate confirm
		// copies the first province, city and district.
		setUpData();

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			// 设置PopWindow的宽和高
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置PopWindow可获得焦点
			mpopupWindow.setFocusable(true);
			// 设置PopWindow外部可点击
			mpopupWindow.setOutsideTouchable(true);
		}
		// 监听返回按钮
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 设置content
		mpopupWindow.setContentView(view);
		// Both address pickers use selectDistrictLayout as their anchor.
		mpopupWindow.showAtLocation(selectDistrictLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * 选择学期
	 */
	private void showSchoolTermPopMenu() {
		// 加载弹出菜单布局
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		// 单项的区域
		schoolTermWheelView = (WheelView) view.findViewById(R.id.items);
		// Same structure as the relation picker, but reads from school_term_list.
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);
		// 确定选择当前项
		yesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				school_termTextView.setText(schoolTermItems[schoolTermWheelView
						.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});

		// 打开本地访问
		Cursor schoolTermCursor = PalmEasyLoanApplication.getInstance()
				.getdatabase()
				.rawQuery("select * from school_term_list", null);

		List<String> schoolTermList = new ArrayList<String>();

		// Takes column index 1 of each row as the term label.
		while (schoolTermCursor.moveToNext()) {
			// 读取第二列的名称
			String name = schoolTermCursor.getString(1);
			schoolTermList.add(name);
		}
		schoolTermCursor.close();

		// 存放当前数据
		schoolTermItems = new String[schoolTermList.size()];
		for (int i = 0; i < schoolTermList.size(); i++) {
			schoolTermItems[i] = schoolTermList.get(i);
		}

		// 设置adapter
		schoolTermWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				schoolTermItems));
		// 设置可见条目数量
		schoolTermWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			// 设置PopWindow的宽和高
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置PopWindow可获得焦点
			mpopupWindow.setFocusable(true);
			// 设置PopWindow外部可点击
			mpopupWindow.setOutsideTouchable(true);
		}
		// 监听返回按钮
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 设置content
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(schoolTermLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();

	}
	
	/**
	 * Releases the image resources before the base class destroys the activity.
	 */
	@Override
	protected void onDestroy() {
		// tempImageView is null if initView never ran, so its background is recycled only when it
		// exists.
		if (tempImageView != null) {
			systemRecyle.doSystemSetBackGroundDrawableRecyle(tempImageView);
		}
		systemRecyle.doSystemRecyle();
		super.onDestroy();
	}
}
