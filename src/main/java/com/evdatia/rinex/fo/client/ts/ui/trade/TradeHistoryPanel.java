/*
 * Shows trade history in one table whose model is swapped by the chosen date range: an active
 * model for a range that is only today, an integrated model for a range that includes today, and
 * an inactive model for a range wholly in the past or future. All three models are built up front
 * and report to this panel, which publishes the shown model's row count as the "record.count"
 * client property. Any range other than today alone makes the session reload history for the
 * journal and dates before the swap.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ConfigManager;
import com.evdatia.rinex.fo.client.ts.table.HistoryTableModel;
import com.evdatia.rinex.fo.client.ts.table.IntegratedTableModel;
import com.evdatia.rinex.fo.client.ts.table.MoneyVoucherTableModel;

import java.awt.Frame;
import java.util.Date;
import java.util.Locale;

import javax.swing.event.TableModelEvent;

import org.apache.commons.lang.time.DateUtils;
import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class TradeHistoryPanel extends InactiveMoneyInOutTab {
  private static final long serialVersionUID = 1L;
  
  private final String STATUS_ACTIVE = "active";
  private final String STATUS_INACTIVE = "inactive";  
  private final String STATUS_INTEGRATED = "integrated";
  /**
   * Holds one of the three STATUS_ constants; currentModel compares it with equals to pick the
   * model, and it starts as active to match the model set in createTable.
   */
  private String status = STATUS_ACTIVE;
  
  private HistoryTableModel activeModel;
  private HistoryTableModel inactiveModel;
  private IntegratedTableModel integratedModel;
  
  private final ConfigManager settings = ConfigManager.getInstance();
  
  public TradeHistoryPanel(Frame parentFrame,
      MessageSourceAccessor messages, 
      AgreementInfo agreement, 
      ClientSession session) {
    super(parentFrame, messages, agreement, session);
    dateRangeEnabled = true;
  }

  @Override
  protected void initTableModels() {
    super.initTableModels();
    // The boolean flag passed to the two HistoryTableModel instances is what tells the active
    // model from the inactive one; the integrated model is built with true.
    activeModel = new HistoryTableModel(company, messages, session, true);
    activeModel.addTableModelListener(this);
    inactiveModel = new HistoryTableModel(company, messages, session, false);
    inactiveModel.addTableModelListener(this);
    integratedModel = new IntegratedTableModel(company, messages, session, true);
    integratedModel.addTableModelListener(this);
  }

  @Override
  protected JXTable createTable() {
    // Only the first build attaches activeModel; later builds take the table from super and do not
    // set a model here.
    if (historyTable == null){
      historyTable = super.createTable();
      historyTable.setModel(activeModel);
    } else {
      historyTable = super.createTable();
    }
    return historyTable;
  }

  @Override
  protected void onDateRangeChanged() {
    Date fromDate = startDatePicker.getDate();
    Date toDate = endDatePicker.getDate();
    if (validateDateRange(fromDate, toDate)){
      // Both dates on today's date selects active and skips the history reload.
      if (DateUtils.isSameDay(fromDate, toDate)
          && DateUtils.isSameDay(fromDate, getCurrentDate())){
        status = STATUS_ACTIVE; 
      } else {
        // Today strictly inside the range, or on either endpoint, selects integrated; for example,
        // with the range running from the 1st to the 10th and today the 5th, status becomes
        // integrated, while a range ending yesterday becomes inactive.
        if ((getCurrentDate().after(fromDate) && getCurrentDate().before(toDate)) 
            || DateUtils.isSameDay(fromDate, getCurrentDate()) 
            || DateUtils.isSameDay(toDate, getCurrentDate())){
          status = STATUS_INTEGRATED;
        } else {
          status = STATUS_INACTIVE;
        }
        // The refresh flag is set on the shared ConfigManager just before the session reloads
        // history for the current journal and the picker dates.
        settings.setRefreshRequired(true);
        session.loadHistory(journalWriter.getJournal(),
            startDatePicker.getDate(), endDatePicker.getDate());
      }
      // The model is set again even when the status has not changed, and the synthetic event then
      // refreshes the record count for the new model.
      historyTable.setModel(currentModel());
      tableChanged(new TableModelEvent(currentModel()));
    }
  }
  
  @Override
  public void tableChanged(TableModelEvent e) {
    // The count always comes from the model picked by status, whichever model fired the event.
    putClientProperty("record.count", new Integer(currentModel().getRowCount()));
  }
  
  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.ts.ui.base.BasePanel#onLocaleChanged(java.util.Locale)
   */
  @Override
  public void onLocaleChanged(Locale locale) {
    // All three models are updated, not only the shown one, so a model swapped in later already
    // uses the new locale.
    activeModel.updateLocale(locale);
    inactiveModel.updateLocale(locale);
    integratedModel.updateLocale(locale);
    super.onLocaleChanged(locale);
  }

  private MoneyVoucherTableModel currentModel(){
    if (status.equals(STATUS_ACTIVE)){
      return activeModel;
    } else if (status.equals(STATUS_INACTIVE)){
      return inactiveModel;
    } else if (status.equals(STATUS_INTEGRATED)){
      return integratedModel;
    }
    return null;
  }
}
