package com.lorveto.json;

/**
 * Reply envelope whose data is a RigisterData.
 */
public class Rigister extends BaseJson {
	private RigisterData data;

	public RigisterData getData() {
		return data;
	}
}
