package com.lorveto.json;

/**
 * Reply envelope whose data is a UserDebtInfoViewDataJson.
 */
public class UserDebtInfoViewInterfaceJson extends BaseJson {
	private UserDebtInfoViewDataJson data;

	public UserDebtInfoViewDataJson getData() {
		return data;
	}
}
