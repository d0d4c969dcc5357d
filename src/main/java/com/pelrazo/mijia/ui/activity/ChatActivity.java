/*
 * Single chat screen. onCreate reads the peer's id and name from the intent extras "userId" and
 * "userName". showMessages rebuilds the whole transcript from the chat SDK's conversation for that
 * id. Sending a message clears the input box and then calls showMessages again.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.StringUtils;

/**
 * 单聊：显示和对方的消息，发送文字消息
 */
public class ChatActivity extends BaseActivity {

	private String toChatUserId;
	private String toChatUserName;
	private TextView tvMessages;
	private EditText etMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUserId = getIntent().getStringExtra("userId");
		toChatUserName = getIntent().getStringExtra("userName");
		((TextView) findViewById(R.id.tv_title)).setText(toChatUserName);
		tvMessages = (TextView) findViewById(R.id.tv_messages);
		etMessage = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etMessage.getText().toString().trim();
				// Whitespace-only input trims to empty and sends nothing.
				if (!StringUtils.isEmpty(text)) {
					EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUserId));
					etMessage.setText("");
					showMessages();
				}
			}
		});
		showMessages();
	}

	private void showMessages() {
		StringBuilder builder = new StringBuilder();
		// Walks every message in the conversation on each call, so the view always shows the full
		// history, not only new lines.
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUserId)) {
			// A message addressed to the peer counts as one we sent and is labelled 我; anything
			// else gets the peer's name. For example, a message to "u42" when toChatUserId is
			// "u42" prints "我: hi".
			builder.append(message.getTo().equals(toChatUserId) ? "我" : toChatUserName)
					.append(": ").append(message.getText()).append('\n');
		}
		tvMessages.setText(builder.toString());
	}

	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}
}
