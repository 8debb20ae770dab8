/*
 * Serializable page of client records: a list of UserHomeDetailDataJson items together with
 * total_page_num.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class ClientInfoListDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * total_page_num is a String here, while ClientLoanListDataJson keeps its page total as an
	 * int.
	 */
	private String total_page_num;
	private List<UserHomeDetailDataJson> client_info_list;

	public String getTotal_page_num() {
		return total_page_num;
	}

	public void setTotal_page_num(String total_page_num) {
		this.total_page_num = total_page_num;
	}

	public List<UserHomeDetailDataJson> getClient_info_list() {
		return client_info_list;
	}

	public void setClient_info_list(List<UserHomeDetailDataJson> client_info_list) {
		this.client_info_list = client_info_list;
	}
}
