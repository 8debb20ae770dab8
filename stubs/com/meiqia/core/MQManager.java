// Stand-in for the Meiqia chat SDK's MQManager: no chat server; init derives a client id from
// the app key, sent text messages are kept in memory in order and reported as sent.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.OnMessageSendCallback;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MQManager {
	public static final int ERROR_CODE_INIT = 19998;
	public static final int ERROR_CODE_NOT_INIT = 19999;
	public static final int ERROR_CODE_EMPTY_MESSAGE = 20000;
	public static final int STATE_ARRIVE = 1;

	private static MQManager instance;
	private static String clientId;

	private final List<MQMessage> messages = new ArrayList<MQMessage>();

	private MQManager() {
	}

	public static synchronized MQManager getInstance(Context context) {
		if (instance == null) {
			instance = new MQManager();
		}
		return instance;
	}

	public static synchronized void init(Context context, String appKey, OnInitCallback callback) {
		if (appKey == null || appKey.trim().length() == 0) {
			clientId = null;
			if (callback != null) {
				callback.onFailure(ERROR_CODE_INIT, "appKey is empty");
			}
			return;
		}
		clientId = UUID.nameUUIDFromBytes(appKey.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
		getInstance(context);
		if (callback != null) {
			callback.onSuccess(clientId);
		}
	}

	public void sendTextMessage(String text, OnMessageSendCallback callback) {
		MQMessage message = new MQMessage(text);
		int code = 0;
		String failure = null;
		if (clientId == null) {
			code = ERROR_CODE_NOT_INIT;
			failure = "客服系统未初始化";
		} else if (text == null || text.length() == 0) {
			code = ERROR_CODE_EMPTY_MESSAGE;
			failure = "消息不能为空";
		} else {
			synchronized (messages) {
				messages.add(message);
			}
		}
		// Callbacks run synchronously on the calling thread before sendTextMessage returns, while
		// the real SDK reports after its network round trip.
		if (callback == null) {
			return;
		}
		if (failure != null) {
			callback.onFailure(message, code, failure);
		} else {
			callback.onSuccess(message, STATE_ARRIVE);
		}
	}

	public List<MQMessage> getMessages() {
		synchronized (messages) {
			return new ArrayList<MQMessage>(messages);
		}
	}
}
