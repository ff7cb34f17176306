/*
 * Summary of one order with its goods. numAll and type are ints that start at 0 until set. Money,
 * the integral total, the date and the status stay strings as received. goodsList is kept by
 * reference, so changes made through getGoodsList also change this order, and it is null until
 * set.
 */
package com.belrivel.chateshop.entity;

import java.util.List;

public class OrderEntity {

	private String orderNum;
	private int numAll;
	private String realMoney;
	private int type;
	private String orderDate;
	private String orderStatus;
	private String integralAll;
	private List<Goods> goodsList;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getNumAll() {
		return numAll;
	}

	public void setNumAll(int numAll) {
		this.numAll = numAll;
	}

	public String getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getIntegralAll() {
		return integralAll;
	}

	public void setIntegralAll(String integralAll) {
		this.integralAll = integralAll;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

}
