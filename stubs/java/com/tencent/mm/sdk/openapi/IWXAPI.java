/*
 * Stand-in for WeChat's IWXAPI (WeChat SDK not served by any registry): the app's handle on the
 * WeChat app. Made by WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	boolean openWXApp();
}
