/*
 * Holds result totals as text plus a list of LoanJson entries, each with a getter and setter and
 * no checks.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class SearchDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String totalNum;
	
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	private String total_page_num;
	public String getTotal_page_num() {
		return total_page_num;
	}
	public void setTotal_page_num(String total_page_num) {
		this.total_page_num = total_page_num;
	}
	public List<LoanJson> getLoan_list() {
		return loan_list;
	}
	public void setLoan_list(List<LoanJson> loan_list) {
		this.loan_list = loan_list;
	}
	/**
	 * The getter returns this list by reference, so changes a caller makes to it change this
	 * object; for Java serialization the list and its elements must be serializable.
	 */
	private List<LoanJson> loan_list;
}
