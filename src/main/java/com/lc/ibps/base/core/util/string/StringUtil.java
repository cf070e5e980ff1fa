/*
 * Blank checks delegated to Hutool: null, empty and whitespace-only strings all count as blank.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具类。
 */
public class StringUtil {
	/**
	 * 是否为空白字符串（null、空串或只有空白字符）。
	 */
	public static boolean isBlank(String str) {
		return StrUtil.isBlank(str);
	}

	/**
	 * 是否不为空白字符串。
	 */
	public static boolean isNotBlank(String str) {
		return StrUtil.isNotBlank(str);
	}
}
