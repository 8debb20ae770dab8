package com.lorveto.bean;

/**
 * One request parameter: a key and its value.
 */
public class MapBean {
	private String key;
	private String value;

	public MapBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
