/*
 * Serializable aggregate that gathers a client's data into one object: eight lists of item beans,
 * for managers, owners, employees, cars, houses, insurance, debts and students, plus one
 * BaseInfoViewDataJson holding the base profile. Each list and the base info are held by reference
 * and returned by the getters without copying or wrapping, so changes made through a returned list
 * show up here. Any part left unset is null rather than empty.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class ClientInfoInitDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<ManagerInfoListItemJson> manager_info_list;
	/**
	 * owner_info_list reuses ManagerInfoListItemJson, so owner and manager entries share one item
	 * shape.
	 */
	private List<ManagerInfoListItemJson> owner_info_list;
	private List<EmployeeInfoListItemJson> employee_info_list;
	private List<UserCarInfoListItemJson> user_car_info_list;
	/**
	 * The field is named user_house_info_list, but its items are HouseInfoListItemJson, without
	 * the User prefix used by the car, insurance and debt item types.
	 */
	private List<HouseInfoListItemJson> user_house_info_list;
	private List<UserInsuranceInfoListItemJson> user_insurance_info_list;
	private List<UserDebtInfoListItemJson> user_debt_info_list;
	private List<StudentInfoListItemJson> student_info_list;
	/**
	 * base_info nests a whole BaseInfoViewDataJson, so serializing this object also serializes
	 * that profile. It and every list element type must stay Serializable for that to succeed.
	 */
	private BaseInfoViewDataJson base_info;

	public List<ManagerInfoListItemJson> getManager_info_list() {
		return manager_info_list;
	}

	public void setManager_info_list(List<ManagerInfoListItemJson> manager_info_list) {
		this.manager_info_list = manager_info_list;
	}

	public List<ManagerInfoListItemJson> getOwner_info_list() {
		return owner_info_list;
	}

	public void setOwner_info_list(List<ManagerInfoListItemJson> owner_info_list) {
		this.owner_info_list = owner_info_list;
	}

	public List<EmployeeInfoListItemJson> getEmployee_info_list() {
		return employee_info_list;
	}

	public void setEmployee_info_list(List<EmployeeInfoListItemJson> employee_info_list) {
		this.employee_info_list = employee_info_list;
	}

	public List<UserCarInfoListItemJson> getUser_car_info_list() {
		return user_car_info_list;
	}

	public void setUser_car_info_list(List<UserCarInfoListItemJson> user_car_info_list) {
		this.user_car_info_list = user_car_info_list;
	}

	public List<HouseInfoListItemJson> getUser_house_info_list() {
		return user_house_info_list;
	}

	public void setUser_house_info_list(List<HouseInfoListItemJson> user_house_info_list) {
		this.user_house_info_list = user_house_info_list;
	}

	public List<UserInsuranceInfoListItemJson> getUser_insurance_info_list() {
		return user_insurance_info_list;
	}

	public void setUser_insurance_info_list(List<UserInsuranceInfoListItemJson> user_insurance_info_list) {
		this.user_insurance_info_list = user_insurance_info_list;
	}

	public List<UserDebtInfoListItemJson> getUser_debt_info_list() {
		return user_debt_info_list;
	}

	public void setUser_debt_info_list(List<UserDebtInfoListItemJson> user_debt_info_list) {
		this.user_debt_info_list = user_debt_info_list;
	}

	public List<StudentInfoListItemJson> getStudent_info_list() {
		return student_info_list;
	}

	public void setStudent_info_list(List<StudentInfoListItemJson> student_info_list) {
		this.student_info_list = student_info_list;
	}

	public BaseInfoViewDataJson getBase_info() {
		return base_info;
	}

	public void setBase_info(BaseInfoViewDataJson base_info) {
		this.base_info = base_info;
	}
}
