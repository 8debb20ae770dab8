/*
 * Wraps a single client_info_id String with an unchecked getter and setter; a new instance holds
 * null.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserBasicInfoDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String client_info_id;

	public String getClient_info_id() {
		return client_info_id;
	}

	public void setClient_info_id(String client_info_id) {
		this.client_info_id = client_info_id;
	}
}
