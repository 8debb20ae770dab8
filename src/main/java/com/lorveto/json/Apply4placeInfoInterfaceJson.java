package com.lorveto.json;

/**
 * Reply envelope whose data is a Apply4placeInfoDataJson.
 */
public class Apply4placeInfoInterfaceJson extends BaseJson {
	private Apply4placeInfoDataJson data;

	public Apply4placeInfoDataJson getData() {
		return data;
	}
}
