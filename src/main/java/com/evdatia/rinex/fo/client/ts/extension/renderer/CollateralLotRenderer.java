package com.evdatia.rinex.fo.client.ts.extension.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CurrencyRenderer;

/** The lots held as collateral, right-aligned like an amount. */
public class CollateralLotRenderer extends CurrencyRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to CurrencyRenderer; the theme is handed straight to it.
	 */
	public CollateralLotRenderer(final AppConfig theme) {
		super(theme);
	}
}
