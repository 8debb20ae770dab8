/*
 * Serializable wrapper around a single list of EmployeeInfoListItemJson entries, the same item
 * type ClientInfoInitDataJson uses for its employee list. The list is null until set.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class EmployeeInfoListDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<EmployeeInfoListItemJson> employee_info_list;

	public List<EmployeeInfoListItemJson> getEmployee_info_list() {
		return employee_info_list;
	}

	public void setEmployee_info_list(List<EmployeeInfoListItemJson> employee_info_list) {
		this.employee_info_list = employee_info_list;
	}
}
