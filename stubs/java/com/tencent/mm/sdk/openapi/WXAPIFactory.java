/*
 * Stand-in for WeChat's WXAPIFactory (WeChat SDK not served by any registry). WeChat is another
 * app, which is not installed here: registerApp, sendReq and openWXApp all answer false.
 * sendReq keeps the last request, so what the app shared can be read back
 * (((WXAPIFactory.StandInWXAPI) api).getLastReq()).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI();
	}

	public static class StandInWXAPI implements IWXAPI {

		private SendMessageToWX.Req lastReq;

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			lastReq = req;
			return false;
		}

		@Override
		public boolean openWXApp() {
			return false;
		}

		public SendMessageToWX.Req getLastReq() {
			return lastReq;
		}
	}
}
