package com.lorveto.json;

/**
 * Reply envelope whose data is a UserCarInfoViewDataJson.
 */
public class UserCarInfoViewInterfaceJson extends BaseJson {
	private UserCarInfoViewDataJson data;

	public UserCarInfoViewDataJson getData() {
		return data;
	}
}
