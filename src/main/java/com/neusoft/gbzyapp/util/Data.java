/*
 * Wraps any object as a Serializable for a Bundle; actually serializing it still needs the wrapped
 * object to be Serializable.
 */
package com.neusoft.gbzyapp.util;

import java.io.Serializable;

/**
 * 用于在 Bundle 中传递任意对象
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object object;

	public Data(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
