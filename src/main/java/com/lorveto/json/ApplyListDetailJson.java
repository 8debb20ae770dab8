/*
 * Serializable bean for one entry of an apply list: a loan title, an apply status, a
 * chu_shen_require_desc text and the loan application id. All four are strings with plain getters
 * and setters.
 */
package com.lorveto.json;

import java.io.Serializable;

public class ApplyListDetailJson implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * apply_status is a String, so any status test must compare text. Each field is null until it
	 * is set.
	 */
	private String loan_title,apply_status,chu_shen_require_desc,loan_apply_id;

	public String getChu_shen_require_desc() {
		return chu_shen_require_desc;
	}

	public void setChu_shen_require_desc(String chu_shen_require_desc) {
		this.chu_shen_require_desc = chu_shen_require_desc;
	}

	public String getLoan_title() {
		return loan_title;
	}

	public void setLoan_title(String loan_title) {
		this.loan_title = loan_title;
	}

	public String getApply_status() {
		return apply_status;
	}

	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}

	public String getLoan_apply_id() {
		return loan_apply_id;
	}

	public void setLoan_apply_id(String loan_apply_id) {
		this.loan_apply_id = loan_apply_id;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
