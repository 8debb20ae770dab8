package com.lorveto.json;

/**
 * Reply envelope whose data is a HouseInfoDataJson.
 */
public class AddHouseInfoInterfaceJson extends BaseJson {
	private HouseInfoDataJson data;

	public HouseInfoDataJson getData() {
		return data;
	}
}
