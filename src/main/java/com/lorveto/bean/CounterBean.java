package com.lorveto.bean;

/**
 * One row of the repayment table: period number, capital and interest repaid in it.
 */
public class CounterBean {
	private int num;
	private double returnCapital;
	private double returnInterest;

	public CounterBean(int num, double returnCapital, double returnInterest) {
		this.num = num;
		this.returnCapital = returnCapital;
		this.returnInterest = returnInterest;
	}

	public int getNum() {
		return num;
	}

	public double getReturnCapital() {
		return returnCapital;
	}

	public double getReturnInterest() {
		return returnInterest;
	}
}
