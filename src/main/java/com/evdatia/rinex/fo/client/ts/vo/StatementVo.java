package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The statements the statement server keeps for a user. */
public class StatementVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created once and never replaced, so getNodes never returns null and callers edit this list
	 * directly.
	 */
	private final List<NodeVo> nodes = new ArrayList<NodeVo>();

	public List<NodeVo> getNodes() {
		return nodes;
	}

	@Override
	public String toString() {
		return "StatementVo" + nodes;
	}
}
