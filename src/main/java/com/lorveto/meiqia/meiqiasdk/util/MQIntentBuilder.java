package com.lorveto.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.lorveto.meiqia.meiqiasdk.activity.MQConversationActivity;

/**
 * Builds the Intent that opens the chat screen.
 */
public class MQIntentBuilder {

	private final Context context;

	public MQIntentBuilder(Context context) {
		this.context = context;
	}

	public Intent build() {
		return new Intent(context, MQConversationActivity.class);
	}
}
