/*
 * Carries the detail view of one student-info record as fifteen String properties with plain
 * getters and setters. Field declarations are split across the class, some after their accessors,
 * which Java allows; no constructor is declared, so a new instance starts with every field null.
 */
package com.lorveto.json;

import java.io.Serializable;

public class StudentInfoViewDataJson implements Serializable {
	/**
	 * Java serialization compares this value between writer and reader; changing it makes streams
	 * written with 1L fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String check_status;
	private String school_name;
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getSchool_number() {
		return school_number;
	}
	public void setSchool_number(String school_number) {
		this.school_number = school_number;
	}
	public String getBj_class() {
		return bj_class;
	}
	public void setBj_class(String bj_class) {
		this.bj_class = bj_class;
	}
	public String getSchool_term() {
		return school_term;
	}
	public void setSchool_term(String school_term) {
		this.school_term = school_term;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	/**
	 * Separate from student_card_img_list_addr4param; setting one leaves the other unchanged.
	 */
	public String getStudent_card_img_list_addr() {
		return student_card_img_list_addr;
	}
	public void setStudent_card_img_list_addr(String student_card_img_list_addr) {
		this.student_card_img_list_addr = student_card_img_list_addr;
	}
	public String getStudent_card_img_list_addr4param() {
		return student_card_img_list_addr4param;
	}
	public void setStudent_card_img_list_addr4param(
			String student_card_img_list_addr4param) {
		this.student_card_img_list_addr4param = student_card_img_list_addr4param;
	}
	public String getHome_address() {
		return home_address;
	}
	public void setHome_address(String home_address) {
		this.home_address = home_address;
	}
	public String getStreet_address() {
		return street_address;
	}
	public void setStreet_address(String street_address) {
		this.street_address = street_address;
	}
	public String getGuardian_name() {
		return guardian_name;
	}
	public void setGuardian_name(String guardian_name) {
		this.guardian_name = guardian_name;
	}
	public String getGuardian_relation() {
		return guardian_relation;
	}
	public void setGuardian_relation(String guardian_relation) {
		this.guardian_relation = guardian_relation;
	}
	/**
	 * Kept as text, so leading zeros and a leading + survive; no format check is done.
	 */
	public String getGuardian_telephone() {
		return guardian_telephone;
	}
	public void setGuardian_telephone(String guardian_telephone) {
		this.guardian_telephone = guardian_telephone;
	}
	/**
	 * Declared after the accessors that use them; position within the class does not matter to
	 * Java.
	 */
	private String school_number;
	private String bj_class;
	private String school_term;
	private String major;
	private String student_card_img_list_addr;
	private String student_card_img_list_addr4param;
	private String home_address;
	private String street_address;
	private String guardian_name;
	private String guardian_relation;
	private String guardian_telephone;
	public String getSchool_address() {
		return school_address;
	}
	public void setSchool_address(String school_address) {
		this.school_address = school_address;
	}
	/**
	 * A date kept as text; parsing it, and choosing the format, is left to callers.
	 */
	public String getJoin_timeline() {
		return join_timeline;
	}
	public void setJoin_timeline(String join_timeline) {
		this.join_timeline = join_timeline;
	}
	private String school_address;
	private String join_timeline;
}
