/*
 * Null-tolerant readers for json-lib objects. Each getter goes through opt, which turns a missing
 * object, a missing key or a JSON null into Java null. The getter then keeps the value only when
 * it has the wanted type, or converts it.
 */
package com.lc.ibps.base.core.util.json;

import com.lc.ibps.base.core.util.BeanUtils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

/**
 * json-lib 工具类：键不存在或值为null时返回null。
 */
public class JsonUtil {
	public static JSONObject getJSONobject(JSONObject json, String key) {
		Object value = opt(json, key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		Object value = opt(json, key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	public static String getString(JSONObject json, String key) {
		Object value = opt(json, key);
		// Any non-null value becomes text, so numbers and nested objects come back as their string
		// forms.
		return value == null ? null : value.toString();
	}

	public static Integer getInt(JSONObject json, String key) {
		Object value = opt(json, key);
		// Presence is checked first; json.getInt then converts the value that is present.
		return value == null ? null : json.getInt(key);
	}

	/**
	 * 是否不为空：非null，且JSON对象或数组有内容。
	 */
	public static boolean isNotEmpty(Object json) {
		return !BeanUtils.isEmpty(json);
	}

	private static Object opt(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		return JSONUtils.isNull(value) ? null : value;
	}
}
