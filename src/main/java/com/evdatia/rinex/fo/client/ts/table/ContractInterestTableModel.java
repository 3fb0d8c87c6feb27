/*
 * Shows contract interest records as table rows that are kept sorted and updated from push
 * notifications. The constructor registers the model with the shared ContractInterestCache, which
 * then calls onContractInterest. Each record is then either inserted into the sorted list or used
 * to replace an existing row, and the matching table event is fired. Cell types and values are
 * read from the record's properties named in fieldNames.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.listener.ContractInterestListener;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractInterestCache;
import com.evdatia.rinex.fo.client.ts.vo.ContractInterestVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

public class ContractInterestTableModel extends BaseTableModel
    implements
      ContractInterestListener {

  private static final long serialVersionUID = -237908373866601782L;

  public final static int contColumn = 0;
  public final static int buyIntColumn = 1;
  public final static int sellIntColumn = 2;
  public final static int typeColumn = 3;
  public final static int ccyColumn = 4;

  public final static String contKey = "cont";
  public final static String buyIntKey = "buyInt";
  public final static String sellIntKey = "sellInt";
  public final static String typeKey = "type";
  public final static String ccyKey = "ccy";

  /**
   * There are only three header keys, so getColumnCount reports three columns and the type and ccy
   * entries of fieldNames are never reached.
   */
  private static final String[] headerKeys =
      new String[] {"table.header.contract", "table.header.buy.interest",
          "table.header.sell.interest"};
  private static final String[] fieldNames =
      new String[] {contKey, buyIntKey, sellIntKey, typeKey, ccyKey};

  /**
   * Empty record used only to look up column property types, so getColumnClass works with no rows.
   */
  private final static ContractInterestVo sample = new ContractInterestVo();

  /**
   * Kept in the records' natural order, which the binarySearch in applyToRows depends on.
   */
  private final List<ContractInterestVo> rows =
      new ArrayList<ContractInterestVo>();

  private final ContractInterestCache dataHub =
      ContractInterestCache.getInstance();

  public ContractInterestTableModel(MessageSourceAccessor messageSourceAccessor,
      ClientSession clientSession) {
    super(messageSourceAccessor, clientSession);
    dataHub.addListener(this);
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
    return rows.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Object value = null;
    if (rowIndex >= 0 && rowIndex < rows.size()) {
      ContractInterestVo vo = rows.get(rowIndex);
      value = BeanProperties.getPropertyValue(vo, fieldNames[columnIndex]);
    }
    return value;
  }

  @Override
  public void onContractInterest(ContractInterestVo vo, String updateType) {
    // A null record with REMOVE_ALL empties the table, and a null record with any other update
    // type is ignored.
    if (vo != null) {
      applyToRows(vo, updateType);
    } else if ("REMOVE_ALL".equals(updateType)) {
      rows.clear();
      fireTableDataChanged();
    }
  }

  private void applyToRows(ContractInterestVo vo, String updateType) {
    // A negative result means no equal row exists. The update type is not consulted here: an equal
    // row is replaced in place with a single-row event, and otherwise the record is appended and
    // the list re-sorted so the next search still works.
    int index = Collections.binarySearch(rows, vo);
    if (0 <= index && index < rows.size()) {
      rows.set(index, vo);
      fireTableRowsUpdated(index, index);
    } else {
      rows.add(vo);
      Collections.sort(rows);
      fireTableDataChanged();
    }
  }
}
