/*
 * Serializable bean holding three strings, a description and an official user's name and
 * telephone. Each has a getter and a setter, and none is validated.
 */
package com.lorveto.json;

import java.io.Serializable;

public class Apply4OfficialPlaceInterfaceDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String desc;
	private String official_user_name;
	/**
	 * The telephone is kept as a String, so leading zeros and separators pass through unchanged.
	 */
	private String official_user_telephone;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOfficial_user_name() {
		return official_user_name;
	}

	public void setOfficial_user_name(String official_user_name) {
		this.official_user_name = official_user_name;
	}

	public String getOfficial_user_telephone() {
		return official_user_telephone;
	}

	public void setOfficial_user_telephone(String official_user_telephone) {
		this.official_user_telephone = official_user_telephone;
	}
}
