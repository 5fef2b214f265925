/*
 * Stand-in for WeChat's WXImageObject (WeChat SDK not served by any registry): the bytes of a
 * shared picture.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject {

	public byte[] imageData;
}
