/*
 * Stand-in for the Easemob chat SDK's EMChatManager: a sign-in service that is not rebuilt.
 * Its login always succeeds and keeps the signed-in chat user; only the members the app calls.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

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
}
