package com.evdatia.rinex.fo.client.ts.context;

import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The station's configuration as the trading windows take it (ts.config.StationConfig extends it). */
public interface ApplicationContext {

	/** Whether the dealing dialogs offer a price variance with a trade. */
	boolean isPriceVarianceEnabled();

	/** Whether trades are dealt on a dealer's quote that the dialog requests (else at the market rate). */
	boolean isQuoteRequestMode();

	/** Whether the quote is requested as soon as the dialog opens (else when the user presses Request). */
	boolean isAutoQuoteRequest();

	/** Whether the dialogs start at the lot last dealt for the client in the contract. */
	boolean isDefaultLotEnabled();

	Company getCompany();

	/** Whether the order dialog starts at the lot last ordered for the client in the contract. */
	default boolean isRememberLastLot() {
		// Reads the same switch as the dialogs' default lot, unless an implementer overrides it.
		return isDefaultLotEnabled();
	}

	/** The dealing mode under the names the close-position dialog reads it by. */
	default boolean isManualQuote() {
		// These aliases read the base settings, so implementing the base methods keeps every name
		// in agreement.
		return isQuoteRequestMode();
	}

	default boolean isAutoSubmit() {
		return isAutoQuoteRequest();
	}

	default boolean isRangeMode() {
		return isPriceVarianceEnabled();
	}
}
