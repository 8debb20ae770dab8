package com.lorveto.json;

/**
 * Reply envelope whose data is a UserDebtInfoInsertViewDataJson.
 */
public class UserDebtInfoInsertViewInterfaceJson extends BaseJson {
	private UserDebtInfoInsertViewDataJson data;

	public UserDebtInfoInsertViewDataJson getData() {
		return data;
	}
}
