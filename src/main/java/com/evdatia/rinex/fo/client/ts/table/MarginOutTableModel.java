/*
 * Keeps margin-out records in a sorted master list and shows a filtered, sorted subset of it as a
 * table. That subset is rebuilt when records arrive or when the session's client, AE or client-AE
 * code selections or filter text change. The constructor flag chooses whether the model listens to
 * the active or the inactive feed of MarginOutCache, and the model always registers with the
 * ClientSession for all three kinds of selection. Each record change is applied to allRows first
 * and then to filteredRows, which is what the table reads. filterMode decides which selection is
 * honoured, and selections that arrive in any other mode are discarded.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.listener.AeCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.ClientAeCodeFilterable;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.connection.MarginOutActiveListener;
import com.evdatia.rinex.fo.client.ts.connection.MarginOutInactiveListener;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.MarginOutCache;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class MarginOutTableModel extends BaseTableModel
    implements
      MarginOutActiveListener,
      MarginOutInactiveListener,
      ClientCodeFilterable,
      AeCodeFilterable,
      ClientAeCodeFilterable {

  private static final long serialVersionUID = -7477182331177471378L;

  /**
   * These indexes are static and mutable. The constructor reassigns them with a receiving-currency
   * column at 6, which moves amount to 7 and each later column up by one.
   */
  public static int refColumn = 0;
  public static int cltCodeColumn = 1;
  public static int clientNameColumn = 2;
  public static int bankBenNameColumn = 3;
  public static int aeCodeColumn = 4;
  public static int ccyColumn = 5;
  public static int amtColumn = 6;
  public static int statusColumn = 7;
  public static int dtColumn = 8;
  public static int entryDtColumn = 9;

  public final static String refKey = "ref";
  public final static String cltCodeKey = "cltCode";
  public final static String clientNameKey = "clientName";
  public final static String bankBenNameKey = "bankBenName";
  public final static String aeCodeKey = "aeCode";
  public final static String ccyKey = "ccy";
  public final static String amtKey = "amt";
  public final static String statusKey = "status";
  public final static String dtKey = "dt";
  public final static String entryDtKey = "entryDt";
  public static int outCcyColumn;
  public static String outCcyKey = "outCcy";

  /**
   * Static arrays that are refilled by every constructor call and shared by all instances; the
   * column methods depend on at least one instance having been built.
   */
  private static String[] headerKeys;
  private static String[] fieldNames;

  private final static MarginOutVo sample = new MarginOutVo();

  /**
   * Holds every accepted record in natural order, as binarySearch requires; filteredRows is always
   * rebuilt from this list.
   */
  protected final List<MarginOutVo> allRows = new ArrayList<MarginOutVo>();
  /**
   * Compound steps also lock on this list itself, so getRowCount and getValueAt see a consistent
   * size and consistent contents.
   */
  protected final List<MarginOutVo> filteredRows =
      Collections.synchronizedList(new ArrayList<MarginOutVo>());
  private boolean clientFilterEnabled;

  protected final String filterModeClient = "FILTER_MODE_CLIENT";
  protected final String filterModeAe = "FILTER_MODE_AE";
  protected final String filterModeClientAndAe = "FILTER_MODE_CLIENT_AND_AE";
  /**
   * Starts in client-and-AE mode; the field is protected, so a subclass can change it.
   */
  protected String filterMode = filterModeClientAndAe;

  private String filterText;
  /**
   * A null selection and an empty selection lead to different results in each filter method.
   */
  private List<String> clientCodes = new ArrayList<String>();
  private List<String> aeCodes = new ArrayList<String>();
  private List<String> clientAeCodes = new ArrayList<String>();

  private final MarginOutCache dataHub = MarginOutCache.getInstance();

  public MarginOutTableModel(MessageSourceAccessor messageSourceAccessor,
      ClientSession clientSession, boolean clientFilterEnabled) {
    super(messageSourceAccessor, clientSession);
    this.clientFilterEnabled = clientFilterEnabled;
    // Exactly one of the two cache feeds is joined, chosen by clientFilterEnabled.
    if (this.clientFilterEnabled) {
      dataHub.addActiveListener(this);
    } else {
      dataHub.addInactiveListener(this);
    }
    clientSession.addClientCodeFilterable(this);
    clientSession.addAeCodeFilterable(this);
    clientSession.addClientAeCodeFilterable(this);

    refColumn = 0;
    cltCodeColumn = 1;
    clientNameColumn = 2;
    bankBenNameColumn = 3;
    aeCodeColumn = 4;
    ccyColumn = 5;
    outCcyColumn = 6;
    amtColumn = 7;
    statusColumn = 8;
    dtColumn = 9;
    entryDtColumn = 10;

    headerKeys = new String[] {"table.header.reference.number",
        "table.header.client.code", "table.header.client.name",
        "table.header.bank.beneficiary.name", "table.header.ae.code",
        "table.header.currency", "table.header.receiving.currency",
        "table.header.amount", "table.header.status", "table.header.trade.date",
        "table.header.entry.date"};

    fieldNames =
        new String[] {refKey, cltCodeKey, clientNameKey, bankBenNameKey,
            aeCodeKey, ccyKey, outCcyKey, amtKey, statusKey, dtKey, entryDtKey};
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return BeanProperties.getPropertyType(sample, fieldNames[columnIndex]);
  }

  @Override
  public String getColumnName(int columnIndex) {
    return messageSourceAccessor.getMessage(headerKeys[columnIndex], locale);
  }

  @Override
  public int getColumnCount() {
    return headerKeys.length;
  }

  @Override
  public int getRowCount() {
    synchronized (filteredRows) {
      return filteredRows.size();
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Object value = null;
    synchronized (filteredRows) {
      if (rowIndex >= 0 && rowIndex < filteredRows.size()) {
        MarginOutVo vo = filteredRows.get(rowIndex);
        value = BeanProperties.getPropertyValue(vo, fieldNames[columnIndex]);
      }
    }
    return value;
  }

  @Override
  public void onMarginOutChanged(MarginOutVo vo, String updateType) {
    // accepts admits every record here. A null record matters only for REMOVE_ALL, which clears
    // both lists.
    if (vo != null && accepts(vo)) {
      applyToAll(vo, updateType);
      applyToFiltered(vo, updateType);
    } else if ("REMOVE_ALL".equals(updateType)) {
      allRows.clear();
      synchronized (filteredRows) {
        filteredRows.clear();
      }
      fireTableDataChanged();
    }
  }

  /**
   * On a hit, UPDATE replaces the row and REMOVE deletes it, and any other type leaves the row
   * alone. On a miss, refilter rebuilds the view from allRows, which applyToAll has already
   * changed, so a new record appears only if the current filter admits it.
   */
  private void applyToFiltered(MarginOutVo vo, String updateType) {
    synchronized (filteredRows) {
      int index = Collections.binarySearch(filteredRows, vo);
      if (index >= 0 && index < filteredRows.size()) {
        if ("UPDATE".equals(updateType)) {
          filteredRows.set(index, vo);
          fireTableRowsUpdated(index, index);
        } else if ("REMOVE".equals(updateType)) {
          filteredRows.remove(index);
          fireTableDataChanged();
        }
      } else {
        refilter();
      }
    }
  }

  private void applyToAll(MarginOutVo vo, String updateType) {
    // A record that is absent from allRows is appended and the list re-sorted, whatever the update
    // type; a record that is found is replaced on UPDATE or removed on REMOVE.
    int index = Collections.binarySearch(allRows, vo);
    if (index >= 0 && index < allRows.size()) {
      if ("UPDATE".equals(updateType)) {
        allRows.set(index, vo);
        fireTableRowsUpdated(index, index);
      } else if ("REMOVE".equals(updateType)) {
        allRows.remove(index);
        fireTableDataChanged();
      }
    } else {
      allRows.add(vo);
      Collections.sort(allRows);
      fireTableDataChanged();
    }
  }

  /**
   * This method and setClientCodes lock the model itself before the filter takes the list lock,
   * while setAeCodes and setClientAeCodes take only the list lock.
   */
  @Override
  public synchronized void setFilterText(String filterText) {
    // In AE mode the text is neither stored nor applied.
    if (filterMode.equals(filterModeClient)) {
      this.filterText = filterText;
      filterByClient();
    } else if (filterMode.equals(filterModeClientAndAe)) {
      this.filterText = filterText;
      filterByClientAndAe();
    }
  }

  @Override
  public synchronized void setClientCodes(List<String> clientCodes) {
    // Codes that arrive in any other mode are dropped, not kept for a later mode change.
    if (filterMode.equals(filterModeClient)) {
      this.clientCodes = clientCodes;
      filterByClient();
    }
  }

  private void filterByClient() {
    synchronized (filteredRows) {
      filteredRows.clear();
      // With blank text, a null clientCodes leaves the view empty, an empty list shows every
      // record, and a non-empty list shows only the records whose client code it contains.
      if (StringUtils.isBlank(filterText)) {
        if ((null != clientCodes)) {
          if (null == clientCodes || clientCodes.size() != 0) {
            // show only Margin Outs for given Client Codes
            // + the Filter is empty
            for (MarginOutVo vo : allRows) {
              String cltCode = vo.getCltCode();
              if (clientCodes.contains(cltCode)) {
                filteredRows.add(vo);
              }
            }
          } else {
            // show all Margin Outs
            filteredRows.addAll(allRows);
          }
        }
      } else {
        // The quoted text anchored at the start gives a literal, case-sensitive prefix test: the
        // text "AB" matches client code "AB12" but not "XAB1", and any regex characters in the
        // text are taken literally.
        Pattern p = Pattern.compile("^" + Pattern.quote(filterText) + ".*", 0);
        // With text set, a null clientCodes again leaves the view empty. A non-empty list keeps
        // the listed codes that also start with the text, and an empty list keeps every record
        // whose code starts with it.
        if ((null != clientCodes)) {
          if (null == clientCodes || clientCodes.size() != 0) {
            // show only Margin Outs for given Client Codes
            // + the the Filter is not empty
            for (MarginOutVo vo : allRows) {
              String cltCode = vo.getCltCode();
              if (clientCodes.contains(cltCode)) {
                Matcher m = p.matcher(cltCode);
                if (m.find()) {
                  filteredRows.add(vo);
                }
              }
            }
          } else {
            // filter all allRows by Filter
            for (MarginOutVo vo : allRows) {
              Matcher m = p.matcher(vo.getCltCode());
              if (m.find()) {
                filteredRows.add(vo);
              }
            }
          }
        }
      }

      // Every filter method ends by re-sorting and firing a full data change while it still holds
      // the list lock.
      Collections.sort(filteredRows);
      fireTableDataChanged();
    } // end of synchronized
  }

  /**
   * Protected, so a subclass can drop records before they reach either list.
   */
  protected boolean accepts(MarginOutVo vo) {
    return true;
  }

  /*
   * AE Code Filterable + also FilterModeAe...
   */

  @Override
  public void setAeCodes(List<String> aeCodes) {
    // Used only in AE mode, and the filter text plays no part in it.
    if (filterMode.equals(filterModeAe)) {
      this.aeCodes = aeCodes;
      filterByAe();
    }
  }

  private void filterByAe() {
    synchronized (filteredRows) {
      filteredRows.clear();
      // Null and empty selections both show every record; otherwise records are kept by their AE
      // code, not their client code.
      if (null == aeCodes) {
        // show all Margin Outs
        filteredRows.addAll(allRows);
      } else if (null == aeCodes || aeCodes.size() != 0) {
        // show only Margin Outs for given AE Codes
        for (MarginOutVo vo : allRows) {
          if (aeCodes.contains(vo.getAeCode())) {
            filteredRows.add(vo);
          }
        }
      } else {
        // show all Margin Outs
        filteredRows.addAll(allRows);
      }

      Collections.sort(filteredRows);
      fireTableDataChanged();
    }
  }

  /*
   * And Client And AE code Filterable + also
   * FilterModeClientAndAe...
   */

  @Override
  public void setClientAeCodes(List<String> clientAeCodes) {
    if (filterMode.equals(filterModeClientAndAe)) {
      this.clientAeCodes = clientAeCodes;
      filterByClientAndAe();
    }
  }

  private void filterByClientAndAe() {
    synchronized (filteredRows) {
      filteredRows.clear();
      // With text set, a null clientAeCodes shows every record unfiltered. An empty list keeps
      // records whose client and AE codes differ and whose client code starts with the text. A
      // non-empty list keeps listed client codes, always showing a row whose client code equals
      // its AE code and prefix-testing the rest. For example, with list {"C1","A9"} and text "C":
      // row C1/A2 is kept, A9/A9 is kept and A9/A3 is dropped.
      if (StringUtils.isNotBlank(filterText)) {
        if (null != clientAeCodes) {
          if (null != clientAeCodes && clientAeCodes.size() == 0) {
            // filter all allRows by Filter
            Pattern p =
                Pattern.compile("^" + Pattern.quote(filterText) + ".*", 0);
            for (MarginOutVo vo : allRows) {
              if (vo.getCltCode().equals(vo.getAeCode())) {
                // rows where AE & Client are the same are skipped here
              } else if (StringUtils.isNotBlank(filterText)) {
                Matcher m = p.matcher(vo.getCltCode());
                if (m.find()) {
                  filteredRows.add(vo);
                }
              }
            }
          } else {
            Pattern p =
                Pattern.compile("^" + Pattern.quote(filterText) + ".*", 0);
            for (MarginOutVo vo : allRows) {
              String cltCode = vo.getCltCode();
              if (clientAeCodes.contains(cltCode)) {
                // filter by Filter if not all clients
                // selected
                if (vo.getCltCode().equals(vo.getAeCode())) {
                  // always show AE & Client are the same..
                  filteredRows.add(vo);
                } else {
                  Matcher m = p.matcher(cltCode);
                  if (m.find()) {
                    filteredRows.add(vo);
                  }
                }
              }
            }
          }
        } else {
          // show all Margin Outs
          filteredRows.addAll(allRows);
        }
      } else {
        // With blank text, a null or empty clientAeCodes shows every record; otherwise only rows
        // whose client code is listed are shown.
        if (null == clientAeCodes) {
          // show all Margin Outs
          filteredRows.addAll(allRows);
        } else if (null == clientAeCodes || clientAeCodes.size() != 0) {
          // show only Margin Outs for given AE Codes
          for (MarginOutVo vo : allRows) {
            String cltCode = vo.getCltCode();
            if (clientAeCodes.contains(cltCode)) {
              filteredRows.add(vo);
            }
          }
        } else {
          // show all Margin Outs
          filteredRows.addAll(allRows);
        }
      }

      Collections.sort(filteredRows);
      fireTableDataChanged();
    } // end of synchronized
  }

  /*
   * REFILTER
   */

  /**
   * Re-filter the rows.
   */
  protected void refilter() {
    // A mode that matches none of the three constants leaves filteredRows untouched.
    if (filterMode.equals(filterModeClient)) {
      filterByClient();
    } else if (filterMode.equals(filterModeAe)) {
      filterByAe();
    } else if (filterMode.equals(filterModeClientAndAe)) {
      filterByClientAndAe();
    }
  }
}
