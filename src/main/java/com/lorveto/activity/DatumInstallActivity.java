/*
 * Fetches one client's full data with CLIENT_INFO_INIT, keyed by the "client_info_id" intent
 * extra. It records that id in StringValueUtilty and hands the parsed ClientInfoInitDataJson to
 * DatumForm.showDatum. A failed request closes the screen instead.
 */
package com.lorveto.activity;

import android.os.Bundle;

import com.lorveto.json.ClientInfoInitDataJson;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.google.gson.Gson;

/**
 * 资料补全: 按 "client_info_id" 从 CLIENT_INFO_INIT 取客户的全部资料列表, 放进 StringValueUtilty
 * 的静态列表, 再交给 AddNewUserTwoActivity 显示 (PelConfig.FLAG_SHOW_TAB 由它处理)
 */
public class DatumInstallActivity extends BaseActivity {

	private String client_info_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras throw here and leave the id null; the request is still made with it.
		try {
			client_info_id = this.getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
			client_info_id = null;
		}
		initClientInfo();
	}

	private void initClientInfo() {
		DatumForm.post(this, PelConfig.CLIENT_INFO_INIT, DatumForm.idParams("client_info_id", client_info_id),
				"正在获取信息~", new DatumForm.Reply() {
					@Override
					void onResult(String result) {
						ClientInfoInitDataJson data = new Gson().fromJson(DatumForm.data(result),
								ClientInfoInitDataJson.class);
						// A null id is stored as an empty string, so clientInfoId is not left null
						// after a reply.
						StringValueUtilty.clientInfoId = client_info_id == null ? "" : client_info_id;
						DatumForm.showDatum(DatumInstallActivity.this, client_info_id, data);
					}

					@Override
					void onFailure() {
						finish();
					}
				});
	}
}
