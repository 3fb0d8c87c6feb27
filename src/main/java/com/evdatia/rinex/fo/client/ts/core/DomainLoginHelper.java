/*
 * Checks at login whether a client user's password in the LDAP directory has expired or must be
 * changed, turning the answer into a one-letter status. The user is found by sAMAccountName, and
 * only the two attributes that decide the status are read. A directory context is opened for each
 * call and closed on every path out of it. Any naming failure is logged and reported as "E"
 * instead of being thrown.
 */
package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Asks the domain (LDAP) about the password of a client user at login. */
public final class DomainLoginHelper {

	private static final transient Log log = LogFactory.getLog(DomainLoginHelper.class);

	/** userAccountControl flag of an expired password. */
	private static final long PASSWORD_EXPIRED = 0x800000L;

	private DomainLoginHelper() {
	}

	/**
	 * @return "D" when the domain password has expired, "N" when it must be changed at this logon, "E" when the
	 *         domain cannot be asked, else ""
	 */
	public static String checkDomainPassword(final StationSettings settings, final String userCode) {
		final Hashtable<String, String> env = new Hashtable<String, String>();
		// Uses the JDK's built-in LDAP provider through JNDI, connecting to the domain URL of the
		// station settings.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, settings.getDomainUrl());
		try {
			final DirContext context = new InitialDirContext(env);
			try {
				final SearchControls controls = new SearchControls();
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				controls.setReturningAttributes(new String[] { "pwdLastSet", "userAccountControl" });
				// The {0} placeholder is filled from the argument array, so the provider escapes
				// userCode instead of splicing it into the filter text; the empty base searches
				// from the provider URL's own entry.
				final NamingEnumeration<SearchResult> results = context.search("", "(sAMAccountName={0})",
						new Object[] { userCode }, controls);
				// A user the directory does not know gets "", the same as a valid password, not
				// "E".
				if (!results.hasMore()) {
					return "";
				}
				final Attributes attributes = results.next().getAttributes();
				// Tested before the expiry flag, so an account that must change its password
				// returns "N" even if the expired flag is also set.
				if ("0".equals(value(attributes.get("pwdLastSet")))) {
					return "N";
				}
				final String control = value(attributes.get("userAccountControl"));
				// Bit test: a userAccountControl of 512 gives 512 & 0x800000 = 0 and so "", while
				// any value with that bit set gives "D".
				if (control != null && (Long.parseLong(control) & PASSWORD_EXPIRED) != 0) {
					return "D";
				}
				return "";
			} finally {
				context.close();
			}
		} catch (final NamingException e) {
			log.error("Cannot check the domain password of " + userCode + ": " + e, e);
			return "E";
		}
	}

	private static String value(final Attribute attribute) throws NamingException {
		// A missing attribute gives null, so an absent pwdLastSet never matches "0".
		return attribute == null ? null : String.valueOf(attribute.get());
	}
}
