package com.evdatia.rinex.fo.client.ts.vo;

import com.evdatia.rinex.fo.client.ts.connection.JournalEvent;

import java.io.Serializable;

/** An entry of the user's journal: the event, its parameters, and the environment and user it happened for. */
public class JournalEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final JournalEvent event;

	private final String[] params;

	private String environment;

	private String userCode;

	private String userType;

	/**
	 * The parameter array is kept as passed, not copied; a call with no parameters gives an empty
	 * array.
	 */
	public JournalEntry(final JournalEvent event, final String... params) {
		this.event = event;
		this.params = params;
	}

	/**
	 * Environment and user are filled in after construction, once the session knows them.
	 */
	public void setEnvironment(final String environment) {
		this.environment = environment;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public void setUserType(final String userType) {
		this.userType = userType;
	}
}
