package com.lorveto.json;

/**
 * Reply envelope whose data is a Apply4OfficialPlaceInterfaceDataJson.
 */
public class Apply4OfficialPlaceInfoInterfaceJson extends BaseJson {
	private Apply4OfficialPlaceInterfaceDataJson data;

	public Apply4OfficialPlaceInterfaceDataJson getData() {
		return data;
	}
}
