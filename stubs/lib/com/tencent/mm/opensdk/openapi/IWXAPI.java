/*
 * Stand-in for the WeChat open SDK, a sign-in and sharing service that is not rebuilt: it records
 * what the app sends. Only the members the app calls.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
