/*
 * Serializable bean wrapping a single description string, place_img_require_desc, read and written
 * through one getter and one setter.
 */
package com.lorveto.json;

import java.io.Serializable;

public class Apply4placeInfoDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String place_img_require_desc;

	public String getPlace_img_require_desc() {
		return place_img_require_desc;
	}

	public void setPlace_img_require_desc(String place_img_require_desc) {
		this.place_img_require_desc = place_img_require_desc;
	}
}
