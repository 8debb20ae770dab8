/*
 * Bundles setup data delivered in one piece: two tip strings, twenty-five lists of strings and one
 * NewVersionJson. Each field is independent, with a getter and setter that store and return the
 * value by reference and never copy, check or default it. A caller builds the object empty and
 * sets the fields it has; any field not set stays null. Readers should therefore handle null as
 * well as an empty list.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class InitDataJson implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain text fields. Nothing here limits their length or content.
	 */
	private String applying_tips;
	private String place_checking_tips;
	/**
	 * Each of these lists carries bare strings only, with no separate code per entry. The text and
	 * its position are all a reader has to go on, and duplicates or empty strings are kept as
	 * given.
	 */
	private List<String> card_type_list;
	private List<String> deadline_list;
	private List<String> company_situation_type_list;
	private List<String> company_type_list;
	private List<String> career_type_list;
	private List<String> bank_list;
	private List<String> loan_type_list;
	private List<String> house_type_list;
	private List<String> sex_type_list;
	private List<String> credit_type_list;
	private List<String> nation_list;
	private List<String> marriage_status_list;
	private List<String> investor_type_list;
	private List<String> loan_order_list;
	private List<String> school_term_list;
	private List<String> guardian_relation_list;
	private List<String> house_status_list;
	private List<String> insurance_type_list;
	private List<String> car_status_list;
	private List<String> car_model_type_list;
	/**
	 * Unlike its neighbours, this field and loan_object_type lack the _list suffix. Their
	 * accessors follow the field names (getCommon_relation, getLoan_object_type), so a rename must
	 * change field and accessors together.
	 */
	private List<String> common_relation;
	private List<String> employee_mget_way_list;
	private List<String> insurance_company_name_list;
	private List<String> car_transfer_type_list;
	private List<String> loan_object_type;
	/**
	 * The one field that is neither a string nor a list of strings. It is null unless
	 * setNew_version is called.
	 */
	private NewVersionJson new_version;

	/**
	 * Returns the list instance held by this object, so adding to or clearing the result changes
	 * what later readers of this object see.
	 */
	public List<String> getBank_list() {
		return bank_list;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list also
	 * appear here. Passing null clears the field.
	 */
	public void setBank_list(List<String> bank_list) {
		this.bank_list = bank_list;
	}

	public List<String> getNation_list() {
		return nation_list;
	}

	public void setNation_list(List<String> nation_list) {
		this.nation_list = nation_list;
	}

	public List<String> getHouse_status_list() {
		return house_status_list;
	}

	public void setHouse_status_list(List<String> house_status_list) {
		this.house_status_list = house_status_list;
	}

	public List<String> getInsurance_company_name_list() {
		return insurance_company_name_list;
	}

	public void setInsurance_company_name_list(List<String> insurance_company_name_list) {
		this.insurance_company_name_list = insurance_company_name_list;
	}

	public List<String> getEmployee_mget_way_list() {
		return employee_mget_way_list;
	}

	public void setEmployee_mget_way_list(List<String> employee_mget_way_list) {
		this.employee_mget_way_list = employee_mget_way_list;
	}

	public List<String> getCar_status_list() {
		return car_status_list;
	}

	public void setCar_status_list(List<String> car_status_list) {
		this.car_status_list = car_status_list;
	}

	public List<String> getCar_transfer_type_list() {
		return car_transfer_type_list;
	}

	public void setCar_transfer_type_list(List<String> car_transfer_type_list) {
		this.car_transfer_type_list = car_transfer_type_list;
	}

	public List<String> getCommon_relation() {
		return common_relation;
	}

	public void setCommon_relation(List<String> common_relation) {
		this.common_relation = common_relation;
	}

	/**
	 * Returns the nested object itself, so edits made to it are visible through this object.
	 */
	public NewVersionJson getNew_version() {
		return new_version;
	}

	public void setNew_version(NewVersionJson new_version) {
		this.new_version = new_version;
	}

	public String getApplying_tips() {
		return applying_tips;
	}

	public void setApplying_tips(String applying_tips) {
		this.applying_tips = applying_tips;
	}

	public String getPlace_checking_tips() {
		return place_checking_tips;
	}

	public void setPlace_checking_tips(String place_checking_tips) {
		this.place_checking_tips = place_checking_tips;
	}

	public List<String> getLoan_object_type() {
		return loan_object_type;
	}

	/**
	 * Like every list setter here, it replaces the whole reference and does not merge with a list
	 * set earlier.
	 */
	public void setLoan_object_type(List<String> loan_object_type) {
		this.loan_object_type = loan_object_type;
	}

	public List<String> getSchool_term_list() {
		return school_term_list;
	}

	public void setSchool_term_list(List<String> school_term_list) {
		this.school_term_list = school_term_list;
	}

	public List<String> getGuardian_relation_list() {
		return guardian_relation_list;
	}

	public void setGuardian_relation_list(List<String> guardian_relation_list) {
		this.guardian_relation_list = guardian_relation_list;
	}

	public List<String> getMarriage_status_list() {
		return marriage_status_list;
	}

	public void setMarriage_status_list(List<String> marriage_status_list) {
		this.marriage_status_list = marriage_status_list;
	}

	public List<String> getInsurance_type_list() {
		return insurance_type_list;
	}

	public void setInsurance_type_list(List<String> insurance_type_list) {
		this.insurance_type_list = insurance_type_list;
	}

	public List<String> getLoan_order_list() {
		return loan_order_list;
	}

	public void setLoan_order_list(List<String> loan_order_list) {
		this.loan_order_list = loan_order_list;
	}

	public List<String> getCar_model_type_list() {
		return car_model_type_list;
	}

	public void setCar_model_type_list(List<String> car_model_type_list) {
		this.car_model_type_list = car_model_type_list;
	}

	public List<String> getCard_type_list() {
		return card_type_list;
	}

	public void setCard_type_list(List<String> card_type_list) {
		this.card_type_list = card_type_list;
	}

	public List<String> getCompany_situation_type_list() {
		return company_situation_type_list;
	}

	public void setCompany_situation_type_list(List<String> company_situation_type_list) {
		this.company_situation_type_list = company_situation_type_list;
	}

	public List<String> getCompany_type_list() {
		return company_type_list;
	}

	public void setCompany_type_list(List<String> company_type_list) {
		this.company_type_list = company_type_list;
	}

	public List<String> getDeadline_list() {
		return deadline_list;
	}

	public void setDeadline_list(List<String> deadline_list) {
		this.deadline_list = deadline_list;
	}

	public List<String> getInvestor_type_list() {
		return investor_type_list;
	}

	public void setInvestor_type_list(List<String> investor_type_list) {
		this.investor_type_list = investor_type_list;
	}

	public List<String> getLoan_type_list() {
		return loan_type_list;
	}

	public void setLoan_type_list(List<String> loan_type_list) {
		this.loan_type_list = loan_type_list;
	}

	public List<String> getSex_type_list() {
		return sex_type_list;
	}

	public void setSex_type_list(List<String> sex_type_list) {
		this.sex_type_list = sex_type_list;
	}

	public List<String> getCredit_type_list() {
		return credit_type_list;
	}

	public void setCredit_type_list(List<String> credit_type_list) {
		this.credit_type_list = credit_type_list;
	}

	public List<String> getCareer_type_list() {
		return career_type_list;
	}

	public void setCareer_type_list(List<String> career_type_list) {
		this.career_type_list = career_type_list;
	}

	public List<String> getHouse_type_list() {
		return house_type_list;
	}

	public void setHouse_type_list(List<String> house_type_list) {
		this.house_type_list = house_type_list;
	}

}
