package com.evdatia.rinex.fo.client.ts.ui.base;

/** A column of a table model: its position, the bean property it shows, its header's message key and its cell renderer. */
public class ColumnDefinition {

	/** The kinds of cell renderer a table view chooses for a column. */
	public enum CellRendererType {
		DefaultCellRenderer,
		CenterCellRenderer,
		BuySellCellRenderer,
		ContractCellRenderer,
		CurrencyCellRenderer,
		ProfitLossCellRenderer,
		DateCellRenderer,
		DateTimeCellRenderer,
		BinaryOptionCallPutRenderer,
		BinaryOptionCellRenderer,
		MoneyVoucherCategoryTypeCellRenderer,
		BinaryOptionProgressBarRenderer,
		PercentageCellRenderer,
		EquityCellRenderer,
		CollateralLotCellRenderer,
		InputMethodCellRenderer,
		RemarkCellRenderer,
		ReferenceNumberCellRenderer,
		TradeStatusCellRenderer
	}

	/**
	 * Not final: the three-argument constructor leaves it at -1 until the model places the column
	 * through setIndex.
	 */
	private int index;

	private final String propertyName;

	private final String headerKey;

	private final CellRendererType cellRendererType;

	/**
	 * The index is the column's position in the model, and headerKey is the message key of the
	 * header text.
	 */
	public ColumnDefinition(final int index, final String propertyName, final String headerKey,
			final CellRendererType cellRendererType) {
		this.index = index;
		this.propertyName = propertyName;
		this.headerKey = headerKey;
		this.cellRendererType = cellRendererType;
	}

	/** A column whose position is set when the model lays out its columns. */
	public ColumnDefinition(final String propertyName, final String headerKey, final CellRendererType cellRendererType) {
		// -1 marks a column that has no position yet.
		this(-1, propertyName, headerKey, cellRendererType);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/** The bean property under the other names the table models read it by. */
	public String getFieldName() {
		return propertyName;
	}

	/**
	 * getFieldName, getProperty and getKey all return the same property name, so renaming one
	 * leaves the others unchanged.
	 */
	public String getProperty() {
		return propertyName;
	}

	public String getKey() {
		return propertyName;
	}

	public String getHeaderKey() {
		return headerKey;
	}

	public CellRendererType getCellRendererType() {
		return cellRendererType;
	}
}
