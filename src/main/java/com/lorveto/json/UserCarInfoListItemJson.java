/*
 * Holds one user-car list row as a title, an id and a check status, all Strings.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserCarInfoListItemJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String user_car_info_id;
	private String check_status;
	
	public UserCarInfoListItemJson() {
		super();
	}
	/**
	 * Fills all three fields at once in the order title, id, status; the no-arg constructor above
	 * leaves them null for setter-based filling.
	 */
	public UserCarInfoListItemJson(String title, String user_car_info_id,
			String check_status) {
		super();
		this.title = title;
		this.user_car_info_id = user_car_info_id;
		this.check_status = check_status;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_car_info_id() {
		return user_car_info_id;
	}
	public void setUser_car_info_id(String user_car_info_id) {
		this.user_car_info_id = user_car_info_id;
	}
}
