/*
 * Builds the close side of a dialog: a trade entry panel on top and, under it, either the instant
 * close panel or the pending close order panel. The entry panel also serves as the client, rate,
 * item and lot source of both lower panels. The controller is their PanelRegistry and passes every
 * registration on to the outer container. An action from the entry panel's execution type combo
 * switches the lower panel. Both submit callbacks end in one step that tells the
 * ClosePositionListener about the positions and then notifies the container.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.listener.QuoteEventSource;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.order.PendingClosePositionOrderPanel;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.common.ClosePositionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.common.ReverseOption;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientItemProvider;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientRateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.PositionMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.item.ExecutionTypeItem;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The right side of the close-position dialog: the entry panel of the positions closed, under it the market
 * execution panel (close, or close and reverse, at the market rate) or the pending order panel (a stop/limit close
 * order), as the entry's execution type chooses. Its panels register with the dialog through it, and it tells the
 * close listener when they sent the close.
 */
public class ClosePositionController extends JPanel implements ActionListener, PanelRegistry, PanelListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Created in CLOSE_POSITION mode and handed to both lower panels as their sources, so it must
	 * exist before either of them.
	 */
	private final TradeOrderPanel entryPanel;
	/**
	 * Created with ReverseOption.NO; it is subscribed to the entry panel's lot changes.
	 */
	private final InstantClosePositionPanel marketPanel;
	private final PendingClosePositionOrderPanel orderPanel;
	private final PanelRegistry container;
	private final List<OpenPositionVo> openPositions;
	private final ClosePositionListener listener;
	/**
	 * The lower panel now added at grid row 1; it stays null until create calls show for the first
	 * time.
	 */
	private JComponent shownPanel;

	/**
	 * The order of steps matters here: the entry panel is built first and given the positions,
	 * because both lower panels take it as a source.
	 */
	private ClosePositionController(final AgreementInfo accountInfo, final MessageSourceAccessor messages,
			final ClientSession session, final ClientCache clientCache, final ContractService contractService,
			final OrderService orderService, final RateCache rateCache, final SpreadCache spreadCache,
			final PanelRegistry container, final RateVo rate, final List<OpenPositionVo> openPositions,
			final ClosePositionListener listener, final UserInterfaceMode mode) {
		this.container = container;
		this.openPositions = openPositions;
		this.listener = listener;
		// Passing this as the registry routes the entry panel's listener registrations through
		// addListener below, out to the outer container.
		entryPanel = TradeOrderPanel.create(accountInfo, messages, session, clientCache, contractService, rateCache,
				spreadCache, this, rateCache, rate, PositionMode.CLOSE_POSITION, mode);
		// The positions are set before the lower panels are built, and the same list goes to both
		// of them.
		entryPanel.setOpenPositions(openPositions);
		marketPanel = InstantClosePositionPanel.create(accountInfo, messages, session, rateCache, spreadCache,
				entryPanel, entryPanel, entryPanel, this, openPositions, ReverseOption.NO);
		entryPanel.addLotListener(marketPanel);
		// The pending panel takes the OrderCache and RateService singletons rather than instances
		// passed in.
		orderPanel = PendingClosePositionOrderPanel.create(session.getSettings(), messages, orderService,
				OrderCache.getInstance(), rateCache, spreadCache, RateService.getInstance(), entryPanel, entryPanel,
				entryPanel, this, openPositions, mode);
	}

	public static ClosePositionController create(final AgreementInfo accountInfo, final MessageSourceAccessor messages,
			final ClientSession session, final ClientCache clientCache, final ContractService contractService,
			final OrderService orderService, final RateCache rateCache, final SpreadCache spreadCache,
			final PanelRegistry container, final QuoteEventSource quotes, final RateVo rate,
			final List<OpenPositionVo> openPositions, final ClosePositionListener listener,
			final UserInterfaceMode mode) {
		// The layout and listener wiring is done here, after the constructor has returned. The
		// entry panel takes grid cell (0,0), and the market panel is shown first at (0,1).
		final ClosePositionController controller = new ClosePositionController(accountInfo, messages, session,
				clientCache, contractService, orderService, rateCache, spreadCache, container, rate, openPositions,
				listener, mode);
		controller.setLayout(new GridBagLayout());
		controller.add(controller.entryPanel, GridBagFactory.createConstraints(0, 0));
		controller.show(controller.marketPanel);
		// From this point the entry panel's actions reach actionPerformed, which is the only place
		// that switches the lower panel.
		controller.entryPanel.addActionTypeListener(controller);
		// Joining the container's listeners is what delivers onTradeSubmitted, onOrderSubmitted
		// and cleanUp to this controller.
		container.addListener(controller);
		return controller;
	}

	/**
	 * All four getters return the same entry panel, each through a different listener interface,
	 * so outside sources feed the very object the lower panels read from.
	 */
	public ClientSelectionListener getClientSelectionListener() {
		return entryPanel;
	}

	public ClientRateListener getClientRateListener() {
		return entryPanel;
	}

	public ClientItemProvider getClientItemProvider() {
		return entryPanel;
	}

	public LotSelectionListener getLotSelectionListener() {
		return entryPanel;
	}

	/** Chooses how the positions are closed: at market, or by a close order. */
	public void handleEvent(final ExecutionType type) {
		// Only the entry panel is told here; the lower panel changes only when actionPerformed
		// receives the combo's action.
		entryPanel.setExecutionType(type);
	}

	/** Shows the close order to modify. */
	public void onOrderUpdate(final OrderVo order) {
		// The entry panel and the pending order panel both receive the order; the market panel
		// does not.
		entryPanel.setOrder(order);
		orderPanel.setOrder(order);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Only the execution type combo's command is handled, and every other action is ignored.
		// The source must be a JComboBox whose selected item is an ExecutionTypeItem.
		if (ActionCommand.USER_INTERFACE_TYPE.toString().equals(e.getActionCommand())) {
			final ExecutionType type = ((ExecutionTypeItem) ((JComboBox) e.getSource()).getSelectedItem()).getValue();
			// CLOSE_PENDING_ORDER shows the order panel; any other type, null included, shows the
			// market panel.
			show(ExecutionType.CLOSE_PENDING_ORDER == type ? orderPanel : marketPanel);
		}
	}

	private void show(final JComponent panel) {
		// Showing the panel that is already shown does nothing, so the panel is not removed and
		// added again.
		if (panel != shownPanel) {
			if (shownPanel != null) {
				remove(shownPanel);
			}
			shownPanel = panel;
			add(panel, GridBagFactory.createConstraints(0, 1));
			// The container's children changed, so revalidate lays it out again and repaint
			// redraws it.
			revalidate();
			repaint();
		}
	}

	@Override
	public void addListener(final PanelListener panel) {
		// The three registry methods forward to the outer container, so panels that register
		// through this controller become listeners of the dialog itself.
		container.addListener(panel);
	}

	@Override
	public void removeListener(final PanelListener panel) {
		container.removeListener(panel);
	}

	@Override
	public void notifyListeners() {
		container.notifyListeners();
	}

	@Override
	public void onTradeSubmitted() {
		// A trade and an order submit are handled the same way.
		closeSubmitted();
	}

	@Override
	public void onOrderSubmitted() {
		closeSubmitted();
	}

	/** A panel sent the close: the close listener hears of it, and the dialog's panels clean up. */
	private void closeSubmitted() {
		// The listener may be null; in that case only the container is notified.
		if (listener != null) {
			listener.onClosePositionSubmitted(openPositions);
		}
		// The listener hears first, and then the container notifies its listeners.
		container.notifyListeners();
	}

	@Override
	public void cleanUp() {
		// Only the controller's own registration is dropped; the child panels are not touched
		// here.
		container.removeListener(this);
	}
}
