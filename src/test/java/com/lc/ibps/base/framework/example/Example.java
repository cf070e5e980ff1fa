/*
 * Runs a caller's path through the library. It starts a Spring context so AppUtil can serve
 * properties, then reads an item twice through a cached repository. It parses a canned reply into
 * a paged list and into cache entries. Finally it provokes two MySQL errors and turns them into
 * messages through the SPI services. The parser and the repository share one J2Cache channel in
 * separate regions. startContext must run first, because J2CacheUtil.isCaching reads through
 * AppUtil's static context, which stays null until a context refreshes.
 */
package com.lc.ibps.base.framework.example;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.ITenantContext;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.response.parser.AbstractResponseParser;
import com.lc.ibps.base.framework.response.parser.IbpsResponseParser;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.ServiceLoader;

import net.oschina.j2cache.CacheChannel;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * Does the library's three jobs as a caller would. The MySQL part needs a running MariaDB or MySQL server,
 * set by the system properties db.url, db.user and db.password.
 */
public class Example {
	/**
	 * Canned reply with state 200, two rows in data.dataResult, a page block of page 1, limit 10
	 * and total 2, and a variables block; main and the parser tests share it.
	 */
	public static final String REPLY = "{\"state\":200,\"data\":{\"dataResult\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}],"
			+ "\"pageResult\":{\"pageNo\":1,\"limit\":10,\"totalCount\":2}},\"variables\":{\"approved\":true}}";

	/**
	 * Starts the caller's Spring context: AppUtil, a tenant context of tenant "tenant-1", and the properties.
	 */
	public static GenericApplicationContext startContext(Map<String, Object> properties) {
		GenericApplicationContext context = new GenericApplicationContext();
		// addFirst puts the given properties ahead of the system and environment sources, so a key
		// here wins over the same key set elsewhere.
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("example", properties));
		// Registering AppUtil lets refresh call setApplicationContext, which replaces the static
		// context, so each call points AppUtil at the newest context.
		context.registerBean(AppUtil.class);
		// The outer lambda is the bean supplier and the inner one implements ITenantContext, whose
		// only method returns tenant-1.
		context.registerBean(ITenantContext.class, () -> () -> "tenant-1");
		context.refresh();
		return context;
	}

	public static void main(String[] args) throws SQLException {
		// Property values are strings; the Environment converts true to Boolean when
		// J2CacheUtil.isCaching asks for it.
		startContext(Collections.singletonMap("cache.enabled", "true"));
		// Item 2 names item 1 as its parent.
		ItemDao dao = new ItemDao(new Item("1", null, 1, "root"), new Item("2", "1", 2, "child"));
		ItemRepository repository = new ItemRepository(dao);
		CacheChannel cache = J2CacheUtil.getChannel();
		System.out.println("repository get(1): " + repository.get("1") + ", DAO reads " + dao.getGetCount());
		// The second get is expected to be a cache hit, so the printed DAO read count should stay
		// at 1; the lookup builds its key with getPKString, as the tests do.
		System.out.println("repository get(1): " + repository.get("1") + ", DAO reads " + dao.getGetCount()
				+ ", cache level " + cache.get("item", repository.getPKString("1")).getLevel());
		// Id 9 has no item; the tests expect missing ids to be skipped and the given order kept,
		// so this prints item 2 then item 1.
		System.out.println("repository findByIds([2, 9, 1]): " + repository.findByIds(Arrays.asList("2", "9", "1")));

		IbpsResponseParser parser = new IbpsResponseParser();
		System.out.println("parser success: " + parser.isSuccess(REPLY));
		// The cast holds because REPLY carries a pageResult; a reply without one yields a plain
		// list, as IbpsResponseParserTest checks.
		PageList<?> list = (PageList<?>) parser.analysisForList(REPLY);
		System.out.println("parser list: " + list + ", page " + list.getPageResult().getPageNo() + ", limit "
				+ list.getPageResult().getLimit() + ", total " + list.getPageResult().getTotalCount());
		parser.analysisForStorage("reply", REPLY);
		// The parser stores the list of stored key suffixes under prefix.keys, so this loop reads
		// each value back as reply. plus its suffix.
		for (Object key : (Iterable<?>) cache.get(AbstractResponseParser.CACHE_REGION, "reply.keys").getValue()) {
			System.out.println("parser stored reply." + key + " = "
					+ cache.get(AbstractResponseParser.CACHE_REGION, "reply." + key).getValue());
		}

		// Connection settings come from system properties, with local defaults when unset.
		String url = System.getProperty("db.url", "jdbc:mysql://localhost:3306/ibps?useSSL=false");
		try (Connection connection = DriverManager.getConnection(url, System.getProperty("db.user", "ibps"),
				System.getProperty("db.password", "ibps")); Statement statement = connection.createStatement()) {
			statement.execute("DROP TABLE IF EXISTS example_item");
			// name holds at most five characters, so the first insert in the loop is longer than
			// the column allows; the second repeats primary key 7.
			statement.execute("CREATE TABLE example_item (id INT PRIMARY KEY, name VARCHAR(5))");
			statement.execute("INSERT INTO example_item VALUES (7, 'ok')");
			for (String sql : new String[] {"INSERT INTO example_item VALUES (8, 'far too long')",
					"INSERT INTO example_item VALUES (7, 'again')"}) {
				// Each failure is caught inside the loop so the second statement still runs; the
				// printout pairs the driver's error code and exception class with the SPI message.
				try {
					statement.execute(sql);
				} catch (SQLException e) {
					System.out.println("mysql " + e.getErrorCode() + " " + e.getClass().getName() + ": " + analyse(e));
				}
			}
		}
	}

	/**
	 * The message of the SPI service that ServiceLoader finds for the exception's class.
	 */
	static String analyse(Exception exception) {
		// Each call loads the registered services afresh. The first service whose class name
		// equals the exception's exact class name wins, so a subclass of a handled exception finds
		// no service.
		for (AbstractSpiExceptionService service : ServiceLoader.load(AbstractSpiExceptionService.class)) {
			if (service.getClassName().equals(exception.getClass().getName())) {
				return service.doAnalysis(exception);
			}
		}
		// Without a match, the raw driver message is returned behind a marker prefix.
		return "no service: " + exception.getMessage();
	}
}
