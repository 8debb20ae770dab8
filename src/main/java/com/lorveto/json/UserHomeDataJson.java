/*
 * Carries a page count, a list of detail entries, a name, an image address and several string
 * flags, ready for JSON output. total_page_num is an int and defaults to 0, while every other
 * field starts as null until its setter runs. The list is held by reference.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class UserHomeDataJson implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive int, so an unset value reads as 0 rather than null, which looks the same as a real
	 * count of zero.
	 */
	private int total_page_num;
	
	private List<UserHomeDetailDataJson> client_info_list;
	
	private String nickname;
	
	private String head_img_addr;
	
	private String sex;
	
	/**
	 * Flags such as this are plain strings, not booleans, so any test on them is a string
	 * comparison against whatever the filling code wrote.
	 */
	private String is_operator;
	
	private String is_operator_applying;

	public int getTotal_page_num() {
		return total_page_num;
	}

	public void setTotal_page_num(int total_page_num) {
		this.total_page_num = total_page_num;
	}

	public String getIs_operator_applying() {
		return is_operator_applying;
	}

	public void setIs_operator_applying(String is_operator_applying) {
		this.is_operator_applying = is_operator_applying;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead_img_addr() {
		return head_img_addr;
	}

	public void setHead_img_addr(String head_img_addr) {
		this.head_img_addr = head_img_addr;
	}

	public String getIs_operator() {
		return is_operator;
	}

	public void setIs_operator(String is_operator) {
		this.is_operator = is_operator;
	}

	public List<UserHomeDetailDataJson> getClient_info_list() {
		return client_info_list;
	}

	public void setClient_info_list(List<UserHomeDetailDataJson> client_info_list) {
		this.client_info_list = client_info_list;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}
	
	
}
