/*
 * Holds one loan entry of a list as string fields: its ids, term, rate, amount range, title,
 * description, logo address and a few more. It can be built empty and filled through setters, or
 * built through the nine-argument constructor. That constructor sets the loan details but leaves
 * apply_num, client_info_id, interest_period and logo_addr null until their setters are called.
 */
package com.lorveto.json;

import java.io.Serializable;

/**
 * 获取周转宝借款列表页数据
 */
public class LoanJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apply_num;
	private String client_info_id;
	/**
	 * Held as text like the other numeric-looking fields. Nothing here ties it to
	 * can_loan_month_num.
	 */
	private String interest_period;
	// 借款id
	private String loan_id;
	// 一期限对应的利息id
	private String loan_deadline_accrual_id;
	// 标签
	private String is_vip;
	// 最低借款额
	private String loan_min_price_num;
	// 最大借款额
	private String loan_max_price_num;
	// 期限（月）
	private String can_loan_month_num;
	// 最低年化利率
	private String accrual_num;
	// 借款主题
	private String loan_title;
	// 借款描述
	private String loan_desc;
	// logo图片地址
	private String logo_addr;

	public String getLogo_addr() {
		return logo_addr;
	}

	public void setLogo_addr(String logo_addr) {
		this.logo_addr = logo_addr;
	}

	/**
	 * Parameters come in the order loan_id, loan_deadline_accrual_id, is_vip, min amount, max
	 * amount, months, rate, title, description. Every one is a String, so swapping two arguments
	 * compiles without error and silently stores the values in the wrong fields.
	 */
	public LoanJson(String loan_id, String loan_deadline_accrual_id, String is_vip, String loan_min_price_num,
			String loan_max_price_num, String can_loan_month_num, String accrual_num, String loan_title,
			String loan_desc) {
		super();
		this.loan_id = loan_id;
		this.loan_deadline_accrual_id = loan_deadline_accrual_id;
		this.is_vip = is_vip;
		this.loan_min_price_num = loan_min_price_num;
		this.loan_max_price_num = loan_max_price_num;
		this.can_loan_month_num = can_loan_month_num;
		this.accrual_num = accrual_num;
		this.loan_title = loan_title;
		this.loan_desc = loan_desc;
	}

	public String getApply_num() {
		return apply_num;
	}

	public void setApply_num(String apply_num) {
		this.apply_num = apply_num;
	}

	/**
	 * Kept alongside the nine-argument constructor because declaring any constructor removes
	 * Java's implicit no-argument one. Every field starts null.
	 */
	public LoanJson() {
		super();
	}

	public String getClient_info_id() {
		return client_info_id;
	}

	public void setClient_info_id(String client_info_id) {
		this.client_info_id = client_info_id;
	}

	public String getInterest_period() {
		return interest_period;
	}

	public void setInterest_period(String interest_period) {
		this.interest_period = interest_period;
	}

	public String getLoan_id() {
		return loan_id;
	}

	public void setLoan_id(String loan_id) {
		this.loan_id = loan_id;
	}

	public String getLoan_desc() {
		return loan_desc;
	}

	public void setLoan_desc(String loan_desc) {
		this.loan_desc = loan_desc;
	}

	public String getLoan_deadline_accrual_id() {
		return loan_deadline_accrual_id;
	}

	public void setLoan_deadline_accrual_id(String loan_deadline_accrual_id) {
		this.loan_deadline_accrual_id = loan_deadline_accrual_id;
	}

	/**
	 * is_vip is a String, so any check on it compares text. Null, empty or unexpected values are
	 * not turned into false here.
	 */
	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getLoan_min_price_num() {
		return loan_min_price_num;
	}

	public void setLoan_min_price_num(String loan_min_price_num) {
		this.loan_min_price_num = loan_min_price_num;
	}

	public String getLoan_max_price_num() {
		return loan_max_price_num;
	}

	public void setLoan_max_price_num(String loan_max_price_num) {
		this.loan_max_price_num = loan_max_price_num;
	}

	public String getCan_loan_month_num() {
		return can_loan_month_num;
	}

	public void setCan_loan_month_num(String can_loan_month_num) {
		this.can_loan_month_num = can_loan_month_num;
	}

	public String getAccrual_num() {
		return accrual_num;
	}

	public void setAccrual_num(String accrual_num) {
		this.accrual_num = accrual_num;
	}

	public String getLoan_title() {
		return loan_title;
	}

	public void setLoan_title(String loan_title) {
		this.loan_title = loan_title;
	}

}
