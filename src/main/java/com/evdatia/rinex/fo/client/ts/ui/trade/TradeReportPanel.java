/*
 * Shows trade report rows in a table with a toolbar whose export button writes the trades selected
 * in the shared QuoteChecker to a file. The export resolves a Unicode font, asks for a
 * destination, hands the data to ReportExporter in the agreement's output format, then tries to
 * open the file with the operating system. Each column's cell renderer comes from the table
 * model's renderer type. The panel registers with the session for connection and client-code
 * events, and re-sizes its columns when the connection status is 2 and when the locale changes.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.listener.TableKeyHandler;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.OutputFormat;
import com.evdatia.rinex.fo.client.ts.report.ReportExporter;
import com.evdatia.rinex.fo.client.ts.report.ServiceType;
import com.evdatia.rinex.fo.client.ts.table.TradeReportTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CurrencyRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateCellRenderer2;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateTimeCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.LabelRendererBase;
import com.evdatia.rinex.fo.client.ts.ui.renderer.LongCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.ReferenceNumberRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractRowStyler;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.RemarkStyler;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.TradeStatusStyler;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class TradeReportPanel extends BasePanel implements TableModelListener, 
    ConnectionListener, ClientCodeFilterable {
  private static final long serialVersionUID = -2492407535131094400L;

  private JScrollPane tableScrollPane = null;

  private JXTable tradeTable = null;
  
  private JPanel toolbarPanel = null;
  
  private JButton exportButton = null;
  
  private Frame parentFrame;
  
  private MessageBinder messageBinder;
  
  /**
   * Created in the constructor before initialize, because getTradeTable sets it as the table model
   * and asks it for each column's renderer type.
   */
  final TradeReportTableModel tradeTableModel;
  
  /**
   * Shared singleton whose selected items, not the rows selected in this table, are what
   * exportTrade writes out.
   */
  private final QuoteChecker selectionHolder = QuoteChecker.getInstance();
  
  private final Company company;
  
  private final AgreementInfo agreementInfo;
  
  /**
   * The five describers are passed on as given: the first to the row styler, the second to the
   * remark styler, the third to the trade status styler, and all five to ReportExporter.
   */
  private final Describer<String> fieldOneLabel;
  
  private final Describer<Short> fieldTwoLabel;
  
  private final Describer<String> fieldThreeLabel;
  
  private final Describer<String> fieldFourLabel;
  
  private final Describer<String> fieldFiveLabel;

  public TradeReportPanel(Frame parentFrame,
      MessageSourceAccessor messages, 
      AgreementInfo agreement, 
      ClientSession session, 
      Describer<String> fieldOneLabel,
      Describer<Short> fieldTwoLabel,
      Describer<String> fieldThreeLabel,
      Describer<String> fieldFourLabel,
      Describer<String> fieldFiveLabel
      ) {
    super(messages, session);
    this.agreementInfo = agreement;
    this.fieldOneLabel = fieldOneLabel;
    this.fieldTwoLabel = fieldTwoLabel;
    this.fieldThreeLabel = fieldThreeLabel;
    this.fieldFourLabel = fieldFourLabel;
    this.fieldFiveLabel = fieldFiveLabel;

    // Registration happens before the components exist, so a connection status event could arrive
    // before tradeTable is built; repackTable then builds it lazily through getTradeTable.
    session.addConnectionListener(this);
    session.addClientCodeFilterable(this);

    company = agreement.getCompany();
    this.parentFrame = parentFrame;
    this.messageBinder = new MessageBinder(messages);
    tradeTableModel = new TradeReportTableModel(company, messages, session, true);
    tradeTableModel.addTableModelListener(this);
    initialize();
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    this.setLayout(new BorderLayout());
    // Sets a starting size of 800 by 200 pixels; BorderLayout puts the toolbar on top and gives
    // the table the remaining space.
    this.setBounds(new Rectangle(0, 0, 800, 200));
    this.setPreferredSize(new Dimension(800, 200));
    this.add(getToolbarPanel(), BorderLayout.NORTH);
    this.add(getTableScrollPane(), BorderLayout.CENTER);
  }

  private JScrollPane getTableScrollPane() {
    if(tableScrollPane == null) {
      tableScrollPane = new JScrollPane();
      tableScrollPane.setViewportView(getTradeTable());
    }
    return tableScrollPane;
  }

  private JXTable getTradeTable() {
    if(tradeTable == null) {
      // Each renderer is created once per table and shared by every cell of the columns that map
      // to it.
      final TextCellRenderer textRenderer = new TextCellRenderer(config);
      final CenterCellRenderer centerRenderer = new CenterCellRenderer(config);
      final CurrencyRenderer currencyRenderer = new CurrencyRenderer(config);
      final AbstractStatusStyler buySellRenderer = new AbstractStatusStyler(config);
      final AbstractRowStyler rowStyler = new AbstractRowStyler(config,
          fieldOneLabel);
      final TradeStatusStyler tradeStatusRenderer = new TradeStatusStyler(
          config,fieldThreeLabel);
      final DateCellRenderer2 dateRenderer = new DateCellRenderer2(config,
          session);
      final DateTimeCellRenderer dateTimeRenderer = new DateTimeCellRenderer(
          config,session, "yyyy-MM-dd HH:mm:ss");
      final ReferenceNumberRenderer referenceRenderer = new ReferenceNumberRenderer(
          config);
      final RemarkStyler remarkRenderer = new RemarkStyler(config, agreementInfo
          .getAgreement().getSettings().getRemarkTypes(),fieldTwoLabel);
      tradeTable = new JXTable(){
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
          // Renderer choice depends only on the column index; row does not affect it.
          CellRendererType rendererType = tradeTableModel.getRendererType(column);
          // Text rendering is the fallback for any renderer type not listed in the switch.
          LabelRendererBase rendererPanel = textRenderer;
  
          switch (rendererType) {
          case CenterCellRenderer:
            rendererPanel = centerRenderer;
            break;
          case CurrencyCellRenderer:
            rendererPanel = currencyRenderer;
            break;
          case BuySellCellRenderer:
            rendererPanel = buySellRenderer;
            break;
          case InputMethodCellRenderer:
            rendererPanel = rowStyler;
            break;
          case DateCellRenderer:
            rendererPanel = dateRenderer;
            break;
          case RemarkCellRenderer:
            rendererPanel = remarkRenderer;
            break;
          case ReferenceNumberCellRenderer:
            rendererPanel = referenceRenderer;
            break;
          case TradeStatusCellRenderer:
            rendererPanel = tradeStatusRenderer;
            break;
          case DateTimeCellRenderer:
            rendererPanel = dateTimeRenderer;
            break;
          }
          return rendererPanel;
        }
  
        /*
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        @Override
        protected void paintComponent(Graphics g) {
          // Any exception thrown while painting is caught and dropped, so the table stops painting
          // for that pass instead of passing the exception up.
          try {
            super.paintComponent(g);
          } catch (Exception e) {
          }
        }
  
      };
      
      tradeTable.setModel(tradeTableModel);
      tradeTable.setDoubleBuffered(true);
      // Column reordering is disabled, which keeps the view column index handed to getCellRenderer
      // equal to the model column whose renderer type is looked up.
      tradeTable.getTableHeader().setReorderingAllowed(false);
      tradeTable.setHorizontalScrollEnabled(true);
      tradeTable.setDefaultRenderer(Long.class, new LongCellRenderer(config));
      tradeTable.setBackground(config.getBackgroundColor());
      tradeTable.addKeyListener(new TableKeyHandler(tradeTable));
    }
    return tradeTable;
  }

  private JPanel getToolbarPanel() {
    if(toolbarPanel == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setAlignment(FlowLayout.LEFT);
      toolbarPanel = new JPanel();
      toolbarPanel.setLayout(flowLayout);
      // The export permission is checked once, when the toolbar is first built, so the button
      // appears only if the agreement was ready and included the trade service at that time.
      if (canExportTrade())
        toolbarPanel.add(getExportButton(), null);
    }
    return toolbarPanel;
  }

  private JButton getExportButton() {
    if(exportButton == null) {
      exportButton = new JButton();
      exportButton.setText("Export Trade");
      exportButton.putClientProperty("message.key", "button.export.trade");
      exportButton.addPropertyChangeListener(messageBinder);
      exportButton.setLocale(session.getLocale());
      exportButton.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          // The export runs on a new thread so the click handler returns at once; the button is
          // disabled for the whole export and enabled again afterwards.
          new Thread(){
            public void run() {
              try {
                exportButton.setEnabled(false);
                Thread.sleep(10);
                exportTrade();
                Thread.sleep(10);
                exportButton.setEnabled(true); 
              } catch (InterruptedException e) {
              }
            }
          }.start();
        }
      });
    }
    return exportButton;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  @Override
  public void tableChanged(TableModelEvent e) {
    // Uses the model's record count rather than its row count.
    putClientProperty("record.count",
        new Integer(tradeTableModel.getRecordCount()));
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.ts.ui.base.BasePanel#onLocaleChanged(java.util.Locale)
   */
  @Override
  public void onLocaleChanged(Locale locale) {
    super.onLocaleChanged(locale);
    // The same check as in the toolbar avoids creating the export button lazily when export is not
    // allowed.
    if (canExportTrade())
      getExportButton().setLocale(locale);
    tradeTableModel.updateLocale(locale);
    repackTable();
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.ts.connection.ConnectionListener#onConnectionStatus(com.evdatia.rinex.fo.client.ts.vo.ConnectionVo)
   */
  @Override
  public void onConnectionStatus(ConnectionVo connectionVo) {
    // Only status value 2 triggers a column re-size; other statuses are ignored.
    if (connectionVo.getStatus() == 2)
      repackTable();
  }
  
  @Override
  public void setCltCodeFilter(String filter) {
  }

  @Override
  public void setCltCodeList(List<String> clientCodes) {
  }

  private void exportTrade() {
    List selectedTrades = selectionHolder.getSelectedItems();
    // With nothing selected the export stops at once, showing message 00080 with the localized
    // trade text as its argument.
    if (selectedTrades.size() == 0) {
      String tradeReport = messages.getMessage("general.text.trade", getLocale());
      Object[] args = { tradeReport };
      String error = messages.getMessage("message.00080", args, getLocale());
      JOptionPane.showMessageDialog(parentFrame, error);
      return;
    }
    
    // Font resolution order is the session's saved path, then the platform default Unicode font,
    // then a file chosen by the user; cancelling the chooser ends the export.
    String fontPath = session.getFontSettings().getUnicodeFontPath();
    if (StringUtils.isBlank(fontPath)) {
      if (ColorTheme.isUnicodeFontAvailable()) {
        fontPath = ColorTheme.getDefaultUnicodeFontPath();
        log.debug("Using default unicode font from: " + fontPath);
      } else {
        String error = messages.getMessage("message.00081", getLocale());
        JOptionPane.showMessageDialog(parentFrame, error);
        JFileChooser fontChooser = ColorTheme.createFileChooser(getLocale());
        // Show it.
        int ret = fontChooser.showDialog(parentFrame, "Select");
        // Process the results.
        if (ret == JFileChooser.APPROVE_OPTION) {
          fontPath = fontChooser.getSelectedFile().getAbsolutePath();
          log.debug("Using font from: " + fontPath);
        } else {
          log.debug("User select non-approve option [" + ret + "].");
          return;
        }
      }
    }
    boolean done = false;
    com.lowagie.text.pdf.BaseFont baseFont = null;
    try {
      // The font is loaded with the Identity-H encoding and embedding turned on; only after it
      // loads is its path saved into the session's font settings, so later exports reuse it
      // without prompting.
      baseFont = com.lowagie.text.pdf.BaseFont.createFont(fontPath,
          "Identity-H", true);
      done = true;
      session.getFontSettings().setUnicodeFontPath(fontPath);
    } catch (com.lowagie.text.DocumentException e) {
      log.error(e, e);
      String error = messages.getMessage("message.00082", getLocale());
      JOptionPane.showMessageDialog(parentFrame, error);
    } catch (IOException ioe) {
      log.error(ioe, ioe);
      String error = messages.getMessage("message.00082", getLocale());
      JOptionPane.showMessageDialog(parentFrame, error);
    }
    // A font load failure has already been reported by a dialog, so the export just stops.
    if (!done) {
      return;
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
    Date now = new Date();
    OutputFormat format = agreementInfo.getAgreement().getOutputFormat();
    // The suggested name is TradeReport_ followed by the current time in yyyyMMdd_HHmmss form,
    // with the output format's extension appended directly and no separator added here.
    String fileName = "TradeReport_" + sdf.format(now) + format.getExtension();
    File file = new File(fileName);
    JFileChooser fc = new JFileChooser();
    fc.setLocale(getLocale());
    fc.setSelectedFile(file);
    int saveOption = fc.showSaveDialog(parentFrame);
    // Only an approved save dialog leads to an export; any other result is logged and nothing is
    // written.
    if (saveOption == JFileChooser.APPROVE_OPTION) {
      File destFile = fc.getSelectedFile();
      String absolutePathDest = destFile.getAbsolutePath();
      log.debug("Destination: " + absolutePathDest);
      ReportExporter exporter = new ReportExporter(company,
          messages, session, fieldOneLabel, fieldTwoLabel, fieldThreeLabel,
          fieldFourLabel, fieldFiveLabel, getLocale(), baseFont,
          agreementInfo.getAgreementDetails(), selectedTrades,
          absolutePathDest);
      // The file is written in the agreement's output format, the same format that supplied the
      // file extension.
      exporter.export(format);
      boolean opened = false;
      try {
        // Windows opens the file through the shell association and macOS through the open command;
        // on other systems opened stays false.
        if (SystemUtils.IS_OS_WINDOWS) {
          String commandDesc = "rundll32 SHELL32.DLL,ShellExec_RunDLL "
              + destFile.getAbsolutePath();
          Runtime.getRuntime().exec(commandDesc);
          opened = true;
        } else if (SystemUtils.IS_OS_MAC) {
          String commandDesc = "open " + destFile.getAbsolutePath();
          Runtime.getRuntime().exec(commandDesc);
          opened = true;
        }
      } catch (Exception e2) {
        log.error(e2, e2);
      }
      // When the file could not be opened, either on another operating system or because the
      // command threw, message 00079 shows the saved path instead.
      if (!opened) {
        Object[] args = { destFile.getAbsolutePath() };
        String message = messages.getMessage("message.00079", args,
            getLocale());
        JOptionPane.showMessageDialog(parentFrame, message);
      }
    } else {
      log.debug("User select non-approve option [" + saveOption + "].");
    }
  }
  
  private boolean canExportTrade() {
    // Export needs both a ready agreement and the trade service among its services; if either is
    // missing, the button is never added.
    boolean canExport = agreementInfo.getAgreement().isReady();
    canExport = canExport
        && agreementInfo.getAgreement().getServices()
            .contains(ServiceType.TRADE);
    return canExport;
  }
  
  private void repackTable(){
    // Goes through getTradeTable so the table is created first if it does not exist yet, then fits
    // every column to its content.
    getTradeTable().packAll();
  }
  
}
