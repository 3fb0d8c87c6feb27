package com.evdatia.rinex.fo.client.ts.vo.combo;

import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ComboItem;

/** A binary-option definition in a combo, shown by its label. */
public class BoDefComboItem extends ComboItem<BoDefVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * The combo shows the label; getBoDef returns the wrapped definition.
	 */
	public BoDefComboItem(final BoDefVo boDef, final String label) {
		super(boDef, label);
	}

	public BoDefVo getBoDef() {
		return getValue();
	}
}
