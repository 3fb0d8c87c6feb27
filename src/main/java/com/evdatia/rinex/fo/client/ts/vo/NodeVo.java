package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.Date;

/** A statement the statement server keeps for a user: its node id, its period (D daily, M monthly) and its date. */
public class NodeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String node_id;
	private final String period;
	private final Date dateObj;

	public NodeVo(final String nodeId, final String period, final Date date) {
		this.node_id = nodeId;
		this.period = period;
		this.dateObj = date;
	}

	public String getNode_id() {
		return node_id;
	}

	public String getPeriod() {
		return period;
	}

	public Date getDateObj() {
		return dateObj;
	}

	@Override
	public String toString() {
		// The date prints through Date.toString, which uses the JVM's default zone.
		return "NodeVo[" + node_id + ", " + period + ", " + dateObj + "]";
	}
}
