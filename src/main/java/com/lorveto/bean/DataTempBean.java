package com.lorveto.bean;

/**
 * A text paired with the id it belongs to.
 */
public class DataTempBean {
	private String str;
	private String id;

	public DataTempBean(String str, String id) {
		this.str = str;
		this.id = id;
	}

	public String getStr() {
		return str;
	}

	public String getId() {
		return id;
	}
}
