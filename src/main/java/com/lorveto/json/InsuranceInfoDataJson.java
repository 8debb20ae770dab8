/*
 * Pairs a title with a user_insurance_info_id, both strings and null until set. It has the same
 * shape as HouseInfoDataJson, with user_insurance_info_id in place of user_house_info_id.
 */
package com.lorveto.json;

import java.io.Serializable;

public class InsuranceInfoDataJson implements Serializable {

	/**
	 * 保险信息 列表页的item
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String user_insurance_info_id;

	public String getUser_insurance_info_id() {
		return user_insurance_info_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser_insurance_info_id(String user_insurance_info_id) {
		this.user_insurance_info_id = user_insurance_info_id;
	}
}
