// Stand-in for the banner demo's ADInfo: one banner entry (image url, id, type, link/content).
package com.stevenhu.android.phone.bean;

public class ADInfo {
	private String id;
	private String url;
	private String content;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
