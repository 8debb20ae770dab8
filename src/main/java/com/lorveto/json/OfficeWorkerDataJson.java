package com.lorveto.json;

import java.io.Serializable;

/**
 * A saved employee record: its title and id.
 */
public class OfficeWorkerDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String employee_info_id;

	public String getTitle() {
		return title;
	}

	public String getEmployee_info_id() {
		return employee_info_id;
	}
}
