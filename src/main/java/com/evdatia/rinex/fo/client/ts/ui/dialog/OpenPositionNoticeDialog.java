/*
 * Shows a modal dialog that lists a client's open positions in a table and lets the user pick rows
 * and close them. The constructor builds the table model from the given positions, and lazily
 * created getters lay out a label, the table and Close Position / Cancel buttons. Pressing Close
 * Position runs closePosition, which validates the selection and, when the user type is "A",
 * checks permission; confirmPositions then either opens a ClosePositionDialog or shows a message.
 * The dialog listens to the session for connection and locale changes so it can resize columns and
 * relabel controls, and it disposes itself once the model has deleted its last row.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.listener.TableKeyHandler;
import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.table.OpenPositionTableModel;
import com.evdatia.rinex.fo.client.ts.ui.login.ClosePositionDialog;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.renderer.AmountCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.ClientCodeColumn;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateCellRenderer2;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.connection.LotValidator;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Dialog listing open positions and letting the user
 * close the selected ones.
 */
public class OpenPositionNoticeDialog extends BaseDialog implements ConnectionListener {

    private static final long serialVersionUID = -1326818071176414009L;

    /**
     * Fixed English name written into both the button-press and the dialog-close log entries,
     * whatever the localized title is.
     */
    private static final String DIALOG_TITLE = "Open Position Notice Dialog";

    /**
     * Fixed size in pixels, applied as bounds, minimum size and preferred size; the dialog is not
     * resizable.
     */
    private int dialogWidth = 800;
    private int dialogHeight = 400;
    /**
     * Grid row of the button panel inside the message panel, below the second separator at row 4.
     */
    private int buttonRow    = 5;

    /**
     * Top and bottom inset in pixels around both horizontal separators.
     */
    private int separatorInset = 14;

    /**
     * View row indexes under the mouse at press and at the latest drag or right-button release;
     * rowAtPoint gives -1 outside any row, which makes the range selection skip.
     */
    private int pressedRow  = -1;
    private int releasedRow = -1;

    /**
     * Each component is created on the first call to its getter and cached in these fields.
     */
    private JPanel contentPanel = null;

    private JPanel messagePanel     = null;
    private JPanel buttonPanel      = null;
    private JScrollPane tableScrollPane = null;

    private JXTable table = null;

    private JLabel  messageLabel           = null;
    private JButton closePositionButton    = null;
    private JButton cancelButton           = null;

    /**
     * Client of the first listed position, looked up in the client cache; null when the cache has
     * no such client, in which case the close log shows "---".
     */
    private ClientVo      currentClient       = null;
    /**
     * Holds the listed positions and their check state; released in dispose.
     */
    final OpenPositionTableModel positionModel;

    /**
     * Shared listener added to the label and both buttons, each of which names its message entry
     * in the "message.key" client property.
     */
    private MessageBinder propertyListener;

    /**
     * Shared caches taken from their singletons; clientService serves the constructor,
     * confirmPositions and both client-list helpers.
     */
    private final AeCache        accountService    = AeCache.getInstance();
    private final ClientCache    clientService     = ClientCache.getInstance();
    private final RateCache      rateService       = RateCache.getInstance();

    /**
     * Passed through unchanged to each ClosePositionDialog opened from here.
     */
    private final ApplicationContext positionRequests;
    private final AgreementInfo  positionResponses;

    /**
     * positions must hold at least one entry because its first element supplies the client code,
     * and get(0) throws on an empty list. The dialog registers as a connection listener at once
     * and unregisters in dispose.
     */
    public OpenPositionNoticeDialog( Frame           owner,
                                     MessageSourceAccessor messages,
                                     ApplicationContext  positionRequests,
                                     AgreementInfo   positionResponses,
                                     ClientSession      session,
                                     List<OpenPositionVo> positions
            )
    {
        super( owner, messages, session );
        this.session.addConnectionListener( this );

        this.positionRequests  = positionRequests;
        this.positionResponses = positionResponses;

        String cltCode = positions.get( 0 ).getCltCode();
        this.currentClient = this.clientService.getClient( cltCode );

        this.positionModel  = new OpenPositionTableModel( messages, session, positions );
        this.propertyListener = new MessageBinder( messages );

        // The locale is applied before initialize adds the dialog's locale listener, so this call
        // does not set the title; initialize sets it directly instead.
        setLocale( session.getLocale() );
        initialize();
    }

    /**
     * Ties the title to locale changes, routes window closing to dispose, and fixes size, modality
     * and content; it runs once from the constructor after the model exists, because the content
     * getters build the table on it.
     */
    private void initialize() {
        this.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange( final PropertyChangeEvent e ) {
                // Component.setLocale fires a "locale" property change, so any later setLocale on
                // the dialog reloads the title in the new language.
                if ( e.getPropertyName().equals( "locale" ) ) {

                    setTitle( messages.getMessage( "title.open.position.notice", OpenPositionNoticeDialog.this.getLocale() ) );

                }
            }
        } );

        // Window closing goes through the overridden dispose, so the close is logged and the
        // listeners are removed.
        this.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                dispose();
            }
        } );

        setTitle( "Open Position Notice" );
        setTitle( messages.getMessage( "title.open.position.notice", getLocale() ) );

        // Because the dialog is modal, setVisible on it blocks the caller until the dialog is
        // disposed.
        setModal( true );
        setResizable( false );
        setBounds( new Rectangle( 0, 0, this.dialogWidth, this.dialogHeight ) );

        setMinimumSize( new Dimension( this.dialogWidth, this.dialogHeight ) );
        setPreferredSize( new Dimension( this.dialogWidth, this.dialogHeight ) );

        // Building the content pane here creates the table, its listeners and the buttons through
        // the lazy getters.
        setContentPane( getContentPanel() );
        centerOnScreen();
    }

    /**
     * Outer panel whose only child is the message panel, placed with constraints from
     * GridBagFactory.
     */
    private JPanel getContentPanel() {
        if ( this.contentPanel == null ) {

            GridBagConstraints c1 = GridBagFactory.createConstraints( 0, 0, 1, 1, 100.0, 100.0, 1, 10, 5 );

            this.contentPanel = new JPanel();
            this.contentPanel.setLayout( new GridBagLayout() );
            this.contentPanel.add( getMessagePanel(), c1 );
        }
        return this.contentPanel;
    }

    /**
     * Stacks the message label, a separator, the table scroll pane, a second separator and the
     * buttons in grid rows 0, 1, 3, 4 and buttonRow; row 2 holds nothing and so takes no height.
     */
    private JPanel getMessagePanel() {
        if ( this.messagePanel == null ) {

            GridBagConstraints c1 = new GridBagConstraints();
            c1.gridx   = 0;
            c1.gridy   = 0;
            c1.gridwidth  = 4;
            c1.fill    = GridBagConstraints.HORIZONTAL;
            c1.anchor  = GridBagConstraints.NORTHWEST;
            c1.insets  = new Insets( 2, 2, 2, 2 );
            c1.weightx = 2.0;

            GridBagConstraints c2 = new GridBagConstraints();
            c2.gridx   = 0;
            c2.gridy   = 1;
            c2.gridwidth  = 4;
            c2.fill    = GridBagConstraints.HORIZONTAL;
            c2.insets  = new Insets( this.separatorInset, 2, this.separatorInset, 2 );
            c2.weightx = 2.0;

            // Only the table row has a vertical weight and fills BOTH, so the table takes all
            // extra height while the label, separators and buttons keep their preferred heights.
            GridBagConstraints c4 = new GridBagConstraints();
            c4.gridx   = 0;
            c4.gridy   = 3;
            c4.weightx = 1.0;
            c4.weighty = 1.0;
            c4.gridwidth  = 4;
            c4.insets  = new Insets( 2, 2, 2, 2 );
            c4.fill    = GridBagConstraints.BOTH;

            GridBagConstraints c6 = new GridBagConstraints();
            c6.gridx   = 0;
            c6.gridy   = 4;
            c6.gridwidth  = 4;
            c6.fill    = GridBagConstraints.HORIZONTAL;
            c6.insets  = new Insets( this.separatorInset, 2, this.separatorInset, 2 );
            c6.weightx = 2.0;

            GridBagConstraints c5 = new GridBagConstraints();
            c5.gridx   = 0;
            c5.gridy   = this.buttonRow;
            c5.gridwidth  = 4;
            c5.fill    = GridBagConstraints.HORIZONTAL;

            this.messageLabel           = new JLabel();
            this.messageLabel.setText( "Message" );
            // The key names the message entry for this label; the shared binder listens to the
            // label's property changes, and the setLocale below fires one.
            this.messageLabel.putClientProperty( "message.key", "label.open.position.notice.message" );
            this.messageLabel.addPropertyChangeListener( this.propertyListener );
            this.messageLabel.setLocale( getLocale() );

            this.messagePanel = new JPanel();
            this.messagePanel.setLayout( new GridBagLayout() );
            this.messagePanel.add( this.messageLabel, c1 );
            this.messagePanel.add( new JSeparator( SwingConstants.HORIZONTAL ), c2 );
            this.messagePanel.add( getTableScrollPane(), c4 );
            this.messagePanel.add( new JSeparator( SwingConstants.HORIZONTAL ), c6 );
            this.messagePanel.add( getButtonPanel(), c5 );
        }
        return this.messagePanel;
    }

    private JScrollPane getTableScrollPane() {
        if ( this.tableScrollPane == null ) {
            this.tableScrollPane = new JScrollPane();
            this.tableScrollPane.setViewportView( getTable() );
        }
        return this.tableScrollPane;
    }

    private JPanel getButtonPanel() {
        if ( this.buttonPanel == null ) {

            // Buttons sit centred in one row with 2-pixel gaps.
            FlowLayout f1 = new FlowLayout();
            f1.setAlignment( FlowLayout.CENTER );
            f1.setVgap( 2 );
            f1.setHgap( 2 );

            this.buttonPanel = new JPanel();
            this.buttonPanel.setLayout(f1);
            this.buttonPanel.add( getClosePositionButton(), null );
            this.buttonPanel.add( getCancelButton(), null );
        }
        return this.buttonPanel;
    }

    /**
     * Creates the table once, passing one renderer per column type to OpenPositionNoticeTable,
     * binds it to positionModel and installs keyboard, mouse and model listeners.
     */
    private JXTable getTable() {
        if ( this.table == null ) {

            TextCellRenderer referenceNumberRenderer = new TextCellRenderer( this.config );
            ClientCodeColumn cltCodeRenderer      = new ClientCodeColumn( this.config );
            AbstractStatusStyler               statusRenderer        = new AbstractStatusStyler( this.config );
            CenterCellRenderer                buySellRenderer       = new CenterCellRenderer( this.config );
            AmountCellRenderer                lotRenderer           = new AmountCellRenderer( this.config );
            DateCellRenderer2                 settlementDateRenderer = new DateCellRenderer2( this.config, this.session );

            this.table = new OpenPositionNoticeTable( this, referenceNumberRenderer, cltCodeRenderer,
                                                statusRenderer, buySellRenderer,
                                                lotRenderer, settlementDateRenderer );

            this.table.setDoubleBuffered( true );
            this.table.setModel( this.positionModel );
            this.table.getTableHeader().setReorderingAllowed(false);
            this.table.setBackground( this.config.getTableBackground() );
            this.table.setHorizontalScrollEnabled( true );
            this.table.setBackground( this.config.getTableBackground() );

            this.table.addKeyListener( new TableKeyHandler( this.table ) );
            this.table.addMouseListener( new MouseAdapter() {
                // Uses the table's current selected cell rather than the click point; when that
                // cell lies in model column 0, the row's check state flips in the model.
                // Converting to model indexes keeps this right when the view order differs from
                // the model.
                public void mouseClicked( MouseEvent e ) {
                    int selectedViewColumn  = OpenPositionNoticeDialog.this.table.getSelectedColumn();
                    int selectedViewRow     = OpenPositionNoticeDialog.this.table.getSelectedRow();
                    int selectedModelColumn = OpenPositionNoticeDialog.this.table.convertColumnIndexToModel( selectedViewColumn );
                    int selectedModelRow    = OpenPositionNoticeDialog.this.table.convertRowIndexToModel( selectedViewRow );

                    if ( selectedModelColumn == 0 ) {
                        OpenPositionNoticeDialog.this.positionModel.toggleRow( selectedModelRow );
                    }
                }

                // Records the row where a press starts, for the drag and right-button range
                // selection below.
                public void mousePressed( MouseEvent e ) {
                    OpenPositionNoticeDialog.this.pressedRow = OpenPositionNoticeDialog.this.table.rowAtPoint( e.getPoint() );
                }

                public void mouseReleased( MouseEvent e ) {
                    // Only a right-button release extends the selection: rows from the press row
                    // to the release row, in either order, replace the current selection. Example:
                    // a press on row 2 and a release on row 5 select rows 2 to 5.
                    if ( e.getButton() == MouseEvent.BUTTON3 ) {
                        OpenPositionNoticeDialog.this.releasedRow = OpenPositionNoticeDialog.this.table.rowAtPoint( e.getPoint() );
                        if ( OpenPositionNoticeDialog.this.pressedRow < 0 || OpenPositionNoticeDialog.this.releasedRow < 0 ) {
                            return;
                        }
                        OpenPositionNoticeDialog.this.table.clearSelection();
                        OpenPositionNoticeDialog.this.table.addRowSelectionInterval( OpenPositionNoticeDialog.this.pressedRow, OpenPositionNoticeDialog.this.releasedRow );
                    }
                }
            } );

            this.table.addMouseMotionListener( new MouseMotionAdapter() {
                // While dragging, the selection is rebuilt from the press row to the row now under
                // the pointer; moving off the rows gives -1 and leaves the selection as it was.
                public void mouseDragged( MouseEvent e ) {
                    OpenPositionNoticeDialog.this.releasedRow = OpenPositionNoticeDialog.this.table.rowAtPoint( e.getPoint() );
                    if ( OpenPositionNoticeDialog.this.pressedRow < 0 || OpenPositionNoticeDialog.this.releasedRow < 0 ) {
                        return;
                    }
                    OpenPositionNoticeDialog.this.table.clearSelection();
                    OpenPositionNoticeDialog.this.table.addRowSelectionInterval( OpenPositionNoticeDialog.this.pressedRow, OpenPositionNoticeDialog.this.releasedRow );
                }
            } );

            // Closes the dialog once a deletion leaves the model with no rows; inserts, updates
            // and deletions that leave rows do nothing here.
            this.table.getModel().addTableModelListener( new TableModelListener() {
                public void tableChanged( TableModelEvent e ) {

                    if ( e.getType() == TableModelEvent.DELETE &&
                         OpenPositionNoticeDialog.this.table.getModel().getRowCount() == 0 ) {

                        OpenPositionNoticeDialog.this.dispose();
                    }
                }
            } );
        }
        return this.table;
    }

    /**
     * Logs the press before acting and then runs closePosition; this button takes its locale from
     * the session rather than from the dialog.
     */
    private JButton getClosePositionButton() {
        if ( this.closePositionButton == null ) {
            this.closePositionButton = new JButton();
            this.closePositionButton.setText( "Close Position" );
            this.closePositionButton.putClientProperty( "message.key", "button.close.position" );
            this.closePositionButton.addPropertyChangeListener( this.propertyListener );
            this.closePositionButton.setLocale( this.session.getLocale() );
            this.closePositionButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    logButtonPress( "Close Position", DIALOG_TITLE );
                    closePosition();
                }
            } );
        }
        return this.closePositionButton;
    }

    /**
     * Cancel only disposes the dialog, which logs the close and releases the model.
     */
    private JButton getCancelButton() {
        if ( this.cancelButton == null ) {
            this.cancelButton = new JButton();
            this.cancelButton.setText( "Cancel" );
            this.cancelButton.putClientProperty( "message.key", "button.cancel" );
            this.cancelButton.addPropertyChangeListener( this.propertyListener );
            this.cancelButton.setLocale( getLocale() );

            this.cancelButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    dispose();
                }
            } );
        }
        return this.cancelButton;
    }

    /**
     * Checks run in order. An empty selection shows message.00030. A selection failing
     * LotValidator.isValid shows message.00032 for user type "A" and message.00029 otherwise. For
     * user type "A", LotValidator.hasPermission must also pass against the available clients, the
     * session's AE code and its lot ceiling, or message.00067 lists the codes. Only then is
     * confirmPositions called.
     */
    private void closePosition() {
        String               userType             = this.session.getUserType();
        List<OpenPositionVo> selectedPositions = this.positionModel.getSelectedPositions();

        if ( selectedPositions.size() > 0 ) {
            this.positionModel.refreshSelection();

            if (  LotValidator.isValid( selectedPositions ) ) {
                boolean proceed = false;

                if ( "A".equals( userType ) ) {
                    List<ClientVo> clients =  getAvailableClients();
                    proceed = LotValidator.hasPermission( clients, selectedPositions, this.session.getAeCode(), this.session.getLotCeiling() );
                } else {
                	proceed = true;
                }

                if ( proceed ) {
                    // The whole selection is handed over with the contract of its first entry
                    // only.
                    confirmPositions( selectedPositions.get( 0 ).getContractVo(), selectedPositions );
                } else {
                    // Joins with commas the selected client codes that the AE's client list lacks,
                    // and passes them as the only argument of message.00067.
                    String        message    = buildMissingCltCodeText( selectedPositions );
                    String[]      modifiers  = { message };
                    String        msg        = messages.getMessage( "message.00067", modifiers, getLocale() );

                    JOptionPane.showMessageDialog( getOwner(), msg );
                }
            } else {
                if ( "A".equals( userType ) ) {
                    String message = this.messages.getMessage( "message.00032", getLocale() );
                    JOptionPane.showMessageDialog( getOwner(), message );
                } else {
                    String message = this.messages.getMessage( "message.00029", getLocale() );
                    JOptionPane.showMessageDialog( getOwner(), message );
                }
            }
        } else {
            // IF NO POSITION IS SELECTED
            String message = this.messages.getMessage( "message.00030", getLocale() );
            JOptionPane.showMessageDialog( getOwner(), message );
        }
    }

    /**
     * Keys the check on the first position's client code and the contract's rate code. A
     * ClosePositionDialog opens only when the session reports neither hasOpenPosition nor
     * hasClosePosition for that pair and RateFilter.isAvailable accepts the cached rate for that
     * client; otherwise message.00071 naming the rate code, or message.00053, is shown.
     */
    private void confirmPositions( final ContractVo contract, final List<OpenPositionVo> positions ) {

        String cltCode = positions.get( 0 ).getCltCode();
        String rateCode = contract.getRateCode();

        boolean existsOpen  = this.session.hasOpenPosition( cltCode, rateCode );
        boolean existsClose = this.session.hasClosePosition( cltCode, rateCode );

        // The guard avoids building the debug strings when debug logging is off.
        if ( this.log.isDebugEnabled() ) {
            this.log.debug( "OPEN  [" + cltCode + "] [" + rateCode + "]: " + existsOpen );
            this.log.debug( "CLOSE [" + cltCode + "] [" + rateCode + "]: " + existsClose );
        }

        if ( !existsOpen && !existsClose ) {
            final RateVo rateVo = this.rateService.getRate( rateCode );

            ClientVo clientVo = clientService.getClient( cltCode );
            if ( RateFilter.isAvailable( rateVo, clientVo ) ) {
                // The session is cast to OrderService, so the session object must implement it or
                // the cast throws ClassCastException.
                ClosePositionDialog dialog = new ClosePositionDialog( this.frame
                        , this.messages
                        , this.positionRequests
                        , this.positionResponses
                        , (OrderService) this.session
                        , contract
                        , positions
                        , rateVo
                        );

                dialog.setLocale( this.session.getLocale() );

                // The new dialog is registered under the client and rate code before it is shown.
                this.session.registerDialog( cltCode, rateCode, dialog );
                dialog.setVisible( true );
            } else {
                String[] replacements = { rateVo.getRateCode() };

                String message = this.messages.getMessage( "message.00071", replacements, getLocale() );
                JOptionPane.showMessageDialog( getOwner(), message );
            }
        } else {
            String message = this.messages.getMessage( "message.00053", getLocale() );

            JOptionPane.showMessageDialog( getOwner(), message );
        }
    }

    /**
     * Logs a TX_ACTION close entry with the current client code, or "---" when there is none, then
     * unregisters from the session and releases the model before the window itself is released.
     * The model listener, Cancel and window closing all reach here, and each call writes one more
     * log entry.
     */
    @Override
    public void dispose() {
        String userId  = this.session.getUserId();
        String aeCode  = this.session.getAeCode();
        String cltCode = getClientCode();

        String message = "logging.close.dialog";
        String[] parms = { DIALOG_TITLE };

        TradeLogger.getInstance().log( userId, aeCode, LogMessageVo.LogMessageType.TX_ACTION, cltCode, message, parms );

        this.session.removeConnectionListener( this );
        // Unregistering first means no later session event reaches the released model through this
        // dialog.
        this.positionModel.release();

        super.dispose();
    }

    @Override
    public synchronized void onLocaleChanged( Locale event ) {
        super.onLocaleChanged( event );

        this.messageLabel.setLocale        ( event );
        this.getClosePositionButton().setLocale( event );
        this.getCancelButton().setLocale       ( event );
    }

    @Override
    public synchronized void onConnectionChanged( final ConnectionVo event ) {
        int status = event.getStatus();

        if ( status == 119 ) {
            sizeTableColumns();
        } else if ( status == 2 ) {
            sizeTableColumns();
        }
    }

    /**
     * Writes a USR_ACTION entry with the client code fixed at "---" and the button and dialog
     * names as message parameters.
     */
    private void logButtonPress( String buttonName, String dialogName ) {
        String userId  = this.session.getUserId();
        String aeCode  = this.session.getAeCode();
        String cltCode = "---";

        String message = "logging.press.button";
        String[] parms = { buttonName, dialogName };

        TradeLogger.getInstance().log( userId, aeCode, LogMessageVo.LogMessageType.USR_ACTION, cltCode, message, parms );
    }

    /**
     * Falls back to "---" when the constructor found no cached client.
     */
    private String getClientCode(){
    	String cltCode = "---";
        if ( this.currentClient != null ) {
        	cltCode = this.currentClient.getCltCode();
        }
        return cltCode;
    }

    /**
     * When the session's AE record exists and isEtradeInDirectSingle is true, every cached client
     * is returned. Otherwise it returns the clients matched by ClientFilter.ALL for the AE code,
     * plus the client whose code equals the AE code if the cache holds one.
     */
    private List<ClientVo> getAvailableClients() {
        List<ClientVo> results = new ArrayList<ClientVo>();
        String         aeCode  = this.session.getAeCode();

        AeVo aeData = this.accountService.getAe( aeCode );
        if ( aeData != null && aeData.isEtradeInDirectSingle()) {
            results = this.clientService.getAllClients();
        } else {
            ClientFilter filter = ClientFilter.ALL;

            results = this.clientService.getClientsByFilterAndAeCode( filter, aeCode );
            ClientVo self = this.clientService.getClient( aeCode );

            // A null lookup adds nothing.
            if ( self != null) {
                results.add( self );
            }
        }
        return results;
    }

    /**
     * Returns the selected positions' client codes, sorted, minus every code present in available;
     * duplicates among the selected codes stay. Example: selected C3, C1, C3 with available C1
     * gives [C3, C3], since removeAll drops every copy of a matched code.
     */
    private List<String> findUnmatchedCltCodes( List<ClientVo> available, List<OpenPositionVo> selected ) {
        List<String> result = new ArrayList<String>();

        List<String> availableCltCodes = new ArrayList<String>();
        for ( ClientVo clientVo : available ) {
            availableCltCodes.add( clientVo.getCltCode() );
        }

        Collections.sort( availableCltCodes );

        List<String> selectedCltCodes = new ArrayList<String>();
        for ( OpenPositionVo positionVo : selected ) {
            selectedCltCodes.add( positionVo.getCltCode() );
        }

        Collections.sort( selectedCltCodes );

        result.addAll( selectedCltCodes );

        result.removeAll( availableCltCodes );
        return result;
    }


    /**
     * Joins the unmatched codes with commas by prefixing each one and then dropping the leading
     * comma. Example: [B, D] becomes ",B,D" and then "B,D"; with no unmatched codes the result is
     * an empty string.
     */
    private String buildMissingCltCodeText( List<OpenPositionVo> selectedPositions ) {
        String aeCode = this.session.getAeCode();

        ClientFilter filter = ClientFilter.ALL;
        List<ClientVo> available = clientService.getClientsByFilterAndAeCode( filter, aeCode );

        List<String> unmatchedCltCodes = findUnmatchedCltCodes( available, selectedPositions );

        String result = "";
        for ( String cltCode : unmatchedCltCodes ) {
            result += "," + cltCode;
        }

        if ( result.length() > 0 ) {
            result = result.substring( 1 );
        }

        return result;
    }

    /**
     * packAll first fits every column to its content, then fixed preferred widths override it: 80
     * pixels for reference number and client code, 70 for the two rate columns, 90 for profit/loss
     * and 120 for client name. A key that findColumn does not find (-1) is skipped, and a found
     * model index is used directly as the column-model position.
     */
    private void sizeTableColumns() {
        getTable().packAll();

        String[] reference = { "table.header.reference.number", "table.header.client.code" };
        for ( String element : reference ) {
            String property = element;

            int modelColumn = this.positionModel.findColumn( property );
            if ( modelColumn != -1 ) {
                getTable().getColumnModel().getColumn( modelColumn ).setPreferredWidth( 80 );
            }
        }

        String[] number = { "table.header.rate", "table.header.revaluation.rate" };
        for ( String element : number ) {
            String property = element;

            int modelColumn = this.positionModel.findColumn( property );
            if ( modelColumn != -1 ) {
                getTable().getColumnModel().getColumn( modelColumn ).setPreferredWidth( 70 );
            }
        }

        String[] amount = { "table.header.profit.loss" };
        for ( String element : amount ) {
            String property = element;

            int modelColumn = this.positionModel.findColumn( property );
            if ( modelColumn != -1 ) {
                getTable().getColumnModel().getColumn( modelColumn ).setPreferredWidth( 90 );
            }
        }

        String[] name = { "table.header.client.name" };
        for ( String element : name ) {
            String property = element;

            int modelColumn = this.positionModel.findColumn( property );
            if ( modelColumn != -1 ) {
                getTable().getColumnModel().getColumn( modelColumn ).setPreferredWidth( 120 );
            }
        }
    }
}
