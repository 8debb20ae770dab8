package com.lorveto.json;

/**
 * Reply envelope whose data is a ViewInterfaceDataJson.
 */
public class ViewInterfaceJson extends BaseJson {
	private ViewInterfaceDataJson data;

	public ViewInterfaceDataJson getData() {
		return data;
	}
}
