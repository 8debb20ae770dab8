/*
 * Holds the details of one house entry as strings, including prices, payment fields, a status and
 * two forms of an image address. Values pass through unchanged: every setter assigns and every
 * getter returns, with no conversion of the number or time fields. Their format is whatever the
 * filling code supplies. Fields left unset stay null, and the class keeps no link between related
 * values such as the price, loan and monthly payment.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserHouseInfoViewDataJson implements Serializable{

	/**
	 * Left at 1L, so serialized instances from a build with a different field set still load, with
	 * missing fields null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String building_name;
	
	private String buy_time;
	
	private String address;
	
	private String house_type;
	
	private String pay_type;
	
	private String house_price_num;
	
	private String loan_price_num;
	
	private String month_pay_price_num;
	
	private String pay_finished_timeline;
	
	/**
	 * Paired with house_prove_img_list_addr4param; the two are set independently, so one may be
	 * filled while the other stays null, and nothing here derives one from the other.
	 */
	private String house_prove_img_list_addr;
	
	private String house_prove_img_list_addr4param;
	
	private String check_status;
	
	private String house_status;
	
	/**
	 * Under JavaBeans naming the getter getErea_num exposes the property erea_num, so renaming the
	 * field's accessors changes the key that any bean-based mapper reads or writes.
	 */
	private String erea_num;
	
	private String aj_pay_month_num;

	public String getAj_pay_month_num() {
		return aj_pay_month_num;
	}

	public void setAj_pay_month_num(String aj_pay_month_num) {
		this.aj_pay_month_num = aj_pay_month_num;
	}

	public String getPay_finished_timeline() {
		return pay_finished_timeline;
	}

	public void setPay_finished_timeline(String pay_finished_timeline) {
		this.pay_finished_timeline = pay_finished_timeline;
	}

	public String getErea_num() {
		return erea_num;
	}

	public void setErea_num(String erea_num) {
		this.erea_num = erea_num;
	}

	public String getHouse_status() {
		return house_status;
	}

	public void setHouse_status(String house_status) {
		this.house_status = house_status;
	}

	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

	public String getHouse_prove_img_list_addr() {
		return house_prove_img_list_addr;
	}

	public void setHouse_prove_img_list_addr(String house_prove_img_list_addr) {
		this.house_prove_img_list_addr = house_prove_img_list_addr;
	}

	public String getHouse_prove_img_list_addr4param() {
		return house_prove_img_list_addr4param;
	}

	public void setHouse_prove_img_list_addr4param(String house_prove_img_list_addr4param) {
		this.house_prove_img_list_addr4param = house_prove_img_list_addr4param;
	}

	public String getBuilding_name() {
		return building_name;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}

	public String getBuy_time() {
		return buy_time;
	}

	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHouse_type() {
		return house_type;
	}

	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getHouse_price_num() {
		return house_price_num;
	}

	public void setHouse_price_num(String house_price_num) {
		this.house_price_num = house_price_num;
	}

	public String getLoan_price_num() {
		return loan_price_num;
	}

	public void setLoan_price_num(String loan_price_num) {
		this.loan_price_num = loan_price_num;
	}

	public String getMonth_pay_price_num() {
		return month_pay_price_num;
	}

	public void setMonth_pay_price_num(String month_pay_price_num) {
		this.month_pay_price_num = month_pay_price_num;
	}

	
	
}
