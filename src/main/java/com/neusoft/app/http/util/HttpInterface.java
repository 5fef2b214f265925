package com.neusoft.app.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * ClassName:HttpInterface.java
 * 
 * 异步 HTTP 请求入口。所有请求共用一个 AsyncHttpClient，结果经 LoadDatahandler 回到主线程。
 * 没有网络时请求不发出，handler 直接收到状态码 -1 的失败，随后 onFinish。
 */
public class HttpInterface {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * @Description: GET 请求
	 * @param context
	 * @param url 完整地址（含查询参数）
	 * @param handler
	 */
	public static void onGet(Context context, String url, LoadDatahandler handler) {
		if (hasNetwork(context)) {
			client.get(context, url, handler);
		} else {
			handler.sendFailureMessage(LoadDatahandler.STATUS_NO_NETWORK, null, null, null);
		}
	}

	/**
	 * @Description: GET 请求；params 由客户端编码后接在 url 的查询参数之后
	 */
	public static void onGet(Context context, String url, RequestParams params,
			LoadDatahandler handler) {
		if (hasNetwork(context)) {
			client.get(context, url, params, handler);
		} else {
			handler.sendFailureMessage(LoadDatahandler.STATUS_NO_NETWORK, null, null, null);
		}
	}

	/**
	 * @Description: POST 请求；params 含文件或流时以 multipart 发送，否则为表单
	 * @param context
	 * @param url
	 * @param params
	 * @param handler
	 */
	public static void onPost(Context context, String url, RequestParams params,
			LoadDatahandler handler) {
		if (hasNetwork(context)) {
			client.post(context, url, params, handler);
		} else {
			handler.sendFailureMessage(LoadDatahandler.STATUS_NO_NETWORK, null, null, null);
		}
	}

	/**
	 * @Description: 是否有已连接的网络
	 * @param context
	 * @return
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
