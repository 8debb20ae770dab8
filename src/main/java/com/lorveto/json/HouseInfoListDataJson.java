/*
 * Wraps a list of HouseInfoListItemJson entries. The getter returns the stored list itself and the
 * setter keeps the caller's reference, so changes made through either show up in this object.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class HouseInfoListDataJson implements Serializable {

	/**
	 * 房产信息列表页
	 */
	private static final long serialVersionUID = 1L;

	private List<HouseInfoListItemJson> user_house_info_list;

	public List<HouseInfoListItemJson> getUser_house_info_list() {
		return user_house_info_list;
	}

	public void setUser_house_info_list(List<HouseInfoListItemJson> user_house_info_list) {
		this.user_house_info_list = user_house_info_list;
	}

}
