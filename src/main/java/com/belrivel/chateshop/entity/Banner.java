/*
 * Plain holder for one banner entry: an image address, a link address and an id string, stored as
 * given with no checks.
 */
package com.belrivel.chateshop.entity;

public class Banner {

	private String picurl;
	private String linkurl;
	private String cid;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
