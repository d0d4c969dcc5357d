/*
 * Stand-in for the WeChat open SDK, a sign-in and sharing service that is not rebuilt: it records
 * what the app sends. Only the members the app calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Needs no WeChat app: registerApp and sendReq always return true, unlike the SDK.
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return true;
			}
		};
	}

	/** What the app sent to WeChat, oldest first. */
	public static List<BaseReq> sentRequests() {
		return sent;
	}
}
