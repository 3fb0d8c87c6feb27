package com.evdatia.rinex.fo.client.ts.ui.table;

/**
 * A column of the station screens' table models: its position, the bean property its cells show, the message key of
 * its header (by which the models also find it) and the kind of cell renderer a table view gives it.
 */
public class SummaryColumn {

	/** The kinds of cell renderer a table view chooses for a column. */
	public enum CellRendererKind {
		DefaultCellRenderer,
		CenterCellRenderer,
		BuySellCellRenderer,
		ContractCellRenderer,
		ProfitLossCellRenderer,
		DateCellRenderer,
		DateTimeCellRenderer,
		BinaryOptionCallPutRenderer,
		BinaryOptionCellRenderer,
		RateCodeCellRenderer,
		DefaultCheckBoxCellRenderer,
		HiddenCellRenderer,
		InputMethodCellRenderer,
		OrderExpiryModeCellRenderer,
		OrderRateCellRenderer,
		OrderSelectionCellRenderer,
		OrderStatusCellRenderer,
		RemarkCellRenderer
	}

	/**
	 * This is the only mutable field; it stays -1 until the model sets the position.
	 */
	private int index;

	private final String propertyName;

	private final String key;

	private final CellRendererKind renderer;

	public SummaryColumn(final int index, final String propertyName, final String key, final CellRendererKind renderer) {
		this.index = index;
		this.propertyName = propertyName;
		this.key = key;
		this.renderer = renderer;
	}

	/** A column whose position is set when the model lays out its columns. */
	public SummaryColumn(final String propertyName, final String key, final CellRendererKind renderer) {
		// -1 marks a column whose position is not yet set.
		this(-1, propertyName, key, renderer);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Called by the model when it lays out its columns; the other fields never change.
	 */
	public void setIndex(final int index) {
		this.index = index;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/** The message key of the header. */
	public String getKey() {
		return key;
	}

	public CellRendererKind getRenderer() {
		return renderer;
	}
}
