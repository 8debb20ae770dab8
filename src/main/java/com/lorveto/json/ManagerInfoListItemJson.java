/*
 * Holds one row of a manager-info list as three Strings: a title, an id and a check status. It can
 * be made empty and filled through setters, or filled at once through the three-argument
 * constructor.
 */
package com.lorveto.json;

import java.io.Serializable;

public class ManagerInfoListItemJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String company_manager_info_id;
	private String check_status;
	
	public String getCheck_status() {
		return check_status;
	}
	/**
	 * Assigns the arguments in the order title, id, status; a null argument is stored as null,
	 * with no check.
	 */
	public ManagerInfoListItemJson(String title,
			String company_manager_info_id, String check_status) {
		super();
		this.title = title;
		this.company_manager_info_id = company_manager_info_id;
		this.check_status = check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public ManagerInfoListItemJson() {
		super();
	}
	public String getCompany_manager_info_id() {
		return company_manager_info_id;
	}
	public void setCompany_manager_info_id(String company_manager_info_id) {
		this.company_manager_info_id = company_manager_info_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
