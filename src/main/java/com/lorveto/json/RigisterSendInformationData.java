package com.lorveto.json;

/**
 * Seconds to wait before another SMS code may be requested.
 */
public class RigisterSendInformationData {
	private String interval;

	public String getInterval() {
		return interval;
	}
}
