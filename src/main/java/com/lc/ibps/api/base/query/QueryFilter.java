package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

/**
 * 查询条件，由调用方的DAO读取。
 */
public interface QueryFilter {
	/**
	 * 分页参数
	 */
	Page getPage();
}
