/*
 * Holds one exchange order record with these fields: identity and sequence, member, time, product,
 * side, ordered and filled price and quantity, outstanding quantity, status and remarks. Prices
 * and quantities are BigDecimal, so decimals stay exact. Values are only stored and returned.
 * Nothing here derives one quantity from another, checks the side or status strings, or checks
 * that a fill stays within the order.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** An order sent to the CGSE exchange. */
public class CgseOrderVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private Integer orderSeq;
	private String memberId;
	/**
	 * The getter returns this Date object itself, so mutating it alters the stored order time.
	 */
	private Date orderTime;
	private String productCode;
	private String orderSide;
	private BigDecimal orderPrice;
	private BigDecimal orderQty;
	/**
	 * filledQty and osQty are both stored rather than computed, so code that records a fill must
	 * update osQty as well. For an order of 10 with 4 filled, nothing here sets osQty to 6.
	 */
	private BigDecimal filledQty;
	private BigDecimal filledPrice;
	private BigDecimal osQty;
	private String status;
	private String remarks;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(final String orderId) {
		this.orderId = orderId;
	}

	public Integer getOrderSeq() {
		return orderSeq;
	}

	public void setOrderSeq(final Integer orderSeq) {
		this.orderSeq = orderSeq;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(final String memberId) {
		this.memberId = memberId;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(final Date orderTime) {
		this.orderTime = orderTime;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(final String productCode) {
		this.productCode = productCode;
	}

	public String getOrderSide() {
		return orderSide;
	}

	public void setOrderSide(final String orderSide) {
		this.orderSide = orderSide;
	}

	public BigDecimal getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(final BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}

	public BigDecimal getOrderQty() {
		return orderQty;
	}

	public void setOrderQty(final BigDecimal orderQty) {
		this.orderQty = orderQty;
	}

	public BigDecimal getFilledQty() {
		return filledQty;
	}

	public void setFilledQty(final BigDecimal filledQty) {
		this.filledQty = filledQty;
	}

	public BigDecimal getFilledPrice() {
		return filledPrice;
	}

	public void setFilledPrice(final BigDecimal filledPrice) {
		this.filledPrice = filledPrice;
	}

	public BigDecimal getOsQty() {
		return osQty;
	}

	public void setOsQty(final BigDecimal osQty) {
		this.osQty = osQty;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}
}
