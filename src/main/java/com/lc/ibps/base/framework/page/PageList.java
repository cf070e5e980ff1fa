/*
 * ArrayList that also carries the PageResult of the query it came from; the no-argument
 * constructor leaves that result null.
 */
package com.lc.ibps.base.framework.page;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 带分页结果的列表。
 */
public class PageList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	private PageResult pageResult;

	public PageList() {
	}

	public PageList(PageResult pageResult) {
		this.pageResult = pageResult;
	}

	public PageList(Collection<? extends E> c, PageResult pageResult) {
		super(c);
		this.pageResult = pageResult;
	}

	public PageResult getPageResult() {
		return pageResult;
	}
}
