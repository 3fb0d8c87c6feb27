/*
 * Builds the collateral tab of the trade information window from the frame, messages, agreement
 * and session.
 */
package com.evdatia.rinex.fo.client.ts.collateral.panel;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** Makes the collateral tab of the trade information window. */
public final class CollateralPanelFactory {

	/**
	 * Never instantiated; the class only offers the static create method.
	 */
	private CollateralPanelFactory() {
	}

	public static CollateralPanel create(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreement, final ClientSession session,
			final Describer<String> exchangeDescriber, final Describer<String> marketDescriber) {
		// Each call makes a new panel.
		return new CollateralPanel(frame, messages, agreement, session);
	}
}
