/*
 * Carries the detail view of one user car record as seventeen String properties with unchecked
 * getters and setters and no declared constructor, so a new instance has every field null. Prices,
 * month counts and dates are all text, and nothing here relates them, so loan_price_num and
 * month_pay_price_num are never checked against car_price_num or against each other.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserCarInfoViewDataJson implements Serializable {
	/**
	 * Java serialization compares this value between writer and reader; changing it makes streams
	 * written with 1L fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A month count kept as text; Integer.parseInt("12") yields 12 for arithmetic, while a blank
	 * or non-numeric value makes it throw NumberFormatException.
	 */
	private String aj_pay_month_num;
	private String check_status;
	/**
	 * Separate from drive_license_list_addr4param; setting one leaves the other unchanged.
	 */
	private String drive_license_list_addr;
	private String drive_license_list_addr4param;
	private String brand_type;//车辆品牌
	private String model_type;//车辆型号
	private String car_number;
	private String drive_num;
	private String car_type;
	private String pay_type;
	/**
	 * Amounts are kept as text, so no rounding happens here; parsing with BigDecimal, as new
	 * BigDecimal("1200.50"), keeps both decimal places exactly, which a double may not.
	 */
	private String car_price_num;//车辆总价格
	private String loan_price_num;//贷款总金额
	private String month_pay_price_num;//每月还款金额
	private String buy_timeline;//购买时间
	private String transfer_type;
	private String car_status;
	/**
	 * A date kept as text; this class does not check it against buy_timeline.
	 */
	private String pay_finished_timeline;
    public String getPay_finished_timeline() {
		return pay_finished_timeline;
	}
	public void setPay_finished_timeline(String pay_finished_timeline) {
		this.pay_finished_timeline = pay_finished_timeline;
	}
	public String getCar_status() {
		return car_status;
	}
	public void setCar_status(String car_status) {
		this.car_status = car_status;
	}
	public String getTransfer_type() {
		return transfer_type;
	}
	public void setTransfer_type(String transfer_type) {
		this.transfer_type = transfer_type;
	}
	public String getAj_pay_month_num() {
		return aj_pay_month_num;
	}
	public void setAj_pay_month_num(String aj_pay_month_num) {
		this.aj_pay_month_num = aj_pay_month_num;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getDrive_license_list_addr() {
		return drive_license_list_addr;
	}
	public void setDrive_license_list_addr(String drive_license_list_addr) {
		this.drive_license_list_addr = drive_license_list_addr;
	}
	public String getDrive_license_list_addr4param() {
		return drive_license_list_addr4param;
	}
	public void setDrive_license_list_addr4param(
			String drive_license_list_addr4param) {
		this.drive_license_list_addr4param = drive_license_list_addr4param;
	}
	public String getBrand_type() {
		return brand_type;
	}
	public void setBrand_type(String brand_type) {
		this.brand_type = brand_type;
	}
	public String getModel_type() {
		return model_type;
	}
	public void setModel_type(String model_type) {
		this.model_type = model_type;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	public String getDrive_num() {
		return drive_num;
	}
	public void setDrive_num(String drive_num) {
		this.drive_num = drive_num;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getCar_price_num() {
		return car_price_num;
	}
	public void setCar_price_num(String car_price_num) {
		this.car_price_num = car_price_num;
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
	public String getBuy_timeline() {
		return buy_timeline;
	}
	public void setBuy_timeline(String buy_timeline) {
		this.buy_timeline = buy_timeline;
	}
}
