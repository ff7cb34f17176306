/*
 * Plain category record made of strings: an id, two names, a picture address and a type id. It
 * implements Serializable without a serialVersionUID, so the runtime computes one from the class's
 * shape. Changing the fields changes that id, and instances serialised earlier no longer read
 * back.
 */
package com.belrivel.chateshop.entity;

import java.io.Serializable;

public class Classify implements Serializable {

	private String id;
	private String chianName;
	private String enName;
	private String picurl;
	private String typeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChianName() {
		return chianName;
	}

	public void setChianName(String chianName) {
		this.chianName = chianName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
