/*
 * Holds a single investor_name string with a getter and setter. The value is null until set.
 */
package com.lorveto.json;

import java.io.Serializable;

public class InvestorListItemJson implements Serializable{

	/**
	 * 机构名称
	 */
	private static final long serialVersionUID = 1L;
	
	private String investor_name;

	public String getInvestor_name() {
		return investor_name;
	}

	public void setInvestor_name(String investor_name) {
		this.investor_name = investor_name;
	}
	

}
