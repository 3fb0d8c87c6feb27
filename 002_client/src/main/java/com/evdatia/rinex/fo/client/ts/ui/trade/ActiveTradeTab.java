package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.OrderTableModel2;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the pending orders; it follows every change of the orders. */
public class ActiveTradeTab extends TableTab implements OrderEventListener {

	private static final long serialVersionUID = 1L;

	private final OrderCache orderCache = OrderCache.getInstance();

	private final List<OrderVo> orders = new ArrayList<OrderVo>();

	public ActiveTradeTab(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreement, final TradeContext tradeContext,
			final ClientSession session, final Describer<String> accountDescriber, final Describer<Short> codeDescriber,
			final Describer<String> sideDescriber, final Describer<String> currencyDescriber,
			final Describer<String> exchangeDescriber) {
		super(frame, messages, agreement, session, sideDescriber);
		initialize();
		orderCache.addListener(this);
		reload();
	}

	/** Whether the tab shows the order: the pending ones. */
	protected boolean accepts(final OrderVo order) {
		return !Boolean.FALSE.equals(order.getIsActive());
	}

	@Override
	protected short getHistoryType() {
		return journalWriter.typeCode1301();
	}

	@Override
	protected BaseTableModel createModel() {
		return new OrderTableModel2(messages, session, orders);
	}

	public void onOrderChanged(final OrderVo order, final String action) {
		reload();
	}

	private void reload() {
		synchronized (orders) {
			orders.clear();
			for (final OrderVo order : orderCache.getOrders()) {
				if (accepts(order)) {
					orders.add(order);
				}
			}
		}
		model.fireTableDataChanged();
	}
}
