package com.lc.ibps.base.framework;

/**
 * 租户上下文，由调用方的Spring上下文提供。
 */
public interface ITenantContext {
	/**
	 * 当前租户Id
	 */
	String getCurrentTenantId();
}
