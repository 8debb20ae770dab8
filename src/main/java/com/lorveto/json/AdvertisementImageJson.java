/*
 * Serializable bean for one slide entry: an image address, a link URL, an id and an int flag named
 * is_wai. It can be built empty and filled by setters, or filled all at once by the four-argument
 * constructor.
 */
package com.lorveto.json;

import java.io.Serializable;

public class AdvertisementImageJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String slide_img_addr;
	private String linkurl; //跳转url
	private String slide_id; //广告id
	private int is_wai;

	public AdvertisementImageJson() {
		super();
	}
	/**
	 * Arguments run image address, id, flag, link URL, which is not the field declaration order,
	 * so callers must follow this signature.
	 */
	public AdvertisementImageJson(String slide_img_addr, String slide_id, int is_wai, String linkurl) {
		super();
		this.slide_img_addr = slide_img_addr;
		this.slide_id = slide_id;
		this.is_wai = is_wai;
		this.linkurl = linkurl;
	}
	public String getSlide_id() {
		return slide_id;
	}
	public void setSlide_id(String slide_id) {
		this.slide_id = slide_id;
	}
	/**
	 * Static accessor that returns the fixed serialization version, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getSlide_img_addr() {
		return slide_img_addr;
	}
	public void setSlide_img_addr(String slide_img_addr) {
		this.slide_img_addr = slide_img_addr;
	}
	public int getIs_wai() {
		return is_wai;
	}
	public void setIs_wai(int is_wai) {
		this.is_wai = is_wai;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}
