/*
 * Response states with their numeric codes; SUCCESS carries 200.
 */
package com.lc.ibps.api.base.constants;

/**
 * 响应状态。
 */
public enum StateEnum {
	/**
	 * 成功
	 */
	SUCCESS(200);

	private final int code;

	StateEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
