package com.lorveto.json;

import java.io.Serializable;

/**
 * A saved company legal-person record: its title and id.
 */
public class CimpanyLegalData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String company_manager_info_id;

	public String getTitle() {
		return title;
	}

	public String getCompany_manager_info_id() {
		return company_manager_info_id;
	}
}
