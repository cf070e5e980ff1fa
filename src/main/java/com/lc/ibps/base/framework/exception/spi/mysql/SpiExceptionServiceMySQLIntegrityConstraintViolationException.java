/*
 * Handles the MySQL integrity-constraint exception from the driver's non-JDBC4 exceptions package,
 * the class that getClassName reports. Both doAnalysis overloads cast their argument to it. A
 * duplicate-entry code gives a duplicate-primary-key message plus the first single-quoted text of
 * the driver's message. Any other code returns the driver's message as is.
 */
package com.lc.ibps.base.framework.exception.spi.mysql;

import cn.hutool.core.util.ReUtil;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.mysql.jdbc.MysqlErrorNumbers;
import com.mysql.jdbc.exceptions.MySQLIntegrityConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiExceptionServiceMySQLIntegrityConstraintViolationException extends AbstractSpiExceptionService {
	private static final Logger logger = LoggerFactory.getLogger(SpiExceptionServiceMySQLIntegrityConstraintViolationException.class);
	
	@Override
	public String getClassName() {
		// This name is what pairs the service with the non-JDBC4 exception class; a separate
		// service covers the JDBC4 one.
		return MySQLIntegrityConstraintViolationException.class.getName();
	}
	
	@Override
	public String doAnalysis(Exception exception) {
		StringBuilder message = new StringBuilder();
		// A ClassCastException follows if the argument is not this exact exception family.
		MySQLIntegrityConstraintViolationException cause = (MySQLIntegrityConstraintViolationException) exception;
		int errorCode = cause.getErrorCode();
		String state = cause.getSQLState();
		logger.debug("errorCode = {}, state = {}.",errorCode, state);
		if (MysqlErrorNumbers.ER_DUP_ENTRY == errorCode) {
			String error = cause.getMessage();
			// Example: "Duplicate entry '7-x' for key 'uk'" yields '7-x'. If nothing is quoted the
			// match is null and "null" is appended.
			String primaryKey = ReUtil.get("'[^']*'", error, 0);
			message.append("数据库主键重复").append(primaryKey);
		} else {
			// Codes other than duplicate entry fall back to the driver's own text.
			message.append(exception.getMessage());
		}
		return message.toString();
	}
	
	@Override
	public String doAnalysis(Throwable throwable) {
		StringBuilder message = new StringBuilder();
		// Same behaviour as the Exception overload, reached through a Throwable reference.
		MySQLIntegrityConstraintViolationException cause = (MySQLIntegrityConstraintViolationException) throwable;
		int errorCode = cause.getErrorCode();
		String state = cause.getSQLState();
		logger.debug("errorCode = {}, state = {}.",errorCode, state);
		if (MysqlErrorNumbers.ER_DUP_ENTRY == errorCode) {
			String error = cause.getMessage();
			String primaryKey = ReUtil.get("'[^']*'", error, 0);
			message.append("数据库主键重复").append(primaryKey);
		} else {
			message.append(throwable.getMessage());
		}
		return message.toString();
	}
}
