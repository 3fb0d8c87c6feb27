package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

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
		return createTime < other.createTime ? -1 : (createTime == other.createTime ? 0 : 1);
	}
}
