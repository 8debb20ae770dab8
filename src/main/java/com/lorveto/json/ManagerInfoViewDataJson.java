/*
 * Carries the detail view of one manager-info record as twenty-six String properties, each with a
 * plain getter and setter and no checks, so null and empty values pass through unchanged. No
 * constructor is declared, so only the implicit no-arg one exists and a new instance has every
 * field null until setters run. Counts, amounts and dates such as employee_num, regist_capital_num
 * and regist_time are also kept as text, so any arithmetic or date handling is left to the caller.
 */
package com.lorveto.json;

import java.io.Serializable;

public class ManagerInfoViewDataJson implements Serializable {
	/**
	 * Java serialization compares this value between writer and reader; if it changes, streams
	 * written with 1L fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String check_status;
	private String card_type;//身份证件类型
	private String card_number;//证件号码
	private String type;
	private String company_name;//机构名称
	/**
	 * Kept as a String, not a boolean, so callers compare its text rather than test a flag.
	 */
	private String is_official;//是否为本人公司
	private String business_type;//机构类型
	/**
	 * Separate from business_card_img_list_addr4param below; setting either one leaves the other
	 * unchanged.
	 */
	private String business_card_img_list_addr;//营业执照图片路径列表
	private String company_type;//公司类型
	/**
	 * This field and the numeric ones after it are text; a caller that needs a number parses it,
	 * for example Double.parseDouble("120.5") gives 120.5, while a blank or non-numeric value
	 * throws NumberFormatException.
	 */
	private String company_area_num;//公司面积
	private String regist_time;//注册时间
	private String regist_capital_num;//注册资本
	private String operate_address;//经营店址
	private String pos_account_num;//pos机月平均流水
	private String business_card_img_list_addr4param;//营业执照图片参数
	private String company_situation;//企业状况
	private String employee_num;//企业经营人数
	private String business_month_account_num;//企业月均现金流水
	private String official_user_name;//用户姓名
	/**
	 * Stored as text with no date parsing, so any format the producer sends is kept unchanged.
	 */
	private String official_birth_day;//出生日期
	private String official_nation;//民族
	/**
	 * No length or format check is done here; whatever String is set is stored.
	 */
	private String official_identity_card_number;//身份证号码
	private String official_address;
	private String official_street_address;//街道地址
	private String official_registered_residence;//个人户籍
	private String official_credit_situation;//个人征信
	public String getCompany_type() {
		return company_type;
	}
	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}
	public String getPos_account_num() {
		return pos_account_num;
	}
	public void setPos_account_num(String pos_account_num) {
		this.pos_account_num = pos_account_num;
	}
	/**
	 * Returns the raw status text; this class maps it to no set of states.
	 */
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	
	/**
	 * Returns the single stored String; this class does no splitting into separate addresses.
	 */
	public String getBusiness_card_img_list_addr() {
		return business_card_img_list_addr;
	}
	public void setBusiness_card_img_list_addr(String business_card_img_list_addr) {
		this.business_card_img_list_addr = business_card_img_list_addr;
	}
	public String getBusiness_card_img_list_addr4param() {
		return business_card_img_list_addr4param;
	}
	public void setBusiness_card_img_list_addr4param(
			String business_card_img_list_addr4param) {
		this.business_card_img_list_addr4param = business_card_img_list_addr4param;
	}
	public String getIs_official() {
		return is_official;
	}
	public void setIs_official(String is_official) {
		this.is_official = is_official;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCard_type() {
		return card_type;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public String getCard_number() {
		return card_number;
	}
	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}
	public String getBusiness_type() {
		return business_type;
	}
	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}
	public String getRegist_time() {
		return regist_time;
	}
	public void setRegist_time(String regist_time) {
		this.regist_time = regist_time;
	}
	public String getRegist_capital_num() {
		return regist_capital_num;
	}
	public void setRegist_capital_num(String regist_capital_num) {
		this.regist_capital_num = regist_capital_num;
	}
	public String getOperate_address() {
		return operate_address;
	}
	public void setOperate_address(String operate_address) {
		this.operate_address = operate_address;
	}
	public String getCompany_area_num() {
		return company_area_num;
	}
	public void setCompany_area_num(String company_area_num) {
		this.company_area_num = company_area_num;
	}
	public String getCompany_situation() {
		return company_situation;
	}
	public void setCompany_situation(String company_situation) {
		this.company_situation = company_situation;
	}
	public String getEmployee_num() {
		return employee_num;
	}
	public void setEmployee_num(String employee_num) {
		this.employee_num = employee_num;
	}
	public String getBusiness_month_account_num() {
		return business_month_account_num;
	}
	public void setBusiness_month_account_num(String business_month_account_num) {
		this.business_month_account_num = business_month_account_num;
	}
	public String getOfficial_user_name() {
		return official_user_name;
	}
	public void setOfficial_user_name(String official_user_name) {
		this.official_user_name = official_user_name;
	}
	public String getOfficial_birth_day() {
		return official_birth_day;
	}
	public void setOfficial_birth_day(String official_birth_day) {
		this.official_birth_day = official_birth_day;
	}
	public String getOfficial_nation() {
		return official_nation;
	}
	public void setOfficial_nation(String official_nation) {
		this.official_nation = official_nation;
	}
	public String getOfficial_identity_card_number() {
		return official_identity_card_number;
	}
	public void setOfficial_identity_card_number(
			String official_identity_card_number) {
		this.official_identity_card_number = official_identity_card_number;
	}
	public String getOfficial_address() {
		return official_address;
	}
	public void setOfficial_address(String official_address) {
		this.official_address = official_address;
	}
	public String getOfficial_street_address() {
		return official_street_address;
	}
	public void setOfficial_street_address(String official_street_address) {
		this.official_street_address = official_street_address;
	}
	public String getOfficial_registered_residence() {
		return official_registered_residence;
	}
	public void setOfficial_registered_residence(
			String official_registered_residence) {
		this.official_registered_residence = official_registered_residence;
	}
	public String getOfficial_credit_situation() {
		return official_credit_situation;
	}
	public void setOfficial_credit_situation(String official_credit_situation) {
		this.official_credit_situation = official_credit_situation;
	}
}
