/*
 * Wraps a list of StudentInfoListItemJson rows behind one property; the getter hands back the
 * stored list itself, not a copy, and a list never set stays null.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class StudentInfoListDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<StudentInfoListItemJson> student_info_list;

	public List<StudentInfoListItemJson> getStudent_info_list() {
		return student_info_list;
	}

	public void setStudent_info_list(
			List<StudentInfoListItemJson> student_info_list) {
		this.student_info_list = student_info_list;
	}
}
