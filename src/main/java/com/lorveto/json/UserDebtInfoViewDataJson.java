/*
 * Holds one debt record as flat string values plus two nested lists of item objects, for
 * conversion to and from JSON. Every setter stores its argument as given, with no parsing or
 * checks, and every getter returns the stored value. Numbers and statuses therefore stay as text,
 * and any field left unset reads as null.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class UserDebtInfoViewDataJson implements Serializable{

	/**
	 * Kept at 1L, so Java serialization still accepts streams written before fields were added or
	 * removed; fields absent from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String loan_object_type;
	
	private String loan_object;
	
	private String pay_month_num;
	
	private String pay_num_per_month;
	
	private String debt_type;
	
	private String debt_company_name;
	
	private String debt_price_num;
	
	private String check_status;

	private List<UserCarInfoListItemJson> car_list;
	
	private List<HouseInfoListItemJson> house_list;
	

	public String getPay_month_num() {
		return pay_month_num;
	}

	public void setPay_month_num(String pay_month_num) {
		this.pay_month_num = pay_month_num;
	}

	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

	public List<UserCarInfoListItemJson> getCar_list() {
		return car_list;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through this
	 * object.
	 */
	public void setCar_list(List<UserCarInfoListItemJson> car_list) {
		this.car_list = car_list;
	}

	public List<HouseInfoListItemJson> getHouse_list() {
		return house_list;
	}

	public void setHouse_list(List<HouseInfoListItemJson> house_list) {
		this.house_list = house_list;
	}

	public String getLoan_object_type() {
		return loan_object_type;
	}

	public void setLoan_object_type(String loan_object_type) {
		this.loan_object_type = loan_object_type;
	}

	public String getPay_num_per_month() {
		return pay_num_per_month;
	}

	public void setPay_num_per_month(String pay_num_per_month) {
		this.pay_num_per_month = pay_num_per_month;
	}

	public String getDebt_type() {
		return debt_type;
	}

	public void setDebt_type(String debt_type) {
		this.debt_type = debt_type;
	}

	public String getDebt_company_name() {
		return debt_company_name;
	}

	public void setDebt_company_name(String debt_company_name) {
		this.debt_company_name = debt_company_name;
	}

	public String getDebt_price_num() {
		return debt_price_num;
	}

	public void setDebt_price_num(String debt_price_num) {
		this.debt_price_num = debt_price_num;
	}

	public String getLoan_object() {
		return loan_object;
	}

	public void setLoan_object(String loan_object) {
		this.loan_object = loan_object;
	}

	/**
	 * Static, so it reads the class constant rather than any instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
