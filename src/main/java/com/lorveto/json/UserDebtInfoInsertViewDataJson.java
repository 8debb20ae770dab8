/*
 * Groups three lists of rows, for cars, houses and investors, into one object; each getter returns
 * the stored list itself, and a list never set stays null, so callers check before iterating.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class UserDebtInfoInsertViewDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Uses UserCarInfoListItemJson, so each car row carries a title, an id and a check status.
	 */
	private List<UserCarInfoListItemJson> car_list;
	private List<HouseInfoListItemJson> house_list;
	private List<InvestorListItemJson> investor_list;
	
	public List<InvestorListItemJson> getInvestor_list() {
		return investor_list;
	}
	public void setInvestor_list(List<InvestorListItemJson> investor_list) {
		this.investor_list = investor_list;
	}
	public List<UserCarInfoListItemJson> getCar_list() {
		return car_list;
	}
	public void setCar_list(List<UserCarInfoListItemJson> car_list) {
		this.car_list = car_list;
	}
	public List<HouseInfoListItemJson> getHouse_list() {
		return house_list;
	}
	public void setHouse_list(List<HouseInfoListItemJson> house_list) {
		this.house_list = house_list;
	}
}
