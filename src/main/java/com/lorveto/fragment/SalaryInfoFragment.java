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
 * Step 2 of the salary loan: the applicant's employment, social security and work-proof photos,
 * saved with SAVE_OR_UPDATE_EMPLOYEE_INFO. Grid item 0 is the add tile; item n is photo n - 1.
 */
public class SalaryInfoFragment extends Fragment {
	private static final int REQUEST_CAMERA = 141;
	private static final int REQUEST_ALBUM = 140;
	private static final int REQUEST_VIEW = 400;

	private View view;
	private String client_info_id;
	private SelectorUtil selectorUtil;
	private EditText company_nameEditText, income_numEditText, employee_year_numEditText, employee_sb_numEditText,
			employee_sb_month_numEditText, employee_gjj_numEditText, employee_gjj_month_numEditText;
	private TextView company_typeTextView, job_positionTextView, employee_mget_wayTextView, locationTextView,
			securityTextView;
	private View company_typeLayout, job_positionLayout, employee_mget_wayLayout, locationLayout, securityLayout;

	private MultiGridView credenceGridView;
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
			if (v == company_typeLayout) {
				selectorUtil.showPopMenu(company_typeTextView, getItems("company_type_list"));
			} else if (v == job_positionLayout) {
				selectorUtil.showPopMenu(job_positionTextView, getItems("career_type_list"));
			} else if (v == employee_mget_wayLayout) {
				selectorUtil.showPopMenu(employee_mget_wayTextView, getItems("employee_mget_way_list"));
			} else if (v == locationLayout) {
				selectorUtil.showDistrictPopMenu(locationTextView);
			} else if (v == securityLayout) {
				selectorUtil.showPopMenu(securityTextView, new String[] { "是", "否" });
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_salary_info, null);
		client_info_id = getActivity().getIntent().getStringExtra("client_info_id");
		selectorUtil = new SelectorUtil(getActivity());

		company_nameEditText = (EditText) view.findViewById(R.id.company_name);
		income_numEditText = (EditText) view.findViewById(R.id.income_num);
		employee_year_numEditText = (EditText) view.findViewById(R.id.employee_year_num);
		employee_sb_numEditText = (EditText) view.findViewById(R.id.employee_sb_num);
		employee_sb_month_numEditText = (EditText) view.findViewById(R.id.employee_sb_month_num);
		employee_gjj_numEditText = (EditText) view.findViewById(R.id.employee_gjj_num);
		employee_gjj_month_numEditText = (EditText) view.findViewById(R.id.employee_gjj_month_num);
		company_typeTextView = (TextView) view.findViewById(R.id.company_type);
		job_positionTextView = (TextView) view.findViewById(R.id.job_position);
		employee_mget_wayTextView = (TextView) view.findViewById(R.id.employee_mget_way);
		locationTextView = (TextView) view.findViewById(R.id.location);
		securityTextView = (TextView) view.findViewById(R.id.selectItem);
		company_typeLayout = view.findViewById(R.id.company_typeLayout);
		job_positionLayout = view.findViewById(R.id.job_positionLayout);
		employee_mget_wayLayout = view.findViewById(R.id.employee_mget_wayLayout);
		locationLayout = view.findViewById(R.id.location_relative);
		securityLayout = view.findViewById(R.id.isHaveSecurityLayout);
		company_typeLayout.setOnClickListener(clickListener);
		job_positionLayout.setOnClickListener(clickListener);
		employee_mget_wayLayout.setOnClickListener(clickListener);
		locationLayout.setOnClickListener(clickListener);
		securityLayout.setOnClickListener(clickListener);
		initGridView();
		return view;
	}

	/** Saves the form; on success opens the salary loan list and closes the host. */
	public void addSalaryInfo() {
		String security = securityTextView.getText().toString();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("company_name", text(company_nameEditText)));
		params.add(new MapBean("company_type", text(company_typeTextView)));
		params.add(new MapBean("job_position", text(job_positionTextView)));
		params.add(new MapBean("income_num", text(income_numEditText)));
		params.add(new MapBean("employee_mget_way", text(employee_mget_wayTextView)));
		params.add(new MapBean("employee_year_num", text(employee_year_numEditText)));
		params.add(new MapBean("employee_company_address", text(locationTextView)));
		params.add(new MapBean("has_buy_social_security", "是".equals(security) ? "1" : "否".equals(security) ? "0" : ""));
		params.add(new MapBean("employee_sb_num", text(employee_sb_numEditText)));
		params.add(new MapBean("employee_sb_month_num", text(employee_sb_month_numEditText)));
		params.add(new MapBean("employee_gjj_num", text(employee_gjj_numEditText)));
		params.add(new MapBean("employee_gjj_month_num", text(employee_gjj_month_numEditText)));
		params.add(new MapBean("worker_img_addr", TextUtils.join("[]", imagePaths)));
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		new AsyncHttpClient().post(PelConfig.SAVE_OR_UPDATE_EMPLOYEE_INFO, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Activity activity = getActivity();
						if (PelConfig.HTTP_STATUS_CODE == statusCode && activity != null
								&& !StatusMessageUtil.appStatusIntercept(activity, new String(responseBody))) {
							Intent intent = new Intent(activity, ViewLoanActivity.class);
							intent.putExtra("type", IndexFragment.menu_type_pay);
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
		credenceGridView = (MultiGridView) view.findViewById(R.id.credenceGrid);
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
		credenceGridView.setAdapter(imageAdapter);
		credenceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
