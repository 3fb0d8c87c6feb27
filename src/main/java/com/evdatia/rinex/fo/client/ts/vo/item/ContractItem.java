package com.evdatia.rinex.fo.client.ts.vo.item;

import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

/** A contract in a combo, shown by its label. */
public class ContractItem extends ComboItem<ContractVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * getContract returns the wrapped contract; the combo shows the label.
	 */
	public ContractItem(final ContractVo contract, final String label) {
		super(contract, label);
	}

	public ContractVo getContract() {
		return getValue();
	}
}
