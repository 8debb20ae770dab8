package com.lorveto.meiqia.meiqiasdk.controller;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnMessageSendCallback;

import java.util.List;

/**
 * What the chat screen needs from the chat service.
 */
public interface MQController {
	void sendTextMessage(String text, OnMessageSendCallback callback);

	List<MQMessage> getMessages();
}
