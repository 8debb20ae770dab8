/*
 * Wraps a manager_info_list of ManagerInfoListItemJson elements. The getter and setter pass the
 * list reference through unchanged, and the list is null until set.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class ManagerInfoListDataJson implements Serializable {

	/**
	 * 营业资质认证 列表
	 */
	private static final long serialVersionUID = 1L;

	private List<ManagerInfoListItemJson> manager_info_list;

	public List<ManagerInfoListItemJson> getManager_info_list() {
		return manager_info_list;
	}

	public void setManager_info_list(List<ManagerInfoListItemJson> manager_info_list) {
		this.manager_info_list = manager_info_list;
	}


}
