/*
 * Wraps a list of UserCarInfoListItemJson rows behind one property; the getter returns the stored
 * list itself, not a copy, and a list never set stays null.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class UserCarInfoListDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<UserCarInfoListItemJson> user_car_info_list;

	public List<UserCarInfoListItemJson> getUser_car_info_list() {
		return user_car_info_list;
	}

	public void setUser_car_info_list(
			List<UserCarInfoListItemJson> user_car_info_list) {
		this.user_car_info_list = user_car_info_list;
	}
}
