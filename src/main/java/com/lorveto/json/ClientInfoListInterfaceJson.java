package com.lorveto.json;

/**
 * Reply envelope whose data is a ClientInfoListDataJson.
 */
public class ClientInfoListInterfaceJson extends BaseJson {
	private ClientInfoListDataJson data;

	public ClientInfoListDataJson getData() {
		return data;
	}
}
