/*
 * Serializable wrapper around a list of ApplyListDetailJson entries, with a getter, a setter and a
 * static accessor for the version constant 1.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class ApplyListDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<ApplyListDetailJson> apply_list;

	public List<ApplyListDetailJson> getApply_list() {
		return apply_list;
	}

	public void setApply_list(List<ApplyListDetailJson> apply_list) {
		this.apply_list = apply_list;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
