/*
 * Stand-in for WeChat's WXMediaMessage (WeChat SDK not served by any registry): a shared picture
 * and its thumbnail bytes.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXImageObject mediaObject;
	public byte[] thumbData;
}
