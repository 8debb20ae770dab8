/*
 * Holds a top-level type's name and its Type2Model sub-types through plain getters and setters;
 * the list is stored as given.
 */
package com.lorveto.bean;

import java.util.List;

/**
 * A top-level business type and its sub-types.
 */
public class Type1Model {
	private String name;
	private List<Type2Model> type2List;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Type2Model> getType2List() {
		return type2List;
	}

	public void setType2List(List<Type2Model> type2List) {
		this.type2List = type2List;
	}
}
