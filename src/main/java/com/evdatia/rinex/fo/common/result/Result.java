package com.evdatia.rinex.fo.common.result;

import java.io.Serializable;

/** The outcome of a request to the gateway. */
public class Result implements Serializable {

	/**
	 * Kept at 1 so serialized results stay readable while the class keeps its shape.
	 */
	private static final long serialVersionUID = 1L;
}
