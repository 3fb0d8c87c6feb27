/*
 * Sums sell and buy lots per contract in a sorted map and keeps its keys in a list, so callers
 * read contracts by index from zero to getCount minus one.
 */
package com.evdatia.rinex.fo.client.ts.connection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Sums the sell and buy lots of the open positions per contract, the contracts in alphabetical order. */
public class NetLotCalculator {

	private final Map<String, BigDecimal[]> lots = new TreeMap<String, BigDecimal[]>();

	private final List<String> contracts = new ArrayList<String>();

	public void add(final String cont, final BigDecimal sellLots, final BigDecimal buyLots) {
		BigDecimal[] sums = lots.get(cont);
		if (sums == null) {
			sums = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
			lots.put(cont, sums);
			// Each new contract rebuilds the list from the map's sorted keys, so indexes can
			// shift: adding "B" and then "A" puts "A" at index 0.
			contracts.clear();
			contracts.addAll(lots.keySet());
		}
		// A null lot leaves that side's sum as it was.
		sums[0] = sellLots == null ? sums[0] : sums[0].add(sellLots);
		sums[1] = buyLots == null ? sums[1] : sums[1].add(buyLots);
	}

	public void clear() {
		lots.clear();
		contracts.clear();
	}

	/** The number of contracts. */
	public int getCount() {
		return contracts.size();
	}

	public String getContract(final int index) {
		return contracts.get(index);
	}

	public BigDecimal getSellLots(final int index) {
		return lots.get(contracts.get(index))[0];
	}

	public BigDecimal getBuyLots(final int index) {
		return lots.get(contracts.get(index))[1];
	}
}
