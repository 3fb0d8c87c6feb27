package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.trade.NewsViewPanel;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * <p>This Dialog displays the details of a news message. The news message is either passed to
 * the Content Pane of the dialog as a formatted String, or directly as a NewsItemVo object.
 * In the case of the former, a Close button is displayed at the bottom of the dialog. In 
 * the latter case, no buttons are displayed.</p> 
 * 
 */
public class NewsDialog extends BaseDialog implements ConnectionListener {
    
    private static final long serialVersionUID = 6200254322950239632L;

    private static final transient Log logger = LogFactory.getLog(NewsDialog.class);
    private static NewsDialog lastInstance = null;
    
    /**
     * Instance of the Dialog
     */
    private static NewsDialog instance = null;
    
    /**
     * This is the default JPanel that is used as the content pane
     */
    private JPanel contentPanel = null;  
    /**
     * This contains the Close button
     */
    private JPanel buttonPanel = null;
    
    /**
     * This is the Close button
     */
    private JButton closeButton = null;
    
    /**
     * Panel where the news item is posted
     */
    private NewsViewPanel messagePanel = null;
    
    /**
     * Mode the NewsDialog is open: 1-Simple 2-Interactive
     */
    private int mode; // 1-Simple | 2-Interactive
    
    /**
     * This field contains the formatted text of the news message.
     */
    private String text;
    
    /**
     * This field contains the news message shown in interactive mode
     */
    private NewsItemVo newsItem;
    
    private MessageBinder changeListener;
    
    /**
     * Private constructor responsible for registering the connection listener and
     * initializing the mode, locale and location
     * @param frame The parent frame
     * @param mess String resource bundle hook-up
     * @param session ClientSession
     * @param mode Mode the Dialog is opened
     */
    private NewsDialog(Frame frame, MessageSourceAccessor mess, ClientSession session, int mode) {
        // The dialog registers itself as a connection listener here. Because show() reuses one
        // instance, this registration happens only once.
        super(frame, mess, session);
        session.addConnectionListener((ConnectionListener) this);
        this.mode=mode;
        setLocale(session.getLocale());
        initLocation();
        
    }

    /**
     * Reuses one dialog for all news, always in interactive mode, and rebuilds its content on each
     * call. It does not make the dialog visible. A null item throws when its source is read.
     */
    public static NewsDialog show(java.awt.Frame parent,MessageSourceAccessor mess, ClientSession session, NewsItemVo newsItem) {

        // Only the first call uses parent, mess and session; later calls ignore them.
        if (instance == null) {
            instance = new NewsDialog(parent,mess, session, 2);
        } 
        // The item must be set before buildContent(), because interactive mode builds its panel
        // from newsItem.
        instance.setNewsItem(newsItem);
        instance.setTitle(newsItem.getSource());
        // The text is title, newline, publication date, a blank line, then the description.
        instance.setText(newsItem.getTitle() + "\n" + newsItem.getPubDate()+"\n\n" + newsItem.getDescription());
        instance.buildContent();

        return instance;
    }
    
    private void initLocation() {
        // The bounds are saved under "dialog.location.news" on every resize; a move alone does not
        // save them.
        addComponentListener( new ComponentAdapter(){  
            @Override
            public void componentResized( ComponentEvent event ) {  
                Rectangle r = getBounds();
                session.getWindowSettings().setComponentLocation("dialog.location.news", r);
            }  
          });    	
    	Rectangle ml = session.getWindowSettings().getComponentLocation("dialog.location.news");
    	// Saved bounds win over the default. Only when none are saved is the default size applied
    	// and the dialog centred.
    	if(null != ml) {
    		setBounds(ml);
    	} else {
	        setSize(DialogSizes.getWidth(DialogSizes.NEWS), DialogSizes.getHeight(DialogSizes.NEWS));
	        centerOnScreen();  
    	}
    }
    
    
    /**
     *  Build up the dialog GUI
     */
    private void buildContent(){
        // A new content panel replaces the old one, so only the latest item is shown.
        setContentPane(createContentPanel());
    }

    /**
     * The entire Dialog is contained in this method
     * @return the content pane of the dialog
     */
    private JPanel createContentPanel() {
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createMessagePanel(),BorderLayout.CENTER);
        if (mode==1){
            //Only the Simple mode gets a button for closing the dialog
            contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        }
        return contentPanel;
    }

    /**
     * A mode other than 1 or 2 leaves the previous panel, or null, in place.
     */
    private NewsViewPanel createMessagePanel() {
        if (mode==1){
            //Come here only if the Dialog is to operate in Simple mode
            messagePanel = new NewsViewPanel((Frame)getOwner(),messages,session, text);  
        } else if (mode==2){
            //Come here only if dialog is operating in Interactive Mode
            messagePanel = new NewsViewPanel((Frame)getOwner(),messages,session, newsItem);
        }
        return messagePanel;
    }
    
    /**
     * Retrieves the Close button within the Dialog
     */
    private JButton getCloseButton() {
        // Created once and reused across rebuilds. The label comes from the message bundle,
        // replacing the literal text.
        if (closeButton == null) {
            closeButton = new JButton();
            closeButton.setText("Close");
            closeButton.setText(messages.getMessage("button.close", getLocale()));
            closeButton.putClientProperty("message.key", "button.close");
            closeButton.addPropertyChangeListener(changeListener);
            closeButton.setLocale(getLocale());
            closeButton.addActionListener(new ActionListener() { 
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        }
        return closeButton;
    }

    private JPanel createButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());
            buttonPanel.add(getCloseButton(), null);
        }
        return buttonPanel;
    }

    public void setText(String text){
        this.text=text;
    }
    
    public void setNewsItem(NewsItemVo item){
        this.newsItem=item;
    }

    @Override
    public void onConnectionStatus(ConnectionVo status) {

        // Only when both statuses are set is the dialog hidden rather than disposed, so the same
        // instance serves the next show().
        if(status.getStatus(14) && 
          (status.getStatus(8) )){
            NewsDialog.this.setVisible(false);
        }       
    }

}
