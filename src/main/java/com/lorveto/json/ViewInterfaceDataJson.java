/*
 * Holds one operator application: the ids linking it to a user, company text, a pass flag, an add
 * time, and four images. Each image is stored as a pair of addresses, one plain and one ending in
 * _view. Every accessor only assigns or returns a string, so no address is built from another
 * here. Whoever fills the object must set both members of each pair, or the unset one reads as
 * null. is_pass and add_time are strings too, so a pass check or time comparison works on text.
 */
package com.lorveto.json;

import java.io.Serializable;

public class ViewInterfaceDataJson implements Serializable{

	/**
	 * Kept at 1L, so serialized objects from builds with other fields still load, with absent
	 * fields null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String operator_apply_id;
	
	private String user_info_id;
	
	private String user_type;
	
	private String company_name;
	
	private String company_desc;
	
	/**
	 * Paired with business_license_img_addr_view below; the two are set by separate calls, and
	 * nothing here keeps them in step.
	 */
	private String business_license_img_addr;
	
	//营业执照图片回显地址
	private String business_license_img_addr_view;
	
	//公司法人身份证正面显示地址
	private String juridical_identity_card_img1_addr;
	
	//公司法人身份证正面回视地址
	private String juridical_identity_card_img1_addr_view;
	
	//显示地址
	private String juridical_identity_card_img2_addr;
	
	//公司法人身份证反面回视地址
	private String juridical_identity_card_img2_addr_view;
	
	//显示地址
	private String business_card_img_addr;
	
	//名片图片回显地址
	private String business_card_img_addr_view;
	
	/**
	 * A string, not a boolean, so any test of the pass state compares text, and an unset value is
	 * null rather than false.
	 */
	private String is_pass;
	
	/**
	 * Kept as text with no date type or format enforced; comparing two values compares characters,
	 * which matches time order only if the filling code uses a fixed-width format.
	 */
	private String add_time;

	//营业执照图片回显地址
	public String getBusiness_license_img_addr_view() {
		return business_license_img_addr_view;
	}

	public void setBusiness_license_img_addr_view(String business_license_img_addr_view) {
		this.business_license_img_addr_view = business_license_img_addr_view;
	}

	//公司法人身份证正面回视地址
	public String getJuridical_identity_card_img1_addr_view() {
		return juridical_identity_card_img1_addr_view;
	}

	/**
	 * Only this field changes; juridical_identity_card_img1_addr keeps its own value, so update
	 * both when the image changes.
	 */
	public void setJuridical_identity_card_img1_addr_view(String juridical_identity_card_img1_addr_view) {
		this.juridical_identity_card_img1_addr_view = juridical_identity_card_img1_addr_view;
	}

	//公司法人身份证反面回视地址
	public String getJuridical_identity_card_img2_addr_view() {
		return juridical_identity_card_img2_addr_view;
	}

	public void setJuridical_identity_card_img2_addr_view(String juridical_identity_card_img2_addr_view) {
		this.juridical_identity_card_img2_addr_view = juridical_identity_card_img2_addr_view;
	}

	//名片图片回显地址
	public String getBusiness_card_img_addr_view() {
		return business_card_img_addr_view;
	}

	public void setBusiness_card_img_addr_view(String business_card_img_addr_view) {
		this.business_card_img_addr_view = business_card_img_addr_view;
	}

	public String getOperator_apply_id() {
		return operator_apply_id;
	}

	public void setOperator_apply_id(String operator_apply_id) {
		this.operator_apply_id = operator_apply_id;
	}

	public String getUser_info_id() {
		return user_info_id;
	}

	public void setUser_info_id(String user_info_id) {
		this.user_info_id = user_info_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_desc() {
		return company_desc;
	}

	public void setCompany_desc(String company_desc) {
		this.company_desc = company_desc;
	}

	public String getBusiness_license_img_addr() {
		return business_license_img_addr;
	}

	public void setBusiness_license_img_addr(String business_license_img_addr) {
		this.business_license_img_addr = business_license_img_addr;
	}

	//公司法人身份证正面显示地址
	public String getJuridical_identity_card_img1_addr() {
		return juridical_identity_card_img1_addr;
	}

	public void setJuridical_identity_card_img1_addr(String juridical_identity_card_img1_addr) {
		this.juridical_identity_card_img1_addr = juridical_identity_card_img1_addr;
	}

	public String getJuridical_identity_card_img2_addr() {
		return juridical_identity_card_img2_addr;
	}

	public void setJuridical_identity_card_img2_addr(String juridical_identity_card_img2_addr) {
		this.juridical_identity_card_img2_addr = juridical_identity_card_img2_addr;
	}

	public String getBusiness_card_img_addr() {
		return business_card_img_addr;
	}

	public void setBusiness_card_img_addr(String business_card_img_addr) {
		this.business_card_img_addr = business_card_img_addr;
	}

	public String getIs_pass() {
		return is_pass;
	}

	public void setIs_pass(String is_pass) {
		this.is_pass = is_pass;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	
}
