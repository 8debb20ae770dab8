/*
 * Wraps a list of insurance items as the single field of an object; the setter keeps the caller's
 * list itself, and the field stays null until set.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class UserInsuranceInfoListDataJson implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<UserInsuranceInfoListItemJson> user_insurance_info_list;

	public List<UserInsuranceInfoListItemJson> getUser_insurance_info_list() {
		return user_insurance_info_list;
	}

	public void setUser_insurance_info_list(List<UserInsuranceInfoListItemJson> user_insurance_info_list) {
		this.user_insurance_info_list = user_insurance_info_list;
	}

	
}
