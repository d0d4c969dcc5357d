/*
 * Stand-in for the WeChat open SDK, a sign-in and sharing service that is not rebuilt: it records
 * what the app sends. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
