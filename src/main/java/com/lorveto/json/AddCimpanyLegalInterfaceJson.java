package com.lorveto.json;

/**
 * Reply envelope whose data is a CimpanyLegalData.
 */
public class AddCimpanyLegalInterfaceJson extends BaseJson {
	private CimpanyLegalData data;

	public CimpanyLegalData getData() {
		return data;
	}
}
