/*
 * Holds a title and a user_debt_info_id as Strings with unchecked accessors; unlike
 * UserDebtInfoListItemJson it has no check status and no three-argument constructor.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserDebtInfoDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String user_debt_info_id;
	
	public String getTitle() {
		return title;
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
