/*
 * Plain holder that pairs an int id with a keyName string, read and written only through its
 * getters and setters.
 */
package com.belrivel.chateshop.entity;

public class ValueEntity {

	private int id;
	private String keyName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

}
