package com.lorveto.json;

/**
 * Reply envelope whose data is a CompanyDataJson.
 */
public class CompanyInterfaceJson extends BaseJson {
	private CompanyDataJson data;

	public CompanyDataJson getData() {
		return data;
	}
}
