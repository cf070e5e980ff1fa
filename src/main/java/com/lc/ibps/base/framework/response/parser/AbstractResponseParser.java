/*
 * Base for reply parsers. Each public entry point hands the raw response string to a protected
 * hook that subclasses implement, and setCache gives those hooks one place to write into the
 * J2Cache region response. setCache writes without checking J2CacheUtil.isCaching, so stored
 * values land in the cache whatever cache.enabled says.
 */
package com.lc.ibps.base.framework.response.parser;

import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.util.List;

/**
 * 响应数据解析器：判断成功与原因，解析对象、分页列表，并将各值按键存入缓存。
 */
public abstract class AbstractResponseParser {
	/**
	 * 存放解析结果的缓存区域
	 */
	public static final String CACHE_REGION = "response";

	/**
	 * 解析器名称
	 */
	public abstract String getName();

	/**
	 * 响应是否成功
	 */
	public abstract boolean isSuccess(String response);

	/**
	 * 失败原因
	 */
	public abstract String getCause(String response);

	/**
	 * 解析响应，将每个值以 prefixKey.键 存入缓存区域 {@link #CACHE_REGION}。
	 */
	public void analysisForStorage(String prefixKey, String response) {
		doAnalysisForStorage(prefixKey, response);
	}

	/**
	 * 解析为列表，有分页信息时为 PageList。
	 */
	public List<?> analysisForList(String response) {
		return doAnalysisForList(response);
	}

	/**
	 * 解析为对象
	 */
	public Object analysisForObject(String response) {
		return doAnalysisForObject(response);
	}

	protected abstract void doAnalysisForStorage(String prefixKey, String response);

	protected abstract List<?> doAnalysisForList(String response);

	protected abstract Object doAnalysisForObject(String response);

	/**
	 * 将值存入缓存区域 {@link #CACHE_REGION}。
	 */
	protected void setCache(String key, Object value) {
		J2CacheUtil.getChannel().set(CACHE_REGION, key, value);
	}
}
