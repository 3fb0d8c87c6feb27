package com.evdatia.rinex.chart.study.core;

/** Stand-in for outside code (the Rinex chart study library): a study that cannot be computed or shown. */
public class StudyException extends Exception {

	private static final long serialVersionUID = 1L;

	public StudyException(final String message) {
		super(message);
	}
}
