/*
 * Holds a message String and an int status; getPhoneNumber returns the message, and setNickName
 * and getNickname write and read the status.
 */
package com.lorveto.json;

public class UploadNickName {
	private String msg;
	private int status;
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPhoneNumber() {
		return msg;
	}
	public void setNickName(int status) {
		this.status = status;
	}
	public int getNickname() {
		return status;
	}
}
