/*
 * Serializable bean pairing a student_info_id string with a title string. Both start null and are
 * read and written through plain getters and setters, with no checks.
 */
package com.lorveto.json;

import java.io.Serializable;

public class AddStudentInfoDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String student_info_id;
	private String title;
	public String getStudent_info_id() {
		return student_info_id;
	}
	public void setStudent_info_id(String student_info_id) {
		this.student_info_id = student_info_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
