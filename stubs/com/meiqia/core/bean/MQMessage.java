// Stand-in for the Meiqia chat SDK's message bean: one text message kept by MQManager.
package com.meiqia.core.bean;

public class MQMessage {
	private final String content;

	public MQMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
