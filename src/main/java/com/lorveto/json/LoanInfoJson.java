/*
 * Describes one loan offer as string fields plus a condition_list of strings, each with a plain
 * getter and setter. Amounts, counts, the month term and the rate are all held as text, so
 * comparing or adding them needs parsing by the caller. Nothing here checks that
 * loan_min_price_num is below loan_max_price_num.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class LoanInfoJson implements Serializable {

	private static final long serialVersionUID = 1L;
	// 申请人数
	private String apply_num;
	// 期限（月）
	private String can_loan_month_num;
	// 投资人id
	private String investor_id;
	// 借款id
	private String loan_id;
	// logo图片地址
	private String logo_addr;
	// 借款主题
	private String loan_title;
	// 借款标签
	private String loan_type;
	// 还款方式
	private String give_time_way;
	// 借款描述
	private String loan_desc;
	// 最低借款金额
	private String loan_min_price_num;
	// 最高借款金额
	private String loan_max_price_num;
	// 机构名称
	private String company_name;
	// 机构类型
	private String investor_type;
	// 适合条件
	private List<String> condition_list;
	// 最低年化利率
	private String accrual_num;
	

	/**
	 * Returns the text as stored. A null here means the setter was never called or was given null.
	 */
	public String getApply_num() {
		return apply_num;
	}

	public void setApply_num(String apply_num) {
		this.apply_num = apply_num;
	}

	public String getCan_loan_month_num() {
		return can_loan_month_num;
	}

	public void setCan_loan_month_num(String can_loan_month_num) {
		this.can_loan_month_num = can_loan_month_num;
	}

	public String getInvestor_id() {
		return investor_id;
	}

	public void setInvestor_id(String investor_id) {
		this.investor_id = investor_id;
	}

	public String getLoan_id() {
		return loan_id;
	}

	public void setLoan_id(String loan_id) {
		this.loan_id = loan_id;
	}

	public String getLogo_addr() {
		return logo_addr;
	}

	public void setLogo_addr(String logo_addr) {
		this.logo_addr = logo_addr;
	}

	public String getLoan_title() {
		return loan_title;
	}

	public void setLoan_title(String loan_title) {
		this.loan_title = loan_title;
	}

	public String getLoan_type() {
		return loan_type;
	}

	public void setLoan_type(String loan_type) {
		this.loan_type = loan_type;
	}

	public String getGive_time_way() {
		return give_time_way;
	}

	public void setGive_time_way(String give_time_way) {
		this.give_time_way = give_time_way;
	}

	public String getLoan_desc() {
		return loan_desc;
	}

	public void setLoan_desc(String loan_desc) {
		this.loan_desc = loan_desc;
	}

	/**
	 * Min and max are separate strings with no link between them. A caller that sets one must set
	 * the other, and a pair such as min 5000 and max 1000 is not rejected.
	 */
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

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getInvestor_type() {
		return investor_type;
	}

	public void setInvestor_type(String investor_type) {
		this.investor_type = investor_type;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object.
	 */
	public List<String> getCondition_list() {
		return condition_list;
	}

	public void setCondition_list(List<String> condition_list) {
		this.condition_list = condition_list;
	}

	/**
	 * Shares its name with fields in LoanDeadListItemJson and LoanJson, but the value here is held
	 * separately and is not kept in step with any term list.
	 */
	public String getAccrual_num() {
		return accrual_num;
	}

	public void setAccrual_num(String accrual_num) {
		this.accrual_num = accrual_num;
	}



}
