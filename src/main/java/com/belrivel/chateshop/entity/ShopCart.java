/*
 * One cart line. num and primaryNum are ints; price and the two integral fields are strings. The
 * booleans delete and ischoose start false and are changed only through their setters.
 */
package com.belrivel.chateshop.entity;

public class ShopCart {

	private String id;
	private String pid;
	private String name;
	/**
	 * num and primaryNum are separate ints; nothing here keeps them equal or ties one to the
	 * other.
	 */
	private int num;
	private int primaryNum;
	private String price;
	private String integral;
	private String needInteral;
	private String norm;
	private String imaurl;
	private boolean delete;
	private boolean ischoose;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPrimaryNum() {
		return primaryNum;
	}

	public void setPrimaryNum(int primaryNum) {
		this.primaryNum = primaryNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getNeedInteral() {
		return needInteral;
	}

	public void setNeedInteral(String needInteral) {
		this.needInteral = needInteral;
	}

	public String getNorm() {
		return norm;
	}

	public void setNorm(String norm) {
		this.norm = norm;
	}

	public String getImaurl() {
		return imaurl;
	}

	public void setImaurl(String imaurl) {
		this.imaurl = imaurl;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}

}
