/*
 * Lays out a trade window's table panel around a model and a table that the subclass supplies. The
 * constructor makes the model, listens to it, takes the table, adds a close-position menu and
 * wraps the table in a scroll pane. Every model change rewrites the record.count client property
 * with the current row count. The popup menu turns the selected rows into open positions and opens
 * a close dialog for them, and changeRateCode narrows the visible rows to the contracts of one
 * rate.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.LotValidator;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.listener.QuoteEventSource;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.CellModel;
import com.evdatia.rinex.fo.client.ts.table.DefaultCellModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.base.RowMenu;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClosePositionOrClosePositionOrderDialog2;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.RowFilter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the table panels of the trade windows: the model its subclass makes for the company, shown in the table its
 * subclass draws; the number of rows is published as the client property "record.count". Open positions can be
 * selected, and the menu of their rows closes those selected.
 */
public abstract class AbstractTablePanel extends BasePanel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	protected final AgreementInfo agreementInfo;

	protected CellModel model;

	protected JXTable table;

	public AbstractTablePanel(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreementInfo,
			final ClientSession session, final Describer<String> describer, final String funcRight) {
		super(messages, session, frame);
		this.agreementInfo = agreementInfo;
		// createModel and getTable run inside this constructor, before the subclass's field
		// initializers and constructor body, so their overrides must not rely on the subclass's
		// own fields.
		model = createModel(agreementInfo.getCompany(), messages, session, funcRight);
		model.addTableModelListener(this);
		setLayout(new BorderLayout());
		// The model exists before getTable is first called, so a table made on that call can be
		// built over it.
		final JXTable shown = getTable();
		shown.setSortable(isSortable());
		shown.setRowSelectionAllowed(true);
		shown.setComponentPopupMenu(new CloseMenu(applicationContext));
		add(new JScrollPane(shown), BorderLayout.CENTER);
		// Publishes the initial row count; the event argument is never read, so passing null is
		// allowed.
		tableChanged(null);
	}

	/** The model of the panel's rows. */
	protected abstract CellModel createModel(Company company, MessageSourceAccessor messages, ClientSession session,
			String funcRight);

	/** The table showing the model, made on the first call. */
	protected abstract JXTable getTable();

	protected abstract boolean isSortable();

	public void tableChanged(final TableModelEvent e) {
		// Set on every model event, whatever its kind; for example, a model holding 3 rows leaves
		// record.count at 3.
		putClientProperty("record.count", Integer.valueOf(model.getRowCount()));
	}

	/** The menu of the open positions' rows: Close Position, for positions of one client, contract and side. */
	private class CloseMenu extends RowMenu {

		private static final long serialVersionUID = 1L;

		private final ApplicationContext applicationContext;

		/**
		 * Refilled each time the menu opens and read by the action, so Close acts on the rows that
		 * were selected when the menu was last shown.
		 */
		private final List<OpenPositionVo> positions = new ArrayList<OpenPositionVo>();

		CloseMenu(final ApplicationContext applicationContext) {
			super(messages);
			this.applicationContext = applicationContext;
		}

		@Override
		protected void addItems(final int row) {
			positions.clear();
			for (final int selected : getSelectedRows()) {
				// The model must be a DefaultCellModel here; the selected row numbers are passed
				// to it unchanged.
				positions.add(((DefaultCellModel) model).getPosition(selected));
			}
			// Close is always listed but stays disabled unless LotValidator accepts the selected
			// positions together.
			addItem(this, "button.close.position", "CLOSE").setEnabled(LotValidator.isValid(positions));
		}

		public void actionPerformed(final ActionEvent e) {
			// The first position's contract decides which rate the dialog is given.
			final String rateCode = ContractService.getInstance().getContract(positions.get(0).getCont()).getRateCode();
			// The session must also be a QuoteEventSource. The dialog gets a copy of the list, so
			// opening the menu again does not change the positions it holds.
			ClosePositionOrClosePositionOrderDialog2.create(frame, applicationContext, agreementInfo, messages, session,
					(QuoteEventSource) session, RateCache.getInstance().getRate(rateCode),
					new ArrayList<OpenPositionVo>(positions), null, UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE)
					.setVisible(true);
		}
	}

	/** Shows only the rows of the contracts priced from the rate. */
	public void changeRateCode(final String rateCode) {
		// If the rate has no contracts, the set stays empty and the filter hides every row.
		final Set<String> conts = new HashSet<String>();
		for (final ContractVo contract : ContractService.getInstance().getContractsByRateCode(rateCode)) {
			conts.add(contract.getCont());
		}
		// The contract column is found once, by the message key of its header, before the filter
		// is built.
		final int contColumn = ((BaseTableModel) model).findColumn("table.header.contract");
		getTable().setRowFilter(new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(final Entry<? extends TableModel, ? extends Integer> entry) {
				// Compares the cell's string form with the contract codes; each call to
				// changeRateCode replaces the previous filter.
				return conts.contains(entry.getStringValue(contColumn));
			}
		});
	}
}
