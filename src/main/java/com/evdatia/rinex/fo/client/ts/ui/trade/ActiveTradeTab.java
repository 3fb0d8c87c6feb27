/*
 * Keeps a tab of orders taken from the order cache. Each change the cache reports rebuilds the
 * list from every cached order that accepts lets through, and the table model, built over that
 * same list, is then told that all its data changed. The list is locked while it is rebuilt and
 * while the row menu reads an order from it. The menu remembers the order of the row it was opened
 * on and, when an item is chosen, opens the cancel, close-order stop and limit, or open-order
 * modify dialog for that order.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.OrderTableModel2;
import com.evdatia.rinex.fo.client.ts.ui.base.RowMenu;
import com.evdatia.rinex.fo.client.ts.ui.dialog.CancelOrderDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClosePositionOrderStopLimitDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.OpenPositionOrderDialog;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The tab of the pending orders; it follows every change of the orders. The menu of an active order's row modifies
 * or cancels it.
 */
public class ActiveTradeTab extends TableTab implements OrderEventListener {

	private static final long serialVersionUID = 1L;

	private final OrderCache orderCache = OrderCache.getInstance();

	/**
	 * Shared by the model, reload and the menu; every read and write must hold the list's own
	 * lock.
	 */
	private final List<OrderVo> orders = new ArrayList<OrderVo>();

	public ActiveTradeTab(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreement, final TradeContext tradeContext,
			final ClientSession session, final Describer<String> accountDescriber, final Describer<Short> codeDescriber,
			final Describer<String> sideDescriber, final Describer<String> currencyDescriber,
			final Describer<String> exchangeDescriber) {
		super(frame, messages, agreement, session, sideDescriber);
		initialize();
		historyTable.setComponentPopupMenu(new OrderMenu());
		// Listening starts before the first load, so a change that arrives during construction
		// causes another reload instead of being missed.
		orderCache.addListener(this);
		reload();
	}

	/** Whether the tab shows the order: the pending ones. */
	protected boolean accepts(final OrderVo order) {
		// Only an explicit FALSE is rejected, so a null flag counts as pending; subclasses may
		// narrow this test.
		return !Boolean.FALSE.equals(order.getIsActive());
	}

	@Override
	protected short getHistoryType() {
		return journalWriter.typeCode1301();
	}

	@Override
	protected BaseTableModel createModel() {
		// The model reads this very list, so the changes made by reload appear once it calls
		// fireTableDataChanged.
		return new OrderTableModel2(messages, session, orders);
	}

	public void onOrderChanged(final OrderVo order, final String action) {
		// The order and action are not read; any change rebuilds the whole list.
		reload();
	}

	/**
	 * The menu of an active order's row: Modify (an open order in the trade or order window, a close order's stop and
	 * limit) and Cancel Order.
	 */
	private class OrderMenu extends RowMenu {

		private static final long serialVersionUID = 1L;

		private OrderVo order;

		OrderMenu() {
			super(messages);
		}

		@Override
		protected void addItems(final int row) {
			synchronized (orders) {
				// The row number indexes the list directly, so it must be below the list's size.
				order = orders.get(row);
			}
			// A row whose order is inactive opens a menu with no items.
			if (!Boolean.FALSE.equals(order.getIsActive())) {
				addItem(this, "button.modify", "MODIFY");
				addItem(this, "title.cancel.order", "CANCEL");
			}
		}

		public void actionPerformed(final ActionEvent e) {
			// The contract and rate are looked up for every item, Cancel included.
			final ContractVo contract = ContractService.getInstance().getContract(order.getCont());
			final RateVo rate = RateCache.getInstance().getRate(contract.getRateCode());
			if ("CANCEL".equals(e.getActionCommand())) {
				new CancelOrderDialog(frame, messages, session, sideDescriber, Collections.singletonList(order))
						.setVisible(true);
			} else if ("C".equals(order.getType())) {
				new ClosePositionOrderStopLimitDialog(frame, messages, session, order, rate, contract).setVisible(true);
			} else {
				// Side S opens the dialog for a sell and any other value, null included, opens it
				// for a buy; the dialog is given the order before it is shown.
				final OpenPositionOrderDialog dialog = OpenPositionOrderDialog.create(frame, session.getSettings(),
						messages, session, RateService.getInstance(), rate,
						"S".equals(order.getBs()) ? TradeSide.SELL : TradeSide.BUY, UserInterfaceMode.MODIFY_ORDER_MODE);
				dialog.setOrder(order);
				dialog.setVisible(true);
			}
		}
	}

	private void reload() {
		synchronized (orders) {
			// The list is cleared and refilled under the lock, so the menu never reads a
			// half-built list; the model is notified after the lock is released.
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
