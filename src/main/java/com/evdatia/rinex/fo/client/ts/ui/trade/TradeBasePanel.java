package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the trade panels that follow the client and the contract their dialog chooses, priced from the rates of
 * the store.
 */
public abstract class TradeBasePanel extends BasePanel {

	private static final long serialVersionUID = 1L;

	protected final RateCache rateCache;

	protected ClientVo selectedClient;

	protected ContractVo selectedContract;

	protected TradeBasePanel(final MessageSourceAccessor messages, final ClientSession session,
			final RateCache rateCache) {
		super(messages, session);
		this.rateCache = rateCache;
	}

	public void onClientChanged(final ClientVo client) {
		this.selectedClient = client;
	}

	public void onContractChanged(final ContractVo contract) {
		this.selectedContract = contract;
	}

	/** Whether the contract's rate is quoted: the store has a rate of the contract, and it is not cold. */
	protected boolean isSuccessful() {
		// False with no selected contract or no cached rate, and false for a cold rate.
		final RateVo rate = currentRate();
		return rate != null && !rate.isCold();
	}

	/** Whether the contract may be traded: its rate is active (status A). */
	protected boolean isContractStateValid() {
		final RateVo rate = currentRate();
		// Only the status decides: a cold rate with status "A" still counts as valid.
		return rate != null && "A".equals(rate.getStatus());
	}

	private RateVo currentRate() {
		// Looked up in the cache on every call, so the checks see the latest rate for the
		// contract's rate code.
		return selectedContract == null ? null : rateCache.getRate(selectedContract.getRateCode());
	}
}
