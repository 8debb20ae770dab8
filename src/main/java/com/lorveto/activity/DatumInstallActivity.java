package com.lorveto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.ClientInfoInitDataJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 资料补全: 按 "client_info_id" 从 CLIENT_INFO_INIT 取客户的全部资料列表, 放进 StringValueUtilty
 * 的静态列表, 再交给 AddNewUserTwoActivity 显示 (PelConfig.FLAG_SHOW_TAB 由它处理)
 */
public class DatumInstallActivity extends BaseActivity {

	private String client_info_id;
	private ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			client_info_id = this.getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
			client_info_id = null;
		}
		initClientInfo();
	}

	private void initClientInfo() {
		myDialog = ProgressDialog.show(DatumInstallActivity.this, "请稍等片刻..", "正在获取信息~", true);
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("secret", HttpUtil.getMD5(params)));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(PelConfig.CLIENT_INFO_INIT, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(DatumInstallActivity.this, result)) {
								ClientInfoInitDataJson data = new Gson().fromJson(
										JsonParser.parseString(result).getAsJsonObject().get("data"),
										ClientInfoInitDataJson.class);
								showDatum(data);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dismissDialog();
						Toast.makeText(DatumInstallActivity.this, "连接超时",
								Toast.LENGTH_LONG).show();
						finish();
					}
				});
	}

	private void dismissDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/** 用服务器的列表替换静态列表 (保持原列表对象), 然后打开资料列表页 **/
	private void showDatum(ClientInfoInitDataJson data) {
		StringValueUtilty.clientInfoId = client_info_id == null ? "" : client_info_id;
		refill(StringValueUtilty.infoListItemJsons, data == null ? null : data.getManager_info_list());
		refill(StringValueUtilty.unitCommercialItems, data == null ? null : data.getOwner_info_list());
		refill(StringValueUtilty.employeeInfoListItems, data == null ? null : data.getEmployee_info_list());
		refill(StringValueUtilty.student_info_list, data == null ? null : data.getStudent_info_list());
		refill(StringValueUtilty.userHouseInfoListItems, data == null ? null : data.getUser_house_info_list());
		refill(StringValueUtilty.userCarInfoListItems, data == null ? null : data.getUser_car_info_list());
		refill(StringValueUtilty.userInsuranceInfoListItems, data == null ? null : data.getUser_insurance_info_list());
		refill(StringValueUtilty.userDebtInfoListItems, data == null ? null : data.getUser_debt_info_list());
		Intent intent = new Intent(DatumInstallActivity.this, AddNewUserTwoActivity.class);
		intent.putExtra("client_info_id", client_info_id);
		startActivity(intent);
		finish();
	}

	private static <T> void refill(List<T> target, List<T> source) {
		target.clear();
		if (source != null) {
			target.addAll(source);
		}
	}
}
