package com.evdatia.rinex.fo.common.portfolio;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;

import java.util.HashMap;
import java.util.List;

/**
 * A portfolio that carries its own copy of what its margins are computed from (client, currencies,
 * and per contract the contract, rate, margin setting and currencies), so that MarginCalculator.refreshSnapshot
 * recomputes it without reading the shared caches. Positions and balance are the PortInfo ones.
 */
public class PortSnapshot extends PortInfo {

	/**
	 * Everything below is kept per portfolio so that a refresh reads only from this object and
	 * never from the shared caches.
	 */
	private final ClientVo2 client;
	private final CurrencyVo accCcy;
	private final CurrencyVo crCcy;
	private final short fplMtd;

	/**
	 * All five maps are keyed by contract code and are filled together by putContract.
	 */
	private final HashMap<String, ContractVo2> contracts = new HashMap<String, ContractVo2>();
	private final HashMap<String, MarginVo> margins = new HashMap<String, MarginVo>();
	private final HashMap<String, RateVo2> rates = new HashMap<String, RateVo2>();
	private final HashMap<String, CurrencyVo> plCcys = new HashMap<String, CurrencyVo>();
	private final HashMap<String, CurrencyVo> marginCcys = new HashMap<String, CurrencyVo>();

	public PortSnapshot(ClientVo2 client, CurrencyVo accCcy, CurrencyVo crCcy, short fplMtd) {
		// The base portfolio takes its company, client code and currency from the client, so the
		// client must not be null.
		super(client.getCoCode(), client.getCltCode(), client.getCcy());
		this.client = client;
		this.accCcy = accCcy;
		this.crCcy = crCcy;
		this.fplMtd = fplMtd;
	}

	/** Keeps what one contract of the portfolio is computed from. */
	public void putContract(ContractVo2 contract, RateVo2 rate, MarginVo margin, CurrencyVo plCcy, CurrencyVo marginCcy) {
		// A second call for the same contract code replaces all five entries. Null values are
		// stored as given.
		contracts.put(contract.getCont(), contract);
		rates.put(contract.getCont(), rate);
		margins.put(contract.getCont(), margin);
		plCcys.put(contract.getCont(), plCcy);
		marginCcys.put(contract.getCont(), marginCcy);
	}

	public ClientVo2 getClient() {
		return client;
	}

	public CurrencyVo getAccCcy() {
		return accCcy;
	}

	public CurrencyVo getCrCcy() {
		return crCcy;
	}

	public short getFplMtd() {
		return fplMtd;
	}

	/**
	 * Null for a contract never passed to putContract.
	 */
	public ContractVo2 getContract(String cont) {
		return contracts.get(cont);
	}

	public MarginVo getMargin(String cont) {
		return margins.get(cont);
	}

	public RateVo2 getRate(String cont) {
		return rates.get(cont);
	}

	public CurrencyVo getPlCcy(String cont) {
		return plCcys.get(cont);
	}

	public CurrencyVo getMarginCcy(String cont) {
		return marginCcys.get(cont);
	}

	/** The open positions of one contract. */
	public OpenPositionVo[] getPositions(String cont) {
		List<OpenPositionVo> list = getPositionsByCont(cont);
		// Null when the contract has no position list. Otherwise a new array, so replacing its
		// slots leaves the list unchanged.
		return list == null ? null : list.toArray(new OpenPositionVo[list.size()]);
	}
}
