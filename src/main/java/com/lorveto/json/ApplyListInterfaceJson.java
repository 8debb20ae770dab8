package com.lorveto.json;

/**
 * Reply envelope whose data is a ApplyListDataJson.
 */
public class ApplyListInterfaceJson extends BaseJson {
	private ApplyListDataJson data;

	public ApplyListDataJson getData() {
		return data;
	}
}
