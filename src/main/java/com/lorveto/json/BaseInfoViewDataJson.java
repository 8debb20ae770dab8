/*
 * Serializable bean holding a person's base profile: name, sex, birth day, nation, identity card
 * number, address, street address, registered residence, credit situation, month_account_num,
 * marriage status, check status and a common contact. Image references come in pairs, an _addr
 * field and a matching _addr4param field, for two identity card images and for a credit result
 * image list. Every value is a String with a plain getter and setter, and nothing here checks,
 * parses or links the fields.
 */
package com.lorveto.json;

import java.io.Serializable;

public class BaseInfoViewDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String real_name;
	private String sex;
	private String birth_day;
	private String nation;
	/**
	 * The identity card number is a String, which keeps any leading zeros or non-digit characters
	 * exactly as given.
	 */
	private String identity_card_number;
	private String address;
	private String street_address;
	private String registered_residence;
	private String credit_situation;
	/**
	 * month_account_num is kept as a String, so any numeric use requires the caller to parse it.
	 */
	private String month_account_num;
	/**
	 * Each image has two strings, this _addr form and an _addr4param form below. The bean stores
	 * them separately and never derives one from the other, so setting one leaves the other
	 * unchanged.
	 */
	private String identity_card_img1_addr;
	private String identity_card_img2_addr;

	/**
	 * These are the _addr4param forms of both identity card images. Like every field, they start
	 * null until set.
	 */
	private String identity_card_img1_addr4param;
	private String identity_card_img2_addr4param;

	private String marriage_status;
	/**
	 * This is a single String even though its name says list, and this bean does no splitting of
	 * it into separate images.
	 */
	private String credit_result_img_list_addr;
	private String credit_result_img_list_addr4param;
	/**
	 * check_status is a String, so status values are compared as text by whatever reads it.
	 */
	private String check_status;
	private String common_contact;

	public String getCommon_contact() {
		return common_contact;
	}

	public void setCommon_contact(String common_contact) {
		this.common_contact = common_contact;
	}

	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

	public String getCredit_result_img_list_addr() {
		return credit_result_img_list_addr;
	}

	public void setCredit_result_img_list_addr(String credit_result_img_list_addr) {
		this.credit_result_img_list_addr = credit_result_img_list_addr;
	}

	public String getCredit_result_img_list_addr4param() {
		return credit_result_img_list_addr4param;
	}

	public void setCredit_result_img_list_addr4param(String credit_result_img_list_addr4param) {
		this.credit_result_img_list_addr4param = credit_result_img_list_addr4param;
	}

	public String getIdentity_card_img1_addr4param() {
		return identity_card_img1_addr4param;
	}

	public void setIdentity_card_img1_addr4param(String identity_card_img1_addr4param) {
		this.identity_card_img1_addr4param = identity_card_img1_addr4param;
	}

	public String getIdentity_card_img2_addr4param() {
		return identity_card_img2_addr4param;
	}

	public void setIdentity_card_img2_addr4param(String identity_card_img2_addr4param) {
		this.identity_card_img2_addr4param = identity_card_img2_addr4param;
	}

	public String getMarriage_status() {
		return marriage_status;
	}

	public void setMarriage_status(String marriage_status) {
		this.marriage_status = marriage_status;
	}

	public String getIdentity_card_img1_addr() {
		return identity_card_img1_addr;
	}

	public void setIdentity_card_img1_addr(String identity_card_img1_addr) {
		this.identity_card_img1_addr = identity_card_img1_addr;
	}

	public String getIdentity_card_img2_addr() {
		return identity_card_img2_addr;
	}

	public void setIdentity_card_img2_addr(String identity_card_img2_addr) {
		this.identity_card_img2_addr = identity_card_img2_addr;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth_day() {
		return birth_day;
	}

	public void setBirth_day(String birth_day) {
		this.birth_day = birth_day;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getIdentity_card_number() {
		return identity_card_number;
	}

	public void setIdentity_card_number(String identity_card_number) {
		this.identity_card_number = identity_card_number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStreet_address() {
		return street_address;
	}

	public void setStreet_address(String street_address) {
		this.street_address = street_address;
	}

	public String getRegistered_residence() {
		return registered_residence;
	}

	public void setRegistered_residence(String registered_residence) {
		this.registered_residence = registered_residence;
	}

	public String getCredit_situation() {
		return credit_situation;
	}

	public void setCredit_situation(String credit_situation) {
		this.credit_situation = credit_situation;
	}

	public String getMonth_account_num() {
		return month_account_num;
	}

	public void setMonth_account_num(String month_account_num) {
		this.month_account_num = month_account_num;
	}
}
