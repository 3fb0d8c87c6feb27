package com.evdatia.rinex.fo.common.settle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * What the session may do: the companies whose clients and AEs may deal, the companies the session
 * serves, and the e-trade tokens handed to users.
 */
public class ValidationService {

	private static ValidationService instance = null;

	private final Set<String> clientCompanies = new HashSet<String>();
	private final Set<String> aeCompanies = new HashSet<String>();
	private final Set<String> sessionCompanies = new HashSet<String>();
	/**
	 * The key is company, user type, user code and token. The value is the e-trade mode and may be
	 * null.
	 */
	private final HashMap<String, Integer> tokens = new HashMap<String, Integer>();

	public static synchronized ValidationService getInstance() {
		if (instance == null) {
			instance = new ValidationService();
		}
		return instance;
	}

	public synchronized void allowClients(String coCode) {
		clientCompanies.add(coCode);
	}

	public synchronized void allowAes(String coCode) {
		aeCompanies.add(coCode);
	}

	public synchronized void addSessionCode(String coCode) {
		sessionCompanies.add(coCode);
	}

	/** Registers an e-trade token of a user; direct is the e-trade mode it was issued for. */
	public synchronized void putToken(String coCode, String userType, String userCode, String token, Integer direct) {
		// Putting the same company, user type, user and token again replaces the mode stored
		// before.
		tokens.put(coCode + "-" + userType + "-" + userCode + "-" + token, direct);
	}

	public synchronized boolean isClientAllowed(String coCode) {
		return clientCompanies.contains(coCode);
	}

	public synchronized boolean isAeAllowed(String coCode) {
		return aeCompanies.contains(coCode);
	}

	public synchronized boolean isValidSessionCode(String coCode) {
		return sessionCompanies.contains(coCode);
	}

	/** Whether the user holds the token for this e-trade mode (any mode when none is asked). */
	public synchronized boolean isCodeEnabled(String coCode, String userType, String userCode, String token, Integer direct) {
		String key = coCode + "-" + userType + "-" + userCode + "-" + token;
		// containsKey comes first, so a token stored with a null mode still passes when no mode is
		// asked. When a mode is asked, a null stored mode never matches.
		return tokens.containsKey(key) && (direct == null || direct.equals(tokens.get(key)));
	}

	public synchronized void clear() {
		clientCompanies.clear();
		aeCompanies.clear();
		sessionCompanies.clear();
		tokens.clear();
	}
}
