/*
 * Exercises the repository's reads against the counting in-memory DAO. It covers cache hits versus
 * DAO reads, copying of cached items, lookups with the cache off, wrapping of a null query result,
 * tree building and tenant-prefixed cache keys. Most tests start their own Spring context first,
 * because cache.enabled and db.tenant.enabled come from that context's properties. The J2Cache
 * channel, however, is one channel shared across tests.
 */
package com.lc.ibps.base.framework.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.example.Example;
import com.lc.ibps.base.framework.example.Item;
import com.lc.ibps.base.framework.example.ItemDao;
import com.lc.ibps.base.framework.example.ItemRepository;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AbstractRepositoryTest {
	/**
	 * JUnit creates a new instance for each test, so the DAO's read count starts at zero each
	 * time; items 1 and 4 are roots, 2 hangs under 1 and 3 under 2.
	 */
	private final ItemDao dao = new ItemDao(new Item("1", null, 1, "root"), new Item("2", "1", 2, "child"),
			new Item("3", "2", 3, "leaf"), new Item("4", null, 1, "other root"));
	private final ItemRepository repository = new ItemRepository(dao);

	@Test
	public void secondGetComesFromCacheAsCopyUntilEvicted() {
		Example.startContext(Collections.singletonMap("cache.enabled", "true"));
		// The shared channel may still hold item 1 from an earlier test or run, so it is evicted
		// first to make the first get a DAO read.
		repository.evict("1");
		// Renaming the returned item must not reach the cached entry.
		repository.get("1").setName("changed");
		Item second = repository.get("1");
		// One DAO read means the second get was a cache hit.
		assertEquals(1, dao.getGetCount());
		assertEquals("root", second.getName());
		// The cached object and the returned one are distinct, so each get hands out a copy.
		assertNotSame(J2CacheUtil.getChannel().get("item", repository.getPKString("1")).getValue(), second);

		// After eviction the next get reads the DAO again, taking the count to 2.
		repository.evict("1");
		repository.get("1");
		assertEquals(2, dao.getGetCount());
	}

	@Test
	public void readsWithCacheOff() {
		// Without a cache.enabled property the switch defaults to off, so every get reaches the
		// DAO.
		Example.startContext(Collections.emptyMap());
		repository.get("1");
		repository.get("1");
		assertEquals(2, dao.getGetCount());

		List<Item> found = repository.findByIds(Arrays.asList("3", "9", "1"));
		// Id 9 is skipped, and the requested order, 3 then 1, is kept.
		assertEquals(Arrays.asList("3", "1"), Arrays.asList(found.get(0).getId(), found.get(1).getId()));
		// load returns null for an id the DAO lacks.
		assertNull(repository.load("9"));
	}

	@Test
	public void queryOfNullResultIsEmptyPageListWithFilterPage() {
		Example.startContext(Collections.emptyMap());
		// This DAO returns null from the filter query, to check that query still yields a list.
		ItemRepository nullRepository = new ItemRepository(new ItemDao() {
			@Override
			public List<Item> queryByQueryFilter(QueryFilter queryFilter) {
				return null;
			}
		});
		// The lambda is the QueryFilter; its page is expected to reappear as the result's page.
		PageResult page = ((PageList<Item>) nullRepository.query(() -> new PageResult(2, 20, 0))).getPageResult();
		assertEquals(2, page.getPageNo());
		assertEquals(20, page.getLimit());
	}

	@Test
	public void convertToTreeNestsChildrenUnderParents() {
		// The result is read through getSubs, which only addSub fills; findAll supplies the items
		// in insertion order.
		List<Item> tree = repository.convertToTree(dao.findAll());
		assertEquals(2, tree.size());
		Item child = tree.get(0).getSubs().get(0);
		assertEquals("2", child.getId());
		assertEquals("3", child.getSubs().get(0).getId());
		// Root 4 has no children, while root 1 holds 2, which holds 3.
		assertTrue(tree.get(1).getSubs().isEmpty());
	}

	@Test
	public void cacheKeyStartsWithTenantId() {
		Map<String, Object> properties = new HashMap<>();
		properties.put("cache.enabled", "true");
		properties.put("db.tenant.enabled", "true");
		Example.startContext(properties);
		repository.get("2");
		// With db.tenant.enabled, the key is the tenant id from ITenantContext, then a dot, then
		// the id.
		assertEquals("tenant-1.2", repository.getPKString("2"));
		assertNotNull(J2CacheUtil.getChannel().get("item", "tenant-1.2").getValue());
	}
}
