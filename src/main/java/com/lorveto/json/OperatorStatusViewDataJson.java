package com.lorveto.json;

/**
 * The broker application state: status code "0".."3", when it was filed and its type.
 */
public class OperatorStatusViewDataJson {
	private String status;
	private String add_time;
	private String type;

	public String getStatus() {
		return status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getType() {
		return type;
	}
}
