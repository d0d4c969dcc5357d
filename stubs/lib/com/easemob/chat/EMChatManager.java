/*
 * Stand-in for the Easemob chat SDK's EMChatManager: a sign-in service that is not rebuilt.
 * Its login always succeeds and keeps the signed-in chat user; messages are delivered in memory,
 * between the users signed in on this machine, and refused when nobody is signed in. Only the members the app calls.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		currentUserNick = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return currentUser != null;
	}

	/** Refused, and not stored, when nobody is signed in. */
	public void sendMessage(EMMessage message) {
		if (currentUser == null) {
			return;
		}
		message.setFrom(currentUser);
		messages.add(message);
	}

	/** The messages between the signed-in user and another, oldest first. */
	public List<EMMessage> getConversation(String username) {
		List<EMMessage> conversation = new ArrayList<EMMessage>();
		for (EMMessage message : messages) {
			if ((message.getFrom().equals(currentUser) && message.getTo().equals(username))
					|| (message.getFrom().equals(username) && message.getTo().equals(currentUser))) {
				conversation.add(message);
			}
		}
		return conversation;
	}
}
