/*
 * Serializable bean carrying two strings, loan_id and img_addr, through plain getters and setters.
 * Neither value is checked or converted.
 */
package com.lorveto.json;

import java.io.Serializable;

public class AdlistDataDetailJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String loan_id,img_addr;

	public String getLoan_id() {
		return loan_id;
	}

	public void setLoan_id(String loan_id) {
		this.loan_id = loan_id;
	}

	public String getImg_addr() {
		return img_addr;
	}

	public void setImg_addr(String img_addr) {
		this.img_addr = img_addr;
	}
}
