package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A price alert of the user, known by the time it was created. */
public class PriceAlertVo implements Serializable, Comparable<PriceAlertVo> {

	private static final long serialVersionUID = 1L;

	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(final long createTime) {
		this.createTime = createTime;
	}

	public int compareTo(final PriceAlertVo other) {
		// Explicit comparison keeps the sign right for any long gap; alerts made in the same
		// millisecond compare equal.
		return createTime < other.createTime ? -1 : (createTime == other.createTime ? 0 : 1);
	}

	/** The side of the rate an alert watches. */
	public enum Type {
		BID, ASK
	}

	/** How the watched rate must stand to the alert's rate for the alert to fire. */
	public enum Operator {
		LT("<"), GT(">"), LTE("<="), GTE(">=");

		private final String symbol;

		Operator(final String symbol) {
			this.symbol = symbol;
		}

		/** Whether the rate stands so to the alert's rate. */
		public boolean holds(final BigDecimal rate, final BigDecimal alertRate) {
			// compareTo ignores scale, so 1.10 and 1.1 compare equal and GTE holds; a null rate or
			// alertRate throws NullPointerException.
			final int comparison = rate.compareTo(alertRate);
			switch (this) {
			case LT:
				return comparison < 0;
			case GT:
				return comparison > 0;
			case LTE:
				return comparison <= 0;
			// Reached only by GTE.
			default:
				return comparison >= 0;
			}
		}

		@Override
		public String toString() {
			return symbol;
		}
	}

	private String rateCode;
	private Type type;
	private Operator operator;
	private BigDecimal rate;
	private Boolean recurrent;
	/** Minutes a recurrent alert waits after firing before it may fire again. */
	private long timeout;
	/** When the alert last fired, 0 when it has not. */
	private long firedTime;

	/** A new alert, known by the time it is created. */
	public PriceAlertVo() {
		// Not run on deserialization, which restores createTime from the stream.
		createTime = System.currentTimeMillis();
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public Type getType() {
		return type;
	}

	public void setType(final Type type) {
		this.type = type;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(final Operator operator) {
		this.operator = operator;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(final BigDecimal rate) {
		this.rate = rate;
	}

	public Boolean getRecurrent() {
		return recurrent;
	}

	public void setRecurrent(final Boolean recurrent) {
		this.recurrent = recurrent;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(final long timeout) {
		this.timeout = timeout;
	}

	public long getFiredTime() {
		return firedTime;
	}

	public void setFiredTime(final long firedTime) {
		this.firedTime = firedTime;
	}

	/** Whether the shown bid or ask of the rate crosses the alert's rate. */
	public boolean isCrossedBy(final RateVo shown) {
		// Any type other than ASK, null included, watches the bid.
		final BigDecimal watched = type == Type.ASK ? shown.getDisplayAsk() : shown.getDisplayBid();
		// The null checks come first, so a missing display rate or alert rate gives false; a null
		// rateCode, or a null operator once the codes match, still throws.
		return watched != null && rate != null && rateCode.equals(shown.getRateCode()) && operator.holds(watched, rate);
	}

	/** The alert as one line: rate code, side, operator, rate, recurrent, timeout and creation time. */
	public String toExportString() {
		// operator.name() gives LTE rather than the symbol <=, so the field can go back through
		// Operator.valueOf; firedTime is not written.
		return rateCode + "," + type + "," + operator.name() + "," + rate + "," + recurrent + "," + timeout + "," + createTime;
	}

	@Override
	public String toString() {
		return "PriceAlertVo[" + toExportString() + "]";
	}
}
