package com.evdatia.rinex.fo.client.ts.vo;

/**
 * The margin setting of a margin code and contract as the session keeps it: the gateway's record whole, since the common
 * library's credit rule reads its type, currency and lock margins beside the initial and maintenance margin.
 */
public class MarginVo extends com.evdatia.rinex.fo.common.db.fo.vo.MarginVo {

	/**
	 * Adds no members. It keeps its own serial version, separate from the parent's.
	 */
	private static final long serialVersionUID = 1L;
}
