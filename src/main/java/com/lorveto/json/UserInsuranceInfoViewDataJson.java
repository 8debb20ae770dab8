/*
 * Holds one insurance record as strings: dates, type, company, amounts, a year count, a check
 * status and two forms of a policy address. Each setter stores its argument unchanged and each
 * getter returns it, so no value is parsed or validated here, and unset fields read as null.
 * Amounts and years stay text, so any sum or comparison must parse them first.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserInsuranceInfoViewDataJson implements Serializable{

	/**
	 * At 1L, serialized objects from builds with other fields still deserialize, with absent
	 * fields null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String buy_timeline;
	
	private String insurance_type;
	
	private String insurance_company_name;
	
	/**
	 * Set independently of insurance_policy_list_addr4param; nothing keeps the pair in step, so
	 * either can be null while the other holds a value.
	 */
	private String insurance_policy_list_addr;
	
	private String insurance_policy_list_addr4param;
	
	private String insure_fee_num;
	
	private String insure_protect_num;
	
	private String insure_year_num;
	
	private String check_status;

	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

	public String getInsurance_policy_list_addr() {
		return insurance_policy_list_addr;
	}

	public void setInsurance_policy_list_addr(String insurance_policy_list_addr) {
		this.insurance_policy_list_addr = insurance_policy_list_addr;
	}

	public String getInsurance_policy_list_addr4param() {
		return insurance_policy_list_addr4param;
	}

	public void setInsurance_policy_list_addr4param(String insurance_policy_list_addr4param) {
		this.insurance_policy_list_addr4param = insurance_policy_list_addr4param;
	}

	public String getBuy_timeline() {
		return buy_timeline;
	}

	public void setBuy_timeline(String buy_timeline) {
		this.buy_timeline = buy_timeline;
	}

	public String getInsurance_type() {
		return insurance_type;
	}

	public void setInsurance_type(String insurance_type) {
		this.insurance_type = insurance_type;
	}

	public String getInsurance_company_name() {
		return insurance_company_name;
	}

	public void setInsurance_company_name(String insurance_company_name) {
		this.insurance_company_name = insurance_company_name;
	}

	public String getInsure_fee_num() {
		return insure_fee_num;
	}

	public void setInsure_fee_num(String insure_fee_num) {
		this.insure_fee_num = insure_fee_num;
	}

	public String getInsure_protect_num() {
		return insure_protect_num;
	}

	public void setInsure_protect_num(String insure_protect_num) {
		this.insure_protect_num = insure_protect_num;
	}

	public String getInsure_year_num() {
		return insure_year_num;
	}

	public void setInsure_year_num(String insure_year_num) {
		this.insure_year_num = insure_year_num;
	}

	
}
