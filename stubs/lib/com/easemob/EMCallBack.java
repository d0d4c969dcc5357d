/*
 * Stand-in for the Easemob chat SDK's callback (the SDK is not served by any registry here).
 * Only the members the app calls.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
