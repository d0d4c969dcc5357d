/*
 * Stand-in for the WeChat open SDK, a sign-in and sharing service that is not rebuilt: it records
 * what the app sends. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
}
