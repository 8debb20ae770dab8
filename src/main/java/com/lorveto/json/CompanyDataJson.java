/*
 * Serializable bean for one company, holding its four descriptive strings together with a list of
 * LoanInfoJson entries linked to it, each through a plain getter and setter.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class CompanyDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	//投资机构的图片地址，名字，类型，介绍
	private String company_logo_addr,company_name,investor_type,company_desc;
	/**
	 * loan_list is null until set, and getLoan_list hands it out by reference rather than as a
	 * copy, so edits through it change this object.
	 */
	private List<LoanInfoJson> loan_list;

	public String getCompany_logo_addr() {
		return company_logo_addr;
	}

	public void setCompany_logo_addr(String company_logo_addr) {
		this.company_logo_addr = company_logo_addr;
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

	public String getCompany_desc() {
		return company_desc;
	}

	public void setCompany_desc(String company_desc) {
		this.company_desc = company_desc;
	}

	public List<LoanInfoJson> getLoan_list() {
		return loan_list;
	}

	public void setLoan_list(List<LoanInfoJson> loan_list) {
		this.loan_list = loan_list;
	}
}
