package com.evdatia.rinex.fo.common.msg;

import java.io.Serializable;

/** Base of every message exchanged with the gateway and the chart engine: it carries the message id. */
public abstract class BaseMsg1 implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the subclass constructor from its ID constant; there is no setter.
	 */
	private final int id;

	protected BaseMsg1(final int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		// Prints only the class name and id.
		return getClass().getSimpleName() + "[id=" + id + "]";
	}
}
