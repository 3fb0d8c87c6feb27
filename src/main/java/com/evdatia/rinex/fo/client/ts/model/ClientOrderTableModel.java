/*
 * Keeps a sorted list of client orders fed by an order cache and an order service, and exposes a
 * filtered, sorted subset of them as the rows of a table model. Each update arrives through
 * onOrderUpdate and is merged into orders by upsertOrder. It then either replaces the matching
 * visible row in place or makes refreshVisibleOrders rebuild visibleOrders from orders. The
 * rebuild applies the client code prefix and the client code list, sorts, and fires a data-changed
 * event, so both lists rely on OrderVo's natural ordering for their binary searches. Visible
 * columns map table indices to OrderVo property names, and hidden extra columns continue the same
 * index range after them.
 */
package com.evdatia.rinex.fo.client.ts.model;

import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.OrderListener;
import com.evdatia.rinex.fo.client.ts.listener.UpdateModeOrderListener;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn.CellRendererKind;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Implements both order listener interfaces, but the constructor registers it with the cache under
 * only one of them, chosen by updateMode.
 */
public class ClientOrderTableModel extends BaseRateTableModel implements UpdateModeOrderListener, OrderListener, ClientCodeFilterable {
	private static final long serialVersionUID6 = 4269423842387445035L;
	
	/**
	 * addColumns gives this column index 0, which is why toggleRowSelection fires its update for
	 * column 0.
	 */
	private static SummaryColumn selectedColumn = new SummaryColumn("selected", "", CellRendererKind.OrderSelectionCellRenderer);
	private static SummaryColumn refColumn = new SummaryColumn("ref", "table.header.reference.number", CellRendererKind.CenterCellRenderer);					// Reference Number
	private static SummaryColumn cltCodeColumn = new SummaryColumn("cltCode", "table.header.client.code", CellRendererKind.DefaultCellRenderer);					// Customer Code
	private static SummaryColumn clientNameColumn = new SummaryColumn("clientName", "table.header.client.name", CellRendererKind.DefaultCellRenderer);				// Customer Name
	private static SummaryColumn aeCodeColumn = new SummaryColumn("aeCode", "table.header.ae.code", CellRendererKind.DefaultCellRenderer);							// AE Code
	private static SummaryColumn contractColumn = new SummaryColumn("cont", "table.header.contract", CellRendererKind.ContractCellRenderer);							// Contract
	private static SummaryColumn buySellColumn = new SummaryColumn("bs", "table.header.buy.sell", CellRendererKind.BuySellCellRenderer);						// Buy/Sell
	private static SummaryColumn lotColumn = new SummaryColumn("lot", "table.header.lots", CellRendererKind.DefaultCellRenderer);								// Lots
	private static SummaryColumn openStopRateColumn = new SummaryColumn("openStopRate", "table.header.open.stop.rate", CellRendererKind.OrderRateCellRenderer);	// Open Stop Rate
	private static SummaryColumn openLimitRateColumn = new SummaryColumn("openLimitRate", "table.header.open.limit.rate", CellRendererKind.OrderRateCellRenderer);	// Open Limit Rate
	private static SummaryColumn aptOpenRateColumn = new SummaryColumn("aptOpenRate", "table.header.accept.open.rate", CellRendererKind.DefaultCellRenderer);		// Accept Open Rate
	private static SummaryColumn openExecLotColumn = new SummaryColumn("openExecLot", "table.header.open.executed.lots", CellRendererKind.DefaultCellRenderer);		// Open Executed Lots
	private static SummaryColumn closeStopRateColumn = new SummaryColumn("closeStopRate", "table.header.close.stop.rate", CellRendererKind.OrderRateCellRenderer);	// Close Stop Rate
	private static SummaryColumn closeLimitRateColumn = new SummaryColumn("closeLimitRate", "table.header.close.limit.rate", CellRendererKind.OrderRateCellRenderer);	// Close Limit Rate
	private static SummaryColumn aptCloseRateColumn = new SummaryColumn("aptCloseRate", "table.header.accept.close.rate", CellRendererKind.DefaultCellRenderer);		// Accepted Close Rate
	private static SummaryColumn closeExecLotColumn = new SummaryColumn("closeExecLot", "table.header.close.executed.lots", CellRendererKind.DefaultCellRenderer);	// Close Executed Lots
	private static SummaryColumn statusColumn = new SummaryColumn("status", "table.header.status", CellRendererKind.OrderStatusCellRenderer);						// Status
	private static SummaryColumn remarkColumn = new SummaryColumn("rtnCode", "table.header.remarks", CellRendererKind.RemarkCellRenderer);							// Remarks
	private static SummaryColumn inputMethodColumn = new SummaryColumn("inMtd", "table.header.method", CellRendererKind.InputMethodCellRenderer);				// Method
	private static SummaryColumn closePosRefColumn = new SummaryColumn("closePosRef", "table.header.close.position.reference.number", CellRendererKind.CenterCellRenderer);// Close Position REF
	private static SummaryColumn expiryModeColumn = new SummaryColumn("expMode", "table.header.expiry.mode", CellRendererKind.OrderExpiryModeCellRenderer);		// Expiry Mode
	private static SummaryColumn tradeDateColumn = new SummaryColumn("dt", "table.header.trade.date", CellRendererKind.DateCellRenderer);						// Trade Date
	private static SummaryColumn entryDateColumn = new SummaryColumn("entryDt", "table.header.entry.date", CellRendererKind.DateTimeCellRenderer);				// Entry Date
	
	/**
	 * These hidden columns go into extraColumns, not columns, with indices after the 23 visible
	 * ones, so getValueAt reaches them only through indices at or past columns.size().
	 */
	private static SummaryColumn typeColumn = new SummaryColumn("type", "hidden.order.type", CellRendererKind.HiddenCellRenderer);
	private static SummaryColumn hitTypeColumn = new SummaryColumn("hitType", "hidden.hit.type", CellRendererKind.HiddenCellRenderer);
	
	private static SummaryColumn openStopRateAptColumn = new SummaryColumn("openStopRateApt", "hidden.open.stop.rate.accept", CellRendererKind.HiddenCellRenderer);
	private static SummaryColumn openLimitRateAptColumn = new SummaryColumn("openLimitRateApt", "hidden.open.limit.rate.accept", CellRendererKind.HiddenCellRenderer);
	private static SummaryColumn closeStopRateAptColumn = new SummaryColumn("closeStopRateApt", "hidden.close.stop.rate.accept", CellRendererKind.HiddenCellRenderer);
	private static SummaryColumn closeLimitRateAptColumn = new SummaryColumn("closeLimitRateApt", "hidden.close.limit.rate.accept", CellRendererKind.HiddenCellRenderer);
	
	private static SummaryColumn pushTradeSignalColumn = new SummaryColumn("pushTradeSignal", "table.header.push.trade.signal", CellRendererKind.DefaultCellRenderer);

	public static final int MODE_0 = 0;
	public static final int MODE_8 = 8;
	public static final int MODE_9 = 9;
	public static final int MODE_11 = 11;
	public static final int MODE_12 = 12;
	public static final int MODE_14 = 14;
	public static final int MODE_21 = 21;
	public static final int MODE_22 = 22;
	public static final int MODE_23 = 23;
	public static final int MODE_24 = 24;
	public static final int MODE_25 = 25;
	public static final int MODE_26 = 26;
	
	/**
	 * Each key equals the header key given to the matching column definition above.
	 */
	public static final String REFERENCE_NUMBER_HEADER_KEY = "table.header.reference.number";
	public static final String BUY_SELL_HEADER_KEY = "table.header.buy.sell";
	public static final String OPEN_STOP_RATE_HEADER_KEY = "table.header.open.stop.rate";
	public static final String OPEN_LIMIT_RATE_HEADER_KEY = "table.header.open.limit.rate";
	public static final String CLOSE_STOP_RATE_HEADER_KEY = "table.header.close.stop.rate";
	public static final String CLOSE_LIMIT_RATE_HEADER_KEY = "table.header.close.limit.rate";
	public static final String STATUS_HEADER_KEY = "table.header.status";
	
	/**
	 * Each equals the key of one of the four hidden accept-rate columns.
	 */
	public static final String OPEN_STOP_RATE_ACCEPT_KEY = "hidden.open.stop.rate.accept";
	public static final String OPEN_LIMIT_RATE_ACCEPT_KEY = "hidden.open.limit.rate.accept";
	public static final String CLOSE_STOP_RATE_ACCEPT_KEY = "hidden.close.stop.rate.accept";
	public static final String CLOSE_LIMIT_RATE_ACCEPT_KEY = "hidden.close.limit.rate.accept";
	
	/**
	 * A blank order used only as a sample bean, so BeanProperties can resolve a column's property
	 * type in getColumnClass.
	 */
	private static final OrderVo EMPTY_ORDER = new OrderVo();

	/**
	 * Master list of every received order, kept sorted by upsertOrder; it is a plain list and is
	 * changed without holding any lock.
	 */
	protected final List<OrderVo> orders = new ArrayList<OrderVo>();
	/**
	 * Filtered, sorted rows actually shown; besides the synchronized wrapper, compound steps such
	 * as a size check followed by get lock this list explicitly.
	 */
	protected final List<OrderVo> visibleOrders = Collections.synchronizedList(new ArrayList<OrderVo>());
	private boolean updateMode;
	private String clientCodePrefix;
	/**
	 * Starts empty and the prefix starts null, so every order is visible until a filter is set.
	 */
	private List<String> clientCodeFilter = new ArrayList<String>();
	private final OrderCache eventHub = OrderCache.getInstance();
	/**
	 * Optional callback, told of each handled update after the model has applied it.
	 */
	private OrderUpdateListener updateListener;
	
	public ClientOrderTableModel(Company company, MessageSourceAccessor messageSource, OrderService orderService, boolean updateMode) {
		super(messageSource, orderService);
		this.updateMode = updateMode;
		// The cache is given only one listener role, so updateMode decides which callback contract
		// drives this model.
		if (this.updateMode)
			eventHub.register((UpdateModeOrderListener)this);
		else
			eventHub.register((OrderListener)this);
		orderService.addListener(this);
		
		// Only the listed companies get columns; any other value prints a message to standard
		// error and ends the JVM with status 1.
		switch (company) {
			case HBL_HANTEC_BULLION_LIMITED:
			case HBL_MT4:
			case HBL_HNZECN_MT4:
			case HNZ_HANTEC_NZ_COMPANY_LIMITED:
			case HNZ_MT4:
			case HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED:
			case LSK:
			case LSK_JL:
			case GRAND_FINANCE:
			case IDS:
			case JZY:
			case YL:
			case BLCL:
			case JBIL:
			case HYF:
			case GRG:
			case HXBL_HX_BULLION_LIMITED:
			case RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED:
			case VFBL_VISION_FINANCE_BULLION_LIMITED:
			case VFBL_DEMO_VISION_FINANCE_BULLION_LIMITED:
			case WFL_WING_FUNG_FINANCIAL_GROUP_LIMITED:
				addColumns();
				break;
			default:
				System.err.println("OrderTableModel - Not handled company: " + company);
				System.exit(1);
				break;
		}
	}
	
	private void addColumns() {
		SummaryColumn[] columnsArr = {
				selectedColumn,
				refColumn,
				cltCodeColumn,
				clientNameColumn,
				aeCodeColumn,
				contractColumn,
				buySellColumn,
				lotColumn,
				openStopRateColumn,
				openLimitRateColumn,
				aptOpenRateColumn,
				openExecLotColumn,
				closeStopRateColumn,
				closeLimitRateColumn,
				aptCloseRateColumn,
				closeExecLotColumn,
				statusColumn,
				remarkColumn,
				inputMethodColumn,
				closePosRefColumn,
				expiryModeColumn,
				tradeDateColumn,
				entryDateColumn
		};
		
		// Visible columns take indices 0 to 22 in array order; these match list positions only if
		// columns was empty beforehand.
		for (int i = 0; i < columnsArr.length; i++) {
			columnsArr[i].setIndex(i);
			columns.add(columnsArr[i]);
		}
		
		SummaryColumn[] extraColumnsArr = {
				typeColumn,
				hitTypeColumn,
				
				openStopRateAptColumn,
				openLimitRateAptColumn,
				closeStopRateAptColumn,
				closeLimitRateAptColumn
		};
		
		for (int i = 0; i < extraColumnsArr.length; i++) {
			// Extra columns continue the numbering, so typeColumn gets 23 and
			// closeLimitRateAptColumn gets 28.
			extraColumnsArr[i].setIndex(columnsArr.length + i);
			extraColumns.add(extraColumnsArr[i]);
		}
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		// Only visible columns are resolved here; an index at or past columns.size() makes
		// List.get throw IndexOutOfBoundsException.
		String key = columns.get(column).getPropertyName();
		return BeanProperties.getPropertyType(EMPTY_ORDER, key);
	}
	
	@Override
	public int getRowCount() {
		synchronized (visibleOrders) {
			return visibleOrders.size();			
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;
		
		synchronized(visibleOrders) {
			// Out-of-range rows or columns leave value null instead of throwing.
			if (0 <= rowIndex && rowIndex < visibleOrders.size()) {
				if (columnIndex < columns.size()) {
					String key = columns.get(columnIndex).getPropertyName();
					value = BeanProperties.getPropertyValue(visibleOrders.get(rowIndex), key);
				} else if (columns.size() <= columnIndex && columnIndex < columns.size() + extraColumns.size()) {
					// Example: with 23 visible columns, columnIndex 24 gives extraIndex 1, which
					// reads hitType.
					int extraIndex = columnIndex - columns.size();  
					String key = extraColumns.get(extraIndex).getPropertyName();
					value = BeanProperties.getPropertyValue(visibleOrders.get(rowIndex), key);
				}
			}
		}
		
		return value;
	}
	
	public void toggleRowSelection(int row) {
		synchronized(visibleOrders) {
			// Only the selection cell at column 0 is reported as changed; a row out of range
			// throws from get.
			visibleOrders.get(row).toggleSelection();
			fireTableCellUpdated(row, 0);
		}
	}
	
	public void deselectAllRows() {
		synchronized(visibleOrders) {
			// The nested toggleRowSelection call takes the same lock again, which Java monitors
			// allow because they are reentrant.
			for (int i=0; i<visibleOrders.size(); i++) {
				if (visibleOrders.get(i).getSelected()) {
					toggleRowSelection(i);
				}
			}
		}
	}
	
	public List<OrderVo> getSelectedOrders() {
		List<OrderVo> list = new ArrayList<OrderVo>();
		
		// Scans orders, not visibleOrders, so selected orders hidden by the current filter are
		// still returned.
		for (int i=0; i<orders.size(); i++) {
			OrderVo vo = orders.get(i);
			if (vo.getSelected()) {
				list.add(vo);
			}
		}
		
		return list;
	}
	
	@Override
	public void onOrderUpdate(OrderVo order, String source) {
		// A source of AMEND_ORDER_WITH_ERROR changes nothing and is not passed on to
		// updateListener.
		if ("AMEND_ORDER_WITH_ERROR".equals(source)) {
			;
		} else {
			if (order != null) {
				// upsertOrder must run first, so that a rebuild inside updateVisibleRow finds the
				// new order in orders.
				upsertOrder(order, source);
				updateVisibleRow(order, source);
			} else if ("REMOVE_ALL".equals(source)) {
				orders.clear();
				synchronized(visibleOrders) {
					visibleOrders.clear();
				}
				fireTableDataChanged();
			}
			if (updateListener != null) {
				updateListener.onOrderUpdate(order, source);
			}
		}
	}
	
	protected void updateVisibleRow(OrderVo order, String source) {
		synchronized(visibleOrders) {
			// Needs visibleOrders sorted by OrderVo's natural order; a negative result means the
			// order is not shown yet, so the whole list is rebuilt and the filters decide whether
			// it appears.
			int row = Collections.binarySearch(visibleOrders, order);
			if (0 <= row && row < visibleOrders.size()) {
				visibleOrders.set(row, order);
				fireTableRowsUpdated(row, row);
			} else {
				refreshVisibleOrders();
			}
		}
	}

	protected void upsertOrder(OrderVo order, String source) {
		// Relies on orders being sorted. Example: for [A, B, D] and a new C the search returns -3,
		// so C is appended and the sort gives [A, B, C, D]; an order that compares equal to an
		// existing one replaces it in place.
		int row = Collections.binarySearch(orders, order);
		if (0 <= row && row < orders.size()) {
			orders.set(row, order);
		} else {
			orders.add(order);
			Collections.sort(orders);
		}
	}
	
	@Override
	public synchronized void setClientCodePrefix(String prefix) {
		clientCodePrefix = prefix;
		refreshVisibleOrders();
	}
	
	@Override
	public synchronized void setClientCodeFilter(List<String> filter) {
		// The list is kept by reference, so the caller's later changes to it take effect on the
		// next rebuild.
		clientCodeFilter = filter;
		refreshVisibleOrders();
	}
	
	// An empty client code filter accepts every client; a null one accepts none.
	private void refreshVisibleOrders() {
		synchronized (visibleOrders) {
			// Rows are rebuilt from scratch out of orders on every call.
			visibleOrders.clear();
			
			// A null or whitespace-only prefix turns off prefix matching and leaves only the list
			// filter.
			if (StringUtils.isBlank(clientCodePrefix)) {
				if (clientCodeFilter != null) {
					if (clientCodeFilter != null && clientCodeFilter.size() == 0) {
						visibleOrders.addAll(orders);						
					} else {
						for (OrderVo order : orders) {
							String cltCode = order.getCltCode();
							// Membership uses equals on the exact client code.
							if (clientCodeFilter.contains(cltCode)) {
								visibleOrders.add(order);
							}
						}
					}
				}
			} else {
				// Pattern.quote makes the prefix literal, so characters such as a dot or a star
				// match themselves; with the leading anchor, find acts as a starts-with test, e.g.
				// prefix A1 matches A12 but not BA1.
				Pattern pattern = Pattern.compile("^" + Pattern.quote(clientCodePrefix) + ".*", 0);
				if (clientCodeFilter != null) {
					if (clientCodeFilter != null && clientCodeFilter.size() == 0) {
						for (OrderVo order : orders) {
							Matcher m = pattern.matcher(order.getCltCode());
							if (m.find()) {
								visibleOrders.add(order);
							}
						}						
					} else {
						for (OrderVo order : orders) {
							String cltCode = order.getCltCode();
							// With both a prefix and a non-empty list, a client code must pass
							// both tests.
							if (clientCodeFilter.contains(cltCode) && pattern.matcher(cltCode).find()) {
								visibleOrders.add(order);
							}
						}
					}
				}
			}
			
			// Sorting keeps the order that the binary search in updateVisibleRow depends on.
			Collections.sort(visibleOrders);
			fireTableDataChanged();
		}
	}
	
	public List<OrderVo> getOrders() {
		// Returns the live list, not a copy, so callers see, and can change, the model's state.
		return orders;
	}

	public List<OrderVo> getVisibleOrders() {
		// Returns the live synchronized list; callers that iterate it should hold its lock, as the
		// model itself does.
		return visibleOrders;
	}
	
	public void setUpdateListener(OrderUpdateListener listener) {
		updateListener = listener;
	}
	
	/**
	 * Receives the same order and source that onOrderUpdate has just handled.
	 */
	public interface OrderUpdateListener {
		void onOrderUpdate(OrderVo order, String source);
	}
}
