/*
 * Holds one entry with a title, a user_house_info_id and a check_status, all strings. It mirrors
 * EmployeeInfoListItemJson, with user_house_info_id in place of employee_info_id.
 */
package com.lorveto.json;

import java.io.Serializable;

public class HouseInfoListItemJson implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String title;
	private String user_house_info_id;
	private String check_status;
	
	/**
	 * Declaring the three-argument constructor removes Java's implicit default constructor. This
	 * empty one keeps no-argument creation possible, and every field starts null.
	 */
	public HouseInfoListItemJson(){
		super();
	}
	public HouseInfoListItemJson(String title,String user_house_info_id,String check_status){
		super();
		this.title = title;
		this.user_house_info_id = user_house_info_id;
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
	public String getUser_house_info_id() {
		return user_house_info_id;
	}
	public void setUser_house_info_id(String user_house_info_id) {
		this.user_house_info_id = user_house_info_id;
	}
	
}
