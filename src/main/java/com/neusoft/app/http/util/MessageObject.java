/*
 * Mutable three-slot holder. data is typed by T, while response and obj1 are plain Object, so a
 * reader must cast them back to whatever type the sender stored.
 */
package com.neusoft.app.http.util;

/**
 * ClassName:MessageObject.java
 * 
 * 随 Message.obj 传递的请求结果：data 为解析后的数据，response 为接口的状态应答，
 * obj1 为调用方附带的值（如上传的日期）。
 */
public class MessageObject<T> {

	private T data;
	private Object response;
	private Object obj1;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public Object getObj1() {
		return obj1;
	}

	public void setObj1(Object obj1) {
		this.obj1 = obj1;
	}
}
