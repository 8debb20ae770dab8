/*
 * Serializable bean for one loan application: its id, loan_price_num, loan_month_num, accrual_num,
 * company name, is_require_meeting, real name and two telephone numbers, all as strings. Every
 * field has a plain getter and setter, and nothing here parses or checks the values.
 */
package com.lorveto.json;

import java.io.Serializable;

public class Apply4moneyInfoDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String loan_apply_id;
	/**
	 * Amount, month and accrual values are Strings, so a consumer must parse them before doing
	 * arithmetic. A field that is never set stays null.
	 */
	private String loan_price_num,loan_month_num,accrual_num,company_name,is_require_meeting,real_name,telephone,co_telephone;
	public String getLoan_apply_id() {
		return loan_apply_id;
	}
	public void setLoan_apply_id(String loan_apply_id) {
		this.loan_apply_id = loan_apply_id;
	}
	public String getLoan_price_num() {
		return loan_price_num;
	}
	public void setLoan_price_num(String loan_price_num) {
		this.loan_price_num = loan_price_num;
	}
	public String getLoan_month_num() {
		return loan_month_num;
	}
	public void setLoan_month_num(String loan_month_num) {
		this.loan_month_num = loan_month_num;
	}
	public String getAccrual_num() {
		return accrual_num;
	}
	public void setAccrual_num(String accrual_num) {
		this.accrual_num = accrual_num;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	/**
	 * is_require_meeting is also a String rather than a boolean, so its allowed values are
	 * whatever the sender supplies.
	 */
	public String getIs_require_meeting() {
		return is_require_meeting;
	}
	public void setIs_require_meeting(String is_require_meeting) {
		this.is_require_meeting = is_require_meeting;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getCo_telephone() {
		return co_telephone;
	}
	public void setCo_telephone(String co_telephone) {
		this.co_telephone = co_telephone;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
