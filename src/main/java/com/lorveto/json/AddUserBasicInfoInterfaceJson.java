package com.lorveto.json;

/**
 * Reply envelope whose data is a UserBasicInfoDataJson.
 */
public class AddUserBasicInfoInterfaceJson extends BaseJson {
	private UserBasicInfoDataJson data;

	public UserBasicInfoDataJson getData() {
		return data;
	}
}
