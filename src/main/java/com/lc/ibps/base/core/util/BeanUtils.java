/*
 * Thin wrappers over Hutool: emptiness checks for null, text, collections, maps and arrays, and
 * deep copies by serialization.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

/**
 * 对象工具类。
 */
public class BeanUtils {
	/**
	 * 是否为空：null、空字符串、空集合、空Map或空数组。
	 */
	public static boolean isEmpty(Object obj) {
		return ObjectUtil.isEmpty(obj);
	}

	/**
	 * 深度复制一个可序列化的对象，修改复制品不影响原对象。
	 */
	public static Object copy(Object obj) {
		return ObjectUtil.cloneByStream(obj);
	}
}
