/*
 * Read-only data access contract for one PO type and its key. It covers a lookup by id, a count,
 * full and paged lists, and lists filtered by a QueryFilter or by a named statement. It also
 * covers id-only lists, whose objects carry only the key.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 查询DAO，由调用方实现。
 */
public interface IQueryDao<PK extends Serializable, P extends PO<PK>> {
	P get(PK id);

	Integer countAll();

	List<P> findAll();

	List<P> findPaged(Page page);

	/**
	 * 按分页参数返回只含主键的对象列表。
	 */
	List<P> findIdsPaged(Map<String, Object> params, Page page);

	List<P> queryAll();

	List<P> queryByQueryFilter(QueryFilter queryFilter);

	List<P> queryByQueryFilter(String sqlKey, QueryFilter queryFilter);

	/**
	 * 按查询条件返回只含主键的对象列表。
	 */
	List<P> queryIdsByQueryFilter(QueryFilter queryFilter);

	List<P> findByKey(String sqlKey, Object params);

	List<P> find();
}
