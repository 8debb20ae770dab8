/*
 * Groups the details of one loan: a LoanInfoJson, two lists of strings and a list of
 * LoanDeadListItemJson term options. The fields are independent, and each is null until its setter
 * runs.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class LoanDescDataJson implements Serializable {

	private static final long serialVersionUID = 1L;
	private LoanInfoJson loan;
	/**
	 * These four fields use camelCase while the nested types use underscores, so accessor names
	 * differ in style, for example getLoanNecessaryInfoList against getCan_loan_month_num.
	 */
	private List<String> loanNecessaryInfoList;
	private List<String> loanExtraInfoList;
	private List<LoanDeadListItemJson> loanDeadlineAccrualList;

	public List<LoanDeadListItemJson> getLoanDeadlineAccrualList() {
		return loanDeadlineAccrualList;
	}

	public void setLoanDeadlineAccrualList(List<LoanDeadListItemJson> loanDeadlineAccrualList) {
		this.loanDeadlineAccrualList = loanDeadlineAccrualList;
	}

	public List<String> getLoanNecessaryInfoList() {
		return loanNecessaryInfoList;
	}

	public void setLoanNecessaryInfoList(List<String> loanNecessaryInfoList) {
		this.loanNecessaryInfoList = loanNecessaryInfoList;
	}

	public List<String> getLoanExtraInfoList() {
		return loanExtraInfoList;
	}

	public void setLoanExtraInfoList(List<String> loanExtraInfoList) {
		this.loanExtraInfoList = loanExtraInfoList;
	}

	public LoanInfoJson getLoan() {
		return loan;
	}

	public void setLoan(LoanInfoJson loan) {
		this.loan = loan;
	}

}
