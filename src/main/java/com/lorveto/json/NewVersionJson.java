/*
 * Holds three Strings for an available version: version_num, soft_addr and content, each with a
 * getter and setter; since version_num is plain text, any comparison of versions is left to
 * callers.
 */
package com.lorveto.json;

import java.io.Serializable;

public class NewVersionJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version_num;
	private String soft_addr;
	private String content;
	public String getVersion_num() {
		return version_num;
	}
	public void setVersion_num(String version_num) {
		this.version_num = version_num;
	}
	public String getSoft_addr() {
		return soft_addr;
	}
	public void setSoft_addr(String soft_addr) {
		this.soft_addr = soft_addr;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
