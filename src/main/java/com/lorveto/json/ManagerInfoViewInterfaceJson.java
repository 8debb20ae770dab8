package com.lorveto.json;

/**
 * Reply envelope whose data is a ManagerInfoViewDataJson.
 */
public class ManagerInfoViewInterfaceJson extends BaseJson {
	private ManagerInfoViewDataJson data;

	public ManagerInfoViewDataJson getData() {
		return data;
	}
}
