/*
 * Plain product record. Every value is a String, prices and quantities included, so any sum or
 * comparison has to parse them in the caller. A value that cannot be parsed fails there, not here.
 */
package com.belrivel.chateshop.entity;

public class Goods {

	private String id;
	private String classId;
	private String title;
	private String price;
	private String pPrice;
	private String markPrice;
	private String picUrl;
	private String effect;
	private String interval;
	private String needInterval;
	private String unit;
	/**
	 * The quantity is a String here, while ShopCart keeps its count as an int.
	 */
	private String num;
	private String norm;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setpPrice(String pPrice) {
		this.pPrice = pPrice;
	}

	public void setMarkPrice(String markPrice) {
		this.markPrice = markPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getNeedInterval() {
		return needInterval;
	}

	public void setNeedInterval(String needInterval) {
		this.needInterval = needInterval;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNorm() {
		return norm;
	}

	public void setNorm(String norm) {
		this.norm = norm;
	}

}
