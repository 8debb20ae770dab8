package com.lorveto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.activity.ShowManyImageActivity;
import com.lorveto.activity.ViewLoanActivity;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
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

/**
 * Step 2 of the company loan: an enterprise or individual business (two tabs), its figures and
 * the business-licence photos, saved with SAVE_OR_UPDATE_MANAGER_INFO in the parameter order
 * AddUnitCompanyLegalActivity uses. Grid item 0 is the add tile; item n is photo n - 1.
 */
public class CompanyInfoFragment extends Fragment {
	private static final int REQUEST_CAMERA = 161;
	private static final int REQUEST_ALBUM = 160;
	private static final int REQUEST_VIEW = 400;

	private View view;
	private String client_info_id;
	private SelectorUtil selectorUtil;
	private boolean enterprise;
	private TextView tab1TextView, tab2TextView;
	private EditText company_nameEditText, regist_capital_numEditText, employee_numEditText,
			business_month_account_numEditText, company_area_numEditText, pos_account_numEditText;
	private TextView locationTextView, company_situationTextView;
	private View locationLayout, company_situationLayout;

	private MultiGridView companyLegalGridView;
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
			if (v == tab1TextView) {
				selectTab(true);
			} else if (v == tab2TextView) {
				selectTab(false);
			} else if (v == locationLayout) {
				selectorUtil.showDistrictPopMenu(locationTextView);
			} else if (v == company_situationLayout) {
				selectorUtil.showPopMenu(company_situationTextView, getItems("company_situation_type_list"));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_company_info, null);
		client_info_id = getActivity().getIntent().getStringExtra("client_info_id");
		selectorUtil = new SelectorUtil(getActivity());

		tab1TextView = (TextView) view.findViewById(R.id.tab1);
		tab2TextView = (TextView) view.findViewById(R.id.tab2);
		company_nameEditText = (EditText) view.findViewById(R.id.company_name);
		regist_capital_numEditText = (EditText) view.findViewById(R.id.regist_capital_num);
		employee_numEditText = (EditText) view.findViewById(R.id.employee_num);
		business_month_account_numEditText = (EditText) view.findViewById(R.id.business_month_account_num);
		company_area_numEditText = (EditText) view.findViewById(R.id.company_area_num);
		pos_account_numEditText = (EditText) view.findViewById(R.id.pos_account_num);
		locationTextView = (TextView) view.findViewById(R.id.location);
		company_situationTextView = (TextView) view.findViewById(R.id.nature);
		locationLayout = view.findViewById(R.id.location_relative);
		company_situationLayout = view.findViewById(R.id.nature_relative);
		for (View v : new View[] { tab1TextView, tab2TextView, locationLayout, company_situationLayout }) {
			v.setOnClickListener(clickListener);
		}
		selectTab(true);
		initGridView();
		return view;
	}

	private void selectTab(boolean enterprise) {
		this.enterprise = enterprise;
		TextView on = enterprise ? tab1TextView : tab2TextView;
		TextView off = enterprise ? tab2TextView : tab1TextView;
		on.setBackgroundResource(R.drawable.info_tab_but2);
		on.setTextColor(getResources().getColor(R.color.newOrange3));
		off.setBackgroundResource(R.drawable.info_tab_but);
		off.setTextColor(getResources().getColor(R.color.newGray28));
	}

	/** Saves the form; on success opens the company loan list and closes the host. */
	public void addCompanyInfo() {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("company_name", text(company_nameEditText)));
		params.add(new MapBean("type", enterprise ? "企业" : "个体工商户"));
		params.add(new MapBean("regist_capital_num", text(regist_capital_numEditText)));
		params.add(new MapBean("operate_address", text(locationTextView)));
		params.add(new MapBean("employee_num", text(employee_numEditText)));
		params.add(new MapBean("business_month_account_num", text(business_month_account_numEditText)));
		params.add(new MapBean("company_area_num", text(company_area_numEditText)));
		params.add(new MapBean("company_situation", text(company_situationTextView)));
		params.add(new MapBean("business_card_img_list_addr", TextUtils.join("[]", imagePaths)));
		params.add(new MapBean("company_type", enterprise ? "企业" : "个体户"));
		params.add(new MapBean("pos_account_num", text(pos_account_numEditText)));
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		new AsyncHttpClient().post(PelConfig.SAVE_OR_UPDATE_MANAGER_INFO, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Activity activity = getActivity();
						if (PelConfig.HTTP_STATUS_CODE == statusCode && activity != null
								&& !StatusMessageUtil.appStatusIntercept(activity, new String(responseBody))) {
							Intent intent = new Intent(activity, ViewLoanActivity.class);
							intent.putExtra("type", IndexFragment.menu_type_company);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				});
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
		companyLegalGridView = (MultiGridView) view.findViewById(R.id.companyLegalGrid);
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
		companyLegalGridView.setAdapter(imageAdapter);
		companyLegalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
