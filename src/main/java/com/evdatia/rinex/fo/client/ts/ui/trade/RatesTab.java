/*
 * Keeps its own list of rates sorted by rate code, loaded from the RateCache at construction and
 * updated through the RateListener callback; the list backs a RatesModel table. Each update passes
 * through the inherited matches filter and keeps one entry per rate code. The row menu records the
 * rate of the row it was built for. Choosing an item opens a dialog picked by the item's command
 * string. For user type "A", the menu adds the group trade and client selection items and leaves
 * out the binary option trade.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.QuoteEventSource;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.base.RateFilterPanel;
import com.evdatia.rinex.fo.client.ts.ui.base.RowMenu;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AddTradeByClientGroupDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AddTradeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.BinaryOptionRateDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.BoTradeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClientSelectionDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.EitherFieldSearchDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.OpenPositionOrderDialog;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateTimeCellRenderer;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The live rates the user may see: each rate of the rate store with its bid and ask (with the client's spread), high,
 * low, change and time, following every rate update. The number of rates is published as "record.count". The menu of a
 * rate's row opens the dialogs that deal in the rate.
 */
public class RatesTab extends RateFilterPanel implements RateListener {

	private static final long serialVersionUID = 1L;

	private static final String[] HEADER_KEYS = { "table.header.rate", "table.header.bid", "table.header.ask",
			"table.header.high", "table.header.low", "table.header.change", "table.header.time" };

	/**
	 * Sorted by ascending rate code with at most one entry per code, and guarded by its own
	 * monitor, which RatesModel's reads also take.
	 */
	private final List<RateVo> rates = new ArrayList<RateVo>();

	private final RatesModel model = new RatesModel();

	private RateFilter rateFilter;

	private QuoteEventSource quoteSource;

	private final ApplicationContext applicationContext;

	private final AgreementInfo agreementInfo;

	private final TradeContext tradeContext;

	public RatesTab(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreementInfo,
			final TradeContext tradeContext, final ClientSession session, final RateCache rateService) {
		super(messages, session);
		// frame is a field of the superclass, set here because the superclass constructor does not
		// take it.
		this.frame = frame;
		this.applicationContext = applicationContext;
		this.agreementInfo = agreementInfo;
		this.tradeContext = tradeContext;
		final JXTable table = new JXTable(model);
		table.setComponentPopupMenu(new RateMenu());
		table.setDefaultRenderer(Date.class, new DateTimeCellRenderer(config, session, "HH:mm:ss"));
		// Every column not typed Date gets the centered renderer.
		table.setDefaultRenderer(Object.class, new CenterCellRenderer(config));
		table.setBackground(config.getTableBackground());
		table.getTableHeader().setReorderingAllowed(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		// Rates already present go through onRateUpdate with ADD, so they are filtered and sorted
		// the same way as live updates.
		for (final RateVo rate : rateService.getAllRates()) {
			onRateUpdate(rate, "ADD");
		}
		rateService.addRateListener(this);
		putClientProperty("record.count", Integer.valueOf(rates.size()));
	}

	/** Shows the added or updated rate the user may see; REMOVE_ALL clears the rates. */
	public void onRateUpdate(final RateVo rate, final String action) {
		synchronized (rates) {
			// REMOVE_ALL clears the list whatever the rate argument, which may then be null.
			if ("REMOVE_ALL".equals(action)) {
				rates.clear();
			} else if (rate != null && matches(rate)) {
				int at = 0;
				// A linear scan stops at the first code not less than the new one. With AUD, EUR
				// and JPY listed, an update for EUR stops at index 1 and replaces that entry,
				// while GBP stops at index 2 and is inserted before JPY.
				while (at < rates.size() && rates.get(at).getRateCode().compareTo(rate.getRateCode()) < 0) {
					at++;
				}
				if (at < rates.size() && rates.get(at).getRateCode().equals(rate.getRateCode())) {
					rates.set(at, rate);
				} else {
					rates.add(at, rate);
				}
			}
		}
		// The event fires after the lock is released; getRowCount on the next line takes the lock
		// again.
		model.fireTableDataChanged();
		putClientProperty("record.count", Integer.valueOf(model.getRowCount()));
	}

	public void setRateFilter(final RateFilter rateFilter) {
		this.rateFilter = rateFilter;
	}

	public void setQuoteSource(final QuoteEventSource quoteSource) {
		this.quoteSource = quoteSource;
	}

	@Override
	public void onLocaleChanged(final Locale locale) {
		super.onLocaleChanged(locale);
		// Firing a structure change makes the table read the headers again in the new locale;
		// unlike NewsPanel, this runs on the caller's thread.
		model.fireTableStructureChanged();
	}

	/**
	 * The menu of a rate's row: trade, order, and trade or order, each to buy or to sell; for an account executive the
	 * client group's trade; the binary-option trade (a client's own) and the rate's binary options; for an account
	 * executive the choice of the client the windows follow.
	 */
	private class RateMenu extends RowMenu {

		private static final long serialVersionUID = 1L;

		/**
		 * Captured when the menu is built for a row; actionPerformed opens its dialog for this
		 * rate.
		 */
		private RateVo rate;

		RateMenu() {
			super(messages);
		}

		@Override
		protected void addItems(final int row) {
			synchronized (rates) {
				// Read under the list's lock because onRateUpdate may insert or replace entries at
				// the same time.
				rate = rates.get(row);
			}
			// The user type "A" decides which items are added, both here and below.
			final boolean ae = "A".equals(session.getUserType());
			addSides("title.add.new.trade", "TRADE");
			addSides("title.add.new.order", "ORDER");
			addSides("title.add.new.trade.or.order", "TRADE_OR_ORDER");
			if (ae) {
				addSides("title.add.trade.by.client.group", "GROUP");
			}
			final JMenu binaryOption = addMenu("title.binary.option.loading");
			// The binary option trade item is added only when the user type is not "A".
			if (!ae) {
				addItem(binaryOption, "title.add.new.trade", "BINARY_OPTION_TRADE");
			}
			addItem(binaryOption, "section.title.binary.option.open.position", "BINARY_OPTION_RATE");
			if (ae) {
				addItem(this, "title.client.selection", "CLIENT_SELECTION");
			}
		}

		private void addSides(final String key, final String command) {
			final JMenu menu = addMenu(key);
			// Each item's command is the given command, a space and B or S, for example "ORDER S";
			// actionPerformed splits it on the space.
			addItem(menu, "option.buy", command + " B");
			addItem(menu, "option.sell", command + " S");
		}

		public void actionPerformed(final ActionEvent e) {
			final String[] command = e.getActionCommand().split(" ");
			// Commands without a side, such as the binary option and client selection items, have
			// one part, so side is null and tradeSide falls back to BUY.
			final String side = command.length > 1 ? command[1] : null;
			final TradeSide tradeSide = "S".equals(side) ? TradeSide.SELL : TradeSide.BUY;
			final List<RateVo> shown;
			synchronized (rates) {
				// The list is copied under the lock, so the binary option dialogs get a snapshot
				// that later updates do not change.
				shown = new ArrayList<RateVo>(rates);
			}
			final JDialog dialog;
			switch (command[0]) {
			case "TRADE":
				dialog = new AddTradeDialog(frame, messages, applicationContext, tradeContext, session, rate, side);
				break;
			case "ORDER":
				dialog = new EitherFieldSearchDialog(frame, messages, tradeContext, applicationContext, agreementInfo,
						session, Collections.singletonList(rate), side);
				break;
			case "TRADE_OR_ORDER":
				dialog = OpenPositionOrderDialog.create(frame, session.getSettings(), messages, session,
						RateService.getInstance(), rate, tradeSide, UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE);
				break;
			case "GROUP":
				dialog = new AddTradeByClientGroupDialog(frame, messages, session, ClientCache.getInstance(),
						ContractService.getInstance(), RateCache.getInstance(), SpreadCache.getInstance(), rate, side);
				break;
			case "BINARY_OPTION_TRADE":
				dialog = new BoTradeDialog(frame, messages, applicationContext, agreementInfo, session, shown, rate);
				break;
			case "BINARY_OPTION_RATE":
				dialog = new BinaryOptionRateDialog(frame, messages, applicationContext, agreementInfo, session, shown,
						rate);
				break;
			default:
				// CLIENT_SELECTION lands here, and so does any command not listed above.
				dialog = new ClientSelectionDialog(frame, messages, session);
			}
			dialog.setVisible(true);
		}
	}

	/** The rates: code (its name in the user's language where there is one), bid, ask, high, low, change, time. */
	private class RatesModel extends ListTableModel<RateVo> {

		private static final long serialVersionUID = 1L;

		RatesModel() {
			super(rates, HEADER_KEYS, messages, RatesTab.this);
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			// Only column 6, the time, is Date and gets the HH:mm:ss renderer; every other column
			// uses the centered renderer.
			return column == 6 ? Date.class : Object.class;
		}

		@Override
		protected Object valueOf(final RateVo rate, final int column) {
			switch (column) {
			case 0:
				try {
					// The rate code also serves as a message key. When the message source has no
					// entry for it, NoSuchMessageException is caught and the bare code is shown.
					return messages.getMessage(rate.getRateCode(), getLocale());
				} catch (final NoSuchMessageException e) {
					return rate.getRateCode();
				}
			case 1:
				// The display price is shown when it is set; otherwise the raw bid, and likewise
				// for the ask below.
				return rate.getDisplayBid() != null ? rate.getDisplayBid() : rate.getBid();
			case 2:
				return rate.getDisplayAsk() != null ? rate.getDisplayAsk() : rate.getAsk();
			case 3:
				// High and low are both taken from the bid side.
				return rate.getHighBid();
			case 4:
				return rate.getLowBid();
			case 5:
				return rate.getChange();
			default:
				// Column 6, and any index past it, returns the time of the last update.
				return rate.getLastUdt();
			}
		}
	}
}
