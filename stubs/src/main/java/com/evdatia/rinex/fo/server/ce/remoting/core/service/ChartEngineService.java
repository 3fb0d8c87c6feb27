package com.evdatia.rinex.fo.server.ce.remoting.core.service;

/** Stand-in for outside code (the Rinex chart engine's remote service, reached with Hessian over HTTP). */
public interface ChartEngineService {

	/** Answers with the text it is given, to show that the chart engine is up. */
	String requestTest(String text);
}
