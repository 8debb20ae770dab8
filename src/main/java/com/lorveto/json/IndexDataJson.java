/*
 * Holds a slide_list of AdvertisementImageJson elements. The list is null until set, and it is
 * stored and returned by reference without copying.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class IndexDataJson implements Serializable{

	/**
	 * 首页数据
	 */
	private static final long serialVersionUID = 1L;
	private List<AdvertisementImageJson> slide_list;

	public List<AdvertisementImageJson> getSlide_list() {
		return slide_list;
	}

	public void setSlide_list(List<AdvertisementImageJson> slide_list) {
		this.slide_list = slide_list;
	}

	
	
	
}
