/*
 * Tree-shaped persistent item for the examples and tests. Id, parent id and depth are fixed at
 * construction, while name and the child list can change. PO makes it Serializable, so a whole
 * item, children included, can be copied by serialization. toString shows only id and name, which
 * the example prints.
 */
package com.lc.ibps.base.framework.example;

import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.entity.TreeType;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's tree PO.
 */
public class Item implements PO<String>, TreeType<Item> {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String parentId;
	private final Integer depth;
	private String name;
	/**
	 * addSub appends here and getSubs hands out this same list, so tree building changes the items
	 * it is given.
	 */
	private final List<Item> subs = new ArrayList<>();

	public Item(String id, String parentId, Integer depth, String name) {
		this.id = id;
		this.parentId = parentId;
		this.depth = depth;
		this.name = name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getParentId() {
		return parentId;
	}

	@Override
	public Integer getDepth() {
		return depth;
	}

	@Override
	public void addSub(Item sub) {
		subs.add(sub);
	}

	public List<Item> getSubs() {
		return subs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Item[" + id + ", " + name + "]";
	}
}
