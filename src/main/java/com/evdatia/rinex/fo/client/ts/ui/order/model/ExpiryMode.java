package com.evdatia.rinex.fo.client.ts.ui.order.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How long a pending order lives: the trading day, or until cancelled (GTC, for clients allowed to); its code is sent. */
public enum ExpiryMode {
	DAY("D"), GOOD_TILL_CANCELLED("G");

	private final String code;

	ExpiryMode(final String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getMessageKey() {
		// For example DAY gives "code.expiry.mode.D".
		return "code.expiry.mode." + code;
	}

	/** The mode of the code, null for none. */
	public static ExpiryMode fromCode(final String code) {
		for (final ExpiryMode mode : values()) {
			// The constant's code does the comparing, so a null code returns null instead of
			// throwing.
			if (mode.code.equals(code)) {
				return mode;
			}
		}
		return null;
	}

	public static ExpiryMode resolve(final String code) {
		return fromCode(code);
	}

	/** The modes of the session's comma-separated codes; good-till-cancelled only for a client allowed GTC orders. */
	public static ExpiryMode[] getAvailableModes(final String codes, final boolean gtcAllowed) {
		// Spaces next to commas are dropped, so "D , G" gives D and G. Spaces at either end are
		// kept and then match nothing.
		final List<String> supported = Arrays.asList(codes.split("\\s*,\\s*"));
		final List<ExpiryMode> modes = new ArrayList<ExpiryMode>();
		// The result follows declaration order, whatever order the codes come in. Unknown codes
		// are ignored.
		for (final ExpiryMode mode : values()) {
			if (supported.contains(mode.code) && (mode != GOOD_TILL_CANCELLED || gtcAllowed)) {
				modes.add(mode);
			}
		}
		return modes.toArray(new ExpiryMode[modes.size()]);
	}

	public static ExpiryMode[] availableModes(final String codes, final boolean gtcAllowed) {
		return getAvailableModes(codes, gtcAllowed);
	}
}
