/*
 * Builds a two-tab car-information form, collects its fields and uploaded photo paths, and posts
 * them to the server. Both tabs inflate the same layout and differ only in the car_type value;
 * switching tabs rebinds every view field, clears all picker choices and drops picked pictures.
 * The picker popups share one PopupWindow and write the choice into fields that getParams later
 * reads. Photos upload on background threads that report back through handler, which appends each
 * returned path to image1Path and each bitmap to manyImages, keeps pendingUploads in step and
 * closes the progress dialog. After an accepted addCarInfo reply, handler opens ViewLoanActivity
 * and finishes the host activity.
 */
package com.lorveto.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.activity.ShowManyImageActivity;
import com.lorveto.activity.ViewLoanActivity;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddUserBasicInfoInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.PopMenuUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

public class CarInfoFragment extends Fragment {
	/**
	 * Root inflated in onCreateView; initView looks up the tab headers and tab container inside
	 * it.
	 */
	private View view;
	/**
	 * Null means a new record: getParams then sends an empty user_car_info_id, and the tab
	 * builders compute initSecret.
	 */
	private String UserCarInfoId;
	private String client_info_id;
	private LinearLayout tabLayout;
	/**
	 * Value sent as car_type; showTab1 and showTab2 each set their own value.
	 */
	private String carTypeString;
	/**
	 * Holds the value of the last entry getParams returns, which is the secret entry; set only
	 * when UserCarInfoId is null.
	 */
	private String initSecret;
	/** load Picture select Layout */
	private MultiGridView carInfoGridView;
	/**
	 * Grid data source; initGridView seeds entry 0 with the add tile, and uploaded pictures follow
	 * it.
	 */
	private ArrayList<HashMap<String, Object>> carInfoImageItem;
	private SimpleAdapter carInfoSimpleAdapter;
	/**
	 * Shown while a batch of picked files uploads; handler dismisses it and sets it to null, so
	 * later messages skip the dismiss through the null check.
	 */
	private ProgressDialog myDialog;
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;
	private ImageView tempImageView;
	/**
	 * Server paths of uploaded pictures joined by "[]", in the same order as manyImages; null when
	 * there are none. Sent as drive_license_list_addr.
	 */
	private String image1Path;
	/**
	 * One popup shared by every picker: created on first use, after which each picker only
	 * replaces its content view.
	 */
	private PopupWindow mpopupWindow;

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that creates the
	 * fragment; upload threads and the HTTP callback post here so the grid, dialog and navigation
	 * are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				// The HTTP reply can arrive after the fragment has left its activity, and every
				// step below needs the activity.
				if (getActivity() == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), ViewLoanActivity.class);
				// ViewLoanActivity receives the menu_type_car text under the "type" key.
				intent.putExtra("type", menu_type_car);
				getActivity().startActivity(intent);
				getActivity().finish();
			} else if (PelConfig.HANDLER_FALG2 == msg.what) {
				// Each upload result counts down, and the dialog closes with the last result of
				// the batch: with three files the count goes 3, 2, 1, 0, and only the third
				// message dismisses it.
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ImageBean bean = (ImageBean) msg.obj;
				ImageUtil.addImageView(bean.getBitmap(), carInfoImageItem, carInfoSimpleAdapter, getActivity(),
						carInfoGridView);
				carInfoSimpleAdapter.notifyDataSetChanged();

				// 多图操作
				if (image1Path != null) {
					// Paths are appended in the order results arrive, e.g. "a" then "b" gives
					// "a[]b"; manyImages is appended in the same branch, so path i and bitmap i
					// stay paired.
					image1Path = image1Path + "[]" + bean.getImgPath();
				} else {
					image1Path = bean.getImgPath();
				}
				manyImages.add(bean.getBitmap());
			} else if (PelConfig.HANDLER_FALG3 == msg.what) {
				// A failed upload alerts the user and still counts down, so the dialog can close
				// once the rest of the batch reports.
				new AlertDialog.Builder(getActivity()).setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
				if (--pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			} else if (PelConfig.HANDLER_FALG4 == msg.what) {
				// Queued right after the last upload of a batch is submitted; it closes the dialog
				// only if every result has already come back, otherwise the HANDLER_FALG2 and
				// HANDLER_FALG3 branches close it.
				if (pendingUploads <= 0 && myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
			}
		}
	};

	/** Layout Load */
	private TextView tab1TextView, tab2TextView;
	// tab1 view
	private ImageView mortgageImageView, paymentImageView;
	private LinearLayout mortgageShowLayout;
	private EditText car_price_num1EditText, loan_price_num1EditText, month_pay_price_num1EditText, drive_numEditText,
			car_numberEditText, aj_pay_month_numEditText;
	private TextView yearTextView, monthTextView, model_typeTextView, brand_typeTextView, car_status_listTextView,
			car_transfer_type_listTextView, pay_finished_timeline_yearTextView, pay_finished_timeline_monthTextView;
	/**
	 * Text sent as pay_type.
	 */
	private String paymentString;
	/**
	 * True for mortgage and false for full payment; getParams uses it to choose which amount and
	 * date fields go out.
	 */
	private boolean paymentFalg;
	private LinearLayout modelTypeLayout, buyDateLayout, brand_typeLayout, car_status_listLayout,
			car_transfer_type_listLayout, pay_finished_timelineLayout;
	/**
	 * Passed to ViewLoanActivity as the "type" extra.
	 */
	public static String menu_type_car = "车贷";

	/**
	 * modelTypeWheelView is reused by the model-type, status and transfer-type popups; each
	 * opening reassigns it, so a yes listener reads the wheel that is on screen.
	 */
	private WheelView modelTypeWheelView, yearWheelView, monthWheelView;
	private String[] modelTypeItems;
	private String modelTypeString;
	/**
	 * Filled by showDatePopMenu from DateUtilty; its yes listener indexes them with the two wheel
	 * positions.
	 */
	private String[] monthString;
	private String[] yearString;

	/**
	 * Refilled from the local database each time the matching popup opens.
	 */
	private String[] carStatusItems;
	private String[] carTransferTypeItems;

	/** judgment onClickListener */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View view) {
			// Highlights the chosen tab, dims the other, then rebuilds the form; the rebuild drops
			// entered values and picked pictures.
			if (view == tab1TextView) {
				tab1TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab1TextView.setTextColor(getResources().getColor(R.color.newOrange3));
				tab2TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab2TextView.setTextColor(getResources().getColor(R.color.newGray28));
				showTab1();
			} else if (view == tab2TextView) {
				tab2TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab2TextView.setTextColor(getResources().getColor(R.color.newOrange3));
				tab1TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab1TextView.setTextColor(getResources().getColor(R.color.newGray28));
				showTab2();
			}
		}
	};

	private StatusMessageUtil staMessageUtil;

	/**
	 * Shared by both tabs, since both inflate the same layout with the same ids.
	 */
	private OnClickListener tab1OnClickListener = new OnClickListener() {
		public void onClick(View view) {

			// Mortgage: show the loan fields and hide the pay-off date; getParams then sends the
			// loan and monthly amounts and the month count.
			if (view == mortgageImageView) {
				paymentString = "按揭";
				paymentFalg = true;
				mortgageShowLayout.setVisibility(View.VISIBLE);
				mortgageImageView.setBackgroundResource(R.drawable.selection);
				paymentImageView.setBackgroundResource(R.drawable.selection1);
				pay_finished_timelineLayout.setVisibility(View.GONE);
			} else if (view == paymentImageView) {
				// Full payment: the reverse, so only car_price_num and pay_finished_timeline go
				// out from these groups.
				paymentString = "全款";
				paymentFalg = false;
				mortgageShowLayout.setVisibility(View.GONE);
				mortgageImageView.setBackgroundResource(R.drawable.selection1);
				paymentImageView.setBackgroundResource(R.drawable.selection);
				pay_finished_timelineLayout.setVisibility(View.VISIBLE);
			} else if (view == modelTypeLayout) {
				// Each picker opens its popup and then hides the keyboard.
				showModelTypePopMenu();
				KeyUtil.hideKey(getActivity(), modelTypeLayout);
			} else if (view == buyDateLayout) {
				showDatePopMenu(yearTextView, monthTextView);
				KeyUtil.hideKey(getActivity(), buyDateLayout);
			} else if (view == car_status_listLayout) {
				showCarStatusPopMenu();
				KeyUtil.hideKey(getActivity(), car_status_listLayout);
			} else if (view == car_transfer_type_listLayout) {
				showCarTransferTypePopMenu();
				KeyUtil.hideKey(getActivity(), car_transfer_type_listLayout);
			} else if (view == pay_finished_timelineLayout) {
				// Same date popup as the buy date, but it writes into the pay-off year and month
				// views.
				showDatePopMenu(pay_finished_timeline_yearTextView, pay_finished_timeline_monthTextView);
				KeyUtil.hideKey(getActivity(), pay_finished_timelineLayout);
			} else if (view == brand_typeLayout) {
				showBrandType1GridViePopMenu();
				KeyUtil.hideKey(getActivity(), pay_finished_timelineLayout);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_car_info, null);
		// With no extras getExtras() returns null; the exception is swallowed and both ids stay
		// null, which the form treats as a new record.
		try {
			UserCarInfoId = getActivity().getIntent().getExtras().getString("UserCarInfoId");
			client_info_id = getActivity().getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {

		}
		initView();
		return view;
	}

	/**
	 * Wires both tab headers to clickListener and builds the first tab.
	 */
	private void initView() {

		tab1TextView = (TextView) view.findViewById(R.id.tab1);
		tab2TextView = (TextView) view.findViewById(R.id.tab2);

		tab1TextView.setOnClickListener(clickListener);
		tab2TextView.setOnClickListener(clickListener);
		tabLayout = (LinearLayout) view.findViewById(R.id.tabLayout);
		// Building a tab here ensures every view field is bound before any picker or getParams
		// call reads it.
		showTab1();
	}

	private void showTab1() {
		// Resets every picker choice so nothing from the previous tab reaches getParams.
		carTypeString = "非营运车";
		modelTypeString = null;
		brandType = "";
		carStatus = "";
		carTransferType = "";
		paymentString = "按揭";
		paymentFalg = true;
		// Removes the previous tab's views; every field below is rebound to the new ones.
		tabLayout.removeAllViews();
		View tab1View = View.inflate(getActivity(), R.layout.tab1_car_fragment_info, null);

		mortgageImageView = (ImageView) tab1View.findViewById(R.id.mortgage);
		paymentImageView = (ImageView) tab1View.findViewById(R.id.payment);

		mortgageShowLayout = (LinearLayout) tab1View.findViewById(R.id.mortgageShow);
		car_price_num1EditText = (EditText) tab1View.findViewById(R.id.car_price_num);
		loan_price_num1EditText = (EditText) tab1View.findViewById(R.id.loan_price_num);
		month_pay_price_num1EditText = (EditText) tab1View.findViewById(R.id.month_pay_price_num);

		drive_numEditText = (EditText) tab1View.findViewById(R.id.drive_num);
		car_numberEditText = (EditText) tab1View.findViewById(R.id.car_number);

		model_typeTextView = (TextView) tab1View.findViewById(R.id.model_type);
		modelTypeLayout = (LinearLayout) tab1View.findViewById(R.id.modelTypeLayout);
		modelTypeLayout.setOnClickListener(tab1OnClickListener);

		buyDateLayout = (LinearLayout) tab1View.findViewById(R.id.buyDateLayout);
		yearTextView = (TextView) tab1View.findViewById(R.id.year);
		monthTextView = (TextView) tab1View.findViewById(R.id.month);
		buyDateLayout.setOnClickListener(tab1OnClickListener);
		
		brand_typeLayout = (LinearLayout) tab1View.findViewById(R.id.brand_typeLayout);
		brand_typeLayout.setOnClickListener(tab1OnClickListener);
		brand_typeTextView = (TextView) tab1View.findViewById(R.id.brand_type);
		
		// Resets the picture grid, manyImages and image1Path.
		initGridView(tab1View);
		mortgageImageView.setOnClickListener(tab1OnClickListener);
		paymentImageView.setOnClickListener(tab1OnClickListener);

		car_status_listLayout = (LinearLayout) tab1View.findViewById(R.id.car_status_listLayout);
		car_status_listTextView = (TextView) tab1View.findViewById(R.id.car_status_list);
		car_status_listLayout.setOnClickListener(tab1OnClickListener);
		car_transfer_type_listLayout = (LinearLayout) tab1View.findViewById(R.id.car_transfer_type_listLayout);
		car_transfer_type_listTextView = (TextView) tab1View.findViewById(R.id.car_transfer_type_list);
		car_transfer_type_listLayout.setOnClickListener(tab1OnClickListener);

		aj_pay_month_numEditText = (EditText) tab1View.findViewById(R.id.aj_pay_month_num);

		pay_finished_timelineLayout = (LinearLayout) tab1View.findViewById(R.id.pay_finished_timelineLayout);
		pay_finished_timeline_yearTextView = (TextView) tab1View.findViewById(R.id.pay_finished_timeline_year);
		pay_finished_timeline_monthTextView = (TextView) tab1View.findViewById(R.id.pay_finished_timeline_month);
		pay_finished_timelineLayout.setOnClickListener(tab1OnClickListener);

		// Must run after every view field is bound, because getParams reads each of them; on the
		// first build those fields would otherwise still be null.
		if (UserCarInfoId == null) {
			initSecret = getParams().get(getParams().size() - 1).getValue();
		}
		tabLayout.addView(tab1View);

	}

	/**
	 * Posts the current form asynchronously. Only a reply whose status equals
	 * PelConfig.HTTP_STATUS_CODE and that appStatusIntercept does not consume is parsed and passed
	 * to handler as HANDLER_FALG0.
	 */
	public void addCarInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.UserCarInfo_add, HttpUtil.postParams(getParams()), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					// Decoded with the platform default charset.
					String result = new String(responseBody);
					if (!StatusMessageUtil.appStatusIntercept(getActivity(), result)) {
						Gson gson = new Gson();
						AddUserBasicInfoInterfaceJson basicInfoInterfaceJson = gson.fromJson(result,
								AddUserBasicInfoInterfaceJson.class);
						// The parsed object travels in msg.obj; the HANDLER_FALG0 branch navigates
						// without reading it.
						handler.obtainMessage(PelConfig.HANDLER_FALG0, basicInfoInterfaceJson).sendToTarget();
					}
				}
			}
		});
	}

	/**
	 * Builds the request fields in a fixed order; the secret entry must stay last because the tab
	 * builders read the last element as initSecret. The date fields are added only when both of
	 * their parts are set.
	 */
	private List<MapBean> getParams() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		// A new record is sent with an empty id.
		if (UserCarInfoId == null) {
			params.add(new MapBean("user_car_info_id", ""));
		} else {
			params.add(new MapBean("user_car_info_id", UserCarInfoId));
		}
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("car_type", carTypeString));
		params.add(new MapBean("pay_type", paymentString));
		// Mortgage sends three amounts; full payment sends only the car price.
		if (paymentFalg) {
			params.add(new MapBean("car_price_num", car_price_num1EditText.getText().toString().trim()));
			params.add(new MapBean("loan_price_num", loan_price_num1EditText.getText().toString().trim()));
			params.add(new MapBean("month_pay_price_num", month_pay_price_num1EditText.getText().toString().trim()));
		} else {
			params.add(new MapBean("car_price_num", car_price_num1EditText.getText().toString().trim()));
		}

		params.add(new MapBean("drive_num", drive_numEditText.getText().toString().trim()));
		String year = "";
		// Drops the last character of the trimmed year text, e.g. a five-character text keeps its
		// first four; an empty text leaves year empty.
		if (yearTextView.getText().toString().trim().length() > 0) {
			year = yearTextView.getText().toString().trim()
					.substring(0, yearTextView.getText().toString().trim().length() - 1);
		}
		String month = "";
		if (monthTextView.getText().toString().trim().length() > 0) {
			month = monthTextView.getText().toString().trim()
					.substring(0, monthTextView.getText().toString().trim().length() - 1);
		}
		// Sent only when both parts are set, joined as year-month, e.g. parts "A" and "B" give
		// "A-B".
		if (year.length() > 0 && month.length() > 0) {
			params.add(new MapBean("buy_timeline", year + "-" + month));
		}
		// Null until a model is picked, because the tab builders reset it to null while the other
		// choices reset to empty strings.
		params.add(new MapBean("model_type", modelTypeString));
		// First-level brand text followed by the second-level text, built by the two brand popups.
		params.add(new MapBean("brand_type", brandType));
		params.add(new MapBean("car_number", car_numberEditText.getText().toString().trim()));
		// Joined upload paths; null when no picture was uploaded.
		params.add(new MapBean("drive_license_list_addr", image1Path));
		params.add(new MapBean("car_status", carStatus));
		params.add(new MapBean("transfer_type", carTransferType));
		// Mortgage sends the month count; full payment sends the pay-off date, built the same way
		// as buy_timeline.
		if (paymentFalg) {
			params.add(new MapBean("aj_pay_month_num", aj_pay_month_numEditText.getText().toString().trim()));
		} else {
			String year1 = "";
			if (pay_finished_timeline_yearTextView.getText().toString().trim().length() > 0) {
				year1 = pay_finished_timeline_yearTextView.getText().toString().trim()
						.substring(0, pay_finished_timeline_yearTextView.getText().toString().trim().length() - 1);
			}
			String month1 = "";
			if (pay_finished_timeline_monthTextView.getText().toString().trim().length() > 0) {
				month1 = pay_finished_timeline_monthTextView.getText().toString().trim()
						.substring(0, pay_finished_timeline_monthTextView.getText().toString().trim().length() - 1);
			}
			if (year1.length() > 0 && month1.length() > 0) {
				params.add(new MapBean("pay_finished_timeline", year1 + "-" + month1));
			}
		}
		// Computed by HttpUtil from the endpoint path; it must remain the last entry.
		params.add(new MapBean("secret", HttpUtil.getNewMD5("/UserCarInfo/add")));
		return params;
	}

	/**
	 * Seeds the grid with the add tile and clears earlier pictures; tapping position 0 opens the
	 * picker and any other position opens a viewer.
	 */
	private void initGridView(View tabView) {
		// 定义 GridView
		carInfoGridView = (MultiGridView) tabView.findViewById(R.id.carInfoGrid);
		tempImageView = (ImageView) tabView.findViewById(R.id.tempImageView);

		// 初始化GridView 图像
		Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);
		carInfoImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> carInfoHashMap = new HashMap<String, Object>();
		carInfoHashMap.put("itemImage", addBitmap);
		carInfoImageItem.add(carInfoHashMap);
		manyImages.clear();
		image1Path = null;
		gridViewrefurbish();

		carInfoGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					// Passes the current picture count and request codes 111 and 110;
					// onActivityResult reads 110 as picked file paths and 111 as a camera bitmap.
					PictureSelectUtil.getPictureSelect(manyImages.size(), true, getActivity(), 111, 110);
				} else {
					// 查看已选图片
					Intent intent = new Intent(getActivity(), ShowManyImageActivity.class);
					// Grid position n maps to manyImages index n-1 because the add tile occupies
					// position 0.
					byte[] image = ImageUtil.getBitmapByte((Bitmap) manyImages.get(position - 1));
					intent.putExtra("image", image);
					// countSize excludes the add tile; currentSize is the grid position, which
					// comes back in the 999 result as the index to delete.
					intent.putExtra("countSize", "" + (carInfoImageItem.size() - 1));
					intent.putExtra("currentSize", "" + position);
					// Started from the host activity with request code 400.
					getActivity().startActivityForResult(intent, 400);
				}
			}
		});

	}

	/**
	 * Creates a new adapter over the same carInfoImageItem list and attaches it to the grid.
	 */
	private void gridViewrefurbish() {
		carInfoSimpleAdapter = new SimpleAdapter(getActivity(), carInfoImageItem, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		// 将图片绑定到ImageView
		carInfoSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			// SimpleAdapter's default binding does not accept a Bitmap for an ImageView, so
			// bitmaps are set here; returning false leaves any other data to the default binding.
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		carInfoGridView.setAdapter(carInfoSimpleAdapter);// 配置适配器
	}

	/**
	 * Same build as showTab1 with the other car_type value; it inflates the same layout, so the
	 * ids and listeners match.
	 */
	private void showTab2() {
		carTypeString = "营运车";
		modelTypeString = null;
		brandType = "";
		carStatus = "";
		carTransferType = "";
		paymentString = "按揭";
		paymentFalg = true;
		tabLayout.removeAllViews();
		View tab2View = View.inflate(getActivity(), R.layout.tab1_car_fragment_info, null);
		mortgageImageView = (ImageView) tab2View.findViewById(R.id.mortgage);
		paymentImageView = (ImageView) tab2View.findViewById(R.id.payment);

		mortgageShowLayout = (LinearLayout) tab2View.findViewById(R.id.mortgageShow);
		car_price_num1EditText = (EditText) tab2View.findViewById(R.id.car_price_num);
		loan_price_num1EditText = (EditText) tab2View.findViewById(R.id.loan_price_num);
		month_pay_price_num1EditText = (EditText) tab2View.findViewById(R.id.month_pay_price_num);

		buyDateLayout = (LinearLayout) tab2View.findViewById(R.id.buyDateLayout);
		yearTextView = (TextView) tab2View.findViewById(R.id.year);
		monthTextView = (TextView) tab2View.findViewById(R.id.month);
		buyDateLayout.setOnClickListener(tab1OnClickListener);

		drive_numEditText = (EditText) tab2View.findViewById(R.id.drive_num);
		car_numberEditText = (EditText) tab2View.findViewById(R.id.car_number);

		model_typeTextView = (TextView) tab2View.findViewById(R.id.model_type);
		modelTypeLayout = (LinearLayout) tab2View.findViewById(R.id.modelTypeLayout);
		modelTypeLayout.setOnClickListener(tab1OnClickListener);
		mortgageImageView.setOnClickListener(tab1OnClickListener);
		paymentImageView.setOnClickListener(tab1OnClickListener);

		brand_typeLayout = (LinearLayout) tab2View.findViewById(R.id.brand_typeLayout);
		brand_typeLayout.setOnClickListener(tab1OnClickListener);
		brand_typeTextView = (TextView) tab2View.findViewById(R.id.brand_type);
		initGridView(tab2View);
		
		car_status_listLayout = (LinearLayout) tab2View.findViewById(R.id.car_status_listLayout);
		car_status_listTextView = (TextView) tab2View.findViewById(R.id.car_status_list);
		car_status_listLayout.setOnClickListener(tab1OnClickListener);
		car_transfer_type_listLayout = (LinearLayout) tab2View.findViewById(R.id.car_transfer_type_listLayout);
		car_transfer_type_listTextView = (TextView) tab2View.findViewById(R.id.car_transfer_type_list);
		car_transfer_type_listLayout.setOnClickListener(tab1OnClickListener);

		aj_pay_month_numEditText = (EditText) tab2View.findViewById(R.id.aj_pay_month_num);

		pay_finished_timelineLayout = (LinearLayout) tab2View.findViewById(R.id.pay_finished_timelineLayout);
		pay_finished_timeline_yearTextView = (TextView) tab2View.findViewById(R.id.pay_finished_timeline_year);
		pay_finished_timeline_monthTextView = (TextView) tab2View.findViewById(R.id.pay_finished_timeline_month);
		pay_finished_timelineLayout.setOnClickListener(tab1OnClickListener);

		// Same ordering rule as in showTab1: all view fields are bound before getParams runs.
		if (UserCarInfoId == null) {
			initSecret = getParams().get(getParams().size() - 1).getValue();
		}
		tabLayout.addView(tab2View);
	}

	// 弹出selectPop Menu
	private void showModelTypePopMenu() {
		// Loads model names from the local car_model_type_list table into a wheel; yes stores the
		// picked name in modelTypeString and shows it.
		View view = View.inflate(getActivity(), R.layout.dialog_single_selection, null);
		modelTypeWheelView = (WheelView) view.findViewById(R.id.items);
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);

		yesTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The index comes from the wheel created by this popup, which matches
				// modelTypeItems built below.
				modelTypeString = modelTypeItems[modelTypeWheelView.getCurrentItem()];
				model_typeTextView.setText(modelTypeString);
				mpopupWindow.dismiss();
			}
		});

		// 车型select菜单
		Cursor modelTypeCursor = PalmEasyLoanApplication.getInstance().getdatabase()
				.rawQuery("select * from car_model_type_list", null);
		List<String> modelTypeList = new ArrayList<String>();
		while (modelTypeCursor.moveToNext()) {
			// Column 1 of each row is taken as the display name.
			String name = modelTypeCursor.getString(1);
			modelTypeList.add(name);
		}
		// Closed once all rows are copied, before the array is built.
		modelTypeCursor.close();
		modelTypeItems = new String[modelTypeList.size()];
		for (int i = 0; i < modelTypeList.size(); i++) {
			modelTypeItems[i] = modelTypeList.get(i);
		}

		modelTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), modelTypeItems));
		modelTypeWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));

		// Created once; later popups reuse it, so size, background and focus are set here only.
		// The background drawable is what lets outside touches dismiss it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getActivity());
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 监听控件关闭点击事件
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		// Tapping the dimmed area around the panel closes the popup.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mpopupWindow.setContentView(view);
		// The anchor only supplies the window; the full-screen popup is placed at the bottom.
		mpopupWindow.showAtLocation(modelTypeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Set by the two brand popups: first-level text, then the second-level text appended.
	 */
	private String brandType = "";

	// 弹出selectPop Menu
	private void showBrandType1GridViePopMenu() {
		// First brand level: picking an item stores it, closes this popup and opens the second
		// level in the same window.
		View view = View.inflate(getActivity(), R.layout.dialog_gridview_selection, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		final String[] brand_type1 = getResources().getStringArray(R.array.car_info_brand_type1);

		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.gridview_simple_item, brand_type1));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				mpopupWindow.dismiss();
				// Overwrites rather than appends, so starting a new pick discards the earlier
				// brand.
				brandType = brand_type1[i];
				showBrandType2GridViePopMenu();
			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getActivity());
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(brand_typeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	private void showBrandType2GridViePopMenu() {
		View view = View.inflate(getActivity(), R.layout.dialog_gridview_selection, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		// Second level lists R.array.car_info_brand_type2 and is opened only from the first level.
		final String[] brand_type1 = getResources().getStringArray(R.array.car_info_brand_type2);

		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.gridview_simple_item, brand_type1));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				// Appends to the first-level text, e.g. "X" then "Y" gives "XY", and only now
				// updates the visible label; closing this popup without a pick leaves brandType
				// holding only the first part.
				brandType += brand_type1[i];
				brand_typeTextView.setText(brandType);
				mpopupWindow.dismiss();
			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getActivity());
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(brand_typeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	// 弹出日期PopMenu
	private void showDatePopMenu(final TextView yearTextView, final TextView monthTextView) {
		// init date SelectWheelView
		View view = View.inflate(getActivity(), R.layout.dialog_two_selection, null);
		// The target views are parameters, so the same popup serves both the buy date and the
		// pay-off date.
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);

		yesTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both texts are written together from the current wheel positions.
				yearTextView.setText(yearString[yearWheelView.getCurrentItem()]);
				monthTextView.setText(monthString[monthWheelView.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});

		yearWheelView = (WheelView) view.findViewById(R.id.id_province);
		monthWheelView = (WheelView) view.findViewById(R.id.id_city);

		yearString = DateUtilty.getYear();
		monthString = DateUtilty.getMonth();

		yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), yearString));
		monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), monthString));
		// Opens on the last year entry and on the month index from DateUtilty.getNewMonthIndex.
		yearWheelView.setCurrentItem(yearString.length - 1);
		monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(monthString));
		yearWheelView.setVisibleItems(7);
		monthWheelView.setVisibleItems(7);

		// 添加执行动画
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getActivity());
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 监听控件关闭点击事件
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(view);
		// Anchored to buyDateLayout for both targets; the anchor gives only the window.
		mpopupWindow.showAtLocation(buyDateLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Picked vehicle status, sent as car_status; empty until chosen.
	 */
	private String carStatus = "";

	private void showCarStatusPopMenu() {
		View view = View.inflate(getActivity(), R.layout.dialog_single_selection, null);
		// Reuses modelTypeWheelView for this popup's wheel.
		modelTypeWheelView = (WheelView) view.findViewById(R.id.items);
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);

		// 确定点击事件
		yesTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads carStatusItems, filled below from car_status_list before the popup shows.
				carStatus = carStatusItems[modelTypeWheelView.getCurrentItem()];
				car_status_listTextView.setText(carStatus);
				mpopupWindow.dismiss();
			}
		});

		// 车辆状态select菜单
		Cursor modelTypeCursor = PalmEasyLoanApplication.getInstance().getdatabase()
				.rawQuery("select * from car_status_list", null);
		List<String> modelTypeList = new ArrayList<String>();
		while (modelTypeCursor.moveToNext()) {
			String name = modelTypeCursor.getString(1);
			modelTypeList.add(name);
		}
		modelTypeCursor.close();
		carStatusItems = new String[modelTypeList.size()];
		for (int i = 0; i < modelTypeList.size(); i++) {
			carStatusItems[i] = modelTypeList.get(i);
		}
		modelTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), carStatusItems));
		modelTypeWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getActivity());
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		// 监听控件关闭点击事件
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(car_status_listLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Picked transfer type, sent as transfer_type; empty until chosen.
	 */
	private String carTransferType = "";

	// 弹出selectPop Menu
	private void showCarTransferTypePopMenu() {
		View view = View.inflate(getActivity(), R.layout.dialog_single_selection, null);
		modelTypeWheelView = (WheelView) view.findViewById(R.id.items);
		TextView noTextView = (TextView) view.findViewById(R.id.no);
		TextView yesTextView = (TextView) view.findViewById(R.id.yes);

		yesTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads carTransferTypeItems, filled below from car_transfer_type_list before the
				// popup shows.
				carTransferType = carTransferTypeItems[modelTypeWheelView.getCurrentItem()];
				car_transfer_type_listTextView.setText(carTransferType);
				mpopupWindow.dismiss();
			}
		});

		// 过户方式select菜单
		Cursor modelTypeCursor = PalmEasyLoanApplication.getInstance().getdatabase()
				.rawQuery("select * from car_transfer_type_list", null);
		List<String> modelTypeList = new ArrayList<String>();
		while (modelTypeCursor.moveToNext()) {
			String name = modelTypeCursor.getString(1);
			modelTypeList.add(name);
		}
		modelTypeCursor.close();
		carTransferTypeItems = new String[modelTypeList.size()];
		for (int i = 0; i < modelTypeList.size(); i++) {
			carTransferTypeItems[i] = modelTypeList.get(i);
		}
		modelTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), carTransferTypeItems));
		modelTypeWheelView.setVisibleItems(7);

		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getActivity());
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// 监听控件关闭点击事件
		PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(car_transfer_type_listLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Bitmaps of uploaded pictures, paired by index with the paths in image1Path and one behind
	 * the grid positions.
	 */
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();

	/**
	 * Handles request 110 for picked file paths, request 111 for a camera bitmap, and result code
	 * 999 from the viewer to delete a picture; a null data intent is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == 110) {
				try {
					// All paths arrive in one string joined by "[]"; the regex escapes the
					// brackets, e.g. "p1[]p2" splits into p1 and p2.
					String[] paths = data.getExtras().getString("manyImagePath").split("\\[\\]");
					myDialog = ProgressDialog.show(getActivity(), "请稍等片刻..", "图片正在加载~", true);

					for (int i = 0; i < paths.length; i++) {
						// Each file is decoded here; only the upload runs on the shared executor.
						final Bitmap addbmp = ImageUtil.getBitMap(paths[i]);
						// A Thread object used only as a Runnable: the executor calls its run
						// method and it is never started.
						Runnable runnable = new Thread() {
							public void run() {
								String imgPath = UploadUtil.uploadFile(getActivity(), PelConfig.UPLOAD_IMG, addbmp,
										null);
								if (imgPath != null) {
									ImageBean bean = new ImageBean(imgPath, addbmp);
									handler.obtainMessage(PelConfig.HANDLER_FALG2, bean).sendToTarget();
								} else {
									handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
								}
							}
						};
						// Counted per queued upload; handler counts each result down.
						pendingUploads++;
						PalmEasyLoanApplication.executor.execute(runnable);
						// After the last file, HANDLER_FALG4 is queued so the dialog closes if
						// every upload has already reported.
						if (paths.length - 1 == i) {
							handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// On any failure both messages are queued: HANDLER_FALG4 closes the dialog
					// when nothing is pending, and HANDLER_FALG3 shows the failure alert and
					// counts down.
					handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			} else if (requestCode == 111) {
				try {
					// The camera bitmap comes in the "data" extra.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					final Bitmap bitmapa = bitmap;
					// The camera bitmap goes into the grid, together with its path and bitmap,
					// only after the upload returns.

					pendingUploads++;
					// Uploaded on a new thread; no progress dialog is opened for this branch.
					new Thread() {
						public void run() {
							String imgPath = UploadUtil.uploadHeadPictureFileCamrea(getActivity(), PelConfig.UPLOAD_IMG,
									bitmapa, null);
							if (imgPath != null) {
								handler.obtainMessage(PelConfig.HANDLER_FALG2, new ImageBean(imgPath, bitmapa))
										.sendToTarget();
							} else {
								handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
							}
							// Calling Thread.run on a thread built without a Runnable does
							// nothing, so this adds no work.
							super.run();
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == 999) {
				// Reached only when the request code is neither 110 nor 111; currentSize is the
				// grid position sent to the viewer, e.g. 2 for the second picture.
				int index = Integer.valueOf(data.getExtras().getString("currentSize"));
				// Removes the grid item at that position and the bitmap at position minus one.
				carInfoImageItem.remove(index);
				manyImages.remove(manyImages.get(index - 1));
				// Rebuilds the adapter after the removal.
				gridViewrefurbish();
				carInfoSimpleAdapter.notifyDataSetChanged();
				// 多图操作
				if (image1Path != null) {
					String imageTemp = null;
					// Rebuilds the path list without element index-1: for "a[]b" and index 2 only
					// "a" is kept, and removing the only path leaves image1Path null.
					String[] httpAddress = image1Path.split("\\[\\]");

					for (int i = 0; i < httpAddress.length; i++) {
						if (!((index - 1) == i)) {
							if (imageTemp == null) {
								imageTemp = httpAddress[i];
							} else {
								imageTemp = imageTemp + "[]" + httpAddress[i];
							}
						}
					}
					image1Path = imageTemp;
				}
			}
		}
	}

}
