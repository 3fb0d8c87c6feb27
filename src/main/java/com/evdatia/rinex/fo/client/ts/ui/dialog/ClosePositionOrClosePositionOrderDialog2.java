/*
 * A modal, fixed-size dialog for closing a position or placing a close-position order. It lays out
 * three components in a grid: a close panel, a panel listing the selected open positions, and a
 * ClosePositionController, which is itself added as a component. The controller is created lazily
 * and only once. The close panel gets its selection, rate, item and lot listeners from it, and the
 * dialog forwards execution-type events and order updates to it. Instances come from create(),
 * which builds the UI and then registers the dialog as its own PanelListener. Closing goes
 * dispose() → notifyListeners() → each listener's cleanUp(), and the dialog's own cleanUp()
 * performs the real Swing dispose.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.listener.QuoteEventSource;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.trade.ClosePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.ClosePanelFactory;
import com.evdatia.rinex.fo.client.ts.ui.trade.ClosePositionController;
import com.evdatia.rinex.fo.client.ts.ui.trade.OrderObserver;
import com.evdatia.rinex.fo.client.ts.ui.trade.SelectedOpenPositionPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeStateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.common.ClosePositionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientItemProvider;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientRateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotSelectionListener;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The dialog is its own PanelRegistry and its own PanelListener, so one object both broadcasts the
 * clean-up and reacts to it.
 */
public class ClosePositionOrClosePositionOrderDialog2 extends BaseDialog implements OrderObserver, TradeStateListener,
        PanelRegistry, PanelListener {

    private static final long serialVersionUID = -5206849621836269702L;

    /**
     * Fixed size applied in initialize(); setResizable(false) keeps the user from changing it.
     */
    private static final int WIDTH = 910;
    private static final int HEIGHT = 435;

    // UI Controls
    private JPanel mainPanel = null;
    /**
     * Both panels and the controller start null and are built on first access by their getters, so
     * each exists at most once per dialog.
     */
    private ClosePanel closePanel = null;
    private SelectedOpenPositionPanel positionPanel = null;

    private ClosePositionController controller = null;

    private final ApplicationContext tradeSettings;
    private final AgreementInfo accountInfo;

    // Cache objects of the Client.
    private final ClientCache clientService = ClientCache.getInstance();
    /**
     * The field names do not match the types: rateService holds the ContractService,
     * contractService the RateCache and futureService the SpreadCache. The close panel receives
     * contractService and futureService, and the controller receives all five singletons.
     */
    private final ContractService rateService = ContractService.getInstance();
    private final OrderService orderService = OrderService.getInstance();
    private final RateCache contractService = RateCache.getInstance();
    private final SpreadCache futureService = SpreadCache.getInstance();

    private final QuoteEventSource quoteHandler;

    private final RateVo rate;
    private final List<OpenPositionVo> openPositions;
    private final ClosePositionListener listener;
    private final UserInterfaceMode factory;

    /**
     * Only stores its arguments and builds no UI; callers outside subclasses go through create(),
     * which also wires the listeners.
     */
    protected ClosePositionOrClosePositionOrderDialog2(Frame owner, ApplicationContext tradeSettings,
                                                       AgreementInfo accountInfo, MessageSourceAccessor messages,
                                                       ClientSession session, QuoteEventSource quoteHandler, RateVo rate,
                                                       List<OpenPositionVo> openPositions, ClosePositionListener listener,
                                                       UserInterfaceMode factory) {
        super(owner, messages, session);

        this.tradeSettings = tradeSettings;
        this.accountInfo = accountInfo;
        this.quoteHandler = quoteHandler;
        this.rate = rate;
        this.openPositions = openPositions;
        this.listener = listener;
        this.factory = factory;
    }

    /**
     * The order matters. initialize() builds the content pane, which creates the controller.
     * bindTitle then sets the title key. Last, addSelfListener puts the dialog on its own listener
     * list; without that step dispose() would notify nobody and the window would never be
     * released.
     */
    public static ClosePositionOrClosePositionOrderDialog2 create(Frame owner, ApplicationContext tradeSettings,
                                                                  AgreementInfo accountInfo, MessageSourceAccessor messages,
                                                                  ClientSession session, QuoteEventSource quoteHandler,
                                                                  RateVo rate, List<OpenPositionVo> openPositions,
                                                                  ClosePositionListener listener, UserInterfaceMode factory) {
        ClosePositionOrClosePositionOrderDialog2 dialog = new ClosePositionOrClosePositionOrderDialog2(owner,
                tradeSettings, accountInfo, messages, session, quoteHandler, rate, openPositions, listener, factory);
        dialog.initialize();
        dialog.bindTitle("title.close.position.or.close.position.order");
        dialog.addSelfListener(dialog);
        return dialog;
    }

    /**
     * Delegates to the controller, creating it first if the content pane has not been built yet.
     */
    @Override
    public void handleEvent(ExecutionType type) {
        getController().handleEvent(type);
    }

    @Override
    public void onOrderUpdate(OrderVo order) {
        getController().onOrderUpdate(order);
    }

    /**
     * This section defines the GUI of the dialog.
     */
    protected ClosePanel createClosePanel(RateCache rateCache, SpreadCache spreadCache,
                                          ClientSelectionListener clientSelection, ClientRateListener clientRate,
                                          ClientItemProvider clientItem, LotSelectionListener lotSelection,
                                          PanelRegistry container) {
        // Overridable hook. The dialog passes itself as the PanelRegistry so the panel can
        // register with it and take part in the clean-up broadcast.
        return ClosePanelFactory.create(rateCache, spreadCache, clientSelection, clientRate, clientItem, lotSelection,
                container);
    }

    /**
     * Steps run in this order so centerOnScreen() works with the final 910x435 size and the
     * already-built content pane.
     */
    protected void initialize() {
        // Prints the dialog's current size to standard output on every resize event.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ce) {
                System.out.println("ClosePositionOrClosePositionOrderDialog2: " + getSize());
            }
        });

        setSize(WIDTH, HEIGHT);
        setDefaultCloseOperation(BaseDialog.DISPOSE_ON_CLOSE);
        setTitle("Close Position or Close Position Order");
        setTitle(messages.getMessage("title.close.position.or.close.position.order", getLocale()));
        // Being modal, making the dialog visible blocks the caller's event flow until the dialog
        // is closed.
        setModal(true);
        setResizable(false);
        setContentPane(getContentPanel());
        centerOnScreen();
    }

    /**
     * Protected so a subclass can register a different listener set. The default registers the
     * dialog with itself.
     */
    protected void addSelfListener(ClosePositionOrClosePositionOrderDialog2 dialog) {
        dialog.addListener(dialog);
    }

    /**
     * Built once. Three constraint objects from GridBagFactory place the components; gridheight 2
     * lets the controller's cell span two grid rows beside the two stacked panels.
     */
    private JPanel getContentPanel() {
        if (mainPanel == null) {
            GridBagConstraints col1 = GridBagFactory.createConstraints(0, 0);
            GridBagConstraints col2 = GridBagFactory.createConstraints(0, 1);
            GridBagConstraints col3 = GridBagFactory.createConstraints(1, 0);
            col3.gridheight = 2;

            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            // getClosePanel() calls getController(), so the controller already exists when it is
            // added to the third cell.
            mainPanel.add(getClosePanel(), col1);
            mainPanel.add(getPositionPanel(), col2);
            mainPanel.add(getController(), col3);
        }
        return mainPanel;
    }

    /**
     * Pulls the four listener objects from the single controller, so user actions in the close
     * panel update the same controller that handles events.
     */
    private ClosePanel getClosePanel() {
        if (closePanel == null) {
            ClientSelectionListener clientSelection = getController().getClientSelectionListener();
            ClientRateListener clientRate = getController().getClientRateListener();
            ClientItemProvider clientItem = getController().getClientItemProvider();
            LotSelectionListener lotSelection = getController().getLotSelectionListener();
            closePanel = createClosePanel(this.contractService, this.futureService, clientSelection, clientRate,
                    clientItem, lotSelection, this);
        }

        return closePanel;
    }

    /**
     * Shows the same openPositions list that is also handed to the controller.
     */
    private SelectedOpenPositionPanel getPositionPanel() {
        if (positionPanel == null) {
            positionPanel = new SelectedOpenPositionPanel(tradeSettings, accountInfo, messages, session, openPositions);
        }
        return positionPanel;
    }

    /**
     * This section defines the behavior of the dialog.
     */
    private ClosePositionController getController() {
        // Created at most once; the dialog passes itself among the arguments, along with the cache
        // singletons and the constructor values.
        if (controller == null) {
            controller = ClosePositionController.create(accountInfo, messages, session, this.clientService,
                    this.rateService, this.orderService, this.contractService, this.futureService, this,
                    this.quoteHandler, rate, openPositions, listener, factory);
        }
        return controller;
    }

    /**
     * Panel Listener
     */
    private final List<PanelListener> listeners = new CopyOnWriteArrayList<PanelListener>();

    /**
     * The contains() check ignores duplicates, so each listener's cleanUp() runs at most once per
     * broadcast even if it is added twice.
     */
    @Override
    public void addListener(PanelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PanelListener listener) {
        listeners.remove(listener);
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may remove itself during
     * cleanUp() without disturbing this loop.
     */
    @Override
    public void notifyListeners() {
        for (PanelListener listener : listeners) {
            listener.cleanUp();
        }
    }

    /**
     * Calls super.dispose() rather than this.dispose(). The overridden dispose() only triggers
     * notifyListeners(), so calling it here would recurse back into cleanUp().
     */
    @Override
    public void cleanUp() {
        log.debug("OpenPositionOrOpenPositionOrderDialog2.cleanUp()");
        super.dispose();
    }

    /**
     * Both DISPOSE_ON_CLOSE and explicit calls land here. The window is actually released only
     * through a registered listener's cleanUp().
     */
    @Override
    public void dispose() {
        notifyListeners();
    }

}
