package com.lorveto.json;

/**
 * Reply envelope whose data is a StudentInfoViewDataJson.
 */
public class StudentInfoViewInterfaceJson extends BaseJson {
	private StudentInfoViewDataJson data;

	public StudentInfoViewDataJson getData() {
		return data;
	}
}
