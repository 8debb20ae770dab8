package com.lorveto.json;

/**
 * Reply envelope whose data is a LoanDescDataJson.
 */
public class LoanDescInterfaceJson extends BaseJson {
	private LoanDescDataJson data;

	public LoanDescDataJson getData() {
		return data;
	}
}
