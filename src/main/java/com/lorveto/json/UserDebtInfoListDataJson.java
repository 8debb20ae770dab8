/*
 * Wraps a list of UserDebtInfoListItemJson rows behind one property; the getter returns the stored
 * list itself, not a copy, and a list never set stays null.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class UserDebtInfoListDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<UserDebtInfoListItemJson> user_debt_info_list;

	public List<UserDebtInfoListItemJson> getUser_debt_info_list() {
		return user_debt_info_list;
	}

	public void setUser_debt_info_list(
			List<UserDebtInfoListItemJson> user_debt_info_list) {
		this.user_debt_info_list = user_debt_info_list;
	}
	
}
