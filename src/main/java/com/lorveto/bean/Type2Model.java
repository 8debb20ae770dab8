/*
 * Holds one sub-type's name through a plain getter and setter.
 */
package com.lorveto.bean;

/**
 * A business sub-type.
 */
public class Type2Model {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
