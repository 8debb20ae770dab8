package com.lorveto.json;

/**
 * Reply envelope whose data is a InsuranceInfoDataJson.
 */
public class AddInsuranceInterfaceJson extends BaseJson {
	private InsuranceInfoDataJson data;

	public InsuranceInfoDataJson getData() {
		return data;
	}
}
