package com.lorveto.json;

/**
 * Reply envelope whose data is a RigisterSendInformationData.
 */
public class RigisterSendInformation extends BaseJson {
	private RigisterSendInformationData data;

	public RigisterSendInformationData getData() {
		return data;
	}
}
