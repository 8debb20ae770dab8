package com.lorveto.json;

/**
 * Reply envelope whose data is a OperatorStatusViewDataJson.
 */
public class OperatorStatusViewJson extends BaseJson {
	private OperatorStatusViewDataJson data;

	public OperatorStatusViewDataJson getData() {
		return data;
	}
}
