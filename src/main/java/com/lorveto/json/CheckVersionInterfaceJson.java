package com.lorveto.json;

/**
 * Reply envelope whose data is a InitDataJson.
 */
public class CheckVersionInterfaceJson extends BaseJson {
	private InitDataJson data;

	public InitDataJson getData() {
		return data;
	}
}
