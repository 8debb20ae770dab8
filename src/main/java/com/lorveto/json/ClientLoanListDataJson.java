/*
 * Serializable page of loans: an int total_page_num and a list of LoanListDetailJson entries, with
 * a static accessor for the version constant 1.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class ClientLoanListDataJson implements Serializable{
	private static final long serialVersionUID = 1L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * When unset, total_page_num reads as 0 and loan_list reads as null.
	 */
	private int total_page_num;
	private List<LoanListDetailJson> loan_list;

	public int getTotal_page_num() {
		return total_page_num;
	}

	public void setTotal_page_num(int total_page_num) {
		this.total_page_num = total_page_num;
	}

	public List<LoanListDetailJson> getLoan_list() {
		return loan_list;
	}

	public void setLoan_list(List<LoanListDetailJson> loan_list) {
		this.loan_list = loan_list;
	}
}
