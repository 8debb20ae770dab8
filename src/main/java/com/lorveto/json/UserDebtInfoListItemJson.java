/*
 * Holds one debt-info list row as a title, an id and a check status, all Strings; the title getter
 * sits above the field declarations, which Java allows.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserDebtInfoListItemJson implements Serializable {
	public String getTitle() {
		return title;
	}
	private static final long serialVersionUID = 1L;
	private String title;
	private String user_debt_info_id;
	private String check_status;
	
	public UserDebtInfoListItemJson() {
		super();
	}
	/**
	 * Sets all three fields in the order title, id, status; the no-arg constructor above leaves
	 * them null for setter-based filling.
	 */
	public UserDebtInfoListItemJson(String title, String user_debt_info_id,
			String check_status) {
		super();
		this.title = title;
		this.user_debt_info_id = user_debt_info_id;
		this.check_status = check_status;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_debt_info_id() {
		return user_debt_info_id;
	}
	public void setUser_debt_info_id(String user_debt_info_id) {
		this.user_debt_info_id = user_debt_info_id;
	}
}
