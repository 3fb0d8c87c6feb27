/*
 * Summarises open trading positions into one table row per client and contract, holding buy and
 * sell lots, lot-weighted average prices, floating prices and accumulated profit/loss side by
 * side. Position events arrive through applyChange, which keeps a sorted raw position list and
 * then folds each change first into allSummaries (every client) and then into visibleSummaries
 * (rows passing the client prefix filter and client selection). Filter changes rebuild the visible
 * list from allSummaries. In view mode "A", refreshContractIndex also totals other clients' lots
 * per contract and indexes the current client's rows by contract. Compound work on the visible
 * list locks visibleSummaries, and the public mutators are synchronized on the model.
 */
package com.evdatia.rinex.fo.client.ts.model;

import com.evdatia.rinex.fo.client.ts.listener.ClientFilterListener;
import com.evdatia.rinex.fo.client.ts.listener.OpenPositionListener;
import com.evdatia.rinex.fo.client.ts.constant.Company;
import com.evdatia.rinex.fo.client.ts.service.EventHub;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.column.SummaryColumn;
import com.evdatia.rinex.fo.client.ts.ui.column.SummaryColumn.CellRendererKind;
import com.evdatia.rinex.fo.client.ts.util.ContractAggregator;
import com.evdatia.rinex.fo.client.ts.util.SummaryValueAccessor;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionSummaryVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class OpenPositionSummaryTableModel extends BaseRateTableModel implements OpenPositionListener, ClientFilterListener {
	private static final long serialVersionUID = 9187671974470217212L;
	
	/**
	 * Selectors for findSummaryIndex: MODE_ALL scans allSummaries and MODE_VISIBLE scans
	 * visibleSummaries under its lock.
	 */
	private static final int MODE_ALL     = 1;
	private static final int MODE_VISIBLE = 2;
	
	/**
	 * Message keys for column headers; the column builders below pass the same key texts as
	 * literals.
	 */
	public static final String HEADER_BUY_PROFIT_LOSS    = "table.header.buy.profit.loss";
	public static final String HEADER_SELL_PROFIT_LOSS   = "table.header.sell.profit.loss";
	public static final String HEADER_GROSS_PROFIT_LOSS  = "table.header.gross.profit.loss";
	
	public static final String HEADER_CURRENCY               = "table.header.currency";

	private static final String HEADER_CLIENT_CODE           = "table.header.client.code";
	private static final String HEADER_CLIENT_NAME           = "table.header.client.name";
	private static final String HEADER_AE_CODE               = "table.header.ae.code";
	private static final String HEADER_SELL_LOTS             = "table.header.sell.lots";
	private static final String HEADER_AVERAGE_SELL_RATE     = "table.header.average.sell.rate";
	private static final String HEADER_BUY_LOTS              = "table.header.buy.lots";
	private static final String HEADER_CONTRACT              = "table.header.contract";
	
	/**
	 * Empty summary used only to ask SummaryValueAccessor for a property's type, so getColumnClass
	 * answers even when the table has no rows.
	 */
	private static final OpenPositionSummaryVo SUMMARY_TEMPLATE = new OpenPositionSummaryVo();
	
	/**
	 * Every open position, kept sorted by OpenPositionVo's natural order; applyChange relies on
	 * this order for its binarySearch and re-sorts after each append.
	 */
	private final List<OpenPositionVo> openPositions = new ArrayList<>();
	
	/**
	 * allSummaries holds one row per client and contract. visibleSummaries is a wrapped list
	 * because the table reads it, but multi-step work on it still locks the list explicitly.
	 */
	private final List<OpenPositionSummaryVo> allSummaries     = new ArrayList<>();
	private final List<OpenPositionSummaryVo> visibleSummaries = Collections.synchronizedList(new ArrayList<OpenPositionSummaryVo>()); 
	
	/**
	 * Filled only by refreshContractIndex in view mode "A": per-contract lot totals of other
	 * clients, and the current client's summary rows keyed by contract.
	 */
	private final ContractAggregator                           contractAggregator = new ContractAggregator();
	private final HashMap<String, OpenPositionSummaryVo> summaryByContract  = new HashMap<>();

	/**
	 * A blank clientFilter with an empty selectedClients list shows every summary; see applyFilter
	 * for the other combinations.
	 */
	private String     clientFilter;
	private List<String> selectedClients = new ArrayList<>();
	
	private final EventHub eventHub = EventHub.getInstance();

	/**
	 * Registers for events with the hub and the order service, then builds the column layout for
	 * the company. An unlisted company prints a message and ends the JVM with status 1, so each
	 * new Company constant needs a case here.
	 */
	public OpenPositionSummaryTableModel(Company company, MessageSourceAccessor msa, OrderService os) {
		super(msa, os);

		eventHub.register(this);
		os.addListener(this);
		
		switch (company) {
	        case HBL_HANTEC_BULLION_LIMITED :
	        case HBL_MT4 :
	        case LSK :
	        case LSK_JL :
	        case GRAND_FINANCE:
	        case IDS :
	        case JZY :
	        case YL :
	        case BLCL :
	        case JBIL :
	        case HYF:
	        case GRG:
	        case HXBL_HX_BULLION_LIMITED:
	        case RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED :
	        case WFL_WING_FUNG_FINANCIAL_GROUP_LIMITED :
	        	this.addColumns();

	        	break;
	        case HBL_HNZECN_MT4 :
	        case HNZ_HANTEC_NZ_COMPANY_LIMITED :
	        case HNZ_MT4 :
	        case HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED :
	        	this.addColumns();
	        	break;
	        case VFBL_VISION_FINANCE_BULLION_LIMITED :
	        case VFBL_DEMO_VISION_FINANCE_BULLION_LIMITED :
	        	this.addVisionColumns();
	        	
	        	break;
	        default : 
	        	System.err.println("OpenPositionSummaryTableModel - Not handled company: " + company);
	        	System.exit(1);
	        	break;
		}
	}
	
	/**
	 * Each column gives its index, the summary property read through SummaryValueAccessor, its
	 * header key and its renderer kind; this layout has fourteen columns, from index 0 to 13.
	 */
	private void addColumns() {
		columns.add(new SummaryColumn(0 , "cltCode"    , "table.header.client.code"           , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(1 , "clientName" , "table.header.client.name"           , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(2 , "aeCode"     , "table.header.ae.code"               , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(3 , "cont"       , "table.header.contract"              , CellRendererKind.ContractCellRenderer));
		columns.add(new SummaryColumn(4 , "sellLot"    , "table.header.sell.lots"             , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(5 , "sellAvgPce" , "table.header.average.sell.rate"      , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(6 , "buyFltPce"  , "table.header.revaluation.buy.rate"  , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(7 , "sellFltPce" , "table.header.revaluation.sell.rate" , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(8 , "buyAvgPce"  , "table.header.average.buy.rate"      , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(9 , "buyLot"     , "table.header.buy.lots"              , CellRendererKind.DefaultCellRenderer));
        columns.add(new SummaryColumn(10, "accCcy"     , "table.header.currency"              , CellRendererKind.CenterCellRenderer));
		columns.add(new SummaryColumn(11, "sellAccAmt" , "table.header.sell.profit.loss"       , CellRendererKind.ProfitLossCellRenderer));
		columns.add(new SummaryColumn(12, "buyAccAmt"  , "table.header.buy.profit.loss"        , CellRendererKind.ProfitLossCellRenderer));
		columns.add(new SummaryColumn(13, "grossAccAmt", "table.header.gross.profit.loss"   , CellRendererKind.ProfitLossCellRenderer));
	}
	
	/**
	 * Variant layout that reads the pip-based average price and profit/loss properties and drops
	 * the client name and AE code columns, giving twelve columns.
	 */
	private void addPipColumns() {
		columns.add(new SummaryColumn(0 , "cltCode"        , "table.header.client.code"           , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(1 , "cont"           , "table.header.contract"              , CellRendererKind.ContractCellRenderer));
		columns.add(new SummaryColumn(2 , "sellLot"        , "table.header.sell.lots"             , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(3 , "sellAvgPcePip"  , "table.header.average.sell.rate"      , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(4 , "buyFltPce"      , "table.header.revaluation.buy.rate"  , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(5 , "sellFltPce"     , "table.header.revaluation.sell.rate" , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(6 , "buyAvgPcePip"   , "table.header.average.buy.rate"      , CellRendererKind.DefaultCellRenderer));
		columns.add(new SummaryColumn(7 , "buyLot"         , "table.header.buy.lots"              , CellRendererKind.DefaultCellRenderer));
        columns.add(new SummaryColumn(8 , "accCcy"         , "table.header.currency"              , CellRendererKind.CenterCellRenderer));
		columns.add(new SummaryColumn(9 , "sellAccAmtPip"  , "table.header.sell.profit.loss"       , CellRendererKind.ProfitLossCellRenderer));
		columns.add(new SummaryColumn(10, "buyAccAmtPip"   , "table.header.buy.profit.loss"        , CellRendererKind.ProfitLossCellRenderer));
		columns.add(new SummaryColumn(11, "grossAccAmtPip" , "table.header.gross.profit.loss"   , CellRendererKind.ProfitLossCellRenderer));
	}
	
	/**
	 * Vision companies share the standard fourteen-column layout.
	 */
	private void addVisionColumns() {
		this.addColumns();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The column's class is the type of its property on the template, so renderers and sorters
		// see the real value type.
		final String propertyName = columns.get(columnIndex).getPropertyName();
		final         Class<?> clazz        = SummaryValueAccessor.getType(SUMMARY_TEMPLATE, propertyName);

		return clazz;
	}

	@Override
	public int getRowCount() {
		// Reads the size under the list lock so the count matches what getValueAt can serve.
		int result = 0;
		
		synchronized (visibleSummaries) {
			result = visibleSummaries.size();

			if ("A".equals(clientContext.getViewMode())) {
			}
		}
		
		return result;
	}

	public int getVisibleRowCount() {
		int result = 0;
		
		synchronized (visibleSummaries) {
			result = visibleSummaries.size();
		}
		
		return result;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object result = null;

		synchronized (visibleSummaries) {
			// Only indexes inside the visible list produce a value; any other row returns null.
			if (rowIndex >= 0 && rowIndex < visibleSummaries.size()) {
				final String propertyName = columns.get(columnIndex).getPropertyName();
				
				result = SummaryValueAccessor.getValue(visibleSummaries.get(rowIndex), propertyName);
			} else {
				// Rows beyond the visible summaries yield no value.
				if (rowIndex >= visibleSummaries.size() && rowIndex < visibleSummaries.size() + contractAggregator.count()) {
					if ("A".equals(clientContext.getViewMode())) {
					}
				}
				
				if (rowIndex == visibleSummaries.size() - 1 + contractAggregator.count() + 2) {
					if ("A".equals(clientContext.getViewMode())) {
					}
				}
				
				if (rowIndex >= visibleSummaries.size() + contractAggregator.count() + 2) {
					if ("A".equals(clientContext.getViewMode())) {
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Treats a missing operand as zero, so null minus 2.5 gives -2.5 and 3 minus null gives 3.
	 */
	private BigDecimal subtractNullSafe(BigDecimal lhs, BigDecimal rhs) {
		if (lhs == null) {
			lhs = BigDecimal.ZERO;
		}
		
		if (rhs == null) {
			rhs = BigDecimal.ZERO;
		}
		
		return lhs.subtract(rhs);
	}

	@Override
	public synchronized void applyChange(OpenPositionVo position, String mode) {
		if (position != null) {
			// A negative index means the position is absent, and the else branch then appends it.
			final int           index = Collections.binarySearch(openPositions, position);
			
			if ("ADD".equals(mode) || "UPDATE".equals(mode) || "REVALUE".equals(mode)) {
				if (index >= 0 && index < openPositions.size()) {
					openPositions.set(index, position);
					
					applyToTables(position, mode);
				} else {
					openPositions.add(position);
					// Re-sorting after the append keeps openPositions ordered for the next
					// binarySearch.
					Collections.sort(openPositions);
					
					applyToTables(position, mode);
				}
			} else if ("REMOVE".equals(mode)) {
				if (index >= 0 && index < openPositions.size()) {
					openPositions.remove(index);
					
					applyToTables(position, mode);
				}
			} else {
				log.warn("Not supported operation: " + mode);
			}
		} else {
			if ("REMOVE_ALL".equals(mode)) {
				openPositions.clear();

				applyToTables(position, mode);
			}
		}
	}
	
	/**
	 * allSummaries must change before the visible list, because the visible REMOVE path checks
	 * allSummaries to decide whether its row survives.
	 */
	private void applyToTables(OpenPositionVo position, String mode) {
		if (position != null) {
			updateAllSummary    (position, mode);
			updateVisibleSummary(position, mode);
		} else {
			// REMOVE_ALL empties both summary lists and the contract indexes, then repaints the
			// whole table.
			if ("REMOVE_ALL".equals(mode)) {
				allSummaries.clear();
				
				synchronized (visibleSummaries) {
					visibleSummaries.clear();
				}
				
				contractAggregator.clear();
				summaryByContract.clear();
				
				fireTableDataChanged();
			}
		}
	}

	/**
	 * Rows present in the visible list are recomputed in place. A row not yet visible is not
	 * inserted here; instead applyFilter rebuilds the list, picking up the row updateAllSummary
	 * just added if it passes the filter.
	 */
	private void updateVisibleSummary(OpenPositionVo position, String mode) {
		final int index = findSummaryIndex(position, MODE_VISIBLE);
		
		synchronized (visibleSummaries) {
			if ("ADD".equals(mode) || "UPDATE".equals(mode) || "REVALUE".equals(mode)) {
				if (index >= 0 && index < visibleSummaries.size()) {
					BigDecimal totalLot         = BigDecimal.ZERO;
					BigDecimal totalPceAmount   = BigDecimal.ZERO;
					BigDecimal totalPipPceAmount   = BigDecimal.ZERO;
					BigDecimal totalAccPlAmt    = BigDecimal.ZERO;
					BigDecimal totalAccPipComm  = BigDecimal.ZERO;
					
					// Totals every position with the same client, contract and side. Example: buys
					// of 2 lots at 1.10 and 3 lots at 1.20 give totalLot 5 and totalPceAmount 2.20
					// + 3.60 = 5.80, so the average is 5.80 / 5 = 1.16.
					for (int i = 0, size = openPositions.size(); i < size; ++i) {
						final OpenPositionVo pos = openPositions.get(i);

						//* Calculate total values for UPDATE
						if (   pos.getCltCode().equals(position.getCltCode())
							&& pos.getCont().equals(position.getCont()                )
							&& pos.getBs().equals(position.getBs())) {
							totalLot        = totalLot.add(pos.getLot());
							totalPceAmount  = totalPceAmount.add(pos.getLot().multiply(pos.getPce()));
							totalPipPceAmount  = totalPipPceAmount.add(pos.getLot().multiply(pos.getPcePip()));
							totalAccPlAmt   = totalAccPlAmt.add(pos.getAccPlAmt());
							totalAccPipComm = totalAccPipComm.add(pos.getAccPipComm());
						}
					}
					
					// applyFilter copies references from allSummaries, so this is normally the
					// same object updateAllSummary has already refreshed.
					final OpenPositionSummaryVo summary = visibleSummaries.get(index);
					
					summary.setCltCode (position.getCltCode());
					summary.setClientName(position.getClientName());
					summary.setAeCode   (position.getAeCode());
					summary.setCont     (position.getCont());
					
					if ("B".equals(position.getBs())) {
						summary.setBuyLot       (totalLot);
						// The average keeps the scale of the price-amount total and rounds half
						// up.
						summary.setBuyAvgPce    (totalPceAmount.divide(totalLot, totalPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
						summary.setBuyAvgPcePip (totalPipPceAmount.divide(totalLot, totalPipPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
						// A buy position's floating price is stored in sellFltPce, and further
						// down a sell position's in buyFltPce.
						summary.setSellFltPce   (position.getFltPce());
						summary.setAccCcy       (position.getAccCcy());
						summary.setBuyAccAmt    (totalAccPlAmt);
						summary.setBuyPipComm (totalAccPipComm);
					} else if ("S".equals(position.getBs())) {
						summary.setSellLot         (totalLot);
						summary.setSellAvgPce      (totalPceAmount.divide(totalLot, totalPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
						summary.setSellAvgPcePip      (totalPipPceAmount.divide(totalLot, totalPipPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
						summary.setBuyFltPce       (position.getFltPce());
						summary.setAccCcy          (position.getAccCcy());
						summary.setSellAccAmt      (totalAccPlAmt);
						summary.setSellPipComm    (totalAccPipComm);
					}
					
					visibleSummaries.set(index, summary);
					
					// Lot totals changed, so the per-contract aggregates for view mode "A" are
					// rebuilt before the row is repainted.
					refreshContractIndex();
					
					fireTableRowsUpdated(index, index);
				} else {
					applyFilter();
				}
			} else if ("REMOVE".equals(mode)) {
				// By now updateAllSummary has run. If the client and contract still have a row in
				// allSummaries, some position remains and the row is only repainted; otherwise the
				// visible row is deleted too.
				if (index >= 0 && index < visibleSummaries.size()) {
					if (findSummaryIndex(position, MODE_ALL) >= 0) {
						refreshContractIndex();
						
						fireTableRowsUpdated(index, index);
					} else {
						visibleSummaries.remove(index);
						
						refreshContractIndex();
						
						fireTableRowsDeleted(index, index);
					}
				}
			} else {
				log.warn("Not supported operation: " + mode);
			}
		}
	}

	/**
	 * Does nothing outside view mode "A". Rows of other clients add their sell and buy lots to
	 * contractAggregator under their contract; rows of the current client are stored in
	 * summaryByContract. Rows with a null contract are skipped on both paths.
	 */
	private void refreshContractIndex() {
		if ("A".equals(clientContext.getViewMode())) {
			synchronized (visibleSummaries) {
				contractAggregator.clear();
				summaryByContract.clear();
				for (final OpenPositionSummaryVo summary : visibleSummaries) {
					final String     cltCode = summary.getCltCode();
					final  String   contract = summary.getCont();
					final  BigDecimal sellLot = summary.getSellLot ();
					final  BigDecimal  buyLot = summary.getBuyLot();
					
					if (!cltCode.equals(clientContext.getCurrentClientCode())) {
						if (contract != null) {
							contractAggregator.add(contract, sellLot, buyLot);
						}
					} else {
						if (cltCode.equals(clientContext.getCurrentClientCode())) {
							if (contract != null) {
								summaryByContract.put(contract, summary);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the row by client and contract only, since one row holds both the buy and the sell
	 * side.
	 */
	private void updateAllSummary(OpenPositionVo position, String mode) {
		final int index = findSummaryIndex(position, MODE_ALL);
		
		if ("ADD".equals(mode) || "UPDATE".equals(mode) || "REVALUE".equals(mode)) {
			if (index >= 0 && index < allSummaries.size()) {
				BigDecimal totalLot         = BigDecimal.ZERO;
				BigDecimal totalPceAmount   = BigDecimal.ZERO;
				BigDecimal totalPipPceAmount   = BigDecimal.ZERO;
				BigDecimal totalAccPlAmt    = BigDecimal.ZERO;
				BigDecimal totalAccPipComm  = BigDecimal.ZERO;
				
				// Same per-side totalling as in updateVisibleSummary; see the worked example
				// there.
				for (int i = 0, size = openPositions.size(); i < size; ++i) {
					final OpenPositionVo pos = openPositions.get(i);

					//* Calculate total values for UPDATE
					if (   pos.getCltCode().equals(position.getCltCode())
						&& pos.getCont().equals(position.getCont()                )
						&& pos.getBs().equals(position.getBs())) {
						totalLot        = totalLot.add(pos.getLot());
						totalPceAmount  = totalPceAmount.add(pos.getLot().multiply(pos.getPce()));
						totalPipPceAmount  = totalPipPceAmount.add(pos.getLot().multiply(pos.getPcePip()));
						totalAccPlAmt   = totalAccPlAmt.add(pos.getAccPlAmt());
						totalAccPipComm = totalAccPipComm.add(pos.getAccPipComm());
					}
				}
				
				final OpenPositionSummaryVo summary = allSummaries.get(index);
				
				summary.setCltCode (position.getCltCode());
				summary.setClientName(position.getClientName());
				summary.setAeCode   (position.getAeCode());
				summary.setCont     (position.getCont());
				
				if ("B".equals(position.getBs())) {
					summary.setBuyLot       (totalLot);
					summary.setBuyAvgPce    (totalPceAmount.divide(totalLot, totalPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
					summary.setBuyAvgPcePip (totalPipPceAmount.divide(totalLot, totalPipPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
					summary.setSellFltPce   (position.getFltPce());
					summary.setAccCcy       (position.getAccCcy());
					summary.setBuyAccAmt    (totalAccPlAmt);
					summary.setBuyPipComm (totalAccPipComm);
				} else if ("S".equals(position.getBs())) {
					summary.setSellLot         (totalLot);
					summary.setSellAvgPce      (totalPceAmount.divide(totalLot, totalPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
					summary.setSellAvgPcePip      (totalPipPceAmount.divide(totalLot, totalPipPceAmount.scale(), BigDecimal.ROUND_HALF_UP));
					summary.setBuyFltPce       (position.getFltPce());
					summary.setAccCcy          (position.getAccCcy());
					summary.setSellAccAmt      (totalAccPlAmt);
					summary.setSellPipComm    (totalAccPipComm);
				}
				
				allSummaries.set(index, summary);
			} else {
				// First position for this client and contract: its own lot, price and profit/loss
				// become the totals directly, with no division needed.
				final OpenPositionSummaryVo summary = new OpenPositionSummaryVo();
				
				summary.setClientName(position.getClientName());
				summary.setCltCode   (position.getCltCode());
				summary.setCont      (position.getCont());
				summary.setAeCode    (position.getAeCode());				

				if ("B".equals(position.getBs())) {
					summary.setBuyLot       (position.getLot());
					summary.setBuyAvgPce    (position.getPce());
					summary.setBuyAvgPcePip    (position.getPcePip());
					summary.setSellFltPce   (position.getFltPce());
					summary.setAccCcy       (position.getAccCcy());
					summary.setBuyAccAmt    (position.getAccPlAmt());
					summary.setBuyPipComm (position.getAccPipComm());
				} else if ("S".equals(position.getBs())) {
					summary.setSellLot         (position.getLot());
					summary.setSellAvgPce      (position.getPce());
					summary.setSellAvgPcePip      (position.getPcePip());
					summary.setBuyFltPce       (position.getFltPce());
					summary.setAccCcy          (position.getAccCcy());
					summary.setSellAccAmt      (position.getAccPlAmt());
					summary.setSellPipComm    (position.getAccPipComm());
				}
				
				allSummaries.add(summary);
				
				// Keeps allSummaries in the summaries' natural order.
				Collections.sort(allSummaries);
			}
		} else if ("REMOVE".equals(mode)) {
			if (index >= 0 && index < allSummaries.size()) {
				// The row is dropped only when no position for the client and contract remains on
				// either side.
				if (!recalculateAfterRemove(allSummaries.get(index), position)) {
					allSummaries.remove(index);
				}
			}
		} else {
			log.warn("Not supported operation: " + mode);
		}
	}

	/**
	 * Called after the position has left openPositions. It recomputes only the removed position's
	 * side and returns whether any position of the same client and contract, on either side, is
	 * still open.
	 */
	private boolean recalculateAfterRemove(OpenPositionSummaryVo summary, OpenPositionVo position) {
		BigDecimal totalLot          = BigDecimal.ZERO;
		BigDecimal totalPceAmount    = BigDecimal.ZERO;
		BigDecimal totalPipPceAmount = BigDecimal.ZERO;
		BigDecimal totalAccPlAmt     = BigDecimal.ZERO;
		BigDecimal totalAccPipComm   = BigDecimal.ZERO;
		boolean    remaining         = false;
		
		for (final OpenPositionVo pos : openPositions) {
			// Any match on client and contract marks the row as still needed, even when the side
			// differs and nothing is added to the totals.
			if (pos.getCltCode().equals(position.getCltCode()) && pos.getCont().equals(position.getCont())) {
				remaining = true;
				
				if (pos.getBs().equals(position.getBs())) {
					totalLot          = totalLot.add(pos.getLot());
					totalPceAmount    = totalPceAmount.add(pos.getLot().multiply(pos.getPce()));
					totalPipPceAmount = totalPipPceAmount.add(pos.getLot().multiply(pos.getPcePip()));
					totalAccPlAmt     = totalAccPlAmt.add(pos.getAccPlAmt());
					totalAccPipComm   = totalAccPipComm.add(pos.getAccPipComm());
				}
			}
		}
		
		// Example: removing the last buy while a sell stays open leaves totalLot 0, so the buy
		// lot, averages and amounts become zero without dividing, and the method returns true so
		// the row keeps showing the sell side.
		final boolean    empty  = totalLot.signum() == 0;
		final BigDecimal avg    = empty ? BigDecimal.ZERO : totalPceAmount.divide(totalLot, totalPceAmount.scale(), BigDecimal.ROUND_HALF_UP);
		final BigDecimal avgPip = empty ? BigDecimal.ZERO : totalPipPceAmount.divide(totalLot, totalPipPceAmount.scale(), BigDecimal.ROUND_HALF_UP);
		
		if ("B".equals(position.getBs())) {
			summary.setBuyLot       (totalLot);
			summary.setBuyAvgPce    (avg);
			summary.setBuyAvgPcePip (avgPip);
			summary.setBuyAccAmt    (totalAccPlAmt);
			summary.setBuyPipComm   (totalAccPipComm);
		} else if ("S".equals(position.getBs())) {
			summary.setSellLot       (totalLot);
			summary.setSellAvgPce    (avg);
			summary.setSellAvgPcePip (avgPip);
			summary.setSellAccAmt    (totalAccPlAmt);
			summary.setSellPipComm   (totalAccPipComm);
		}
		
		return remaining;
	}

	@Override
	public synchronized void setClientFilter(String clientCode) {
		this.clientFilter = clientCode;
		
		applyFilter();
	}
	
	@Override
	public synchronized void setSelectedClients(List<String> clientCode) {
		this.selectedClients = clientCode;
		
		applyFilter();
	}
	
	/**
	 * Rebuilds visibleSummaries from allSummaries. A blank filter with an empty selection shows
	 * all rows, and a non-empty selection keeps listed clients only. A non-blank filter keeps
	 * client codes that start with it, further limited by any non-empty selection. A null
	 * selection leaves the list empty.
	 */
	private void applyFilter() {
		synchronized (visibleSummaries) {
			visibleSummaries.clear();
			
			if (StringUtils.isBlank(clientFilter)) {
				//* Select All
				if (selectedClients == null){
				}else if (selectedClients.size() == 0) {
					visibleSummaries.addAll(allSummaries);
				} else {
					for (final OpenPositionSummaryVo summary : allSummaries) {
						final String cltCode = summary.getCltCode();
						
						if (selectedClients.contains(cltCode)) {
							visibleSummaries.add(summary);
						}
					}
				}
			} else {
				// Pattern.quote makes the filter match literally as a prefix: filter "C1" matches
				// "C10" and "C1A" but not "AC1".
				final Pattern pattern     = Pattern.compile("^" + Pattern.quote(clientFilter) + ".*", 0);
				
				if(selectedClients == null){
				}else if (selectedClients != null && selectedClients.size() == 0) {
					for (final OpenPositionSummaryVo summary : allSummaries) {
						final String cltCode = summary.getCltCode();
						
						if (pattern.matcher(cltCode).find()) {
							visibleSummaries.add(summary);
						}
					}
				} else {
					for (final OpenPositionSummaryVo summary : allSummaries) {
						final String cltCode = summary.getCltCode();
						
						if (selectedClients.contains(cltCode) && pattern.matcher(cltCode).find()) {
							visibleSummaries.add(summary);
						}
					}
				}
			}
			
			// The contract indexes are rebuilt from the new list before listeners are told that
			// all data changed.
			Collections.sort(visibleSummaries);
			
			refreshContractIndex();
			
			fireTableDataChanged();
		}
	}

	/**
	 * Linear scan matching client code and contract, returning the first match or -1 when none is
	 * found.
	 */
	private int findSummaryIndex(OpenPositionVo position, int mode) {
		int result = -1;
		
		switch (mode) {
			case MODE_ALL : {
				for (int i = 0, loop = allSummaries.size(); i < loop ; ++i) {
					final OpenPositionSummaryVo summary = allSummaries.get(i);
					
					if (summary.getCltCode().equals(position.getCltCode()) && summary.getCont().equals(position.getCont())) {
						result = i;
						break;
					}
				}
				
				break;
			}
			
			case MODE_VISIBLE : {
				// The break that follows the loop ends the switch while still inside the lock.
				synchronized (visibleSummaries) {
					for (int i = 0, loop = visibleSummaries.size(); i < loop ; ++i) {
						final OpenPositionSummaryVo summary = visibleSummaries.get(i);
						
						if (summary.getCltCode().equals(position.getCltCode()) && summary.getCont().equals(position.getCont())) {
							result = i;
							break;
						}
					}
					
					break;
				}
			}
			
			default : {
				log.warn("Failed to search open position summary, unknown mode [" + mode + "]");
				break;
			}
		}
		
		return result;
	}

	/**
	 * Whatever the row, the renderer returned is the base class's renderer for the column.
	 */
	public CellRendererKind getRendererAt(int rowIndex, int columnIndex) {
		
		this.findColumn(HEADER_CLIENT_NAME);
		this.findColumn(HEADER_CONTRACT);
		this.findColumn(HEADER_AVERAGE_SELL_RATE);
		this.findColumn(HEADER_CURRENCY);
		
		if (rowIndex >= visibleSummaries.size() && rowIndex < visibleSummaries.size() + contractAggregator.count()) {
			if ("A".equals(clientContext.getViewMode())) {
			}
		}

		if (rowIndex >= visibleSummaries.size() + contractAggregator.count() + 2) {
			if ("A".equals(clientContext.getViewMode())) {

			}
		}
		
		return super.getCellRenderer(columnIndex);
	}

}
