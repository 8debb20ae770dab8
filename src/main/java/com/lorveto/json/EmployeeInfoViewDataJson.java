/*
 * Carries the values of one employee record for display as seventeen independent string fields
 * with plain getters and setters. Nothing here checks, converts or links the fields. Callers fill
 * and read each one on its own, and any field left unset stays null.
 */
package com.lorveto.json;

import java.io.Serializable;

public class EmployeeInfoViewDataJson implements Serializable{

	/**
	 * 在职认证信息view页面
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This field and the other *_num fields are kept as String. Any text is accepted, an empty or
	 * non-numeric value passes through unchanged, and callers must parse it themselves before
	 * doing arithmetic.
	 */
	private String employee_sb_num;
	private String employee_sb_month_num;
	private String employee_gjj_num;
	private String employee_gjj_month_num;
	/**
	 * Free text. Nothing in this class restricts it to a fixed set of values.
	 */
	private String employee_mget_way;	//发薪方式
	private String employee_year_num;
	private String employee_company_address;
	private String employee_zc;
	/**
	 * A plain String with no set of allowed values enforced here, so null, empty and unexpected
	 * text are all possible.
	 */
	private String check_status;
	/**
	 * Stored as text rather than boolean, so any check against it must compare strings, and a null
	 * or unexpected value is not turned into false here.
	 */
	private String has_buy_social_security;
	/**
	 * Set independently of worker_img_addr4param. Changing one never updates the other, so a
	 * caller that needs both must set both.
	 */
	private String worker_img_addr;
	private String worker_img_addr4param;
	private String company_name;
	private String company_type;
	private String business_type;
	private String job_position;
	/**
	 * Also a String, so an amount keeps whatever formatting the sender used, and it is not
	 * validated as a number.
	 */
	private String income_num;
	
	public String getEmployee_sb_num() {
		return employee_sb_num;
	}
	public void setEmployee_sb_num(String employee_sb_num) {
		this.employee_sb_num = employee_sb_num;
	}
	public String getEmployee_sb_month_num() {
		return employee_sb_month_num;
	}
	public void setEmployee_sb_month_num(String employee_sb_month_num) {
		this.employee_sb_month_num = employee_sb_month_num;
	}
	public String getEmployee_gjj_num() {
		return employee_gjj_num;
	}
	public void setEmployee_gjj_num(String employee_gjj_num) {
		this.employee_gjj_num = employee_gjj_num;
	}
	public String getEmployee_gjj_month_num() {
		return employee_gjj_month_num;
	}
	public void setEmployee_gjj_month_num(String employee_gjj_month_num) {
		this.employee_gjj_month_num = employee_gjj_month_num;
	}
	public String getEmployee_mget_way() {
		return employee_mget_way;
	}
	public void setEmployee_mget_way(String employee_mget_way) {
		this.employee_mget_way = employee_mget_way;
	}
	public String getEmployee_year_num() {
		return employee_year_num;
	}
	public void setEmployee_year_num(String employee_year_num) {
		this.employee_year_num = employee_year_num;
	}
	public String getEmployee_company_address() {
		return employee_company_address;
	}
	public void setEmployee_company_address(String employee_company_address) {
		this.employee_company_address = employee_company_address;
	}
	public String getEmployee_zc() {
		return employee_zc;
	}
	public void setEmployee_zc(String employee_zc) {
		this.employee_zc = employee_zc;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getHas_buy_social_security() {
		return has_buy_social_security;
	}
	public void setHas_buy_social_security(String has_buy_social_security) {
		this.has_buy_social_security = has_buy_social_security;
	}
	public String getWorker_img_addr() {
		return worker_img_addr;
	}
	public void setWorker_img_addr(String worker_img_addr) {
		this.worker_img_addr = worker_img_addr;
	}
	public String getWorker_img_addr4param() {
		return worker_img_addr4param;
	}
	public void setWorker_img_addr4param(String worker_img_addr4param) {
		this.worker_img_addr4param = worker_img_addr4param;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getCompany_type() {
		return company_type;
	}
	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}
	public String getBusiness_type() {
		return business_type;
	}
	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}
	public String getJob_position() {
		return job_position;
	}
	public void setJob_position(String job_position) {
		this.job_position = job_position;
	}
	public String getIncome_num() {
		return income_num;
	}
	public void setIncome_num(String income_num) {
		this.income_num = income_num;
	}

}
