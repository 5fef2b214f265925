package com.neusoft.gbzyapp.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把 JSON 对象填入实体：实体的字段名即 JSON 的键。
 * 只填简单类型（String、数字、boolean）的字段；列表等其它字段由调用方自己填。
 * JSON 中没有、为 null 或无法转换（例如 int 字段的值为 "abc"）的键保留字段的默认值；
 * 值为对象或数组而字段为 String 时填入其 JSON 文本。
 */
public class ParseJSONTools {

	private static ParseJSONTools instance;

	public static synchronized ParseJSONTools getInstance() {
		if (instance == null) {
			instance = new ParseJSONTools();
		}
		return instance;
	}

	/**
	 * @param cls 实体类，需有无参构造方法
	 * @return 新建的实体；不能创建时返回 null
	 */
	public <T> T fromJsonToJava(JSONObject json, Class<T> cls) {
		try {
			T obj = cls.newInstance();
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
						continue;
					}
					String key = field.getName();
					if (!json.has(key) || json.isNull(key)) {
						continue;
					}
					try {
						setField(obj, field, json, key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void setField(Object obj, Field field, JSONObject json, String key)
			throws JSONException, IllegalAccessException {
		Class<?> type = field.getType();
		field.setAccessible(true);
		if (type == String.class) {
			field.set(obj, json.get(key).toString());
		} else if (type == int.class || type == Integer.class) {
			field.set(obj, json.getInt(key));
		} else if (type == long.class || type == Long.class) {
			field.set(obj, json.getLong(key));
		} else if (type == double.class || type == Double.class) {
			field.set(obj, json.getDouble(key));
		} else if (type == float.class || type == Float.class) {
			field.set(obj, (float) json.getDouble(key));
		} else if (type == short.class || type == Short.class) {
			field.set(obj, (short) json.getInt(key));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(obj, json.getBoolean(key));
		}
	}
}
