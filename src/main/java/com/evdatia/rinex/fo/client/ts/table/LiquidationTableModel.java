/*
 * Keeps a table model of liquidation records fed by the liquidation cache. Each change event
 * updates a master list of all rows and then a filtered, sorted list of visible rows, and the
 * table shows the visible rows plus one totals row. Events arrive through onLiquidationChanged,
 * which updates allRows before visibleRows, because a row new to visibleRows is placed by
 * rebuilding that list from allRows. Visibility is decided by two client-code filters (a prefix
 * pattern and an explicit code list) and the overridable acceptsContract check, and changing
 * either filter rebuilds the visible list. Cell values are read by property name through
 * BeanProperties, using the column layout the constructor picks for the company.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilterListener;
import com.evdatia.rinex.fo.client.ts.connection.LiquidationActiveListener;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.LiquidationCache;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Listens to the cache as either an active or an inactive listener and accepts client-code
 * filters; visibleRows is guarded by its own monitor, while the two filter setters also hold the
 * model's monitor.
 */
public class LiquidationTableModel extends BaseTableModel implements LiquidationActiveListener, ClientFilterListener,
		ClientCodeFilterable {
	private static final long serialVersionUID = 1649335811820018169L;

	public static final String BUY_REFERENCE_NUMBER_HEADER = "table.header.buy.reference.number";
	public static final String BUY_SELL_HEADER = "table.header.buy.sell";
	public static final String LOTS_HEADER = "table.header.lots";
	public static final String CURRENCY_HEADER = "table.header.currency";
	public static final String PROFIT_LOSS_HEADER = "table.header.profit.loss";

	/**
	 * Shared cache singleton: the constructor registers this model with it, and reloadAccount
	 * reads rows from it.
	 */
	protected final LiquidationCache registry = LiquidationCache.getInstance();
	private final ContractService settings = ContractService.getInstance();
	/**
	 * Shared instance used only to look up property types in getColumnClass, so column classes
	 * come from the declared LiquidationVo properties and are available even when the table has no
	 * rows.
	 */
	private static final LiquidationVo prototypeVo = new LiquidationVo();
	/**
	 * Master list of every accepted row, resorted by the rows' natural order after each insert; it
	 * is not a synchronized list, and only visibleRows is locked in this class.
	 */
	protected final List<LiquidationVo> allRows = new ArrayList<LiquidationVo>();
	/**
	 * Filtered subset of allRows shown in the table; every read and write here holds its monitor,
	 * and callers iterating the list from getVisibleRows must hold it too, as synchronizedList
	 * requires.
	 */
	protected final List<LiquidationVo> visibleRows = Collections.synchronizedList(new ArrayList<LiquidationVo>());
	private boolean daMode; // registers as active rather than inactive listener
	/**
	 * Prefix that client codes must start with; null or blank means no prefix filter.
	 */
	private String clientCodePattern;
	/**
	 * Explicit client codes to show; the initial empty list lets every row through, while null
	 * hides every row.
	 */
	private List<String> clientCodes = new ArrayList<String>();
	/**
	 * Rate code handed to the cache by reloadAccount when the model is repopulated.
	 */
	protected String accountCode;
	/**
	 * Optional callback told of each event after the model has applied it.
	 */
	private RowChangeListener rowListener;

	public LiquidationTableModel(Company company, MessageSourceAccessor messageSource, ClientSession clientSession,
			boolean daMode, String accountCode) {
		super(messageSource, clientSession);
		this.daMode = daMode;
		this.accountCode = accountCode;
		// The listener kind is chosen once here and is not switched anywhere else in the class.
		if (this.daMode)
			this.registry.addActiveListener(this);
		else
			this.registry.addInactiveListener(this);

		clientSession.registerTableModel(this);
		// Picks the column layout per company: several groups share the standard layout, one gets
		// no columns, two get the basic layout, and any company not listed makes the process print
		// the value and exit with status 1.
		switch (company) {
		case HBL_HANTEC_BULLION_LIMITED:
		case HBL_MT4:
		case LSK:
		case LSK_JL:
		case GRAND_FINANCE:
		case IDS:
		case JZY:
		case YL:
		case HYF:
		case GRG:
		case HXBL_HX_BULLION_LIMITED:
		case RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED:
		case WFL_WING_FUNG_FINANCIAL_GROUP_LIMITED:
			initStandardColumns();
			break;

		case HBL_HNZECN_MT4:
		case HNZ_HANTEC_NZ_COMPANY_LIMITED:
		case HNZ_MT4:
		case HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED:
		case BLCL:
			initStandardColumns();
			break;

		case JBIL:
			this.addNoColumns();
			break;

		case VFBL_DEMO_VISION_FINANCE_BULLION_LIMITED:
		case VFBL_VISION_FINANCE_BULLION_LIMITED:
			this.initBasicColumns();
			break;

		default:
			System.err.println("LiquidationTableModel - Not handled company: " + company);
			System.exit(1);
		}
	}

	/**
	 * Thirteen columns indexed 0 to 12; each index matches its position in columns, which
	 * getColumnClass and getValueAt address by index.
	 */
	protected void initStandardColumns() {
		columns.add(new ColumnDefinition(0, "refBuy", BUY_REFERENCE_NUMBER_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(1, "refSell", "table.header.sell.reference.number",
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(2, "cltCode", "table.header.client.code",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(3, "clientName", "table.header.client.name",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(4, "aeCode", "table.header.ae.code",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(5, "cont", "table.header.contract",
				ColumnDefinition.CellRendererType.ContractCellRenderer));
		columns.add(new ColumnDefinition(6, "bs", BUY_SELL_HEADER, ColumnDefinition.CellRendererType.BuySellCellRenderer));
		columns.add(new ColumnDefinition(7, "lot", LOTS_HEADER, ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(8, "pceBuy", "table.header.buy.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(9, "pceSell", "table.header.sell.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(10, "accCcy", CURRENCY_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(11, "accPlAmt", PROFIT_LOSS_HEADER,
				ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
		columns.add(new ColumnDefinition(12, "dt", "table.header.trade.date", ColumnDefinition.CellRendererType.DateCellRenderer));

	}

	/**
	 * Fourteen-column layout that inserts commission and per-pip commission amounts before the
	 * trade date.
	 */
	private void initCommissionColumns() {
		columns.add(new ColumnDefinition(0, "refBuy", BUY_REFERENCE_NUMBER_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(1, "refSell", "table.header.sell.reference.number",
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(2, "cltCode", "table.header.client.code",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(3, "clientName", "table.header.client.name",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(4, "cont", "table.header.contract",
				ColumnDefinition.CellRendererType.ContractCellRenderer));
		columns.add(new ColumnDefinition(5, "bs", BUY_SELL_HEADER, ColumnDefinition.CellRendererType.BuySellCellRenderer));
		columns.add(new ColumnDefinition(6, "lot", LOTS_HEADER, ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(7, "pceBuy", "table.header.buy.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(8, "pceSell", "table.header.sell.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(9, "accCcy", CURRENCY_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(10, "accPlAmt", PROFIT_LOSS_HEADER,
				ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
		columns.add(new ColumnDefinition(11, "accComm", "table.header.commission",
				ColumnDefinition.CellRendererType.CurrencyCellRenderer));
		columns.add(new ColumnDefinition(12, "accPipComm", "table.header.commission.pip",
				ColumnDefinition.CellRendererType.CurrencyCellRenderer));
		columns.add(new ColumnDefinition(13, "dt", "table.header.trade.date", ColumnDefinition.CellRendererType.DateCellRenderer));
	}
	
	/**
	 * Twelve-column layout that reads the pip variants of the buy rate, sell rate and profit-loss
	 * properties and drops the client-name and AE columns.
	 */
	private void initPipColumns() {
		columns.add(new ColumnDefinition(0, "refBuy", BUY_REFERENCE_NUMBER_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(1, "refSell", "table.header.sell.reference.number",
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(2, "cltCode", "table.header.client.code",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(3, "cont", "table.header.contract",
				ColumnDefinition.CellRendererType.ContractCellRenderer));
		columns.add(new ColumnDefinition(4, "bs", BUY_SELL_HEADER, ColumnDefinition.CellRendererType.BuySellCellRenderer));
		columns.add(new ColumnDefinition(5, "lot", LOTS_HEADER, ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(6, "pceBuyPip", "table.header.buy.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(7, "pceSellPip", "table.header.sell.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(8, "accCcy", CURRENCY_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(9, "accPlAmtPip", PROFIT_LOSS_HEADER,
				ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
		columns.add(new ColumnDefinition(10, "accComm", "table.header.commission",
				ColumnDefinition.CellRendererType.CurrencyCellRenderer));
		columns.add(new ColumnDefinition(11, "dt", "table.header.trade.date", ColumnDefinition.CellRendererType.DateCellRenderer));
	}
	
	/**
	 * Eleven-column layout: the standard set without the client-name and AE-code columns.
	 */
	private void initBasicColumns() {
		columns.add(new ColumnDefinition(0, "refBuy", BUY_REFERENCE_NUMBER_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(1, "refSell", "table.header.sell.reference.number",
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(2, "cltCode", "table.header.client.code",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(3, "cont", "table.header.contract",
				ColumnDefinition.CellRendererType.ContractCellRenderer));
		columns.add(new ColumnDefinition(4, "bs", BUY_SELL_HEADER, ColumnDefinition.CellRendererType.BuySellCellRenderer));
		columns.add(new ColumnDefinition(5, "lot", LOTS_HEADER, ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(6, "pceBuy", "table.header.buy.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(7, "pceSell", "table.header.sell.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(8, "accCcy", CURRENCY_HEADER,
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(9, "accPlAmt", PROFIT_LOSS_HEADER,
				ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
		columns.add(new ColumnDefinition(10, "dt", "table.header.trade.date", ColumnDefinition.CellRendererType.DateCellRenderer));
	}
	
	/**
	 * Protected and empty, so a subclass may override it to add columns; otherwise the model has
	 * zero columns.
	 */
	protected void addNoColumns() {
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The column class is the declared type of the column's property, so renderers and sorting
		// see, for example, BigDecimal for lot.
		String propertyName = columns.get(columnIndex).getPropertyName();
		Class<?> type = BeanProperties.getPropertyType(prototypeVo, propertyName);
		return type;
	}

	@Override
	public int getRowCount() {
		synchronized (this.visibleRows) {
			// one extra row holds the totals
			return 1 + this.visibleRows.size();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Stays null for any cell that is neither a data cell nor one of the two filled totals
		// cells.
		Object ret = null;
		synchronized (this.visibleRows) {
			if (rowIndex >= 0 && rowIndex < this.visibleRows.size()) {
				String propertyName = columns.get(columnIndex).getPropertyName();
				LiquidationVo vo = this.visibleRows.get(rowIndex);
				ret = BeanProperties.getPropertyValue(vo, propertyName);
			} else if (rowIndex == this.visibleRows.size()) {
				// The totals row fills only the buy-reference column, with the localized total
				// label, and the lots column; findColumn is called with the header keys.
				int refCol = findColumn(BUY_REFERENCE_NUMBER_HEADER);
				int lotCol = findColumn(LOTS_HEADER);
				if (refCol == columnIndex)
					ret = messageSource.getMessage("table.cell.total", locale);
				else if (lotCol == columnIndex) {
					// Sums the lots of the visible rows, skipping nulls: lots 1.5, null and 2 give
					// 3.5.
					BigDecimal lotSum = new BigDecimal("0.0");
					for (LiquidationVo vo : this.visibleRows) {
						BigDecimal lot = vo.getLot();
						if (lot != null)
							lotSum = lotSum.add(lot);
					}
					ret = lotSum;
				}
			}
		}
		return ret;
	}

	@Override
	public void onLiquidationChanged(LiquidationVo vo, String actionType) {
		// allRows must be updated first, since updateVisibleRows may rebuild the visible list from
		// it.
		if (vo != null) {
			updateAllRows(vo, actionType);
			updateVisibleRows(vo, actionType);
		} else {
			// A null row with any other action type changes no data, but the row listener below is
			// still called.
			if ("REMOVE_ALL".equals(actionType)) {
				this.allRows.clear();
				synchronized (this.visibleRows) {
					this.visibleRows.clear();
				}
				fireTableDataChanged();
			}
		}

		// Runs after every event, including REMOVE_ALL with a null row.
		if (this.rowListener != null)
			this.rowListener.onRowChanged(vo, actionType);
	}

	/**
	 * Applies one event to the visible list under its lock and fires the narrowest table event it
	 * can.
	 */
	protected void updateVisibleRows(LiquidationVo vo, String actionType) {
		synchronized (this.visibleRows) {
			int idx = indexOfVo(this.visibleRows, vo);
			if ("ADD".equals(actionType)) {
				// Known row: it is replaced in place and only that row is repainted; only
				// acceptsContract is checked, so the client-code filters are not applied to the
				// new values.
				if (idx >= 0 && idx < this.visibleRows.size()) {
					if (acceptsContract(vo.getCont())) {
						this.visibleRows.set(idx, vo);
						fireTableRowsUpdated(idx, idx);
					}
				} else {
					// Row not yet visible: rebuild the whole list from allRows, which applies
					// every filter and sorts, so the new row lands in its sorted place or stays
					// hidden.
					refreshVisibleRows();
				}
			} else if ("REMOVE".equals(actionType)) {
				// A REMOVE for a row that is not visible changes nothing.
				if (idx >= 0 && idx < this.visibleRows.size() && acceptsContract(vo.getCont())) {
					this.visibleRows.remove(idx);
					fireTableRowsDeleted(idx, idx);
				}
			}
		}
	}

	/**
	 * Mirrors each event into allRows: an ADD for a known buy/sell reference pair replaces the row
	 * without resorting, a new pair is appended and the list resorted, and a REMOVE for an unknown
	 * pair is ignored.
	 */
	protected void updateAllRows(LiquidationVo vo, String actionType) {
		int idx = indexOfVo(this.allRows, vo);
		if ("ADD".equals(actionType)) {
			if (idx >= 0 && idx < this.allRows.size()) {
				if (acceptsContract(vo.getCont())) {
					this.allRows.set(idx, vo);
				}
			} else {
				if (acceptsContract(vo.getCont())) {
					this.allRows.add(vo);
					Collections.sort(this.allRows);
				}
			}

		} else if ("REMOVE".equals(actionType)) {
			if (acceptsContract(vo.getCont())) {
				if (idx >= 0 && idx < this.allRows.size()) {
					this.allRows.remove(idx);
				}
			}
		}
	}
	
	/**
	 * Linear scan returning the first index whose refBuy and refSell both equal the given row's,
	 * or -1; a row with refBuy B1 and refSell S2 matches only another B1/S2, not B1/S3.
	 */
	private int indexOfVo(List list, LiquidationVo vo) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			LiquidationVo o = (LiquidationVo) list.get(i);
			if (o.getRefBuy().equals(vo.getRefBuy()) && o.getRefSell().equals(vo.getRefSell())) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public synchronized void setClientCodePattern(String pattern) {
		this.clientCodePattern = pattern;
		refreshVisibleRows();
	}

	@Override
	public synchronized void setClientCodes(List<String> clientCodes) {
		this.clientCodes = clientCodes;
		refreshVisibleRows();
	}

	/**
	 * Rebuilds the visible list from allRows using the prefix, the code list and acceptsContract,
	 * then sorts it and tells the table all data changed.
	 */
	private void refreshVisibleRows() {
		synchronized (this.visibleRows) {
			this.visibleRows.clear();
			if (StringUtils.isBlank(this.clientCodePattern)) {
				if (this.clientCodes != null) {
					// Non-empty list: keep rows whose client code is in it and whose contract is
					// accepted.
					if (this.clientCodes == null || this.clientCodes.size() != 0) {
						for (LiquidationVo vo : this.allRows) {
							String cltCode = vo.getCltCode();
							if (this.clientCodes.contains(cltCode)) {
								if (acceptsContract(vo.getCont()))
									this.visibleRows.add(vo);
							}
						}
					} else {
						// An empty list means no code filter, so every row of allRows is copied as
						// is, without calling acceptsContract.
						this.visibleRows.addAll(this.allRows);
					}
				}
			} else {
				// Pattern.quote makes the text literal and the caret anchors it, so this is a
				// case-sensitive prefix test: AB matches AB123 but not XAB1 or ab123.
				Pattern pattern = Pattern.compile("^" + Pattern.quote(this.clientCodePattern) + ".*", 0);
				if (this.clientCodes != null) {
					// With an empty code list, only the prefix and acceptsContract decide.
					if (this.clientCodes != null && this.clientCodes.size() == 0) {
						for (LiquidationVo vo : this.allRows) {
							String cltCode = vo.getCltCode();
							if (pattern.matcher(cltCode).find()) {
								if (this.acceptsContract(vo.getCont())) {
									this.visibleRows.add(vo);
								}
							}
						}
					} else {
						// Otherwise a row needs all three: its code in the list, its code starting
						// with the prefix, and an accepted contract.
						for (LiquidationVo vo : this.allRows) {
							String cltCode = vo.getCltCode();
							if (this.clientCodes.contains(cltCode) && pattern.matcher(cltCode).find() && this.acceptsContract(vo.getCont())) {
								this.visibleRows.add(vo);
							}
						}
					}
				}
			}
			// Sorting by natural order here keeps the visible list in the same order as allRows.
			Collections.sort(this.visibleRows);
			fireTableDataChanged();
		}
	}

	/**
	 * Returns the live list itself, so changes made through it fire no table events.
	 */
	public List<LiquidationVo> getAllRows() {
		return allRows;
	}

	/**
	 * Returns the live synchronized list; callers must lock it while iterating.
	 */
	public List<LiquidationVo> getVisibleRows() {
		return visibleRows;
	}

	public void setRowListener(RowChangeListener rowListener) {
		this.rowListener = rowListener;
	}

	// subclasses may restrict which contracts are shown
	protected boolean acceptsContract(String contract) {
		// Consulted on every add, remove and rebuild, so an override changes results from the next
		// event or filter change on.
		return true;
	}

	/**
	 * Clears both lists through a REMOVE_ALL event, then replays the cache's active rows for the
	 * rate code as ADD events.
	 */
	public void reloadAccount(String accountCode) {
		this.accountCode = accountCode;
		this.onLiquidationChanged(null, "REMOVE_ALL");
		// A row new to visibleRows triggers a full rebuild, so n rows can cause n rebuilds, and
		// the row listener hears the REMOVE_ALL and every ADD.
		List<LiquidationVo> rows = registry.getActiveByRateCode(accountCode);
		for (int i = 0; i < rows.size(); i++)
			onLiquidationChanged(rows.get(i), "ADD");
	}
	
	/**
	 * Callback receiving the same row and action type the model just applied; the row is null for
	 * REMOVE_ALL.
	 */
	public static interface RowChangeListener {
		public void onRowChanged(LiquidationVo vo, String actionType);
	}

}
