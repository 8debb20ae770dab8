package com.lorveto.fragment;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.activity.ShowManyImageActivity;
import com.lorveto.activity.ViewLoanActivity;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.SelectorUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.MultiGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Step 2 of the house loan: the house, its payment and the property-proof photos, saved with
 * SAVE_OR_UPDATE_USER_HOUSE_INFO in the parameter order HouseInfoActivity uses. Grid item 0 is
 * the add tile; item n is photo n - 1.
 */
public class HouseInfoFragment extends Fragment {
	private static final int REQUEST_CAMERA = 151;
	private static final int REQUEST_ALBUM = 150;
	private static final int REQUEST_VIEW = 400;

	private View view;
	private String client_info_id;
	private SelectorUtil selectorUtil;
	private boolean mortgage;
	private EditText house_priceEditText, loan_priceEditText, month_pay_priceEditText, building_nameEditText,
			erea_numEditText, aj_pay_month_numEditText;
	private TextView house_typeTextView, house_statusTextView, yearTextView, monthTextView, locationTextView,
			finished_yearTextView, finished_monthTextView;
	private ImageView mortgageImageView, paymentImageView;
	private View houseTypeLayout, house_statusLayout, buyDateLayout, locationLayout, pay_finished_timelineLayout,
			mortgageShowLayout;

	private MultiGridView houseInfoGridView;
	private ArrayList<HashMap<String, Object>> imageItems;
	private SimpleAdapter imageAdapter;
	private List<Bitmap> manyImages = new ArrayList<Bitmap>();
	private List<String> imagePaths = new ArrayList<String>();
	private ProgressDialog myDialog;
	private int uploading;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			uploading--;
			if (uploading == 0 && myDialog != null) {
				myDialog.dismiss();
				myDialog = null;
			}
			if (getActivity() == null) {
				return;
			}
			if (msg.what == PelConfig.HANDLER_FALG2) {
				ImageBean bean = (ImageBean) msg.obj;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemImage", bean.getBitmap());
				imageItems.add(item);
				imageAdapter.notifyDataSetChanged();
				manyImages.add(bean.getBitmap());
				imagePaths.add(bean.getImgPath());
			} else if (msg.what == PelConfig.HANDLER_FALG3) {
				new AlertDialog.Builder(getActivity()).setMessage("加载图片失败，请重新选择图片")
						.setNegativeButton("确定", null).create().show();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			KeyUtil.hideKey(getActivity(), v);
			if (v == mortgageImageView) {
				setPayType(true);
			} else if (v == paymentImageView) {
				setPayType(false);
			} else if (v == houseTypeLayout) {
				selectorUtil.showPopMenu(house_typeTextView, getItems("house_type_list"));
			} else if (v == house_statusLayout) {
				selectorUtil.showPopMenu(house_statusTextView, getItems("house_status_list"));
			} else if (v == locationLayout) {
				selectorUtil.showDistrictPopMenu(locationTextView);
			} else if (v == buyDateLayout) {
				showDatePopMenu(yearTextView, monthTextView);
			} else if (v == pay_finished_timelineLayout) {
				showDatePopMenu(finished_yearTextView, finished_monthTextView);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_house_info, null);
		client_info_id = getActivity().getIntent().getStringExtra("client_info_id");
		selectorUtil = new SelectorUtil(getActivity());

		house_priceEditText = (EditText) view.findViewById(R.id.house_price_num);
		loan_priceEditText = (EditText) view.findViewById(R.id.loan_price_num);
		month_pay_priceEditText = (EditText) view.findViewById(R.id.month_pay_price_num);
		building_nameEditText = (EditText) view.findViewById(R.id.building_name);
		erea_numEditText = (EditText) view.findViewById(R.id.erea_num);
		aj_pay_month_numEditText = (EditText) view.findViewById(R.id.aj_pay_month_num);
		house_typeTextView = (TextView) view.findViewById(R.id.house_type);
		house_statusTextView = (TextView) view.findViewById(R.id.house_status);
		yearTextView = (TextView) view.findViewById(R.id.year);
		monthTextView = (TextView) view.findViewById(R.id.month);
		locationTextView = (TextView) view.findViewById(R.id.location);
		finished_yearTextView = (TextView) view.findViewById(R.id.pay_finished_timeline_year);
		finished_monthTextView = (TextView) view.findViewById(R.id.pay_finished_timeline_month);
		mortgageImageView = (ImageView) view.findViewById(R.id.mortgage);
		paymentImageView = (ImageView) view.findViewById(R.id.payment);
		mortgageShowLayout = view.findViewById(R.id.mortgageShow);
		houseTypeLayout = view.findViewById(R.id.houseTypeLayout);
		house_statusLayout = view.findViewById(R.id.house_statusLayout);
		buyDateLayout = view.findViewById(R.id.buyDateLayout);
		locationLayout = view.findViewById(R.id.location_relative);
		pay_finished_timelineLayout = view.findViewById(R.id.pay_finished_timelineLayout);
		for (View v : new View[] { mortgageImageView, paymentImageView, houseTypeLayout, house_statusLayout,
				buyDateLayout, locationLayout, pay_finished_timelineLayout }) {
			v.setOnClickListener(clickListener);
		}
		setPayType(true);
		initGridView();
		return view;
	}

	/** Mortgage shows the loan rows; full payment shows the pay-off date instead. */
	private void setPayType(boolean mortgage) {
		this.mortgage = mortgage;
		mortgageImageView.setBackgroundResource(mortgage ? R.drawable.selection : R.drawable.selection1);
		paymentImageView.setBackgroundResource(mortgage ? R.drawable.selection1 : R.drawable.selection);
		mortgageShowLayout.setVisibility(mortgage ? View.VISIBLE : View.GONE);
		pay_finished_timelineLayout.setVisibility(mortgage ? View.GONE : View.VISIBLE);
	}

	/** Saves the form; on success opens the house loan list and closes the host. */
	public void addHouseInfo() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("house_type", text(house_typeTextView)));
		params.add(new MapBean("pay_type", mortgage ? "按揭" : "全款"));
		params.add(new MapBean("house_price_num", text(house_priceEditText)));
		if (mortgage) {
			params.add(new MapBean("loan_price_num", text(loan_priceEditText)));
			params.add(new MapBean("month_pay_price_num", text(month_pay_priceEditText)));
		}
		params.add(new MapBean("building_name", text(building_nameEditText)));
		params.add(new MapBean("buy_time", yearMonth(yearTextView, monthTextView)));
		params.add(new MapBean("address", text(locationTextView)));
		params.add(new MapBean("house_prove_img_list_addr", TextUtils.join("[]", imagePaths)));
		params.add(new MapBean("erea_num", text(erea_numEditText)));
		params.add(new MapBean("house_status", text(house_statusTextView)));
		if (mortgage) {
			params.add(new MapBean("aj_pay_month_num", text(aj_pay_month_numEditText)));
		} else {
			params.add(new MapBean("pay_finished_timeline", yearMonth(finished_yearTextView, finished_monthTextView)));
		}
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		new AsyncHttpClient().post(PelConfig.SAVE_OR_UPDATE_USER_HOUSE_INFO, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Activity activity = getActivity();
						if (PelConfig.HTTP_STATUS_CODE == statusCode && activity != null
								&& !StatusMessageUtil.appStatusIntercept(activity, new String(responseBody))) {
							Intent intent = new Intent(activity, ViewLoanActivity.class);
							intent.putExtra("type", IndexFragment.menu_type_house);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				});
	}

	/** "2015年" and "6月" give "2015-6"; null unless both were picked. */
	private static String yearMonth(TextView year, TextView month) {
		String y = text(year);
		String m = text(month);
		if (y.length() == 0 || m.length() == 0) {
			return null;
		}
		return y.substring(0, y.length() - 1) + "-" + m.substring(0, m.length() - 1);
	}

	private void showDatePopMenu(final TextView yearTextView, final TextView monthTextView) {
		View popView = View.inflate(getActivity(), R.layout.dialog_two_selection, null);
		final WheelView yearWheelView = (WheelView) popView.findViewById(R.id.id_province);
		final WheelView monthWheelView = (WheelView) popView.findViewById(R.id.id_city);
		final String[] years = DateUtilty.getYear();
		final String[] months = DateUtilty.getMonth();
		yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), years));
		monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), months));
		yearWheelView.setCurrentItem(years.length - 1);
		monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(months));
		yearWheelView.setVisibleItems(7);
		monthWheelView.setVisibleItems(7);

		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		popView.setOnClickListener(dismissListener);
		popView.findViewById(R.id.no).setOnClickListener(dismissListener);
		popView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				yearTextView.setText(years[yearWheelView.getCurrentItem()]);
				monthTextView.setText(months[monthWheelView.getCurrentItem()]);
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private static String text(TextView textView) {
		return textView.getText().toString().trim();
	}

	/** Column 1 of every row of a dictionary table that MainActivity filled. */
	private String[] getItems(String table) {
		Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from " + table, null);
		String[] items = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			items[i] = cursor.getString(1);
		}
		cursor.close();
		return items;
	}

	private void initGridView() {
		houseInfoGridView = (MultiGridView) view.findViewById(R.id.houseInfoGrid);
		imageItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> addItem = new HashMap<String, Object>();
		addItem.put("itemImage", BitmapFactory.decodeResource(getResources(), R.drawable.add));
		imageItems.add(addItem);
		imageAdapter = new SimpleAdapter(getActivity(), imageItems, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		imageAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		houseInfoGridView.setAdapter(imageAdapter);
		houseInfoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					PictureSelectUtil.getPictureSelect(manyImages.size(), true, getActivity(), REQUEST_CAMERA,
							REQUEST_ALBUM);
				} else {
					Intent intent = new Intent(getActivity(), ShowManyImageActivity.class);
					intent.putExtra("image", ImageUtil.getBitmapByte(manyImages.get(position - 1)));
					intent.putExtra("countSize", "" + manyImages.size());
					intent.putExtra("currentSize", "" + position);
					getActivity().startActivityForResult(intent, REQUEST_VIEW);
				}
			}
		});
	}

	/** Uploads on the shared executor; the handler adds the photo once the server has stored it. */
	private void upload(final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		final Activity activity = getActivity();
		if (myDialog == null) {
			myDialog = ProgressDialog.show(activity, "请稍等片刻..", "图片正在加载~", true);
		}
		uploading++;
		PalmEasyLoanApplication.executor.execute(new Runnable() {
			public void run() {
				String imgPath = UploadUtil.uploadFile(activity, PelConfig.UPLOAD_IMG, bitmap, null);
				if (imgPath != null) {
					handler.obtainMessage(PelConfig.HANDLER_FALG2, new ImageBean(imgPath, bitmap)).sendToTarget();
				} else {
					handler.sendEmptyMessage(PelConfig.HANDLER_FALG3);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			String paths = data.getExtras().getString("manyImagePath");
			if (paths != null) {
				for (String path : paths.split("\\[\\]")) {
					upload(ImageUtil.getBitMap(path));
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			upload((Bitmap) data.getExtras().get("data"));
		} else if (requestCode == REQUEST_VIEW && resultCode == 999) {
			int index = Integer.valueOf(data.getExtras().getString("currentSize"));
			imageItems.remove(index);
			manyImages.remove(index - 1);
			imagePaths.remove(index - 1);
			imageAdapter.notifyDataSetChanged();
		}
	}
}
