package com.lc.ibps.base.core.exception.spi;

/**
 * 异常分析服务（SPI）：由 ServiceLoader 发现，调用方取 getClassName() 与其异常类名相同的服务。
 */
public abstract class AbstractSpiExceptionService {
	/**
	 * 所分析的异常类名
	 */
	public abstract String getClassName();

	/**
	 * 分析异常，返回可读的信息
	 */
	public abstract String doAnalysis(Exception exception);

	/**
	 * 分析异常，返回可读的信息
	 */
	public abstract String doAnalysis(Throwable throwable);
}
