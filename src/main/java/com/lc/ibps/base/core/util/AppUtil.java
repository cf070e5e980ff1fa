/*
 * Holds the Spring context in a static field once Spring sets it on the registered bean, so static
 * code can read typed properties and beans. Until that happens the field is null, so every static
 * call fails with a NullPointerException.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring上下文桥接：注册为Bean后保存上下文，供静态方法读取属性和Bean。
 */
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		// Static write: the last context to create this bean wins.
		AppUtil.context = applicationContext;
	}

	/**
	 * 从上下文的Environment读取属性，没有时返回缺省值。
	 */
	public static <T> T getProperty(String key, Class<T> type, T defaultValue) {
		return context.getEnvironment().getProperty(key, type, defaultValue);
	}

	/**
	 * 获取指定类型的Bean。
	 */
	public static <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}
}
