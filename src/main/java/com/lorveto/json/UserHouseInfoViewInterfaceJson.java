package com.lorveto.json;

/**
 * Reply envelope whose data is a UserHouseInfoViewDataJson.
 */
public class UserHouseInfoViewInterfaceJson extends BaseJson {
	private UserHouseInfoViewDataJson data;

	public UserHouseInfoViewDataJson getData() {
		return data;
	}
}
