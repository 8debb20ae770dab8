/*
 * Holds six Strings: share content, link, logo address, tips, code image address and invite code,
 * each with an unchecked getter and setter; fields and accessors are declared in mixed order,
 * which has no effect.
 */
package com.lorveto.json;

import java.io.Serializable;

public class ShareInterfaceDataJson implements Serializable{
    private static final long serialVersionUID = 1L;
    private String share_cont;
    private String share_link;
    private String share_logo_addr;
	public String getShare_logo_addr() {
		return share_logo_addr;
	}

	public void setShare_logo_addr(String share_logo_addr) {
		this.share_logo_addr = share_logo_addr;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * Declared after its accessors; Java resolves fields regardless of their position, so moving
	 * it changes nothing.
	 */
	private String tips;
  
    
    public String getShare_cont() {
        return share_cont;
    }
    public void setShare_cont(String share_cont) {
        this.share_cont = share_cont;
    }
    private String code_img_addr;
    public String getCode_img_addr() {
        return code_img_addr;
    }
    public void setCode_img_addr(String code_img_addr) {
        this.code_img_addr = code_img_addr;
    }
    /**
     * Kept as text, so leading zeros and letters in the code survive unchanged.
     */
    private String invite_code;
    public String getInvite_code() {
        return invite_code;
    }
    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
