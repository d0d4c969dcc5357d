/*
 * Singleton wrapper around the imported chat SDK; logout passes the given callback on to
 * EMChatManager's own logout call.
 */
package com.pelrazo.mijia;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信聊天SDK的封装
 */
public class MiJiaHXSDKHelper {

	private static final MiJiaHXSDKHelper instance = new MiJiaHXSDKHelper();

	public static MiJiaHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 退出聊天服务器
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
