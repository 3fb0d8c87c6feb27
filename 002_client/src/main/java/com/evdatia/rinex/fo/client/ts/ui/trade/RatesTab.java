package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.QuoteEventSource;
import com.evdatia.rinex.fo.client.ts.ui.base.RateFilterPanel;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateTimeCellRenderer;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The live rates the user may see: each rate of the rate store with its bid and ask (with the client's spread), high,
 * low, change and time, following every rate update. The number of rates is published as "record.count".
 */
public class RatesTab extends RateFilterPanel implements RateListener {

	private static final long serialVersionUID = 1L;

	private static final String[] HEADER_KEYS = { "table.header.rate", "table.header.bid", "table.header.ask",
			"table.header.high", "table.header.low", "table.header.change", "table.header.time" };

	private final List<RateVo> rates = new ArrayList<RateVo>();

	private final RatesModel model = new RatesModel();

	private RateFilter rateFilter;

	private QuoteEventSource quoteSource;

	public RatesTab(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreementInfo,
			final TradeContext tradeContext, final ClientSession session, final RateCache rateService) {
		super(messages, session);
		this.frame = frame;
		final JXTable table = new JXTable(model);
		table.setDefaultRenderer(Date.class, new DateTimeCellRenderer(config, session, "HH:mm:ss"));
		table.setDefaultRenderer(Object.class, new CenterCellRenderer(config));
		table.setBackground(config.getTableBackground());
		table.getTableHeader().setReorderingAllowed(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		for (final RateVo rate : rateService.getAllRates()) {
			onRateUpdate(rate, "ADD");
		}
		rateService.addRateListener(this);
		putClientProperty("record.count", Integer.valueOf(rates.size()));
	}

	/** Shows the added or updated rate the user may see; REMOVE_ALL clears the rates. */
	public void onRateUpdate(final RateVo rate, final String action) {
		synchronized (rates) {
			if ("REMOVE_ALL".equals(action)) {
				rates.clear();
			} else if (rate != null && matches(rate)) {
				int at = 0;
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
		model.fireTableStructureChanged();
	}

	/** The rates: code (its name in the user's language where there is one), bid, ask, high, low, change, time. */
	private class RatesModel extends ListTableModel<RateVo> {

		private static final long serialVersionUID = 1L;

		RatesModel() {
			super(rates, HEADER_KEYS, messages, RatesTab.this);
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			return column == 6 ? Date.class : Object.class;
		}

		@Override
		protected Object valueOf(final RateVo rate, final int column) {
			switch (column) {
			case 0:
				try {
					return messages.getMessage(rate.getRateCode(), getLocale());
				} catch (final NoSuchMessageException e) {
					return rate.getRateCode();
				}
			case 1:
				return rate.getDisplayBid() != null ? rate.getDisplayBid() : rate.getBid();
			case 2:
				return rate.getDisplayAsk() != null ? rate.getDisplayAsk() : rate.getAsk();
			case 3:
				return rate.getHighBid();
			case 4:
				return rate.getLowBid();
			case 5:
				return rate.getChange();
			default:
				return rate.getLastUdt();
			}
		}
	}
}
