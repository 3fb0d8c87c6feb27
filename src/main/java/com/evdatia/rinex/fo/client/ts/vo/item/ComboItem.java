package com.evdatia.rinex.fo.client.ts.vo.item;

import java.io.Serializable;

/** A value in a list or combo, shown by its label. */
public class ComboItem<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final T value;

	private final String label;

	/**
	 * Value and label are kept as given; null is not rejected.
	 */
	public ComboItem(final T value, final String label) {
		this.value = value;
		this.label = label;
	}

	public T getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Lists and combos render items by toString by default, so this label is the text shown.
	 */
	@Override
	public String toString() {
		return label;
	}
}
