package com.lc.ibps.api.base.page;

/**
 * 分页参数。
 */
public interface Page {
	/**
	 * 页码
	 */
	int getPageNo();

	/**
	 * 每页记录数
	 */
	int getPageSize();
}
