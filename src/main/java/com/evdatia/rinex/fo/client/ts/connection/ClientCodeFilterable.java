package com.evdatia.rinex.fo.client.ts.connection;

import java.util.List;

/**
 * A view filtered by the client codes the user picks: the typed code prefix and the list of chosen clients (an empty
 * list is every client). Implementers override the pair of callbacks under the names they use; the session hands each
 * change on through {@link #applyClientFilterText} and {@link #applyClientCodes}, which call every name.
 */
public interface ClientCodeFilterable {

	default void onClientNameFilterChanged(String text) {
	}

	default void onClientCodeFilterChanged(List<String> clientCodes) {
	}

	default void setClientCodePattern(String text) {
	}

	default void setCltCodePrefix(String text) {
	}

	default void setClientCodeFilter(String text) {
	}

	default void setFilterText(String text) {
	}

	default void setCltCodeFilter(String text) {
	}

	default void setClientCodes(List<String> clientCodes) {
	}

	default void setCltCodes(List<String> clientCodes) {
	}

	default void setAllowedClients(List<String> clientCodes) {
	}

	default void setCltCodeList(List<String> clientCodes) {
	}

	default void setClientCodePrefix(String text) {
	}

	default void setClientCodeFilter(List<String> clientCodes) {
	}

	/** The typed prefix of the client codes changed. */
	default void applyClientFilterText(final String text) {
		// Every alias is called in turn, so an implementer that overrides two names for one change
		// applies it twice.
		onClientNameFilterChanged(text);
		setClientCodePattern(text);
		setCltCodePrefix(text);
		// This is the String overload; the List overload below is a separate method, and
		// overriding one does not catch the other.
		setClientCodeFilter(text);
		setFilterText(text);
		setCltCodeFilter(text);
		setClientCodePrefix(text);
	}

	/** The chosen clients changed. */
	default void applyClientCodes(final List<String> clientCodes) {
		// The list is passed on as given; an empty list means every client, not none.
		onClientCodeFilterChanged(clientCodes);
		setClientCodes(clientCodes);
		setCltCodes(clientCodes);
		setAllowedClients(clientCodes);
		setCltCodeList(clientCodes);
		setClientCodeFilter(clientCodes);
	}

	/** Whether the view shows the records of client users (not account executives); false unless it says so. */
	default boolean isClient() {
		return false;
	}
}
