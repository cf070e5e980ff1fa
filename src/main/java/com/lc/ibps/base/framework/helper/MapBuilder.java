/*
 * HashMap whose add puts one pair and returns the same map, so a parameter map can be built in one
 * chained expression.
 */
package com.lc.ibps.base.framework.helper;

import java.util.HashMap;

/**
 * 参数Map构建器。
 */
public class MapBuilder extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * 添加参数，返回构建器本身。
	 */
	public MapBuilder add(String key, Object value) {
		put(key, value);
		return this;
	}
}
