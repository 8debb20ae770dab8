/*
 * Static helpers for the datum form screens; the only state they write is StringValueUtilty's
 * shared lists, in showDatum. post shows a progress dialog, sends the parameters and hands a body
 * that StatusMessageUtil did not intercept to a Reply. idParams builds a signed parameter list and
 * secret reads the signature back. The image helpers form one path: imageGrid shows the grid,
 * uploadPicked turns a picker result into bitmaps, and upload sends each bitmap on the application
 * executor and reports back through the caller's Handler.
 */
package com.lorveto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.ClientInfoInitDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.AuditView;
import com.lorveto.view.MultiGridView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 资料表单共用的部分 (AddCompanyLegalActivity, AddOfficeWorkerActivity, AddNewUserActivity,
 * DatumInstallActivity): 带等待框的请求, 字典表, 日期, 图片列表与上传, 审核状态, 未保存提示
 */
final class DatumForm {

	private DatumForm() {
	}

	/** 请求的回复: 成功且未被 StatusMessageUtil 拦截时收到正文 **/
	abstract static class Reply {
		/**
		 * Called only when the status equals PelConfig.HTTP_STATUS_CODE and StatusMessageUtil did
		 * not intercept the body. Any other success code reaches neither method.
		 */
		abstract void onResult(String result);

		/** 连接失败, 在 "连接超时" 提示之后 **/
		void onFailure() {
		}
	}

	/** 显示等待框并 POST, 回复交给 reply; 连接失败时提示 "连接超时" **/
	static void post(final Activity activity, String url, List<MapBean> params, String waiting,
			final Reply reply) {
		// The indeterminate dialog is dismissed first in both callbacks.
		final ProgressDialog myDialog = ProgressDialog.show(activity, "请稍等片刻..", waiting, true);
		new AsyncHttpClient().post(url, HttpUtil.postParams(params), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				myDialog.dismiss();
				// On a non-matching status the dialog closes, but reply receives no call.
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					String result = new String(responseBody);
					if (!StatusMessageUtil.appStatusIntercept(activity, result)) {
						reply.onResult(result);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				myDialog.dismiss();
				Toast.makeText(activity, "连接超时", Toast.LENGTH_LONG).show();
				reply.onFailure();
			}
		});
	}

	/** 查看类请求的参数: telephone, 一个 id, secret **/
	static List<MapBean> idParams(String key, String id) {
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean(key, id));
		// The secret is computed from the two entries before it and appended last, which secret()
		// relies on.
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		return params;
	}

	/** 取回复里的 data 对象 **/
	static JsonElement data(String result) {
		// Throws if the body is not a JSON object, and returns null when there is no "data" key.
		return JsonParser.parseString(result).getAsJsonObject().get("data");
	}

	/** 参数表最后一项 (secret) 的值: 表单内容的指纹 **/
	static String secret(List<MapBean> params) {
		// Expects a non-empty list whose last entry is the secret. Comparing this value from two
		// calls of the same parameter builder shows whether a field changed.
		return params.get(params.size() - 1).getValue();
	}

	/** 保存成功: 提示服务器的 msg, 确定后把保存的资料作为 key 带回上层 (resultCode) **/
	static void showSaved(final Activity activity, String msg, final int resultCode, final String key,
			final Serializable value) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result is set only when 确定 is tapped. If the dialog is dismissed
						// another way, the activity stays open with no result.
						Intent intent = new Intent();
						intent.putExtra(key, value);
						activity.setResult(resultCode, intent);
						activity.finish();
					}
				}).show();
	}

	/** 填过内容却没保存时提示, 否则关闭 **/
	static void leave(Activity activity, boolean unsaved) {
		if (unsaved) {
			StatusMessageUtil.showInfoSaveAlertDialog(activity);
		} else {
			activity.finish();
		}
	}

	/** 审核中的资料只能查看; 未通过时提示 **/
	static void showCheckStatus(Activity activity, String checkStatus, View anchor, View focus) {
		// "0" anchors an AuditView popup to anchor and hides the keyboard for focus. "2" shows the
		// no-pass notice. Any other value, including null, does nothing.
		if ("0".equals(checkStatus)) {
			new AuditView(null, activity, anchor).showPopupWindow();
			KeyUtil.hideKey(activity, focus);
		} else if ("2".equals(checkStatus)) {
			StatusMessageUtil.showCheckStatusNoPass(activity);
		}
	}

	/** 取 MainActivity 存入本地库的字典表, 第 1 列是名称 **/
	static String[] dictionary(String table) {
		Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase()
				.rawQuery("select * from " + table, null);
		List<String> list = new ArrayList<String>();
		// Column 1 is the second column of each row. An empty table gives an empty array.
		while (cursor.moveToNext()) {
			list.add(cursor.getString(1));
		}
		cursor.close();
		return list.toArray(new String[list.size()]);
	}

	static void showDatePicker(Context context, final TextView year, final TextView month, final TextView day) {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				// DatePicker months are 0-based, hence m + 1. Values are not zero-padded; for
				// example, m = 2 and d = 8 give "3月" and "8日".
				year.setText(y + "年");
				month.setText((m + 1) + "月");
				day.setText(d + "日");
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 去掉 "年" "月" "日" 后缀 **/
	static String number(TextView textView) {
		String s = textView.getText().toString().trim();
		// Drops the last character, for example "3月" becomes "3"; an empty field gives "".
		return s.length() > 0 ? s.substring(0, s.length() - 1) : "";
	}

	/** 年月日都选了时加入 "年-月-日" **/
	static void addDate(List<MapBean> params, String key, TextView yearView, TextView monthView, TextView dayView) {
		String year = number(yearView);
		String month = number(monthView);
		String day = number(dayView);
		// A partial date is left out entirely. For example, "3月" and "8日" with a chosen year give
		// that year + "-3-8".
		if (year.length() > 0 && month.length() > 0 && day.length() > 0) {
			params.add(new MapBean(key, year + "-" + month + "-" + day));
		}
	}

	/** 多图列表: 第 0 项是 "添加" 图标, 点它时运行 onAdd **/
	static SimpleAdapter imageGrid(Activity activity, MultiGridView grid,
			ArrayList<HashMap<String, Object>> items, final Runnable onAdd) {
		HashMap<String, Object> addMap = new HashMap<String, Object>();
		// The add-icon entry is appended to the caller's list, which the adapter then uses
		// directly.
		addMap.put("itemImage", BitmapFactory.decodeResource(activity.getResources(), R.drawable.add));
		items.add(addMap);
		SimpleAdapter adapter = new SimpleAdapter(activity, items, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Binds Bitmap values itself; returning false lets SimpleAdapter's default binding
				// handle any other value.
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only position 0 reacts; other positions do nothing here.
				if (position == 0) {
					onAdd.run();
				}
			}
		});
		return adapter;
	}

	/**
	 * 上传相册 ("manyImagePath", 多张用 "[]" 连接) 或拍照 ("data") 的结果. 每张成功时 handler 收到
	 * HANDLER_FALG2 (arg1 为 target, obj 为 ImageBean), 失败时收到 HANDLER_FALG3
	 */
	static void uploadPicked(Activity activity, Handler handler, int target, Intent data, boolean fromCamera) {
		// Returns without any message when there is no data or no extras.
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (fromCamera) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				upload(activity, handler, target, bitmap, true);
			}
			return;
		}
		String images = data.getExtras().getString("manyImagePath");
		if (images == null) {
			return;
		}
		// The separator is escaped because split takes a regex. For example, "a[]b" splits into
		// "a" and "b", matching appendPath.
		for (String path : images.split("\\[\\]")) {
			Bitmap bitmap = ImageUtil.getBitMap(path);
			// Paths that fail to decode are skipped without a failure message.
			if (bitmap != null) {
				upload(activity, handler, target, bitmap, false);
			}
		}
	}

	/** 在线程池里上传 **/
	private static void upload(final Activity activity, final Handler handler, final int target,
			final Bitmap bitmap, final boolean fromCamera) {
		// The upload runs off the calling thread, and results come back only through the handler
		// as HANDLER_FALG2 or HANDLER_FALG3.
		PalmEasyLoanApplication.executor.execute(new Runnable() {
			@Override
			public void run() {
				String imgPath = fromCamera
						? UploadUtil.uploadHeadPictureFileCamrea(activity, PelConfig.UPLOAD_IMG, bitmap, null)
						: UploadUtil.uploadFile(activity, PelConfig.UPLOAD_IMG, bitmap, null);
				if (imgPath != null) {
					// target travels in arg1 so the receiving handler can route each image to the
					// right grid.
					handler.obtainMessage(PelConfig.HANDLER_FALG2, target, 0,
							new ImageBean(imgPath, bitmap)).sendToTarget();
				} else {
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			}
		});
	}

	/**
	 * 用客户的资料列表 (data 为 null 时清空) 替换 StringValueUtilty 的静态列表 (保持原列表对象),
	 * 然后带 "client_info_id" 打开资料列表页 AddNewUserTwoActivity
	 */
	static void showDatum(Activity activity, String client_info_id, ClientInfoInitDataJson data) {
		// Each list is cleared and refilled in place, so other screens keep the same list object.
		// A null data clears all eight lists.
		refill(StringValueUtilty.infoListItemJsons, data == null ? null : data.getManager_info_list());
		refill(StringValueUtilty.unitCommercialItems, data == null ? null : data.getOwner_info_list());
		refill(StringValueUtilty.employeeInfoListItems, data == null ? null : data.getEmployee_info_list());
		refill(StringValueUtilty.student_info_list, data == null ? null : data.getStudent_info_list());
		refill(StringValueUtilty.userHouseInfoListItems, data == null ? null : data.getUser_house_info_list());
		refill(StringValueUtilty.userCarInfoListItems, data == null ? null : data.getUser_car_info_list());
		refill(StringValueUtilty.userInsuranceInfoListItems, data == null ? null : data.getUser_insurance_info_list());
		refill(StringValueUtilty.userDebtInfoListItems, data == null ? null : data.getUser_debt_info_list());
		Intent intent = new Intent(activity, AddNewUserTwoActivity.class);
		intent.putExtra("client_info_id", client_info_id);
		// The caller is finished right after the start, so the list page takes its place.
		activity.startActivity(intent);
		activity.finish();
	}

	private static <T> void refill(List<T> target, List<T> source) {
		target.clear();
		if (source != null) {
			target.addAll(source);
		}
	}

	/** 多张图片的地址用 "[]" 连接 **/
	static String appendPath(String paths, String path) {
		// For example, starting from null, adding "a" gives "a", and then adding "b" gives "a[]b".
		return paths == null ? path : paths + "[]" + path;
	}

	static void showUploadFailed(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("加载图片失败，请重新选择图片")
				.setNegativeButton("确定", null).create().show();
	}
}
