package com.lorveto.json;

/**
 * Reply envelope whose data is a SearchDataJson.
 */
public class SearchInterfaceJson extends BaseJson {
	private SearchDataJson data;

	public SearchDataJson getData() {
		return data;
	}
}
