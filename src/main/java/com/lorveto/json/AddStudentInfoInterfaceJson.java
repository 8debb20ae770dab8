package com.lorveto.json;

/**
 * Reply envelope whose data is a AddStudentInfoDataJson.
 */
public class AddStudentInfoInterfaceJson extends BaseJson {
	private AddStudentInfoDataJson data;

	public AddStudentInfoDataJson getData() {
		return data;
	}
}
