package com.lorveto.json;

/**
 * Reply envelope whose data is a Apply4moneyInfoDataJson.
 */
public class Apply4moneyInfoInterfaceJson extends BaseJson {
	private Apply4moneyInfoDataJson data;

	public Apply4moneyInfoDataJson getData() {
		return data;
	}
}
