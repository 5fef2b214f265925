package com.neusoft.app.http.util;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.Charset;

/**
 * ClassName:LoadDatahandler.java
 * 
 * 请求回调。所有回调都在主线程执行，顺序为 onStart → onSuccess 或 onFailure → onFinish。
 * 子类按需复写 onStart()、onSuccess(String)、onSuccess(byte[])、onFailure(String)、
 * onFailure(String, String)、onFinish()。
 */
public class LoadDatahandler extends AsyncHttpResponseHandler {

	/**
	 * 无网络时调用方直接以此状态码调用 sendFailureMessage，请求不会发出。
	 */
	static final int STATUS_NO_NETWORK = -1;

	/**
	 * @param context
	 */
	public LoadDatahandler(Context context) {
		// 回调固定投递到主线程，与创建所在的线程无关
		super(Looper.getMainLooper());
	}

	/**
	 * @Description: 请求成功，默认按 UTF-8 解码后交给 onSuccess(String)
	 * @param content 响应体，空响应为长度 0 的数组
	 */
	public void onSuccess(byte[] content) {
		onSuccess(new String(content, Charset.forName("UTF-8")));
	}

	/**
	 * @Description: 请求成功
	 * @param content 响应文本
	 */
	public void onSuccess(String content) {
	}

	/**
	 * @Description: 请求失败，默认交给 onFailure(String)
	 * @param error 失败原因（异常或状态码）
	 * @param errorMessage 可显示给用户的提示
	 */
	public void onFailure(String error, String errorMessage) {
		onFailure(errorMessage);
	}

	/**
	 * @Description: 请求失败
	 * @param errorMessage 可显示给用户的提示
	 */
	public void onFailure(String errorMessage) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(responseBody == null ? new byte[0] : responseBody);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		if (statusCode == STATUS_NO_NETWORK) {
			onFailure(String.valueOf(statusCode), "网络不可用，请检查网络连接");
			// 请求没有发出，不会再收到结束消息，在此补上 onFinish
			onFinish();
		} else {
			onFailure(error == null ? String.valueOf(statusCode) : error.toString(),
					"网络请求失败(" + statusCode + ")");
		}
	}
}
