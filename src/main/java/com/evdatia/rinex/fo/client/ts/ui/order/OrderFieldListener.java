package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.math.BigDecimal;

/**
 * An order panel told of what the user chose in the entry panel above it: client, contract, lot, close rates, or the
 * order to modify. Panels override the callbacks under the names they use; a source calls the apply methods, which
 * call every name.
 */
public interface OrderFieldListener {

	default void onClientSelected(ClientVo client) {
	}

	default void onClientChanged(ClientVo client) {
	}

	default void onContractSelected(ContractVo contract) {
	}

	default void onContractChanged(ContractVo contract) {
	}

	default void setLot(BigDecimal lot) {
	}

	default void setLotSize(BigDecimal lot) {
	}

	default void setStopPrice(BigDecimal rate) {
	}

	default void setCloseStopRate(BigDecimal rate) {
	}

	default void setLimitPrice(BigDecimal rate) {
	}

	default void setCloseLimitRate(BigDecimal rate) {
	}

	/** The order to modify, null when a new one is entered. */
	default void loadOrder(OrderVo order) {
	}

	/**
	 * Each apply method calls both names in order, so a panel that overrides either one gets the
	 * value. A panel that overrides both is called twice.
	 */
	default void applyClient(final ClientVo client) {
		onClientSelected(client);
		onClientChanged(client);
	}

	default void applyContract(final ContractVo contract) {
		onContractSelected(contract);
		onContractChanged(contract);
	}

	default void applyLot(final BigDecimal lot) {
		setLot(lot);
		setLotSize(lot);
	}

	default void applyCloseStopRate(final BigDecimal rate) {
		setStopPrice(rate);
		setCloseStopRate(rate);
	}

	default void applyCloseLimitRate(final BigDecimal rate) {
		setLimitPrice(rate);
		setCloseLimitRate(rate);
	}

	/** The order to modify, under the name the order window (OpenPositionOrderPanel) gives it. */
	default void setOrder(final OrderVo order) {
		loadOrder(order);
	}
}
