/*
 * Holds one insurance entry as three strings, filled either through the three-argument constructor
 * or through setters after the no-argument one.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserInsuranceInfoListItemJson implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String title;
	
	private String user_insurance_info_id;
	
	private String check_status;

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

	public String getUser_insurance_info_id() {
		return user_insurance_info_id;
	}

	public void setUser_insurance_info_id(String user_insurance_info_id) {
		this.user_insurance_info_id = user_insurance_info_id;
	}

	/**
	 * All three parameters are Strings, so the compiler cannot catch swapped arguments; pass the
	 * title, then the id, then the status.
	 */
	public UserInsuranceInfoListItemJson(String title,String user_insurance_info_id,String check_status) {
		this.title = title;
		this.check_status = check_status;
		this.user_insurance_info_id = user_insurance_info_id;
	}
	
	/**
	 * Needed because declaring the other constructor removes Java's implicit default one.
	 */
	public UserInsuranceInfoListItemJson() {
	}

}
