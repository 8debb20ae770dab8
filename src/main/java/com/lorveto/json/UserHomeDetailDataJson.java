/*
 * Describes one entry of the list held by UserHomeDataJson, keeping identifiers, amounts, a status
 * with its message, and display text, all as strings. It has no logic: each setter overwrites one
 * field and each getter returns it. An entry is only as complete as the code that fills it, and
 * any field never set reads as null. Amounts and counts are kept as text, so arithmetic needs
 * parsing by the caller, and no format is enforced here.
 */
package com.lorveto.json;

import java.io.Serializable;

public class UserHomeDetailDataJson implements Serializable{

	/**
	 * Fixed at 1L; adding or removing fields keeps older serialized entries readable, with new
	 * fields left null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String logo_addr;
	
	private String loan_apply_id;
	
	private String timeline;
	
	private String apply_status;
	
	private String loan_price_num;
	
	private String loan_month_num;
	
	private String real_name;
	
	private String status_msg;
	
	/**
	 * Kept separately from loan_apply_id; the two identifiers are set independently, and nothing
	 * here keeps them consistent.
	 */
	private String big_loan_apply_id;
	
	private String recommend_num;
	
	private String client_info_id;
	
	/**
	 * Stored and returned exactly as given, with no masking or format check in this class.
	 */
	private String identity_card_number;
	
	private String title;
	
	private String apply_num;

	public String getApply_num() {
		return apply_num;
	}

	public void setApply_num(String apply_num) {
		this.apply_num = apply_num;
	}

	public String getLogo_addr() {
		return logo_addr;
	}

	public void setLogo_addr(String logo_addr) {
		this.logo_addr = logo_addr;
	}

	public String getLoan_apply_id() {
		return loan_apply_id;
	}

	public void setLoan_apply_id(String loan_apply_id) {
		this.loan_apply_id = loan_apply_id;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getApply_status() {
		return apply_status;
	}

	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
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

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}

	public String getBig_loan_apply_id() {
		return big_loan_apply_id;
	}

	public void setBig_loan_apply_id(String big_loan_apply_id) {
		this.big_loan_apply_id = big_loan_apply_id;
	}

	public String getRecommend_num() {
		return recommend_num;
	}

	public void setRecommend_num(String recommend_num) {
		this.recommend_num = recommend_num;
	}

	public String getClient_info_id() {
		return client_info_id;
	}

	public void setClient_info_id(String client_info_id) {
		this.client_info_id = client_info_id;
	}

	public String getIdentity_card_number() {
		return identity_card_number;
	}

	public void setIdentity_card_number(String identity_card_number) {
		this.identity_card_number = identity_card_number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
