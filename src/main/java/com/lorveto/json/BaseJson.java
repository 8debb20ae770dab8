package com.lorveto.json;

/**
 * The reply envelope every endpoint shares: status code and message.
 */
public class BaseJson {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
