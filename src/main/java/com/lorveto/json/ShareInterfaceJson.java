package com.lorveto.json;

/**
 * Reply envelope whose data is a ShareInterfaceDataJson.
 */
public class ShareInterfaceJson extends BaseJson {
	private ShareInterfaceDataJson data;

	public ShareInterfaceDataJson getData() {
		return data;
	}
}
