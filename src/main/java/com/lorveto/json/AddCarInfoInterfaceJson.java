package com.lorveto.json;

/**
 * Reply envelope whose data is a CarInfoDataJson.
 */
public class AddCarInfoInterfaceJson extends BaseJson {
	private CarInfoDataJson data;

	public CarInfoDataJson getData() {
		return data;
	}
}
