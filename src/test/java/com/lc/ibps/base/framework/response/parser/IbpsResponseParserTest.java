/*
 * Checks the IBPS reply parser on JSON strings. State 200 counts as success and 500 as failure,
 * and the failure text comes from cause. Lists come from data.dataResult and become a PageList
 * only when a pageResult is present. Storage flattens values into the response cache region under
 * dotted keys; it runs without a context, since setCache writes to the J2Cache channel without
 * consulting the cache switch.
 */
package com.lc.ibps.base.framework.response.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.framework.example.Example;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IbpsResponseParserTest {
	private final IbpsResponseParser parser = new IbpsResponseParser();

	@Test
	public void successAndCause() {
		assertTrue(parser.isSuccess(Example.REPLY));
		String failed = "{\"state\":500,\"cause\":\"no such form\"}";
		assertFalse(parser.isSuccess(failed));
		assertEquals("no such form", parser.getCause(failed));
	}

	@Test
	public void listIsPagedOnlyWithPageResult() {
		List<?> list = parser.analysisForList(Example.REPLY);
		assertEquals("b", ((Map<?, ?>) list.get(1)).get("name"));
		PageResult page = ((PageList<?>) list).getPageResult();
		assertEquals(Arrays.asList(1, 10, 2), Arrays.asList(page.getPageNo(), page.getLimit(), page.getTotalCount()));

		List<?> plain = parser.analysisForList("{\"state\":200,\"data\":{\"dataResult\":[{\"id\":1}]}}");
		assertFalse(plain instanceof PageList);
		// The id is expected as the string 1 although the JSON holds a number.
		assertEquals("1", ((Map<?, ?>) plain.get(0)).get("id"));
	}

	@Test
	public void objectIsData() {
		// The object is the data block, which holds pageResult beside dataResult.
		assertTrue(((Map<?, ?>) parser.analysisForObject(Example.REPLY)).containsKey("pageResult"));
	}

	@Test
	public void storageKeepsEveryValueUnderItsKey() {
		// Nested keys are joined with dots under prefix k, and the variables block is flattened
		// without its own name.
		parser.analysisForStorage("k", "{\"state\":200,\"data\":{\"name\":\"x\",\"page\":{\"no\":3}},\"variables\":{\"approved\":true}}");
		assertEquals("x", cached("k.data.name"));
		assertEquals(3, cached("k.data.page.no"));
		assertEquals(true, cached("k.approved"));
		// k.root keeps the whole reply as a map.
		assertEquals(200, ((Map<?, ?>) cached("k.root")).get("state"));
		// k.keys lists every stored suffix; sets are compared so their order does not matter.
		assertEquals(new HashSet<>(Arrays.asList("root", "state", "data.name", "data.page.no", "approved")),
				new HashSet<>((Collection<?>) cached("k.keys")));
	}

	/**
	 * Reads a value back from the response region; getValue is null when the key is absent.
	 */
	private static Object cached(String key) {
		return J2CacheUtil.getChannel().get(AbstractResponseParser.CACHE_REGION, key).getValue();
	}
}
