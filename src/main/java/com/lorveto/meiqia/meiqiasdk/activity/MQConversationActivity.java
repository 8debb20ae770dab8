/*
 * Shows a chat conversation as plain text rows and sends what the user types. onCreate takes the
 * controller from MQConfig, which creates a ControllerImpl when none is registered, copies each
 * existing message's content into the list that backs the adapter, and wires the send button. A
 * sent message joins the list only after the controller reports success; on failure the list and
 * typed text stay as they were and the failure text is toasted.
 */
package com.lorveto.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lorveto.activity.R;
import com.lorveto.meiqia.meiqiasdk.controller.MQController;
import com.lorveto.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnMessageSendCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen: lists the conversation's messages and sends the typed text through the
 * registered MQController.
 */
public class MQConversationActivity extends Activity {

	private MQController controller;
	private ListView messagesListView;
	private EditText inputEditText;
	/**
	 * Backing store of the adapter; after changing it, notifyDataSetChanged must be called for the
	 * rows to update.
	 */
	private final List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mq_activity_conversation);
		controller = MQConfig.getController(this);
		messagesListView = (ListView) findViewById(R.id.messages_lv);
		inputEditText = (EditText) findViewById(R.id.input_et);
		for (MQMessage message : controller.getMessages()) {
			messages.add(message.getContent());
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		messagesListView.setAdapter(adapter);
		findViewById(R.id.send_text_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTextMessage();
			}
		});
	}

	private void sendTextMessage() {
		String text = inputEditText.getText().toString().trim();
		// Text is trimmed first, so input made only of spaces sends nothing.
		if (text.length() == 0) {
			return;
		}
		controller.sendTextMessage(text, new OnMessageSendCallback() {
			@Override
			public void onSuccess(MQMessage message, int state) {
				messages.add(message.getContent());
				adapter.notifyDataSetChanged();
				// Scrolls to the newest row; with 5 messages this selects index 4.
				messagesListView.setSelection(messages.size() - 1);
				// Cleared only on success, so after a failed send the text is still there to
				// retry.
				inputEditText.setText("");
			}

			@Override
			public void onFailure(MQMessage message, int code, String failureInfo) {
				Toast.makeText(MQConversationActivity.this, failureInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
