package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * 树形对象，供仓库转换为树形结构。
 *
 * @param <T> 子节点类型
 */
public interface TreeType<T> {
	/**
	 * 主键
	 */
	Serializable getId();

	/**
	 * 父节点主键
	 */
	Serializable getParentId();

	/**
	 * 深度，根节点为1
	 */
	Integer getDepth();

	/**
	 * 添加子节点
	 */
	void addSub(T sub);
}
