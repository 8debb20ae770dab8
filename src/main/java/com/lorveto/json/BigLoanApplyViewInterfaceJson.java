package com.lorveto.json;

/**
 * Reply envelope whose data is a BigLoanApplyViewDataJson.
 */
public class BigLoanApplyViewInterfaceJson extends BaseJson {
	private BigLoanApplyViewDataJson data;

	public BigLoanApplyViewDataJson getData() {
		return data;
	}
}
