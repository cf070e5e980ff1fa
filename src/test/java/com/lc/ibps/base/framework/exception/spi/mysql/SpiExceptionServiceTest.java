/*
 * Checks the MySQL exception analysers found through ServiceLoader. They are loaded once into a
 * map keyed by the class name each one reports, and each test picks the analyser by the thrown
 * exception's exact class. Data-too-long and duplicate-key errors must become messages that quote
 * the column or the key value, for both the JDBC4 and the older integrity exception classes. Other
 * error codes must return the driver message unchanged.
 */
package com.lc.ibps.base.framework.exception.spi.mysql;

import static org.junit.Assert.assertEquals;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.mysql.jdbc.MysqlDataTruncation;
import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpiExceptionServiceTest {
	private static final Map<String, AbstractSpiExceptionService> SERVICES = new HashMap<>();

	@BeforeClass
	public static void loadServices() {
		for (AbstractSpiExceptionService service : ServiceLoader.load(AbstractSpiExceptionService.class)) {
			// A later service reporting the same class name would replace an earlier one here, so
			// the size check also catches duplicate registrations.
			SERVICES.put(service.getClassName(), service);
		}
		// Three analysers are expected, one for each exception class used below.
		assertEquals(3, SERVICES.size());
	}

	@Test
	public void dataTooLongNamesTheColumn() {
		// 1406 is passed as the vendor error code; the expected message carries the quoted column
		// name from the driver text.
		SQLException e = new MysqlDataTruncation("Data too long for column 'name' at row 1", 0, false, false, 0, 0, 1406);
		assertEquals("数据库字段'name'长度不够，无法保存超过字段长度限制的内容！", SERVICES.get(e.getClass().getName()).doAnalysis(e));
	}

	@Test
	public void duplicateKeyNamesTheEntry() {
		String reason = "Duplicate entry '7' for key 'PRIMARY'";
		// The same reason goes into the JDBC4 class and the older class of the same simple name,
		// which register as separate analysers. The older one is typed Throwable, so the
		// doAnalysis(Throwable) overload is the one tested.
		Exception jdbc4 = new MySQLIntegrityConstraintViolationException(reason, "23000", 1062);
		Throwable older = new com.mysql.jdbc.exceptions.MySQLIntegrityConstraintViolationException(reason, "23000", 1062);
		assertEquals("数据库主键重复'7'", SERVICES.get(jdbc4.getClass().getName()).doAnalysis(jdbc4));
		assertEquals("数据库主键重复'7'", SERVICES.get(older.getClass().getName()).doAnalysis(older));
		// A non-numeric key value must come through quoted in the same way.
		String textKey = "Duplicate entry 'admin' for key 'PRIMARY'";
		Exception jdbc4Text = new MySQLIntegrityConstraintViolationException(textKey, "23000", 1062);
		Throwable olderText = new com.mysql.jdbc.exceptions.MySQLIntegrityConstraintViolationException(textKey, "23000", 1062);
		assertEquals("数据库主键重复'admin'", SERVICES.get(jdbc4Text.getClass().getName()).doAnalysis(jdbc4Text));
		assertEquals("数据库主键重复'admin'", SERVICES.get(olderText.getClass().getName()).doAnalysis(olderText));
	}

	@Test
	public void otherErrorCodesPassTheMessageThrough() {
		// The analysers are expected to leave codes 1265 and 1452 alone.
		Exception truncated = new MysqlDataTruncation("Data truncated for column 'name' at row 1", 0, false, false, 0, 0, 1265);
		Exception foreignKey = new MySQLIntegrityConstraintViolationException("Cannot add or update a child row", "23000", 1452);
		assertEquals(truncated.getMessage(), SERVICES.get(truncated.getClass().getName()).doAnalysis(truncated));
		assertEquals(foreignKey.getMessage(), SERVICES.get(foreignKey.getClass().getName()).doAnalysis(foreignKey));
	}
}
