package com.evdatia.rinex.fo.common.net.connection;

/** The state of this program's session with the server: whether it is logged in, and as which user. */
public class ConnectionState {

	/** The session states, with the codes the checks compare. */
	public enum Session {
		CLOSED(0), ACTIVE(1);

		private final int code;

		Session(final int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * One shared instance, created on first use by getInstance.
	 */
	private static ConnectionState instance = null;

	/**
	 * A new state starts CLOSED, with a null user code.
	 */
	private Session session = Session.CLOSED;
	private String userCode;

	/**
	 * Synchronized so that two threads racing on first use still get the same instance.
	 */
	public static synchronized ConnectionState getInstance() {
		if (instance == null) {
			instance = new ConnectionState();
		}
		return instance;
	}

	public synchronized Session getSession() {
		return session;
	}

	/**
	 * Session and user code are set by separate calls. A caller that needs the two to match must
	 * hold this instance's lock across both calls.
	 */
	public synchronized void setSession(final Session session) {
		this.session = session;
	}

	/** The logged-in user, written into the records this program changes. */
	public synchronized String getUserCode() {
		return userCode;
	}

	public synchronized void setUserCode(final String userCode) {
		this.userCode = userCode;
	}
}
