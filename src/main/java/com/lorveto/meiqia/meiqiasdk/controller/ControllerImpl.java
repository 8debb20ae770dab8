/*
 * Implements MQController by forwarding both the send and the message query to the chat SDK's
 * MQManager instance for the stored context.
 */
package com.lorveto.meiqia.meiqiasdk.controller;

import android.content.Context;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnMessageSendCallback;

import java.util.List;

/**
 * MQController that talks to the chat SDK's MQManager.
 */
public class ControllerImpl implements MQController {

	private final Context context;

	public ControllerImpl(Context context) {
		// Keeps the application context, so a controller held statically by MQConfig does not
		// retain the Activity that created it.
		this.context = context.getApplicationContext();
	}

	@Override
	public void sendTextMessage(String text, OnMessageSendCallback callback) {
		MQManager.getInstance(context).sendTextMessage(text, callback);
	}

	@Override
	public List<MQMessage> getMessages() {
		return MQManager.getInstance(context).getMessages();
	}
}
