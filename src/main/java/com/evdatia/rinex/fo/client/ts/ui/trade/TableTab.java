package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.ui.renderer.AmountCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CurrencyRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateCellRenderer2;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateTimeCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractRowStyler;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the trading windows' tabs: a table of one kind of record, each column drawn by the renderer its model names,
 * the number of rows published as the client property "record.count"; a history tab (dateRangeEnabled) asks the
 * gateway for the records of the dates the user picks.
 */
public abstract class TableTab extends BasePanel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	protected final AgreementInfo agreementInfo;

	protected final Company company;

	/** Describes the buy/sell codes of the tab's records (none: the codes are shown). */
	protected final Describer<String> sideDescriber;

	protected BaseTableModel model;

	protected JXTable historyTable;

	protected JXDatePicker startDatePicker;

	protected JXDatePicker endDatePicker;

	/** Whether the tab shows the date range, whose choice asks the gateway for the records of the range. */
	protected boolean dateRangeEnabled;

	private JPanel datePanel;

	protected TableTab(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreementInfo,
			final ClientSession session, final Describer<String> sideDescriber) {
		super(messages, session, frame);
		this.agreementInfo = agreementInfo;
		this.company = agreementInfo.getCompany();
		this.sideDescriber = sideDescriber;
	}

	/** Builds the tab: its model, its table and its date range. Called at the end of the concrete tab's constructor. */
	protected void initialize() {
		initTableModels();
		historyTable = createTable();
		setLayout(new BorderLayout());
		add(getDatePanel(), BorderLayout.NORTH);
		add(new JScrollPane(historyTable), BorderLayout.CENTER);
		// Published once the model exists. tableChanged keeps it current after every model change.
		putClientProperty("record.count", Integer.valueOf(recordCount()));
	}

	/** The number of records the tab shows. */
	protected int recordCount() {
		return model.getRowCount();
	}

	/** The model of the tab's records. */
	protected abstract BaseTableModel createModel();

	/** The data type of the records the date range asks the gateway for. */
	protected short getHistoryType() {
		// Default journal type; a tab asking for another type overrides this.
		return journalWriter.getJournal();
	}

	protected void initTableModels() {
		model = createModel();
		model.addTableModelListener(this);
	}

	/**
	 * Renderers are keyed by the model's column type. Any type without an entry, including
	 * buy/sell when there is no sideDescriber, falls back to the text renderer.
	 */
	protected JXTable createTable() {
		final Map<CellRendererType, TableCellRenderer> renderers = new EnumMap<CellRendererType, TableCellRenderer>(
				CellRendererType.class);
		renderers.put(CellRendererType.CenterCellRenderer, new CenterCellRenderer(config));
		renderers.put(CellRendererType.ContractCellRenderer, new CenterCellRenderer(config));
		renderers.put(CellRendererType.CurrencyCellRenderer, new CurrencyRenderer(config));
		renderers.put(CellRendererType.ProfitLossCellRenderer, new AmountCellRenderer(config));
		renderers.put(CellRendererType.DateCellRenderer, new DateCellRenderer2(config, session));
		renderers.put(CellRendererType.DateTimeCellRenderer, new DateTimeCellRenderer(config, session,
				"yyyy-MM-dd HH:mm:ss"));
		if (sideDescriber != null) {
			renderers.put(CellRendererType.BuySellCellRenderer, new AbstractRowStyler(config, sideDescriber));
		}
		final TableCellRenderer text = new TextCellRenderer(config);
		final JXTable table = new JXTable() {
			private static final long serialVersionUID = 1L;

			@Override
			public TableCellRenderer getCellRenderer(final int row, final int column) {
				final TableModel shown = getModel();
				if (shown instanceof BaseTableModel) {
					// The view column is converted to the model column, so the lookup stays right
					// if columns move or are hidden.
					final TableCellRenderer renderer = renderers.get(((BaseTableModel) shown)
							.getRendererType(convertColumnIndexToModel(column)));
					if (renderer != null) {
						return renderer;
					}
				}
				return text;
			}
		};
		// The model is null when this runs before initTableModels. The table then keeps JXTable's
		// own model until one is set.
		if (model != null) {
			table.setModel(model);
		}
		table.getTableHeader().setReorderingAllowed(false);
		table.setHorizontalScrollEnabled(true);
		table.setBackground(config.getTableBackground());
		return table;
	}

	private JPanel getDatePanel() {
		if (datePanel == null) {
			startDatePicker = new JXDatePicker();
			endDatePicker = new JXDatePicker();
			final ActionListener pick = new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// Both pickers share this listener. It acts only for a history tab once both
					// dates are set.
					if (dateRangeEnabled && startDatePicker.getDate() != null && endDatePicker.getDate() != null) {
						onDateRangeChanged();
					}
				}
			};
			startDatePicker.addActionListener(pick);
			endDatePicker.addActionListener(pick);
			datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			datePanel.add(startDatePicker);
			datePanel.add(new JLabel("-"));
			datePanel.add(endDatePicker);
			// Hidden here; addNotify shows it only for history tabs.
			datePanel.setVisible(false);
		}
		return datePanel;
	}

	/** Shows the date range of a history tab, starting on the server's business date. */
	@Override
	public void addNotify() {
		super.addNotify();
		getDatePanel().setVisible(dateRangeEnabled);
		// The pickers are initialized only while the start date is empty, so adding the tab again
		// keeps the user's range.
		if (dateRangeEnabled && startDatePicker.getDate() == null) {
			initDatePickers(startDatePicker, endDatePicker);
		}
	}

	/** Asks the gateway for the records of the chosen range, when the range is allowed. */
	protected void onDateRangeChanged() {
		final Date fromDate = startDatePicker.getDate();
		final Date toDate = endDatePicker.getDate();
		// A range that validateDateRange rejects loads nothing.
		if (validateDateRange(fromDate, toDate)) {
			session.loadHistory(getHistoryType(), fromDate, toDate);
		}
	}

	public void tableChanged(final TableModelEvent e) {
		putClientProperty("record.count", Integer.valueOf(recordCount()));
	}
}
