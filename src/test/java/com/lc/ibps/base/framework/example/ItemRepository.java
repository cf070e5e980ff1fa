/*
 * Minimal repository over the DAO it is given: it supplies the query DAO, the cache region name
 * and empty domain objects. The reads, caching and tree building that the tests call come from
 * AbstractRepository.
 */
package com.lc.ibps.base.framework.example;

import com.lc.ibps.base.framework.domain.Domain;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

/**
 * A caller's repository over its DAO, cached in the region "item".
 */
public class ItemRepository extends AbstractRepository<String, Item, ItemRepository.ItemDomain> {
	private final IQueryDao<String, Item> queryDao;

	public ItemRepository(IQueryDao<String, Item> queryDao) {
		this.queryDao = queryDao;
	}

	@Override
	protected IQueryDao<String, Item> getQueryDao() {
		return queryDao;
	}

	@Override
	public String getInternalCacheName() {
		// The tests and the example look cached items up in this region, as in get("item", ...).
		return "item";
	}

	@Override
	public ItemDomain newInstance() {
		return new ItemDomain();
	}

	@Override
	public ItemDomain newInstance(Item po) {
		// The PO is not carried into the domain object.
		return new ItemDomain();
	}

	/**
	 * The caller's domain object.
	 */
	public static class ItemDomain implements Domain<String, Item> {
	}
}
