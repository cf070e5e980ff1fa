/*
 * isCaching reads cache.enabled through AppUtil, so it needs a refreshed context first; getChannel
 * returns J2Cache's channel without one.
 */
package com.lc.ibps.base.framework.utils;

import com.lc.ibps.base.core.util.AppUtil;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2Cache;

/**
 * J2Cache工具类。
 */
public class J2CacheUtil {
	/**
	 * 缓存总开关，读取属性 cache.enabled，缺省关闭。
	 */
	public static boolean isCaching() {
		return AppUtil.getProperty("cache.enabled", Boolean.class, false);
	}

	/**
	 * 获取缓存通道。
	 */
	public static CacheChannel getChannel() {
		return J2Cache.getChannel();
	}
}
