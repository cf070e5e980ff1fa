/*
 * Page description of page number, limit and total with no setters; limit doubles as the Page page
 * size, so getLimit and getPageSize always agree.
 */
package com.lc.ibps.base.framework.page;

import com.lc.ibps.api.base.page.Page;

/**
 * 分页结果：页码、每页记录数及总记录数。
 */
public class PageResult implements Page {
	private int pageNo;
	private int limit;
	private int totalCount;

	public PageResult(int pageNo, int limit, int totalCount) {
		this.pageNo = pageNo;
		this.limit = limit;
		this.totalCount = totalCount;
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public int getPageSize() {
		return limit;
	}
}
