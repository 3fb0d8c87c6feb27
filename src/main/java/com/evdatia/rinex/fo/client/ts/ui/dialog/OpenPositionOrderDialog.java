/*
 * Shows a modal, fixed-size dialog that places an input/chart panel to the left of an
 * open-position order panel, both created lazily. The create method builds the dialog, fills and
 * sizes it, binds the title key, and then registers the dialog as its own PanelListener. Closing
 * is routed through the listener list: dispose() only notifies listeners, and the dialog's own
 * cleanUp is what really disposes the window. Callers must therefore go through create, or repeat
 * its steps in the same order.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.order.BaseChartPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.InputPanelFactory;
import com.evdatia.rinex.fo.client.ts.ui.trade.OrderObserver;
import com.evdatia.rinex.fo.client.ts.ui.order.OpenPositionOrderPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeStateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

public class OpenPositionOrderDialog extends BaseDialog implements 
	OrderObserver,
	TradeStateListener,
	PanelRegistry,
	PanelListener {

	private static final long serialVersionUID = 6599420369073254888L;
	private static final int WIDTH = 910;
    private static final int HEIGHT = 415;

    private JPanel contentPanel = null;
	private BaseChartPanel leftPanel = null;
	private OpenPositionOrderPanel orderPanel = null;
	
    private final StationSettings context;
    /**
     * The shared cache and service instances are fetched once, when the object is constructed, and
     * passed on to both panel factories.
     */
    private final ClientCache settings = ClientCache.getInstance();
    private final ContractService preferences = ContractService.getInstance();
    private final RateCache rateCache = RateCache.getInstance();
    private final SpreadCache accounts = SpreadCache.getInstance();

    private final RateService tradeModel;
    private final RateVo rate;
    private final TradeSide orderModel;
    private final UserInterfaceMode orderListener;
    /**
     * A copy-on-write list lets notifyListeners iterate while a listener's cleanUp removes itself,
     * without a ConcurrentModificationException.
     */
    private final List<PanelListener> listeners = new CopyOnWriteArrayList<PanelListener>();

    
    /**
     * Only stores its arguments and builds no UI, so a dialog made here has no content until
     * initDialog runs.
     */
    protected OpenPositionOrderDialog(
    		java.awt.Frame parent, 
    		StationSettings context, 
    		MessageSourceAccessor messages, 
    		ClientSession session,
    		RateService tradeModel,
    		RateVo rate, TradeSide orderModel, 
    		UserInterfaceMode orderListener) {
    	super(parent, messages, session);
    	this.context = context;
        this.tradeModel = tradeModel;
        this.rate = rate;
        this.orderModel = orderModel;
        this.orderListener = orderListener;
    }
    
    public static OpenPositionOrderDialog create(
    		java.awt.Frame parent, 
    		StationSettings context, 
    		MessageSourceAccessor messages, 
    		ClientSession session,
    		RateService tradeModel,
    		RateVo rate, TradeSide orderModel, 
    		UserInterfaceMode orderListener) {
    	// Steps run in this order. initDialog builds both panels. attachSelf then adds the dialog
    	// to its own listener list. Without that last step, dispose() would notify only the other
    	// listeners, and super.dispose() would never be reached.
    	OpenPositionOrderDialog dialog = new OpenPositionOrderDialog(parent, context, messages, session, tradeModel, rate, orderModel, orderListener);
		dialog.initDialog();
		dialog.bindTitle("title.add.new.trade.or.order");
    	dialog.attachSelf(dialog);
    	return dialog;
    }
    
    @Override
	public void setExecutionType(ExecutionType executionType) {
		// Delegates to the order panel, creating it first if no one has asked for it yet.
		getOrderPanel().setOrderAction(executionType);
	}

	@Override
	public void setOrder(OrderVo order) {
		getOrderPanel().setOrder(order);
	}
	
    /**
     * Overridable hook, so a subclass can supply a different left panel. The registry passed in
     * gives that panel access to this dialog's addListener and removeListener.
     */
    protected BaseChartPanel createInputPanel(
    		RateCache rateCache,
    		SpreadCache accounts,
			ContractSelectionSource parent, 
			ViewListener client,
			ClientChangeListener provider,
			ActionSource lotProvider,
			PanelRegistry registry) {
    	return InputPanelFactory.create(
    			rateCache, 
    			accounts, 
    			parent, 
    			client,
    			provider,
    			lotProvider,
    			registry);
    }
    
    protected void initDialog() {
        addComponentListener( new ComponentAdapter(){  
            @Override
            public void componentResized( ComponentEvent event ) {  
                System.out.println(new StringBuilder("OpenPositionOrOpenPositionOrderDialog2: ").append(getSize()).toString());
            }  
          });      	
        setSize(WIDTH, HEIGHT);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The literal title is at once replaced by the localized message for the same key.
        setTitle("Add New Trade or Order");
    	setTitle(messages.getMessage("title.add.new.trade.or.order", getLocale()));
        // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
        // closed.
        setModal(true);
        setResizable(false);
        // Content is set after the size, so that centerOnScreen works from the final fixed
        // dimensions.
        setContentPane(buildContent());
        centerOnScreen();
    }

    protected void attachSelf(OpenPositionOrderDialog dialog) {
    	dialog.addListener(dialog);
    }
    
	private JPanel buildContent() {
		if(null == contentPanel) {
			GridBagConstraints leftC = GridBagFactory.createConstraints(0, 0);
			GridBagConstraints rightC = GridBagFactory.createConstraints(1, 0);    	
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			// Although the left panel is added first, getLeftPanel creates the order panel itself
			// before building the left panel.
			contentPanel.add(getLeftPanel(), leftC);
			contentPanel.add(getOrderPanel(), rightC); 
	    } 
		return contentPanel;
	}
	
	private BaseChartPanel getLeftPanel() {
		if(null == leftPanel) {

			// The left panel is wired to views taken from the order panel, which is why the order
			// panel must exist first. The spread and volume notifiers are registered only after
			// the left panel exists.
			final ContractSelectionSource parent = getOrderPanel().getOpenPositionView();
			final ViewListener client = getOrderPanel().getOpenPositionTradeView();
			final ClientChangeListener provider = getOrderPanel().getOpenPositionOrderView();
			final ActionSource lotProvider = getOrderPanel().getOpenPositionCloseView();
			final BoundChangeNotifier spreadListener = getOrderPanel().getSpreadListener();
			final BoundChangeNotifier volumeListener = getOrderPanel().getVolumeListener();
			leftPanel = createInputPanel(rateCache, accounts, parent, client, provider, lotProvider, this);
			leftPanel.addSpreadListener(spreadListener);
			leftPanel.addVolumeListener(volumeListener);
		}
		return leftPanel;
	}

	private OpenPositionOrderPanel getOrderPanel() {
		if(null == orderPanel) {
			// The session is cast to OrderService, so a session that does not implement it throws
			// a ClassCastException on the first call here.
			orderPanel = OpenPositionOrderPanel.create(
					context, 
					messages, 
					(OrderService) session, 
					settings, 
					preferences, 
					rateCache, 
					accounts, 
					orderModel, 
					this, 
					tradeModel, 
					rate, 
					orderListener);
		}
		return orderPanel;
	}

	@Override
	public void addListener(PanelListener listener) {
		// Duplicates are ignored, so one listener registered twice still gets a single cleanUp
		// call.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void removeListener(PanelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void notifyListeners() {
		// The list includes this dialog after attachSelf, and its cleanUp performs the real
		// disposal.
		for(PanelListener listener : listeners) listener.cleanUp();
	}

	@Override
	public void cleanUp() {
		log.debug("OpenPositionOrOpenPositionOrderDialog2.cleanUp()");
		// Calling super.dispose() skips the overridden dispose(), which would otherwise loop back
		// into notifyListeners.
		super.dispose();
	}
	
	@Override
	public void dispose() {
		// With DISPOSE_ON_CLOSE, closing the window calls this override, so every registered panel
		// is cleaned up before the window goes away.
		notifyListeners();
	}
	
	@Override
	public void onLocaleChanged(Locale locale) {
		// The getters create any missing panel, so both panels receive the new locale even if they
		// have not been built yet.
		super.onLocaleChanged(locale);
		this.getLeftPanel().setLocale(locale);
		this.getOrderPanel().setLocale(locale);
	}
}
