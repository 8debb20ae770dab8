package com.lorveto.json;

/**
 * Reply envelope whose data is a UserHomeDataJson.
 */
public class UserHomeInterfaceJson extends BaseJson {
	private UserHomeDataJson data;

	public UserHomeDataJson getData() {
		return data;
	}
}
