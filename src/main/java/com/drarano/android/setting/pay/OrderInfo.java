/*
 * Holds one order's amount, description, order number, order time and timeout as strings, each
 * starting as "" rather than null. RequestData reads these fields to build the signed order
 * messages, so a reused instance is cleared before it is filled for a new order.
 */
package com.drarano.android.setting.pay;

/**
 * 订单信息：金额、描述、订单号、下单时间、超时时间
 */
public class OrderInfo {

	private String orderAmount = "";//订单金额
	private String orderDescription = "";//订单描述（套餐名）
	private String orderNumber = "";//订单号
	/**
	 * Both time fields use the 14-character pattern that Util.getNowtime and Util.getNextDayTime
	 * produce.
	 */
	private String orderTime = "";//下单时间 yyyyMMddHHmmss
	private String orderTimeout = "";//超时时间 yyyyMMddHHmmss

	/**
	 * 清空，重新生成订单前调用
	 */
	public void clear() {
		orderAmount = "";
		orderDescription = "";
		orderNumber = "";
		orderTime = "";
		orderTimeout = "";
	}

	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getOrderDescription() {
		return orderDescription;
	}
	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderTimeout() {
		return orderTimeout;
	}
	public void setOrderTimeout(String orderTimeout) {
		this.orderTimeout = orderTimeout;
	}
}
