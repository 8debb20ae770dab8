/*
 * Holds one student-info list row as a title, an id and a check status, all Strings.
 */
package com.lorveto.json;

import java.io.Serializable;

public class StudentInfoListItemJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String student_info_id;
	private String check_status;
	
	public StudentInfoListItemJson() {
		super();
	}
	/**
	 * Fills all three fields at once in the order title, id, status; the no-arg constructor above
	 * leaves them null for setter-based filling.
	 */
	public StudentInfoListItemJson(String title, String student_info_id,
			String check_status) {
		super();
		this.title = title;
		this.student_info_id = student_info_id;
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
	public String getStudent_info_id() {
		return student_info_id;
	}
	public void setStudent_info_id(String student_info_id) {
		this.student_info_id = student_info_id;
	}
}
