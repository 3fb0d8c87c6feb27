/*
 * Keeps a live table of open positions rolled up into one row per client code and contract, with
 * buy and sell lots, lot-weighted average prices and profit/loss totals. Position events arrive
 * through applyPositionChange, which updates the sorted positions list, then the full summaryRows
 * list, then the filtered visibleRows list that the table shows. visibleRows is rebuilt from
 * summaryRows whenever the client code prefix or the allowed client list changes. For account type
 * "A", other clients' rows are totalled per contract into netLots and the session client's own
 * rows go into ownSummaries, which add net lot and percentage rows below the client rows.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.PositionListener;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.connection.NetLotCalculator;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionSummaryVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Serves both as a position listener on the ClientSession and as the target of client filtering.
 * The mutating entry points are synchronized on the model. visibleRows has its own monitor, and
 * getRowCount and getValueAt take only that monitor.
 */
public class OpenPositionSummaryTableModel extends BaseTableModel implements
		PositionListener, ClientCodeFilterable {

	private static final long serialVersionUID = 9187671974470217212L;
	/**
	 * Selects which list findSummaryIndex scans: summaryRows, which covers every client, or
	 * visibleRows, which holds what is left after filtering.
	 */
	private static final int SUMMARY_MODE = 1;
	private static final int VISIBLE_MODE = 2;
	/**
	 * Message keys used as column headers; the same keys are passed to findColumn to locate
	 * columns when filling the net lot and percentage rows.
	 */
	public static final String BUY_PROFIT_LOSS_HEADER = "table.header.buy.profit.loss";
	public static final String SELL_PROFIT_LOSS_HEADER = "table.header.sell.profit.loss";
	public static final String GROSS_PROFIT_LOSS_HEADER = "table.header.gross.profit.loss";
	public static final String CURRENCY_HEADER = "table.header.currency";

	// defining long name for the column headers
	private static final String CLIENT_CODE_HEADER = "table.header.client.code";
	private static final String CLIENT_NAME_HEADER = "table.header.client.name";
	private static final String AE_CODE_HEADER = "table.header.ae.code";
	private static final String SELL_LOTS_HEADER = "table.header.sell.lots";
	private static final String AVERAGE_SELL_RATE_HEADER = "table.header.average.sell.rate";
	private static final String BUY_LOTS_HEADER = "table.header.buy.lots";
	private static final String CONTRACT_HEADER = "table.header.contract";
	/**
	 * Shared empty summary used only as the bean whose property types getColumnClass looks up.
	 */
	private static final OpenPositionSummaryVo SAMPLE_SUMMARY = new OpenPositionSummaryVo();

	/**
	 * Every open position received, kept in the natural order of OpenPositionVo so that
	 * applyPositionChange can locate entries with Collections.binarySearch.
	 */
	private final List<OpenPositionVo> positions = new ArrayList<OpenPositionVo>();

	/**
	 * One summary per client code and contract across all clients, kept sorted; refreshVisibleRows
	 * filters visibleRows out of this list.
	 */
	private final List<OpenPositionSummaryVo> summaryRows = new ArrayList<OpenPositionSummaryVo>();
	/**
	 * The subset of summaryRows that passes the client filters. ArrayList.addAll copies
	 * references, so these are the same summary objects that summaryRows holds, and an edit
	 * through either list shows in both. Its monitor also guards the reads of netLots and
	 * ownSummaries in getRowCount and getValueAt.
	 */
	private final List<OpenPositionSummaryVo> visibleRows = Collections
			.synchronizedList(new ArrayList<OpenPositionSummaryVo>());

	/**
	 * Per-contract buy and sell lots of visible rows that belong to other clients;
	 * rebuildContractTotals refills it, and its count sets how many net lot and percentage rows
	 * appear.
	 */
	private final NetLotCalculator netLots = new NetLotCalculator();
	/**
	 * Visible summaries of the session's own client code, keyed by contract; when it is non-empty,
	 * the percentage block and the description cells are shown.
	 */
	private final HashMap<String, OpenPositionSummaryVo> ownSummaries = new HashMap<String, OpenPositionSummaryVo>();
	/**
	 * Client code prefix filter; a blank value turns prefix filtering off.
	 */
	private String clientCodePrefix;
	/**
	 * Client codes allowed to show. An empty list means no restriction, and null makes
	 * refreshVisibleRows show no rows at all.
	 */
	private List<String> allowedClients = new ArrayList<String>();
	private final EventHub eventHub = EventHub.getInstance();

	/**
	 * Registers with the event hub and as a session listener before the switch below fills the
	 * columns list. A Company value not listed prints an error and ends the JVM with status 1.
	 */
	public OpenPositionSummaryTableModel(Company type,
			MessageSourceAccessor messageSource, ClientSession connection) {
		super(messageSource, connection);
		this.eventHub.register(this);
		connection.addListener(this);

		switch (type) {
		case HBL_HANTEC_BULLION_LIMITED:
		case HBL_MT4:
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
		case WFL_WING_FUNG_FINANCIAL_GROUP_LIMITED:
			this.buildFullColumns();
			break;
		case HBL_HNZECN_MT4:
		case HNZ_HANTEC_NZ_COMPANY_LIMITED:
		case HNZ_MT4:
		case HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED:
			this.buildFullColumns();
			break;
		// buildDefaultColumns delegates to buildFullColumns, so every handled company ends up with
		// the same 14 columns.
		case VFBL_VISION_FINANCE_BULLION_LIMITED:
		case VFBL_DEMO_VISION_FINANCE_BULLION_LIMITED:
			this.buildDefaultColumns();
			break;
		default:
			System.err
					.println("OpenPositionSummaryTableModel - Not handled company: "
							+ type);
			System.exit(1);
		}
	}

	/**
	 * Adds 14 columns, numbered 0 to 13 in the order added. Each column is bound to an
	 * OpenPositionSummaryVo property: getValueAt reads it and getColumnClass takes its type.
	 */
	private void buildFullColumns() {
		this.columns.add(new ColumnDefinition(0, "cltCode",
				CLIENT_CODE_HEADER, ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns.add(new ColumnDefinition(1, "clientName",
				CLIENT_NAME_HEADER, ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns.add(new ColumnDefinition(2, "aeCode", AE_CODE_HEADER,
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns.add(new ColumnDefinition(3, "cont", CONTRACT_HEADER,
                ColumnDefinition.CellRendererType.ContractCellRenderer));
		this.columns.add(new ColumnDefinition(4, "sellLot", SELL_LOTS_HEADER,
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns
				.add(new ColumnDefinition(5, "sellAvgPce",
                        AVERAGE_SELL_RATE_HEADER,
                        ColumnDefinition.CellRendererType.DefaultCellRenderer));
		// This buy revaluation column reads buyFltPce, which the summary code fills from the
		// floating price of sell positions; the sell revaluation column is filled from buy
		// positions.
		this.columns
				.add(new ColumnDefinition(6, "buyFltPce",
                        "table.header.revaluation.buy.rate",
                        ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns
				.add(new ColumnDefinition(7, "sellFltPce",
                        "table.header.revaluation.sell.rate",
                        ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns.add(new ColumnDefinition(8, "buyAvgPce",
				"table.header.average.buy.rate",
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns.add(new ColumnDefinition(9, "buyLot", BUY_LOTS_HEADER,
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
		this.columns.add(new ColumnDefinition(10, "accCcy", CURRENCY_HEADER,
                ColumnDefinition.CellRendererType.CenterCellRenderer));
		this.columns
				.add(new ColumnDefinition(11, "sellAccAmt", SELL_PROFIT_LOSS_HEADER,
                        ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
		this.columns
				.add(new ColumnDefinition(12, "buyAccAmt", BUY_PROFIT_LOSS_HEADER,
                        ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
		this.columns
				.add(new ColumnDefinition(13, "grossAccAmt", GROSS_PROFIT_LOSS_HEADER,
                        ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
	}

	/**
	 * Twelve-column layout without client name and AE code; it reads the pip variants of the
	 * average price and profit/loss properties instead of the plain ones.
	 */
	private void buildCompactColumns() {
        this.columns.add(new ColumnDefinition(0, "cltCode", CLIENT_CODE_HEADER,
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
        this.columns.add(new ColumnDefinition(1, "cont", CONTRACT_HEADER,
                ColumnDefinition.CellRendererType.ContractCellRenderer));
        this.columns.add(new ColumnDefinition(2, "sellLot", SELL_LOTS_HEADER,
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
        this.columns
                .add(new ColumnDefinition(3, "sellAvgPcePip",
                        AVERAGE_SELL_RATE_HEADER,
                        ColumnDefinition.CellRendererType.DefaultCellRenderer));
        this.columns.add(new ColumnDefinition(4, "buyFltPce",
				"table.header.revaluation.buy.rate",
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
        this.columns.add(new ColumnDefinition(5, "sellFltPce",
				"table.header.revaluation.sell.rate",
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
        this.columns.add(new ColumnDefinition(6, "buyAvgPcePip",
				"table.header.average.buy.rate",
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
        this.columns.add(new ColumnDefinition(7, "buyLot", BUY_LOTS_HEADER,
                ColumnDefinition.CellRendererType.DefaultCellRenderer));
        this.columns.add(new ColumnDefinition(8, "accCcy", CURRENCY_HEADER,
                ColumnDefinition.CellRendererType.CenterCellRenderer));
        this.columns
                .add(new ColumnDefinition(9, "sellAccAmtPip",
                        SELL_PROFIT_LOSS_HEADER,
                        ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
        this.columns
                .add(new ColumnDefinition(10, "buyAccAmtPip",
                        BUY_PROFIT_LOSS_HEADER,
                        ColumnDefinition.CellRendererType.ProfitLossCellRenderer));
        this.columns
                .add(new ColumnDefinition(11, "grossAccAmtPip",
                        GROSS_PROFIT_LOSS_HEADER,
                        ColumnDefinition.CellRendererType.ProfitLossCellRenderer));

    }

    private void buildDefaultColumns() {
        this.buildFullColumns();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        String propertyName = this.columns.get(columnIndex).getProperty();
        return BeanProperties.getPropertyType(SAMPLE_SUMMARY, propertyName);
    }

    @Override
    public int getRowCount() {
        int rows = 0;
        synchronized (this.visibleRows) {
            rows = this.visibleRows.size();

            if ("A".equals(this.connection.getAccountType())
                    && this.netLots.getCount() > 0) {
                // net lot rows plus 1 extra line as spacer
                rows += this.netLots.getCount() + 1;
                if (this.ownSummaries.size() > 0) {
                    // percentage rows plus 1 extra line as spacer, only when
                    // the user has own trades
                    rows += this.netLots.getCount() + 1;
                }
            }
        }

        return rows;
    }

    /**
     * Counts only the filtered client rows, without the net lot, spacer, title and percentage rows
     * that getRowCount adds.
     */
    public int getVisibleRowCount() {
        int rows = 0;
        synchronized (this.visibleRows) {
            rows = this.visibleRows.size();
        }
        return rows;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;

        synchronized (this.visibleRows) {
            // Client rows read the column's bound property from the summary through
            // BeanProperties.
            if (rowIndex >= 0 && rowIndex < this.visibleRows.size()) {
                String propertyName = this.columns.get(columnIndex)
                        .getProperty();
                value = BeanProperties.getPropertyValue(
                        this.visibleRows.get(rowIndex), propertyName);
            } else if ((rowIndex >= this.visibleRows.size())
                    && (rowIndex < (this.visibleRows.size() + this.netLots
                            .getCount()))
                    && ("A".equals(this.connection.getAccountType()))) {
                // Net lot rows count from 0 within netLots, so with 5 client rows, row 6 shows
                // netLots entry 1. Columns are looked up by header key on each call, so these
                // cells follow whichever column layout was built.
                int contractColumn = this.findColumn(CONTRACT_HEADER);
                int sellLotColumn = this.findColumn(SELL_LOTS_HEADER);
                int replayAvgSellRateColumn = this
                        .findColumn(AVERAGE_SELL_RATE_HEADER);
                int buyLotColumn = this.findColumn(BUY_LOTS_HEADER);
                int accCcyColumn = this.findColumn(CURRENCY_HEADER);

                int index = rowIndex - this.visibleRows.size();
                if (columnIndex == contractColumn) {
                    // should be a contract name
                    value = this.netLots.getContract(index);
                } else if (columnIndex == sellLotColumn) {
                    // should be sell lots for the contract
                    value = this.netLots.getSellLots(index);
                } else if ((columnIndex == replayAvgSellRateColumn)
                        && (this.ownSummaries.size() > 0)) {
                    // description should come here if user have own lots
                    value = " "
                            + this.messageSource
                                    .getMessage(
                                            "table.cell.sell.lot.column.description",
                                            this.getMessageArgs());
                } else if (columnIndex == buyLotColumn) {
                    // should be buy lots for the contract
                    value = this.netLots.getBuyLots(index);
                } else if ((columnIndex == accCcyColumn)
                        && (this.ownSummaries.size() > 0)) {
                    // own lots description
                    value = " "
                            + this.messageSource
                                    .getMessage(
                                            "table.cell.buy.lot.column.description",
                                            this.getMessageArgs());
                }
            } else if (rowIndex == ((this.visibleRows.size() - 1) + this.netLots
                    .getCount()) + 2
                    && ("A".equals(this.connection.getAccountType()))) {
                // The title row comes right after the spacer, at client rows plus net lot count
                // plus 1; with 5 client rows and 3 contracts, that is row 9.
                int aeCodeColumn = this.findColumn(AE_CODE_HEADER);
                int sellLotColumn = this.findColumn(SELL_LOTS_HEADER);
                if (columnIndex == aeCodeColumn) {
                    value = this.messageSource.getMessage(
                            "table.cell.net.lot.title",
                            this.getMessageArgs());
                } else if (columnIndex == sellLotColumn) {
                    // proportion title
                    value = this.messageSource.getMessage(
                            "table.cell.percentage.title",
                            this.getMessageArgs());
                }
            } else if ((rowIndex >= ((this.visibleRows.size()
                    + this.netLots.getCount() + 2)))
                    && ("A".equals(this.connection.getAccountType()))) {
                // Percentage rows start two rows past the net lots, after the spacer and the title
                // row; with 5 client rows and 3 contracts, row 10 reads netLots entry 0.
                // getRowCount only counts these rows when the session client has own rows.
                int clientCodeColumn = this.findColumn(CLIENT_CODE_HEADER);
                int clientNameColumn = this.findColumn(CLIENT_NAME_HEADER);
                int aeCodeColumn = this.findColumn(AE_CODE_HEADER);
                int contractColumn = this.findColumn(CONTRACT_HEADER);
                int sellLotColumn = this.findColumn(SELL_LOTS_HEADER);
                int replayAvgSellRateColumn = this
                        .findColumn(AVERAGE_SELL_RATE_HEADER);
                // adjust the index to display data
                int index = rowIndex
                        - (this.visibleRows.size() + this.netLots.getCount() + 2);
                if (columnIndex == clientCodeColumn) {
                    // net lot should be displayed
                    value = this.messageSource.getMessage("table.cell.net.lot",
                            this.getMessageArgs());
                } else if (columnIndex == clientNameColumn) {
                    // contract name should be displayed
                    value = this.netLots.getContract(index);
                } else if (columnIndex == aeCodeColumn) {
                    // net lot for the contract should be displayed
                    BigDecimal sellLot = this.netLots.getSellLots(index);
                    // The net lot is buy minus sell, with a missing side read as zero; for
                    // example, buy 10 and sell 2 shows "8".
                    value = this.subtractOrZero(
                            this.netLots.getBuyLots(index), sellLot).toString();
                } else if (columnIndex == contractColumn) {
                    // description for net lot percentage
                    value = " "
                            + this.messageSource
                                    .getMessage(
                                            "table.cell.net.lot.column.description",
                                            this.getMessageArgs());
                } else if (columnIndex == sellLotColumn) {
                    // net lot percentage of the trader for the contract should
                    // be displayed
                    BigDecimal percentage = BigDecimal.ZERO.setScale(3);

                    // The percentage starts as 0.000 and is shown as-is whenever no share can be
                    // worked out below.
                    String contract = this.netLots.getContract(index);
                    BigDecimal netSell = this.netLots.getSellLots(index);
                    BigDecimal netBuy = this.netLots.getBuyLots(index);

                    OpenPositionSummaryVo ownLots = this.ownSummaries
                            .get(contract);
                    // With no own summary for this contract the cell stays null. With one, it
                    // shows at least "0.000%", which is what appears when the own lots or the net
                    // divisor are zero.
                    if (ownLots != null) {
                        BigDecimal netAccumulation = null;
                        // The own size is the buy lots when they are non-zero, otherwise the sell
                        // lots; a row holding both sides uses only its buy lots.
                        if (ownLots.getBuyLot().signum() != 0) {
                            // got buy trades
                            netAccumulation = ownLots.getBuyLot();
                        } else if (ownLots.getSellLot().signum() != 0) {
                            // got sell trades
                            netAccumulation = ownLots.getSellLot();
                        }

                        // The divisor is the other clients' net lot for this contract, buy minus
                        // sell, so a net-short contract gives a negative percentage.
                        BigDecimal netPercentageDividend = this.subtractOrZero(
                                netBuy, netSell);
                        if ((netAccumulation != null)
                                && (netAccumulation.signum() != 0)) {
                            if ((netPercentageDividend != null)
                                    && (netPercentageDividend.signum() != 0)) {
                                // Divides at the own lot's scale with HALF_UP, then multiplies by
                                // 100. Own 2.00 against 10 buy minus 2 sell gives 2.00 / 8 = 0.25,
                                // so 25.00%. The quotient is rounded before multiplying, so own
                                // 1.0 against a net of 3 gives 0.3 and therefore 30.0%, not 33.3%.
                                percentage = netAccumulation
                                        .divide(netPercentageDividend,
                                                netAccumulation.scale(),
                                                RoundingMode.HALF_UP)
                                        .multiply(new BigDecimal("100"))
                                        .setScale(netAccumulation.scale(),
                                                RoundingMode.HALF_UP);
                            }
                        }

                        value = percentage.toString() + "%";
                    }
                } else if ((columnIndex == replayAvgSellRateColumn)
                        && (this.ownSummaries.size() > 0)) {
                    // percentage desc
                    value = " "
                            + this.messageSource
                                    .getMessage(
                                            "table.cell.percentage.column.description",
                                            this.getMessageArgs());
                }
            }
        }

        return value;
    }

    /**
     * Returns minuend minus subtrahend, reading a null operand as zero; for example, a null buy
     * and a sell of 3 give -3.
     */
    private BigDecimal subtractOrZero(BigDecimal minuend,
                                      BigDecimal subtrahend) {
        if (minuend == null) {
            minuend = BigDecimal.ZERO;
        }
        if (subtrahend == null) {
            subtrahend = BigDecimal.ZERO;
        }
        return minuend.subtract(subtrahend);
    }

    @Override
    public synchronized void applyPositionChange(OpenPositionVo position,
                                                 String operation) {
        if (position != null) {
            // add, update, revalue, remove
            int index = Collections.binarySearch(this.positions, position);
            if ("ADD".equals(operation) || "UPDATE".equals(operation)
                    || "REVALUE".equals(operation)) {
                if (index >= 0 && index < this.positions.size()) {
                    this.positions.set(index, position);
                    this.applyChangeToTables(position, operation);
                } else {
                    // Appending and then sorting keeps binarySearch valid for the next event. The
                    // operation name makes no difference here, so an UPDATE for an unknown
                    // position acts as an ADD.
                    this.positions.add(position);
                    Collections.sort(this.positions);
                    this.applyChangeToTables(position, operation);
                }
            } else if ("REMOVE".equals(operation)) {
                if (index >= 0 && index < this.positions.size()) {
                    this.positions.remove(index);
                    this.applyChangeToTables(position, operation);
                }
            } else {
                this.logger.warn("Not supported operation: " + operation);
            }
        } else {
            if ("REMOVE_ALL".equals(operation)) {
                this.positions.clear();
                this.applyChangeToTables(position, operation);
            }
        }
    }

    /**
     * Summaries are updated before visible rows, because updateVisibleRow can rebuild visibleRows
     * from summaryRows and, on REMOVE, checks summaryRows to see whether the client still holds
     * the contract.
     */
    private void applyChangeToTables(OpenPositionVo position, String operation) {
        if (position != null) {
            this.updateSummaryRow(position, operation);
            this.updateVisibleRow(position, operation);
        } else {
            // Clears the positions-derived rows and both contract totals, then reports a full data
            // change, since every row index is now invalid.
            if ("REMOVE_ALL".equals(operation)) {
                this.summaryRows.clear();
                synchronized (this.visibleRows) {
                    this.visibleRows.clear();
                }

                this.netLots.clear();
                this.ownSummaries.clear();
                this.fireTableDataChanged();
            }
        }
    }

    /**
     * Looks up the visible row for the position's client and contract. If one exists, the
     * position's side is recomputed and a single row update is fired. If not, refreshVisibleRows
     * uses summaryRows to decide whether the row should show at all.
     */
    private void updateVisibleRow(OpenPositionVo position, String operation) {
        int index = this.findSummaryIndex(position,
                OpenPositionSummaryTableModel.VISIBLE_MODE);

        synchronized (this.visibleRows) {
            if ("ADD".equals(operation) || "UPDATE".equals(operation)
                    || "REVALUE".equals(operation)) {
                if (index >= 0 && index < this.visibleRows.size()) {
                    // totals initialization
                    BigDecimal totalLots = BigDecimal.ZERO;
                    BigDecimal totalPce = BigDecimal.ZERO;
                    BigDecimal totalPipPce = BigDecimal.ZERO;
                    BigDecimal totalAccPlAmt = BigDecimal.ZERO;
                    BigDecimal totalAccPipAmt = BigDecimal.ZERO;
                    // Totals cover every open position with the same client, contract and side,
                    // including the one just stored, because positions is updated before this
                    // runs.
                    for (int i = 0; i < this.positions.size(); i++) {
                        OpenPositionVo p = this.positions.get(i);
                        if (p.getCltCode().equals(position.getCltCode())
                                && p.getCont().equals(position.getCont())
                                && p.getBs().equals(position.getBs())) {
                            totalLots = totalLots.add(p.getLot());
                            totalPce = totalPce
                                    .add(p.getLot().multiply(p.getPce()));
                            totalPipPce = totalPipPce.add(p.getLot()
                                    .multiply(p.getPcePip()));
                            totalAccPlAmt = totalAccPlAmt.add(p.getAccPlAmt());
                            totalAccPipAmt = totalAccPipAmt.add(p
                                    .getAccPipComm());
                        }
                    }

                    OpenPositionSummaryVo summaryRow = this.visibleRows
                            .get(index);
                    summaryRow.setCltCode(position.getCltCode());
                    summaryRow.setClientName(position.getClientName());
                    summaryRow.setAeCode(position.getAeCode());
                    summaryRow.setCont(position.getCont());

                    // Only "B" and "S" are handled. For any other side the lot, price and amount
                    // fields stay as they were, but client, name, AE code and contract are still
                    // written.
                    if ("B".equals(position.getBs())) {
                        summaryRow.setBuyLot(totalLots);
                        // Lot-weighted average at the scale of the summed lot × price, using
                        // rounding mode 4, which is BigDecimal.ROUND_HALF_UP.
                        summaryRow.setBuyAvgPce(totalPce.divide(totalLots,
                                totalPce.scale(), 4));
                        summaryRow.setBuyAvgPcePip(totalPipPce.divide(
                                totalLots, totalPipPce.scale(), 4));
                        // A buy position's floating price is written into sellFltPce, and a sell
                        // position's into buyFltPce.
                        summaryRow.setSellFltPce(position.getFltPce());
                        summaryRow.setAccCcy(position.getAccCcy());
                        summaryRow.setBuyAccAmt(totalAccPlAmt);
                        summaryRow.setBuyPipComm(totalAccPipAmt);
                    } else if ("S".equals(position.getBs())) {
                        summaryRow.setSellLot(totalLots);

                        summaryRow.setSellAvgPce(totalPce.divide(totalLots,
                                totalPce.scale(), 4));
                        summaryRow.setSellAvgPcePip(totalPipPce.divide(
                                totalLots, totalPipPce.scale(), 4));
                        summaryRow.setBuyFltPce(position.getFltPce());
                        summaryRow.setAccCcy(position.getAccCcy());
                        summaryRow.setSellAccAmt(totalAccPlAmt);

                        summaryRow.setSellPipComm(totalAccPipAmt);
                    }

                    // Lot totals may have changed, so the contract totals are rebuilt before the
                    // table is told that this single row changed.
                    this.visibleRows.set(index, summaryRow);
                    this.rebuildContractTotals();
                    this.fireTableRowsUpdated(index, index);
                } else {
                    // row not among the visible rows, rebuild them
                    this.refreshVisibleRows();
                }
            } else if ("REMOVE".equals(operation)) {
                // If summaryRows still has a row for this client and contract, that row was
                // rebuilt there as a new object, so visibleRows is refreshed to pick it up. Only
                // when the client holds nothing more in the contract is the visible row deleted by
                // itself.
                if (this.findSummaryIndex(position,
                        OpenPositionSummaryTableModel.SUMMARY_MODE) >= 0) {
                    // other positions still open, rebuild the visible rows
                    this.refreshVisibleRows();
                } else if (index >= 0 && index < this.visibleRows.size()) {
                    this.visibleRows.remove(index);
                    this.rebuildContractTotals();
                    this.fireTableRowsDeleted(index, index);
                }
            } else {
                this.logger.warn("Not supported operation: " + operation);
            }
        }

    }

    /**
     * Recomputes netLots and ownSummaries from the visible rows only, so the client filters also
     * change the net lot and percentage figures. For any other account type, both are left
     * unchanged.
     */
    private void rebuildContractTotals() {
        if ("A".equals(this.connection.getAccountType())) {
            synchronized (this.visibleRows) {
                this.netLots.clear();
                this.ownSummaries.clear();
                for (OpenPositionSummaryVo v : this.visibleRows) {
                    String code = v.getCltCode();
                    String cont = v.getCont();

                    BigDecimal sellLots = v.getSellLot();
                    BigDecimal buyLots = v.getBuyLot();
                    // Rows with the session's own client code and a contract go into ownSummaries,
                    // one per contract. Rows without a contract are skipped. Every other row adds
                    // its sell and buy lots to netLots under its contract.
                    if (code.equals(this.connection.getClientCode())
                            || (cont == null)) {
                        if ((code.equals(this.connection.getClientCode()))
                                && (cont != null)) {
                            // own trades
                            this.ownSummaries.put(cont, v);
                        }
                        continue;
                    }

                    this.netLots.add(cont, sellLots, buyLots);
                }
            }
        }
    }

    /**
     * Keeps one summary per client and contract in summaryRows, holding both the buy and the sell
     * side; each call recomputes only the side of the given position.
     */
    private void updateSummaryRow(OpenPositionVo position, String operation) {
        int index = this.findSummaryIndex(position,
                OpenPositionSummaryTableModel.SUMMARY_MODE);
        if ("ADD".equals(operation) || "UPDATE".equals(operation)
                || "REVALUE".equals(operation)) {
            if (index >= 0 && index < this.summaryRows.size()) {

                // totals initialization
                BigDecimal totalLots = BigDecimal.ZERO;
                BigDecimal totalPce = BigDecimal.ZERO;
                BigDecimal totalPipPce = BigDecimal.ZERO;
                BigDecimal totalAccPlAmt = BigDecimal.ZERO;
                BigDecimal totalAccPipAmt = BigDecimal.ZERO;
                for (int i = 0; i < this.positions.size(); i++) {
                    OpenPositionVo p = this.positions.get(i);

                    if (p.getCltCode().equals(position.getCltCode())
                            && p.getCont().equals(position.getCont())
                            && p.getBs().equals(position.getBs())) {
                        totalLots = totalLots.add(p.getLot());
                        totalPce = totalPce
                                .add(p.getLot().multiply(p.getPce()));

                        totalPipPce = totalPipPce.add(p.getLot().multiply(
                                p.getPcePip()));
                        totalAccPlAmt = totalAccPlAmt.add(p.getAccPlAmt());

                        totalAccPipAmt = totalAccPipAmt.add(p.getAccPipComm());
                    }
                }

                OpenPositionSummaryVo summaryRow = this.summaryRows.get(index);
                summaryRow.setCltCode(position.getCltCode());
                summaryRow.setClientName(position.getClientName());
                summaryRow.setAeCode(position.getAeCode());
                summaryRow.setCont(position.getCont());

                if ("B".equals(position.getBs())) {
                    summaryRow.setBuyLot(totalLots);
                    // Example of the weighted average: 1 lot at 1.20 and 3 lots at 1.30 give 5.10
                    // / 4 = 1.275, stored as 1.28. A zero lot total makes divide throw
                    // ArithmeticException.
                    summaryRow.setBuyAvgPce(totalPce.divide(totalLots,
                            totalPce.scale(), 4));
                    summaryRow.setBuyAvgPcePip(totalPipPce.divide(totalLots,
                            totalPipPce.scale(), 4));

                    summaryRow.setSellFltPce(position.getFltPce());
                    summaryRow.setAccCcy(position.getAccCcy());
                    summaryRow.setBuyAccAmt(totalAccPlAmt);
                    summaryRow.setBuyPipComm(totalAccPipAmt);
                } else if ("S".equals(position.getBs())) {
                    summaryRow.setSellLot(totalLots);

                    summaryRow.setSellAvgPce(totalPce.divide(totalLots,
                            totalPce.scale(), 4));
                    summaryRow.setSellAvgPcePip(totalPipPce.divide(totalLots,
                            totalPipPce.scale(), 4));
                    summaryRow.setBuyFltPce(position.getFltPce());
                    summaryRow.setAccCcy(position.getAccCcy());
                    summaryRow.setSellAccAmt(totalAccPlAmt);
                    summaryRow.setSellPipComm(totalAccPipAmt);
                }

                this.summaryRows.set(index, summaryRow);
            } else {
                // First position for this client and contract: its own lot, price and amounts
                // serve as the totals, and the list is re-sorted by OpenPositionSummaryVo's
                // natural order.
                OpenPositionSummaryVo summaryRow = new OpenPositionSummaryVo();
                summaryRow.setClientName(position.getClientName());
                summaryRow.setCltCode(position.getCltCode());
                summaryRow.setCont(position.getCont());
                summaryRow.setAeCode(position.getAeCode());

                if ("B".equals(position.getBs())) {
                    summaryRow.setBuyLot(position.getLot());
                    summaryRow.setBuyAvgPce(position.getPce());
                    summaryRow.setBuyAvgPcePip(position.getPcePip());

                    summaryRow.setSellFltPce(position.getFltPce());
                    summaryRow.setAccCcy(position.getAccCcy());
                    summaryRow.setBuyAccAmt(position.getAccPlAmt());
                    summaryRow.setBuyPipComm(position.getAccPipComm());
                } else if ("S".equals(position.getBs())) {
                    summaryRow.setSellLot(position.getLot());
                    summaryRow.setSellAvgPce(position.getPce());
                    summaryRow.setSellAvgPcePip(position.getPcePip());

                    summaryRow.setBuyFltPce(position.getFltPce());
                    summaryRow.setAccCcy(position.getAccCcy());
                    summaryRow.setSellAccAmt(position.getAccPlAmt());
                    summaryRow.setSellPipComm(position.getAccPipComm());
                }

                this.summaryRows.add(summaryRow);
                Collections.sort(this.summaryRows);
            }
        } else if ("REMOVE".equals(operation)) {
            if (index >= 0 && index < this.summaryRows.size()) {
                // Drops the row, then replays each remaining position of this client and contract
                // as an UPDATE. The first one recreates the row from its own values, and each
                // later one recomputes the totals for its side. If no positions remain, the row
                // stays gone.
                this.summaryRows.remove(index);
                // rebuild the row from the positions still open
                for (OpenPositionVo p : this.positions) {
                    if (p.getCltCode().equals(position.getCltCode())
                            && p.getCont().equals(position.getCont())) {
                        this.updateSummaryRow(p, "UPDATE");
                    }
                }
            }
        } else {
            this.logger.warn("Not supported operation: " + operation);
        }
    }

    @Override
    public synchronized void setClientCodeFilter(String clientCode) {
        this.clientCodePrefix = clientCode;
        this.refreshVisibleRows();
    }

    @Override
    public synchronized void setAllowedClients(List<String> clientCodes) {
        this.allowedClients = clientCodes;
        this.refreshVisibleRows();
    }

    /**
     * Rebuilds visibleRows from summaryRows by applying the allowed client list and the prefix
     * filter. It then re-sorts, recomputes the contract totals and fires a full data change, all
     * while holding the visibleRows lock.
     */
    private void refreshVisibleRows() {
        synchronized (this.visibleRows) {
            this.visibleRows.clear();

            if (StringUtils.isBlank(this.clientCodePrefix)) {
                if (this.allowedClients != null) {
                    if ((this.allowedClients != null)
                            && (this.allowedClients.size() == 0)) {
                        this.visibleRows.addAll(this.summaryRows);
                    } else {
                        for (OpenPositionSummaryVo summary : this.summaryRows) {
                            String clientCode = summary.getCltCode();
                            if (this.allowedClients.contains(clientCode)) {
                                this.visibleRows.add(summary);
                            }
                        }
                    }
                }
            } else {
                // The prefix is quoted so that characters such as dots match literally. With
                // prefix "A1", the codes "A100" and "A1" match but "BA1" does not.
                Pattern pattern = Pattern
                        .compile("^" + Pattern.quote(this.clientCodePrefix) + ".*", 0);
                if (this.allowedClients != null) {
                    // An empty allowed list applies the prefix alone; otherwise a client code must
                    // pass both the list and the prefix.
                    if ((this.allowedClients != null)
                            && (this.allowedClients.size() == 0)) {
                        for (OpenPositionSummaryVo summary : this.summaryRows) {
                            if (pattern.matcher(summary.getCltCode()).find()) {
                                this.visibleRows.add(summary);
                            }
                        }
                    } else {
                        for (OpenPositionSummaryVo summary : this.summaryRows) {
                            String clientCode = summary.getCltCode();
                            if (this.allowedClients.contains(clientCode)
                                    && pattern.matcher(clientCode).find()) {
                                this.visibleRows.add(summary);
                            }
                        }
                    }
                }
            }

            Collections.sort(this.visibleRows);
            this.rebuildContractTotals();
            this.fireTableDataChanged();
        }
    }

    /**
     * Returns the index of the first row in the chosen list whose client code and contract equal
     * the position's, ignoring the buy or sell side. It returns -1 if there is no match or the
     * mode is unknown. The scan is linear, so it does not depend on the list's order.
     */
    private int findSummaryIndex(OpenPositionVo position, int mode) {
        int index = -1;
        switch (mode) {
            case OpenPositionSummaryTableModel.SUMMARY_MODE:
                for (int i = 0; i < this.summaryRows.size(); i++) {
                    OpenPositionSummaryVo summary = this.summaryRows.get(i);
                    if (summary.getCltCode().equals(position.getCltCode())
                            && summary.getCont().equals(position.getCont())) {
                        index = i;
                        break;
                    }
                }
                break;

            case OpenPositionSummaryTableModel.VISIBLE_MODE:
                synchronized (this.visibleRows) {
                    for (int i = 0; i < this.visibleRows.size(); i++) {
                        OpenPositionSummaryVo summary = this.visibleRows.get(i);
                        if (summary.getCltCode()
                                .equals(position.getCltCode())
                                && summary.getCont()
                                .equals(position.getCont())) {
                            index = i;
                            break;
                        }
                    }
                }

                break;
            default:
                this.logger
                        .warn("Failed to search open position summary, unknown mode ["
                                + mode + "]");
        }
        return index;
    }

    /**
     * Picks a renderer for each cell. The description cells in the net lot rows, and the contract
     * and average sell rate cells in the percentage rows, use the default renderer. The client
     * name cell in the percentage rows, which holds the contract name there, is centered. The
     * title row, the spacer and all other cells use the column's own renderer.
     */
    public ColumnDefinition.CellRendererType getRendererAt(int rowIndex, int columnIndex) {
        int clientNameColumn = this.findColumn(OpenPositionSummaryTableModel.CLIENT_NAME_HEADER);
        int contractColumn = this.findColumn(OpenPositionSummaryTableModel.CONTRACT_HEADER);
        int replayAvgSellRateColumn = this.findColumn(OpenPositionSummaryTableModel.AVERAGE_SELL_RATE_HEADER);
        int accCcyColumn = this.findColumn(OpenPositionSummaryTableModel.CURRENCY_HEADER);

        if ((rowIndex >= this.visibleRows.size())
                && (rowIndex < (this.visibleRows.size() + this.netLots
                .getCount())) && ("A".equals(this.connection.getAccountType()))) {
            if ((columnIndex == replayAvgSellRateColumn)
                    || (columnIndex == accCcyColumn)) {
                // description cells of the net lot rows
                return ColumnDefinition.CellRendererType.DefaultCellRenderer;
            }
        } else if ((rowIndex >= (this.visibleRows.size() + this.netLots
                .getCount() + 2))
                && ("A".equals(this.connection.getAccountType()))) {
            if ((columnIndex == contractColumn)
                    || (columnIndex == replayAvgSellRateColumn)) {
                return ColumnDefinition.CellRendererType.DefaultCellRenderer;
            } else if (columnIndex == clientNameColumn) {
                return ColumnDefinition.CellRendererType.CenterCellRenderer;
            }
        }

        return super.getRenderer(columnIndex);
    }
}
