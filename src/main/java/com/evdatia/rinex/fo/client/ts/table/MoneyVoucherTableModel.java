/*
 * Keeps a sorted list of every money voucher pushed by VoucherManager, plus a filtered and sorted
 * view of it that backs the table rows. Change events enter through onVoucherChange, which updates
 * allVouchers first and then either patches visibleVouchers or rebuilds it with applyFilter,
 * firing table events as it goes. The client code prefix and the client code list, set through the
 * ClientCodeFilterable setters, decide which vouchers are visible. Both lists are guarded by the
 * visibleVouchers monitor. The binary searches rely on MoneyVoucherVo ordering staying consistent
 * with the sort.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.event.VoucherChangeObserver;
import com.evdatia.rinex.fo.client.ts.event.VoucherChangeUnobserver;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ConfigManager;
import com.evdatia.rinex.fo.client.ts.cache.RateManager;
import com.evdatia.rinex.fo.client.ts.cache.VoucherManager;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class MoneyVoucherTableModel extends BaseTableModel implements VoucherChangeObserver, VoucherChangeUnobserver, ClientCodeFilterable {

    private static final long serialVersionUID = -59130581734704931L;

    public static final String CURRENCY_HEADER = "table.header.currency";
    public static final String AMOUNT_HEADER = "table.header.amount";
    /**
     * Prototype instance used only to look up property types, so column classes resolve even when
     * the table has no rows.
     */
    private static final MoneyVoucherVo EMPTY_VOUCHER = new MoneyVoucherVo();

    /**
     * Every voucher received, kept sorted so that Collections.binarySearch in updateAllRow can
     * locate a voucher by its natural order.
     */
    protected final List<MoneyVoucherVo> allVouchers = new ArrayList<MoneyVoucherVo>();
    /**
     * The subset of allVouchers that passes the filter, also kept sorted; its monitor is the lock
     * for both lists.
     */
    protected final List<MoneyVoucherVo> visibleVouchers = Collections.synchronizedList(new ArrayList<MoneyVoucherVo>());
    private boolean subscribed;
    /**
     * Prefix that the client code must start with; a blank value means no prefix test is applied.
     */
    private String cltCodeFilter;
    /**
     * Allowed client codes. An empty list means no list test is applied, while null makes
     * applyFilter show no rows at all.
     */
    private List<String> cltCodeList = new ArrayList<String>();
    /**
     * When true, both filter setters ignore their calls and leave the current view as it is.
     */
    protected boolean filterLocked = false;

    private final VoucherManager voucherManager = VoucherManager.getInstance();
    protected final RateManager rateManager = RateManager.getInstance();
    protected final ConfigManager configManager = ConfigManager.getInstance();
    /**
     * Optional single listener, told of each change after the model has applied it.
     */
    private MoneyVoucherChangeListener listener;
    
    public interface MoneyVoucherChangeListener {
		public void onVoucherChange(MoneyVoucherVo moneyVoucher, String changeType);
	}

    public MoneyVoucherTableModel(Company venue, MessageSourceAccessor messageSource, ClientSession clientSession, boolean subscribed) {
        super(messageSource, clientSession);
        this.subscribed = subscribed;
        registerObserver(subscribed);
        clientSession.register(this);
        // The HXBL venue gets eight columns with no trade date; every other venue gets nine.
        switch (venue) {
            case HXBL_HX_BULLION_LIMITED:
                addSimpleColumns();
                break;
            default:
                addAllColumns();
                break;
        }
    }

    /**
     * Returns the remark in brackets when it is a commission transfer, otherwise an empty string.
     */
    public String getCommissionRemark(int row) {
        MoneyVoucherVo moneyVoucher = this.getVoucher(row);
        String remark = moneyVoucher != null ? moneyVoucher.getRemarks() : null;
        // A remark of COMM TR 55 comes back as " (COMM TR 55)"; a row out of range, a null remark
        // or any other remark gives an empty string.
        if (remark != null && remark.length() > 0 &&  remark.startsWith("COMM TR"))
            return " (" + remark + ")";        	
        return "";
    }
    
    protected void registerObserver(boolean subscribed) {
        // The cast selects which of the two listener interfaces VoucherManager registers this
        // model under.
        if (subscribed)
            voucherManager.addVoucherListener((VoucherChangeObserver) this);
        else
            voucherManager.addInactiveVoucherListener((VoucherChangeUnobserver) this);
    }

    private void addAllColumns() {
        // getValueAt and getColumnClass fetch columns by list position, so the order of these add
        // calls defines the column order.
        columns.add(new ColumnDefinition(0, "ref", "table.header.reference.number", CellRendererType.CenterCellRenderer));
        columns.add(new ColumnDefinition(1, "cltCode", "table.header.client.code", CellRendererType.DefaultCellRenderer));
        columns.add(new ColumnDefinition(2, "clientName", "table.header.client.name", CellRendererType.DefaultCellRenderer));
        columns.add(new ColumnDefinition(3, "aeCode", "table.header.ae.code", CellRendererType.DefaultCellRenderer));
        columns.add(new ColumnDefinition(4, "ccy", CURRENCY_HEADER, CellRendererType.CenterCellRenderer));
        columns.add(new ColumnDefinition(5, "amt", AMOUNT_HEADER, CellRendererType.CurrencyCellRenderer));
        columns.add(new ColumnDefinition(6, "dt", "table.header.trade.date", CellRendererType.DateCellRenderer));
        columns.add(new ColumnDefinition(7, "entryDt", "table.header.entry.date", CellRendererType.DateTimeCellRenderer));
        columns.add(new ColumnDefinition(8, "catType", "table.header.remarks", CellRendererType.MoneyVoucherCategoryTypeCellRenderer));
    }

    private void addSimpleColumns() {
        columns.add(new ColumnDefinition(0, "ref", "table.header.reference.number", CellRendererType.CenterCellRenderer));
        columns.add(new ColumnDefinition(1, "cltCode", "table.header.client.code", CellRendererType.DefaultCellRenderer));
        columns.add(new ColumnDefinition(2, "clientName", "table.header.client.name", CellRendererType.DefaultCellRenderer));
        columns.add(new ColumnDefinition(3, "aeCode", "table.header.ae.code", CellRendererType.DefaultCellRenderer));
        columns.add(new ColumnDefinition(4, "ccy", CURRENCY_HEADER, CellRendererType.CenterCellRenderer));
        columns.add(new ColumnDefinition(5, "amt", AMOUNT_HEADER, CellRendererType.CurrencyCellRenderer));
        columns.add(new ColumnDefinition(6, "entryDt", "table.header.entry.date", CellRendererType.DateTimeCellRenderer));
        columns.add(new ColumnDefinition(7, "catType", "table.header.remarks", CellRendererType.MoneyVoucherCategoryTypeCellRenderer));
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // The column's field name is resolved as a bean property on the prototype voucher; for
        // example, the amt column reports the declared type of the voucher's amt property.
        String fieldName = columns.get(columnIndex).getFieldName();
        return BeanProperties.getPropertyType(EMPTY_VOUCHER, fieldName);
    }

    @Override
    public int getRowCount() {
        synchronized (visibleVouchers) {
            return visibleVouchers.size();
        }
    }

    private MoneyVoucherVo getVoucher(int row) {
        synchronized (visibleVouchers) {
            // A row outside the current list size gives null rather than an exception.
            if (row >= 0 && row < visibleVouchers.size()) {
                return visibleVouchers.get(row);
            }
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        synchronized (visibleVouchers) {
            // The range check runs under the lock, so a renderer asking for a row that another
            // thread has just removed gets null.
            if (rowIndex >= 0 && rowIndex < visibleVouchers.size()) {
                String fieldName = columns.get(columnIndex).getFieldName();
                value = BeanProperties.getPropertyValue(visibleVouchers.get(rowIndex), fieldName);
            }
        }
        return value;
    }

    @Override
    public void onVoucherChange(MoneyVoucherVo moneyVoucher, String changeType) {
        if (moneyVoucher != null) {
            // allVouchers must be updated first. When the voucher is not yet visible,
            // updateVisibleRow rebuilds the view from allVouchers, and that rebuild needs the new
            // voucher to be there already.
            updateAllRow(moneyVoucher, changeType);
            updateVisibleRow(moneyVoucher, changeType);
        } else if ("REMOVE_ALL".equals(changeType)) {
            synchronized (visibleVouchers) {
                allVouchers.clear();
                visibleVouchers.clear();
            }
            fireTableDataChanged();
        }
        // The listener is called for every event, including those with null vouchers, after the
        // model has changed.
        if (listener != null)
        	listener.onVoucherChange(moneyVoucher, changeType);
    }

    protected void updateVisibleRow(MoneyVoucherVo moneyVoucher, String changeType) {
        synchronized (visibleVouchers) {
            // Binary search matches by compareTo, so an updated voucher must compare equal to the
            // one it replaces; a negative result means the voucher is not currently shown.
            int row = Collections.binarySearch(visibleVouchers, moneyVoucher);
            if (row >= 0 && row < visibleVouchers.size()) {
                // UPDATE swaps in the new object and repaints that one row. REMOVE deletes the row
                // and refreshes the whole table, since later rows shift up. Any other change type
                // does nothing to a row that was found.
                if ("UPDATE".equals(changeType)) {
                    visibleVouchers.set(row, moneyVoucher);
                    fireTableRowsUpdated(row, row);
                } else if ("REMOVE".equals(changeType)) {
                    visibleVouchers.remove(row);
                    fireTableDataChanged();
                }
            } else {
                // The changed voucher is not shown yet, so rebuild the filtered rows
                refreshFilter();
            }
        }
    }

    protected void updateAllRow(MoneyVoucherVo moneyVoucher, String changeType) {
        synchronized (visibleVouchers) {
            // Same lookup against the full list; allVouchers is also guarded by the
            // visibleVouchers monitor.
            int row = Collections.binarySearch(allVouchers, moneyVoucher);
            if (row >= 0 && row < allVouchers.size()) {
                if ("UPDATE".equals(changeType)) {
                    allVouchers.set(row, moneyVoucher);
                    fireTableRowsUpdated(row, row);
                } else if ("REMOVE".equals(changeType)) {
                    allVouchers.remove(row);
                    fireTableDataChanged();
                }
            } else {
                // A voucher that is not found is appended and the list re-sorted, so later binary
                // searches stay valid.
                allVouchers.add(moneyVoucher);
                Collections.sort(allVouchers);
                fireTableDataChanged();
            }
        }
    }

    @Override
    public synchronized void setCltCodeFilter(String cltCodeFilter) {
        if (!filterLocked) {
            this.cltCodeFilter = cltCodeFilter;
            applyFilter();
        }
    }

    @Override
    public synchronized void setCltCodeList(List<String> cltCodeList) {
        if (!filterLocked) {
            // The list is stored as given, not copied.
            this.cltCodeList = cltCodeList;
            applyFilter();
        }
    }

    /**
     * Method sets which all info should be filter through and shown in the table
     */
    private void applyFilter() {
        synchronized (visibleVouchers) {
            visibleVouchers.clear();
            // There are four cases. A blank prefix with a non-empty list shows vouchers whose code
            // is in the list. A blank prefix with an empty list shows every voucher. A prefix with
            // an empty list shows codes that start with the prefix. A prefix with a non-empty list
            // requires both tests to pass.
            if (StringUtils.isBlank(cltCodeFilter)) {
                if (cltCodeList != null) {
                    if (cltCodeList == null || cltCodeList.size() != 0) {
                        for (MoneyVoucherVo moneyVoucher : allVouchers) {
                            String cltCode = moneyVoucher.getCltCode();
                            if (cltCodeList.contains(cltCode)) {
                                visibleVouchers.add(moneyVoucher);
                            }
                        }
                    } else {
                        visibleVouchers.addAll(allVouchers);
                    }
                }
            } else {
                // Pattern.quote makes the typed filter literal and the pattern is anchored at the
                // start. With filter A.B, code A.B01 matches but AXB01 does not; with filter AB,
                // XAB01 fails.
                Pattern cltCodeFilterPattern = Pattern.compile("^" + Pattern.quote(cltCodeFilter) + ".*", 0);
                if (cltCodeList != null) {
                    if (cltCodeList != null && cltCodeList.size() == 0) {
                        for (MoneyVoucherVo moneyVoucher : allVouchers) {
                            if (cltCodeFilterPattern.matcher(moneyVoucher.getCltCode()).find()) {
                                visibleVouchers.add(moneyVoucher);
                            }
                        }
                    } else {
                        for (MoneyVoucherVo moneyVoucher : allVouchers) {
                            String cltCode = moneyVoucher.getCltCode();
                            if (cltCodeList.contains(cltCode) && cltCodeFilterPattern.matcher(cltCode).find()) {
                                visibleVouchers.add(moneyVoucher);
                            }
                        }
                    }
                }
            }
            // Sorting the rebuilt view keeps the binary search in updateVisibleRow valid.
            Collections.sort(visibleVouchers);
            fireTableDataChanged();
        }
    }

    protected List<MoneyVoucherVo> getAllVouchers() {
        // Returns the field itself, not a copy; the model changes it only while holding the
        // visibleVouchers lock.
        return allVouchers;
    }

    protected List<MoneyVoucherVo> getVisibleVouchers() {
        return visibleVouchers;
    }

	public void setListener(MoneyVoucherChangeListener listener) {
		this.listener = listener;
	}

    protected void refreshFilter() {
        // Overridable hook used when a changed voucher is not in the view; by default it rebuilds
        // the view with the current filter.
        applyFilter();
    }
}
