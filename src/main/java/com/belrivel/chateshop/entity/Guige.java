/*
 * Groups a name and an id with a list of ValueEntity items. The list is stored by reference and
 * stays null until setList is called.
 */
package com.belrivel.chateshop.entity;

import java.util.List;

public class Guige {

	private String id;
	private String normname;
	private List<ValueEntity> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNormname() {
		return normname;
	}

	public void setNormname(String normname) {
		this.normname = normname;
	}

	public List<ValueEntity> getList() {
		return list;
	}

	public void setList(List<ValueEntity> list) {
		this.list = list;
	}

}
