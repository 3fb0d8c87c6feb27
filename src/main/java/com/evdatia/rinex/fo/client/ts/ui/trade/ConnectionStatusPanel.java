/*
 * Shows the client's connection state in a Swing status strip and keeps it current from session
 * callbacks. The constructor builds the label, progress-bar and memory-bar layout, then registers
 * the panel as connection, heartbeat and message-count listener on the ClientSession. Each
 * connection status picks a message key for the status label and moves the load-progress bar, and
 * each heartbeat refreshes round-trip time and server time. For user type "A" a filter strip
 * appears whose A.E. and client text fields write filter lists and text into the session. Label
 * and progress updates go through SwingHelper.runOnEventThread, because callbacks can arrive on
 * other threads.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.HeartbeatListener;
import com.evdatia.rinex.fo.client.ts.listener.MessageCountListener;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.DateConverter;
import com.evdatia.rinex.fo.client.ts.connection.DateFormatter;
import com.evdatia.rinex.fo.client.ts.util.MemoryMonitor;
import com.evdatia.rinex.fo.client.ts.util.SwingHelper;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.HeartbeatVo;
import com.evdatia.rinex.fo.client.ts.vo.MessageCountVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * This contains status of the connection.
 *
 */
public class ConnectionStatusPanel extends BasePanel
    implements ConnectionListener, HeartbeatListener, MessageCountListener
{

	/** The serialVersionUID */
	private static final long serialVersionUID = 7386748957359780743L;

	private ClientSession session;
	private MessageSourceAccessor messages;

	private JPanel statusPanel = null;
	private JPanel connectionPanel = null;
	private JPanel mainPanel = null;
	private JPanel filterPanel = null;

	private JLabel statusLabel = null;
	private JLabel connectionStatusLabel = null;
	private JLabel reconnectLabel = null;
	private JLabel modeLabel = null;
	private JLabel rttLabel = null;
	private JLabel clientCodeLabel = null;
	private JLabel serverLabel = null;
	private JLabel serverTimeLabel = null;

	private JProgressBar statusProgressBar = null;
    private JProgressBar memoryBar = null;

	private JLabel clientFilterLabel = null;
	private JTextField clientFilterField = null;
	private JLabel aeFilterLabel = null;
	private JTextField aeFilterField = null;

	private Frame frame;
	/**
	 * Toggled on every message-count callback so the reconnect label alternates between the
	 * activity and idle icons.
	 */
	private boolean blink = true;
	private MessageBinder messageBinder;
	/**
	 * Last connection and heartbeat values, kept so onLocaleChanged can rebuild the texts in the
	 * new language without waiting for the next event.
	 */
	private ConnectionVo connectionVo;
	private HeartbeatVo heartbeat;
	/**
	 * Message key of the text now shown in statusLabel; onLocaleChanged resolves it again for the
	 * new locale.
	 */
	private String statusKey;
	/**
	 * Tracks whether the filter panel has been added to mainPanel, so repeated type "A" statuses
	 * add it only once.
	 */
	private boolean filterAdded = false;
	/**
	 * Status codes that have already advanced the progress bar; nothing here clears it, so each
	 * code counts at most once over the panel's life.
	 */
	private final BitSet loadedSteps = new BitSet();
	/**
	 * Created lazily on the first ready or completion event and reused after that, so later events
	 * restart one timer instead of stacking new ones.
	 */
	private Timer readyTimer;
	/**
	 * Static, so it is shared by every instance and holds whatever the most recent heartbeat on
	 * any panel reported.
	 */
	private static long timeDiff = 0; // time difference reported by the last heartbeat

	/**
	 * Singleton caches read by applyAeFilter to expand an A.E. code into its descendants and their
	 * clients.
	 */
	private final ClientCache clientCache;
	private final AeCache aeCache;
	private final AeTreeCache aeTreeCache;

	/**
	 * This is the constructor.
	 *
	 * @param frame
	 * @param messages
	 * @param session
	 */
	public ConnectionStatusPanel(Frame frame, MessageSourceAccessor messages, ClientSession session)
	{
		super(messages, session);
		this.frame = frame;
		this.session = session;
		this.messages = messages;
		this.messageBinder = new MessageBinder(messages);

		// The layout is built before the listeners are registered, so every label the callbacks
		// write to already exists when the first event arrives.
		initLayout();

		// The casts pick the listener interface for each add call; the session calls back into
		// onConnectionStatus, heartbeatReceived and messageCountChanged.
		this.session.addConnectionListener((ConnectionListener) this);
		this.session.addHeartbeatListener((HeartbeatListener) this);
		this.session.addMessageCountListener((MessageCountListener) this);

		this.clientCache = ClientCache.getInstance();
		this.aeCache = AeCache.getInstance();
		this.aeTreeCache = AeTreeCache.getInstance();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initLayout()
	{
		this.setLayout(new BorderLayout());
		// Status text and progress bar take the centre, and the connection details sit on the east
		// edge; the filter panel, when shown, is added inside mainPanel rather than here.
		this.add(getMainPanel(), BorderLayout.CENTER);
		this.add(createConnectionPanel(), BorderLayout.EAST);
	}

	/**
	 * Updates the status and connection status.
	 *
	 * @see ConnectionListener#onConnectionStatus(ConnectionVo)
	 */
	@Override
	public void onConnectionStatus(ConnectionVo vo)
	{
		int status = vo.getStatus();

		// The value is stored before updateFilterPanel runs, because that method reads the user
		// type and status flags from connectionVo.
		connectionVo = vo;
		updateFilterPanel();

		// Logs which thread delivered the event; the label setters below hand their changes to
		// SwingHelper.runOnEventThread for that reason.
		log.debug(new StringBuilder("isEventDispatchThread(): ")
				.append(SwingUtilities.isEventDispatchThread()).toString());

		// Times that are absent stay "---", so the tooltip always has three parts, for example
		// "--- / 2 ..." when only the last time is known.
		String startDate = "---";
		if (vo.getStartConnectionTime() != null) {
	        TimeZone tz = session.getTimeZone();
			startDate = DateFormatter.format("yyyy-MM-dd HH:mm:ss", DateConverter.convert(tz, vo.getStartConnectionTime()), tz);
		}

		String lastDate = "---";
		if (vo.getLastConnectionTime() != null) {
	        TimeZone tz = session.getTimeZone();
			lastDate = DateFormatter.format("yyyy-MM-dd HH:mm:ss", DateConverter.convert(tz, vo.getLastConnectionTime()), tz);
		}

		int count = vo.getReconnectCount();

		// The tooltip joins start time, last time and reconnect count with " / "; the visible text
		// shows only the count, so 3 reconnects read "(3)".
		setLabelToolTip(reconnectLabel, new StringBuilder(startDate)
				.append(" / ").append(lastDate).append(" / ").append(count).toString());
		setLabelText(reconnectLabel, new StringBuilder("(").append(count).append(")").toString());

		// Flag 164 shows "SH" and flag 165 shows "SS", with 164 checked first; when neither is set
		// the mode label keeps its previous text.
		if (vo.getStatus(164))
			setLabelText(modeLabel, "SH");
		else if (vo.getStatus(165))
			setLabelText(modeLabel, "SS");

		// With flag 12 set the labels show the user code and "server name:port"; otherwise every
		// detail label goes back to its default text and the reconnect icon to idle.
		if (vo.getStatus(12)) {
			setLabelText(connectionStatusLabel, messages.getMessage("label.connected", locale));
			setLabelText(clientCodeLabel, vo.getUserCode());
			setLabelText(serverLabel, new StringBuilder(messages.getMessage("label.server", locale))
				.append(" ").append(vo.getConnectedGatewayName())
				.append(":").append(vo.getConnectedGatewayPort())
				.toString());
		} else {
			setLabelText(connectionStatusLabel, messages.getMessage("label.disconnected", locale));
			setLabelIcon(reconnectLabel, IconLoader.CONNECTION_IDLE);
			setLabelText(modeLabel, "---");
			setLabelText(rttLabel, "RTT");
			setLabelText(clientCodeLabel, messages.getMessage("label.client.code", locale));
			setLabelText(serverLabel, messages.getMessage("label.server", locale));
			setLabelText(serverTimeLabel, messages.getMessage("label.server.time", locale));
		}

		// The status value picks the message key and the progress action; the codes in the first
		// group are accepted but change neither the status label nor the bar.
		switch (status) {
			case 0:
			case 6:
			case 7:
			case 12:
			case 34:
			case 45:
			case 50:
			case 55:
			case 60:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			case 101:
			case 102:
			case 112:
			case 123:
			case 124:
			case 126:
			case 127:
			case 128:
			case 129:
			case 130:
			case 131:
			case 132:
			case 133:
			case 134:
			case 135:
			case 136:
			case 137:
			case 138:
			case 139:
			case 140:
			case 141:
			case 142:
			case 143:
			case 144:
			case 145:
			case 146:
			case 147:
			case 148:
			case 149:
			case 150:
			case 151:
			case 152:
			case 153:
			case 154:
			case 157:
			case 158:
			case 159:
			case 160:
			case 194:
			case 196:
			case 198:
			case 200:
				break;
			// Ready fills the bar at once, then the 3 second ready timer resets it to 0 and shows
			// the ready text again.
			case 2:
				statusKey = "status.ready";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				finishProgress();
				startReadyTimer();
				break;
			case 13:
				statusKey = "status.connection.lost";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				break;
			// Each requesting or loaded step for active data calls advanceProgress, which raises
			// the bar (maximum 30) by one for each distinct code.
			case 24:
				statusKey = "status.requesting.gateway.ip";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 26:
				statusKey = "status.requesting.active.liquidation.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 27:
				statusKey = "status.requesting.active.money.voucher.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 28:
				statusKey = "status.requesting.active.order.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 29:
				statusKey = "status.requesting.active.trade.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 30:
				statusKey = "status.requesting.broadcast.message";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 31:
				statusKey = "status.requesting.client.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 32:
				statusKey = "status.requesting.client.company.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 33:
				statusKey = "status.requesting.contract.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 35:
				statusKey = "status.requesting.currency.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			// Requests for inactive data switch the bar to a two-step scale shown half full, and
			// the matching loaded codes (114 to 117 and 199) fill it and start the ready timer.
			case 36:
				statusKey = "status.requesting.inactive.liquidation.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				setInactiveProgress();
				break;
			case 37:
				statusKey = "status.requesting.inactive.money.voucher.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				setInactiveProgress();
				break;
			case 38:
				statusKey = "status.requesting.inactive.order.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				setInactiveProgress();
				break;
			case 39:
				statusKey = "status.requesting.inactive.trade.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				setInactiveProgress();
				break;
			case 40:
				statusKey = "status.requesting.margin.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 41:
				statusKey = "status.requesting.open.position.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 42:
				statusKey = "status.requesting.rate.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 43:
				statusKey = "status.requesting.spread.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 44:
				statusKey = "status.requesting.system.parameters";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 54:
				statusKey = "status.loaded.gateway.ip";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 104:
				statusKey = "status.loaded.active.liquidation.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 105:
				statusKey = "status.loaded.active.money.voucher.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 106:
				statusKey = "status.loaded.active.order.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 107:
				statusKey = "status.loaded.active.trade.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 108:
				statusKey = "status.loaded.broadcast.message";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 109:
				statusKey = "status.loaded.client";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 110:
				statusKey = "status.loaded.client.company";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			// Contract loaded only updates the text; unlike the other loaded steps it does not
			// call advanceProgress.
			case 111:
				statusKey = "status.loaded.contract";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				break;
			case 113:
				statusKey = "status.loaded.currency";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 114:
				statusKey = "status.loaded.inactive.liquidation.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				completeProgress();
				break;
			case 115:
				statusKey = "status.loaded.inactive.money.voucher.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				completeProgress();
				break;
			case 116:
				statusKey = "status.loaded.inactive.order.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				completeProgress();
				break;
			case 117:
				statusKey = "status.loaded.inactive.trade.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				completeProgress();
				break;
			case 118:
				statusKey = "status.loaded.margin";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 119:
				statusKey = "status.loaded.open.position";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 120:
				statusKey = "status.loaded.rate";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 121:
				statusKey = "status.loaded.spread";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 122:
				statusKey = "status.loaded.system.parameters";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
			case 170:
				statusKey = "status.chart.opening";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				break;
			case 171:
				statusKey = "status.chart.open.failed";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				break;
			case 172:
				statusKey = "status.chart.opened";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				break;
		    case 178:
				statusKey = "status.requesting.active.margin.out.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
		    case 179:
				statusKey = "status.requesting.inactive.margin.out.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				setInactiveProgress();
				break;
		    case 195:
				statusKey = "status.loaded.active.margin.out.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				advanceProgress(status);
				break;
		    case 199:
				statusKey = "status.loaded.inactive.margin.out.data";
				setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				completeProgress();
				break;
			// Any code not listed above is logged as a warning and leaves every label unchanged.
			default:
				log.warn(new StringBuilder("Not handled status [")
						.append(status).append("].").toString());
		}
	}

	/**
	 * Shows the filter panel for user type "A" and hides it otherwise.
	 */
    private void updateFilterPanel()
    {
		// Only type "A" users get the filter strip; any other type sets filterAdded back to false
		// and removes the panel, so a later type "A" status adds it again.
		if ("A".equals(connectionVo.getUserType())) {
			if (!filterAdded) {
				filterAdded = true;
				// createFilterPanel builds the panel once and then returns the same instance, so
				// the add and the remove below act on one shared panel.
				getMainPanel().add(createFilterPanel(), BorderLayout.EAST);
			}
		} else {
			filterAdded = false;
			getMainPanel().remove(createFilterPanel());
		}

		// When status flag 8 is set, the client filter field is emptied; its document listener
		// then pushes the empty text to the session.
		if ( connectionVo != null && connectionVo.getStatus( 8 ) && clientFilterField != null )
			clientFilterField.setText( "" );
    }

    /**
	 * Updates the round trip time and server time.
	 *
	 * @see HeartbeatListener#onHeartbeat(HeartbeatVo)
	 */
	@Override
	public void heartbeatReceived(HeartbeatVo heartbeat)
	{
		// Stored so onLocaleChanged can redraw the RTT and server-time labels from the last
		// heartbeat.
		this.heartbeat = heartbeat;
		setLabelText(this.rttLabel,
				new StringBuilder("RTT ")
				.append(heartbeat.getRoundTripTime()).append(" ms").toString());

        TimeZone tz = session.getTimeZone();
		// The session converts the raw server time to a Date, and DateConverter shifts it into the
		// session time zone before it is formatted to minute precision.
		Date date = session.toDate(heartbeat.getServerTime());

		String label = new StringBuilder(messages.getMessage("label.server.time", locale))
			.append(" ")
			.append(DateFormatter.format("yyyy-MM-dd HH:mm", DateConverter.convert(tz, date), tz))
			.toString();

		setLabelText(this.serverTimeLabel, label);
		// Written last, after the labels are queued, and readable by any class through the static
		// getTimeDiff.
		timeDiff = heartbeat.getTimeDiff();
	}

	/**
	 * @return the time difference reported by the last heartbeat
	 */
	public static long getTimeDiff() {
		// Returns 0 until the first heartbeat arrives.
		return timeDiff;
	}

	@Override
	public void messageCountChanged(MessageCountVo countVo)
	{
		// Each message-count event flips the icon, so the first call shows activity, the second
		// idle, the third activity again, and so on; the count value itself is not read.
		if (blink) {
			setLabelIcon(reconnectLabel, IconLoader.CONNECTION_ACTIVITY);
		} else {
			setLabelIcon(reconnectLabel, IconLoader.CONNECTION_IDLE);
		}
		blink = !blink;
	}

    /**
     * @see BasePanel#onLocaleChanged(java.util.Locale)
     */
	@Override
    public void onLocaleChanged(Locale locale)
    {
	    // setLocale on the bound labels fires a locale property change that reaches messageBinder,
	    // which is registered on each of them together with its "message.key" client property.
	    super.onLocaleChanged(locale);

		// clientFilterLabel is null until the filter panel has been built, which is why only that
		// label is checked before use.
		connectionStatusLabel.setLocale(locale);
		rttLabel.setLocale(locale);
		clientCodeLabel.setLocale(locale);
		serverLabel.setLocale(locale);
		serverTimeLabel.setLocale(locale);
		if (clientFilterLabel != null)
			clientFilterLabel.setLocale(locale);

		// Status, connection and heartbeat texts are set directly with setText here rather than
		// through setLabelText, so they are applied on the calling thread.
		if ( statusKey != null ) {
			statusLabel.setText( messages.getMessage( statusKey, locale ) );
		}

		// Connected and disconnected are tested as separate flags (12 and 14); when neither is set
		// the connection label keeps its current text, but the server label is rebuilt in both
		// cases.
		if ( connectionVo != null ) {
			if ( connectionVo.getStatus( 12 ) ) {
				connectionStatusLabel.setText( messages.getMessage("label.connected", locale ) );
				clientCodeLabel.setText( connectionVo.getUserCode() );
			}
			else if ( connectionVo.getStatus( 14 ) ) {
				connectionStatusLabel.setText( messages.getMessage("label.disconnected", locale ) );
				reconnectLabel.setIcon( IconLoader.CONNECTION_IDLE );
			}
			serverLabel.setText(
			        new StringBuilder(messages.getMessage("label.server", locale ) )
					.append(" ").append( connectionVo.getConnectedGatewayName() )
					.append(":").append( connectionVo.getConnectedGatewayPort() )
					.toString() );
		}

		if ( heartbeat != null ) {
			rttLabel.setText( new StringBuilder("RTT ")
			.append( heartbeat.getRoundTripTime() ).append(" ms").toString() );

			// Unlike heartbeatReceived, this path formats the Date with the session time zone
			// without passing it through DateConverter first.
			Date date = session.toDate(heartbeat.getServerTime());

			String label = new StringBuilder(
			        messages.getMessage("label.server.time", locale ) )
			.append( " " )
			.append( DateFormatter.format( "yyyy-MM-dd HH:mm", date, session.getTimeZone() ) )
			.toString();

			serverTimeLabel.setText( label );
		}
    }

	/**
	 * This method initializes statusPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getStatusPanel() {
		// Built on first call; the label and the lazily created progress bar share a BorderLayout
		// with 1 pixel gaps.
		if (statusPanel == null) {
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setHgap(1);
			borderLayout.setVgap(1);
			statusPanel = new JPanel();

			statusLabel = new JLabel();
			statusLabel.setText("");
			statusPanel.setLayout(borderLayout);
			statusPanel.add(statusLabel, BorderLayout.CENTER);
			statusPanel.add(getStatusProgressBar(), BorderLayout.EAST);
		}
		return statusPanel;
	}

	/**
	 * This method initializes connectionPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel createConnectionPanel()
	{
		// Built once; the null check also makes sure the memory monitor thread below is started
		// only once.
		if (connectionPanel == null) {
			// Labels start at 20 pixels high and grow to the connection label's preferred height
			// if that is taller; the reconnect label is 4 times that wide, so 20 pixels gives
			// 80x20.
			int labelHeight = 20;
			connectionPanel = new JPanel();
			connectionStatusLabel = new JLabel();
			connectionStatusLabel.setText("Connection Status");
			// The "message.key" client property names the text to use, and messageBinder listens
			// for property changes on the label, so locale changes can relabel it.
			connectionStatusLabel.putClientProperty("message.key", "label.connection.status");
			connectionStatusLabel.addPropertyChangeListener(messageBinder);
			connectionStatusLabel.setLocale(session.getLocale());
			connectionStatusLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));
			if(connectionStatusLabel.getPreferredSize().height>labelHeight)
				labelHeight = connectionStatusLabel.getPreferredSize().height;

			reconnectLabel = new JLabel();
			reconnectLabel.setText("");
			reconnectLabel.setIcon(IconLoader.CONNECTION_IDLE);
			reconnectLabel.setHorizontalAlignment(SwingConstants.CENTER);
			reconnectLabel.setPreferredSize(new Dimension(4 * labelHeight, labelHeight) );
			reconnectLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

			modeLabel = new JLabel();
			modeLabel.setText("---");
			modeLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

			rttLabel = new JLabel();
			rttLabel.setText("RTT");
			rttLabel.putClientProperty("message.key", "label.round.trip.time");
			rttLabel.addPropertyChangeListener(messageBinder);
			rttLabel.setLocale(session.getLocale());
			rttLabel.setPreferredSize(new Dimension(100, labelHeight));
			rttLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));
			rttLabel.setHorizontalAlignment(SwingConstants.CENTER);

			clientCodeLabel = new JLabel();
			clientCodeLabel.setText("Client Code");
			clientCodeLabel.putClientProperty("message.key", "label.client.code");
			clientCodeLabel.addPropertyChangeListener(messageBinder);
			clientCodeLabel.setLocale(session.getLocale());
			clientCodeLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

			serverLabel = new JLabel();
			serverLabel.setText("Server");
			serverLabel.putClientProperty("message.key", "label.server");
			serverLabel.addPropertyChangeListener(messageBinder);
			serverLabel.setLocale(session.getLocale());
			serverLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

			serverTimeLabel = new JLabel();
			serverTimeLabel.setText("Server Time");
			serverTimeLabel.putClientProperty("message.key", "label.server.time");
			serverTimeLabel.addPropertyChangeListener(messageBinder);
			serverTimeLabel.setLocale(session.getLocale());
			serverTimeLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(1);
			flowLayout.setVgap(1);

			connectionPanel.setLayout(flowLayout);
			connectionPanel.add(connectionStatusLabel);

			connectionPanel.add(reconnectLabel);
			// The memory bar's range and value are the long readings from MemoryMonitor cast to
			// int, with the usage text painted on the bar.
			memoryBar = new JProgressBar();
			memoryBar.setPreferredSize(new Dimension(160,labelHeight));
			memoryBar.setMaximum((int) MemoryMonitor.getMaxMemory());
			memoryBar.setValue((int) MemoryMonitor.getUsedMemory());
			memoryBar.setString(MemoryMonitor.getUsageText());
			memoryBar.setStringPainted(true);
			connectionPanel.add(memoryBar);
			// Background thread that refreshes the memory bar every 3 seconds for as long as the
			// program runs; it is not a daemon thread and has no stop condition.
			new Thread (new Runnable()
			{
				@Override
				public void run()
				{
					for(;;) {
						try {
							TimeUnit.SECONDS.sleep(3);
						} catch (InterruptedException ie) {}
						memoryBar.setMaximum((int) MemoryMonitor.getMaxMemory());
						memoryBar.setValue((int) MemoryMonitor.getUsedMemory());
						memoryBar.setString(MemoryMonitor.getUsageText());
					}
				}
			}, "Memory Usage Monitor").start();

			connectionPanel.add(modeLabel);
			connectionPanel.add(rttLabel);
			connectionPanel.add(clientCodeLabel);
			connectionPanel.add(serverLabel);
			connectionPanel.add(serverTimeLabel);
		}
		return connectionPanel;
	}

	/**
	 * This method initializes statusProgressBar
	 *
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getStatusProgressBar() {
		if (statusProgressBar == null) {
			statusProgressBar = new JProgressBar();
			// A maximum of 30 gives room for one increment for each distinct loading step reported
			// through advanceProgress.
			statusProgressBar.setMaximum(30);
		}
		return statusProgressBar;
	}

	/**
	 * Starts a one-shot 3 second timer, or restarts it if already created,
	 * that resets the progress indicator and shows the ready status.
	 */
	private void startReadyTimer()
	{
		// One-shot 3000 ms timer; its listener clears the bar and sets the ready text, so the bar
		// shows full for 3 seconds before going back to empty.
		if (readyTimer == null) {
			ActionListener timerListener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					resetProgress();
					statusKey = "status.ready";
					setLabelText(statusLabel, messages.getMessage(statusKey, locale));
				}
			};

			readyTimer = new Timer(3000, timerListener);
			readyTimer.setRepeats(false);
			readyTimer.start();
		} else {
			// Restarting resets the countdown: with ready at 0 s and another completion at 2 s,
			// the reset happens at 5 s, not 3 s.
			readyTimer.restart();
		}
	}

	/**
	 * This method initializes filterPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel createFilterPanel()
	{
		// Built once; the A.E. field comes before the client field, and both labels are bound to
		// messageBinder like the connection labels.
		if (filterPanel == null) {
			FlowLayout layout = new FlowLayout();
			layout.setHgap(1);
			layout.setVgap(1);

			aeFilterLabel = new JLabel();
			aeFilterLabel.setText("A.E. Filter");
			aeFilterLabel.putClientProperty("message.key", "label.account.executive.filter");
			aeFilterLabel.addPropertyChangeListener(messageBinder);
			aeFilterLabel.setLocale(session.getLocale());

			clientFilterLabel = new JLabel();
			clientFilterLabel.setText("Client Filter");
			clientFilterLabel.putClientProperty("message.key", "label.client.filter");
			clientFilterLabel.addPropertyChangeListener(messageBinder);
			clientFilterLabel.setLocale(session.getLocale());

			filterPanel = new JPanel();
			filterPanel.setLayout(layout);
			filterPanel.add(aeFilterLabel);
			filterPanel.add(createAeFilterField());
			filterPanel.add(clientFilterLabel);
			filterPanel.add(createClientFilterField());
		}
		return filterPanel;
	}

	/**
	 * This method initializes aeFilterField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField createAeFilterField()
	{
		if (aeFilterField == null) {
			aeFilterField = new JTextField();
			// Height is copied from the status progress bar, whose getHeight is whatever size it
			// has at that moment, 0 if it has not been laid out yet.
			int height = getStatusProgressBar().getHeight();
			aeFilterField.setPreferredSize(new Dimension(100, height));
			aeFilterField.setMinimumSize(new Dimension(100, height));
			// Every insert, removal or attribute change re-runs the whole A.E. filter from the
			// current text, so each keystroke rebuilds the session filters.
			aeFilterField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e)
				{
					applyAeFilter();
				}

				@Override
				public void insertUpdate(DocumentEvent e)
				{
					applyAeFilter();
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					applyAeFilter();
				}
			});
		}

		return aeFilterField;
	}

    /**
     * Applies the A.E. filter text to the session's client and A.E. filters.
     */
    private void applyAeFilter()
    {
		String aeField = aeFilterField.getText();
		// Blank text and codes not found in aeCache both reset the session to the same cleared
		// state: no client text, an empty client list, and null A.E. and code filters.
		if (StringUtils.isNotBlank(aeField)) {
			if (aeCache.containsAe(aeField)) {
				// The hierarchy is the code's descendants followed by the code itself, and clients
				// are collected in that order; with descendant Y of X holding c2 and X holding c1,
				// clients is [c2, c1].
				List<String> hierarchy = aeTreeCache.getDescendants(aeField);
				hierarchy.add(aeField);
				List<String> clients = new ArrayList<String>();
				for (int i = 0; i < hierarchy.size(); i++) {
					String aeCode = hierarchy.get(i);
					List<ClientVo> list = clientCache.getClientsByFilterAndAeCode(ClientFilter.ALL,
							aeCode);
					if (list != null) {
						for (ClientVo vo : list) {
							clients.add(vo.getCltCode());
						}
					}
				}

				// The client text filter is cleared whenever an A.E. filter is applied, so the two
				// kinds of filter do not combine in the session.
				session.setClientFilterText(null);
				session.setClientCodeFilter(clients);
				session.setAeCodeFilter(hierarchy);

				// The combined filter lists client codes first, then A.E. codes; the example above
				// gives [c2, c1, Y, X].
				List<String> filter = new ArrayList<String>();
				if (clients.size() > 0)
					filter.addAll(clients);
				if (hierarchy.size() > 0)
					filter.addAll(hierarchy);
				// The code filter is set to null first and then to the new list, so the session
				// sees two separate setCodeFilter calls.
				session.setCodeFilter(null);
				session.setCodeFilter(filter);
			} else {
				session.setClientFilterText(null);
				session.setClientCodeFilter( new ArrayList<String>() );
				session.setAeCodeFilter(null);
				session.setCodeFilter(null);
			}
		} else {
			session.setClientFilterText(null);
			session.setClientCodeFilter( new ArrayList<String>() );
			session.setAeCodeFilter(null);
			session.setCodeFilter(null);
		}
    }

    /**
     * This method initializes clientFilterField
     *
     * @return javax.swing.JTextField
     */
	private JTextField createClientFilterField()
	{
		if (clientFilterField == null) {
			clientFilterField = new JTextField();
			int height = getStatusProgressBar().getHeight();
			clientFilterField.setPreferredSize(new Dimension(100, height));
			clientFilterField.setMinimumSize(new Dimension(100, height));
			// Each document change passes the field's full current text to the session, including
			// an empty string once the field has been cleared.
			clientFilterField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e)
				{
					session.setClientFilterText(clientFilterField.getText());
				}

				@Override
				public void insertUpdate(DocumentEvent e)
				{
					session.setClientFilterText(clientFilterField.getText());
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					session.setClientFilterText(clientFilterField.getText());
				}
			});
		}
		return clientFilterField;
	}

	/**
	 * This method initializes mainPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel()
	{
		// Built once and holds the status panel in the centre; updateFilterPanel adds or removes
		// the filter panel on its east edge.
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getStatusPanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	/**
	 * Sets the progress indicator to half of a two-step range.
	 */
	private void setInactiveProgress()
	{
		SwingHelper.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// Changes the maximum from 30 to 2 and sets the value to 1, so an inactive-data
				// request always shows the bar half full, whatever it showed before.
				getStatusProgressBar().setMaximum( 2 );
				getStatusProgressBar().setValue(1);
			}
		});
	}

	/**
	 * Sets the progress indicator to max value and starts the ready timer.
	 */
	private void completeProgress()
	{
		SwingHelper.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// Fills the bar to its current maximum and starts the ready timer inside the same
				// runnable, so the 3 second reset counts from the moment the bar is filled.
				getStatusProgressBar().setValue(getStatusProgressBar().getMaximum());
				startReadyTimer();
			}
		});
	}

	/**
	 * Sets the given icon to the label.
	 *
	 * @param label
	 * @param icon
	 */
	private void setLabelIcon(final JLabel label, final Icon icon)
	{
		// The icon and the label are captured as final and applied inside the runnable, so callers
		// on any thread use the same path to change the component.
		SwingHelper.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				label.setIcon(icon);
			}
		});
	}

	/**
	 * Sets the given text to the label.
	 *
	 * @param label
	 * @param text
	 */
	private void setLabelText(final JLabel label, final String text)
	{
		// Used for every status and detail text in this panel except the direct setText calls in
		// onLocaleChanged.
		SwingHelper.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				label.setText(text);
			}
		});
	}

	/**
     * Sets the given text to the label's tooltip.
     *
     * @param label
     * @param tip
     */
	private void setLabelToolTip(final JLabel label, final String tip)
	{
		SwingHelper.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				label.setToolTipText(tip);
			}
		});
	}

	/**
	 * Increments the progress indicator by one, once per distinct status step.
	 *
	 * @param amount the status step
	 */
	private void advanceProgress(final int amount)
	{
		// The bit is set before the increment is queued, so a code that repeats, such as 24
		// arriving twice, raises the bar only once.
		if ( !loadedSteps.get( amount ) ) {
			loadedSteps.set( amount ); // will not advance if this step has been set before

			SwingHelper.runOnEventThread(new Runnable() {
				@Override
				public void run() {
					// Reads the current value when the runnable executes, so increments queued one
					// after another add up; for example, three new codes from 0 give 3 out of 30.
					getStatusProgressBar().setValue(getStatusProgressBar().getValue() + 1);
				}
			});
		}
	}

	/**
	 * Resets the progress indicator.
	 */
	private void resetProgress()
	{
		SwingHelper.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// Only the value goes back to 0; the maximum stays at whatever it was last set to,
				// either 30 or 2.
				getStatusProgressBar().setValue(0);
			}
		});
	}

	/**
     * Sets the progress indicator to max value.
     */
    private void finishProgress()
    {
		SwingHelper.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// Used by the ready status; completeProgress does the same but also starts the
				// ready timer.
				getStatusProgressBar().setValue( getStatusProgressBar().getMaximum() );
			}
		});
    }

}
