/*
 * Holds one entry of a list as three strings: a title, the employee_info_id it points to and its
 * check_status. It is built either empty and filled through setters, or in one step through the
 * three-argument constructor.
 */
package com.lorveto.json;

import java.io.Serializable;

public class EmployeeInfoListItemJson implements Serializable{

	/**
	 * 在职财产认证列表item
	 */
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String employee_info_id;
	private String check_status;
	
	public EmployeeInfoListItemJson(){
		super();
	}
	/**
	 * Arguments are stored in the order title, employee_info_id, check_status. All three are
	 * String, so a call with two of them swapped still compiles and fills the wrong fields.
	 */
	public EmployeeInfoListItemJson(String title,String employee_info_id,String check_status){
		super();
		this.title = title;
		this.employee_info_id = employee_info_id;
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
	public String getEmployee_info_id() {
		return employee_info_id;
	}
	public void setEmployee_info_id(String employee_info_id) {
		this.employee_info_id = employee_info_id;
	}
	

}
