/*
 * Parses JSON text with one shared ObjectMapper and turns parse failures into an
 * IllegalArgumentException that quotes the input.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * Jackson工具类。
 */
public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * 将JSON字符串转换为指定类型的对象。
	 *
	 * @throws IllegalArgumentException JSON无法解析时
	 */
	public static <T> T getDTO(String json, Class<T> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot parse json: " + json, e);
		}
	}

	/**
	 * 将JSON字符串转换为Map。
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(String json) {
		// Raw Map target: nested objects come back as maps and arrays as lists.
		return getDTO(json, Map.class);
	}
}
