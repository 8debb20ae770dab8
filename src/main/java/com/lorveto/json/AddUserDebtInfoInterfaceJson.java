package com.lorveto.json;

/**
 * Reply envelope whose data is a UserDebtInfoDataJson.
 */
public class AddUserDebtInfoInterfaceJson extends BaseJson {
	private UserDebtInfoDataJson data;

	public UserDebtInfoDataJson getData() {
		return data;
	}
}
