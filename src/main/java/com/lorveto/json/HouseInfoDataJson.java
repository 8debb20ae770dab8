/*
 * Pairs a title with a user_house_info_id, both strings and both null until set. It has the same
 * two fields as HouseInfoListItemJson but no check_status and only the default constructor.
 */
package com.lorveto.json;

import java.io.Serializable;

public class HouseInfoDataJson implements Serializable {

	/**
	 * 房产信息 列表页的item
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String user_house_info_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_house_info_id() {
		return user_house_info_id;
	}

	public void setUser_house_info_id(String user_house_info_id) {
		this.user_house_info_id = user_house_info_id;
	}

}
