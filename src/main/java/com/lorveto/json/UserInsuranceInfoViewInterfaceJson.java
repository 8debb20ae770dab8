package com.lorveto.json;

/**
 * Reply envelope whose data is a UserInsuranceInfoViewDataJson.
 */
public class UserInsuranceInfoViewInterfaceJson extends BaseJson {
	private UserInsuranceInfoViewDataJson data;

	public UserInsuranceInfoViewDataJson getData() {
		return data;
	}
}
