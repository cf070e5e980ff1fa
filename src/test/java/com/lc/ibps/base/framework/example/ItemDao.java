/*
 * In-memory DAO for the examples and tests: items live in a map keyed by id, and get(id) counts
 * its calls so tests can tell cache hits from DAO reads. Every list query ignores its arguments
 * and returns all items in insertion order.
 */
package com.lc.ibps.base.framework.example;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A caller's map-backed DAO; it counts the reads by id.
 */
public class ItemDao implements IQueryDao<String, Item> {
	/**
	 * LinkedHashMap keeps the constructor order, so findAll lists items as given; the tree test
	 * relies on root 1 coming before root 4.
	 */
	private final Map<String, Item> store = new LinkedHashMap<>();
	private int getCount;

	public ItemDao(Item... items) {
		for (Item item : items) {
			// A repeated id replaces the earlier item but keeps its first position.
			store.put(item.getId(), item);
		}
	}

	public int getGetCount() {
		return getCount;
	}

	@Override
	public Item get(String id) {
		// Only lookups by id are counted, misses included.
		getCount++;
		return store.get(id);
	}

	@Override
	public Integer countAll() {
		return store.size();
	}

	@Override
	public List<Item> findAll() {
		// A new list on each call, so callers may change it without touching the store.
		return new ArrayList<>(store.values());
	}

	@Override
	public List<Item> findPaged(Page page) {
		return findAll();
	}

	@Override
	public List<Item> findIdsPaged(Map<String, Object> params, Page page) {
		return findAll();
	}

	@Override
	public List<Item> queryAll() {
		return findAll();
	}

	@Override
	public List<Item> queryByQueryFilter(QueryFilter queryFilter) {
		return findAll();
	}

	@Override
	public List<Item> queryByQueryFilter(String sqlKey, QueryFilter queryFilter) {
		return findAll();
	}

	@Override
	public List<Item> queryIdsByQueryFilter(QueryFilter queryFilter) {
		return findAll();
	}

	@Override
	public List<Item> findByKey(String sqlKey, Object params) {
		return findAll();
	}

	@Override
	public List<Item> find() {
		return findAll();
	}
}
