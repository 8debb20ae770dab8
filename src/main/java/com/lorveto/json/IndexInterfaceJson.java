package com.lorveto.json;

/**
 * Reply envelope whose data is a IndexDataJson.
 */
public class IndexInterfaceJson extends BaseJson {
	private IndexDataJson data;

	public IndexDataJson getData() {
		return data;
	}
}
