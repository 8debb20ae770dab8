/*
 * Serializable bean describing one large loan application: its own id, a client_info_id,
 * loan_price_num, money_use_for, pay_for, project_competency, a contact telephone, a user name,
 * certificate image references and a check status. All values are strings kept exactly as set,
 * with plain getters and setters and no checks.
 */
package com.lorveto.json;

import java.io.Serializable;

public class BigLoanApplyViewDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String big_loan_apply_id;
	/**
	 * client_info_id is only stored, and this bean does not resolve or verify the client it refers
	 * to.
	 */
	private String client_info_id;
	/**
	 * loan_price_num is a String, so callers must parse it before arithmetic. A null value means
	 * it was never set.
	 */
	private String loan_price_num;
	private String money_use_for;
	private String pay_for;
	private String project_competency;
	private String contact_telephone;
	private String user_name;
	/**
	 * Two forms of the certificate image list are kept side by side, the _addr string and the
	 * _addr4param string, and neither is derived from the other here.
	 */
	private String certificate_img_list_addr,certificate_img_list_addr4param;
	private String check_status;

	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

	public String getBig_loan_apply_id() {
		return big_loan_apply_id;
	}

	public void setBig_loan_apply_id(String big_loan_apply_id) {
		this.big_loan_apply_id = big_loan_apply_id;
	}

	public String getClient_info_id() {
		return client_info_id;
	}

	public void setClient_info_id(String client_info_id) {
		this.client_info_id = client_info_id;
	}

	public String getLoan_price_num() {
		return loan_price_num;
	}

	public void setLoan_price_num(String loan_price_num) {
		this.loan_price_num = loan_price_num;
	}

	public String getMoney_use_for() {
		return money_use_for;
	}

	public void setMoney_use_for(String money_use_for) {
		this.money_use_for = money_use_for;
	}

	public String getPay_for() {
		return pay_for;
	}

	public void setPay_for(String pay_for) {
		this.pay_for = pay_for;
	}

	public String getProject_competency() {
		return project_competency;
	}

	public void setProject_competency(String project_competency) {
		this.project_competency = project_competency;
	}

	public String getContact_telephone() {
		return contact_telephone;
	}

	public void setContact_telephone(String contact_telephone) {
		this.contact_telephone = contact_telephone;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCertificate_img_list_addr() {
		return certificate_img_list_addr;
	}

	public void setCertificate_img_list_addr(String certificate_img_list_addr) {
		this.certificate_img_list_addr = certificate_img_list_addr;
	}

	public String getCertificate_img_list_addr4param() {
		return certificate_img_list_addr4param;
	}

	public void setCertificate_img_list_addr4param(String certificate_img_list_addr4param) {
		this.certificate_img_list_addr4param = certificate_img_list_addr4param;
	}
}
