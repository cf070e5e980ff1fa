/*
 * Maps a MySQL data-truncation exception to a message for users. getClassName ties the service to
 * that exception class, and both doAnalysis overloads cast their argument to it. When the error
 * code means the data is too long, the quoted column name is pulled from the driver's message and
 * reported with a column-too-short notice. Any other code returns the driver's message unchanged.
 */
package com.lc.ibps.base.framework.exception.spi.mysql;

import cn.hutool.core.util.ReUtil;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.mysql.jdbc.MysqlDataTruncation;
import com.mysql.jdbc.MysqlErrorNumbers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiExceptionServiceMysqlDataTruncation extends AbstractSpiExceptionService {
	private static final Logger logger = LoggerFactory.getLogger(SpiExceptionServiceMysqlDataTruncation.class);
	
	@Override
	public String getClassName() {
		// The fully qualified class name is what matches this service to the exception.
		return MysqlDataTruncation.class.getName();
	}
	
	@Override
	public String doAnalysis(Exception exception) {
		StringBuilder message = new StringBuilder();
		// The argument must be a MysqlDataTruncation or the cast throws ClassCastException.
		MysqlDataTruncation cause = (MysqlDataTruncation) exception;
		int errorCode = cause.getErrorCode();
		String state = cause.getSQLState();
		logger.debug("errorCode = {}, state = {}.",errorCode, state);
		if (MysqlErrorNumbers.ER_DATA_TOO_LONG == errorCode) {
			String error = cause.getMessage();
			// The pattern accepts only a quoted identifier starting with a letter or underscore.
			// For "Data too long for column 'user_name' at row 1" it yields 'user_name'. With no
			// match, null is appended as "null".
			String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
			message.append("数据库字段").append(fieldName).append("长度不够，无法保存超过字段长度限制的内容！");
		} else {
			message.append(exception.getMessage());
		}
		return message.toString();
	}
	
	@Override
	public String doAnalysis(Throwable throwable) {
		StringBuilder message = new StringBuilder();
		// Same extraction as the Exception overload, for callers holding a Throwable.
		MysqlDataTruncation cause = (MysqlDataTruncation) throwable;
		int errorCode = cause.getErrorCode();
		String state = cause.getSQLState();
		logger.debug("errorCode = {}, state = {}.",errorCode, state);
		if (MysqlErrorNumbers.ER_DATA_TOO_LONG == errorCode) {
			String error = cause.getMessage();
			String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
			message.append("数据库字段").append(fieldName).append("长度不够，无法保存超过字段长度限制的内容！");
		} else {
			message.append(throwable.getMessage());
		}
		return message.toString();
	}
}
