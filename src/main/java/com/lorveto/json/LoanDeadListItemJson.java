/*
 * Holds one term option as three strings: its loan_deadline_accrual_id, a month count and a rate.
 * The count and rate are kept as text, so a value such as 12 or 8.5 arrives exactly as sent and
 * must be parsed by the caller before any comparison.
 */
package com.lorveto.json;

import java.io.Serializable;

public class LoanDeadListItemJson implements Serializable {

	private static final long serialVersionUID = 1L;

	// 一期限对应的利息id
	private String loan_deadline_accrual_id;
	// 期限（月）
	private String can_loan_month_num;
	// 最低年化利率
	private String accrual_num;

	public String getLoan_deadline_accrual_id() {
		return loan_deadline_accrual_id;
	}

	public void setLoan_deadline_accrual_id(String loan_deadline_accrual_id) {
		this.loan_deadline_accrual_id = loan_deadline_accrual_id;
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

}
