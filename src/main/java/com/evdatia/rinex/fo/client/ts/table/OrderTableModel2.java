/*
 * Exposes a caller-owned list of orders as a fixed 13-column table. Column headers come from
 * message keys, and column types and cell values are read by property name from each order bean.
 * Nothing in this class signals changes, and the list is read live on each call.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class OrderTableModel2 extends BaseTableModel {
  private static final long serialVersionUID = -4495402823209042521L;

  public static final int REFERENCE_NUMBER_COLUMN = 0;
  public static final int CLIENT_CODE_COLUMN = 1;
  public static final int CONTRACT_COLUMN = 2;
  public static final int BUY_SELL_COLUMN = 3;
  public static final int LOTS_COLUMN = 4;
  public static final int OPEN_STOP_RATE_COLUMN = 5;
  public static final int OPEN_LIMIT_RATE_COLUMN = 6;
  public static final int OPEN_EXECUTED_LOTS_COLUMN = 7;
  public static final int CLOSE_STOP_RATE_COLUMN = 8;
  public static final int CLOSE_LIMIT_RATE_COLUMN = 9;
  public static final int CLOSE_EXECUTED_LOTS_COLUMN = 10;
  public static final int CLOSE_POSITION_REFERENCE_COLUMN = 11;
  public static final int EXPIRY_MODE_COLUMN = 12;

  public static final String REF_FIELD = "ref";
  public static final String CLT_CODE_FIELD = "cltCode";
  public static final String CONT_FIELD = "cont";
  public static final String BS_FIELD = "bs";
  public static final String LOT_FIELD = "lot";
  public static final String OPEN_STOP_RATE_FIELD = "openStopRate";
  public static final String OPEN_LIMIT_RATE_FIELD = "openLimitRate";
  public static final String OPEN_EXEC_LOT_FIELD = "openExecLot";
  public static final String CLOSE_STOP_RATE_FIELD = "closeStopRate";
  public static final String CLOSE_LIMIT_RATE_FIELD = "closeLimitRate";
  public static final String CLOSE_EXEC_LOT_FIELD = "closeExecLot";
  /**
   * TYPE_FIELD is not among PROPERTY_NAMES, so no column shows the order type.
   */
  public static final String TYPE_FIELD = "type";
  public static final String CLOSE_POS_REF_FIELD = "closePosRef";
  public static final String EXP_MODE_FIELD = "expMode";
  
  private static final String[] HEADER_KEYS = new String[] {
	"table.header.reference.number",
	"table.header.client.code",
	"table.header.contract",
	"table.header.buy.sell",
	"table.header.lots",
	"table.header.open.stop.rate",
	"table.header.open.limit.rate",
	"table.header.open.executed.lots",
	"table.header.close.stop.rate",
  	"table.header.close.limit.rate",
	"table.header.close.executed.lots",
	"table.header.close.position.reference.number",
	"table.header.expiry.mode"
  };
  
  /**
   * Parallel to HEADER_KEYS with 13 entries each, so index 11 pairs
   * "table.header.close.position.reference.number" with "closePosRef". Each index equals the
   * matching column constant.
   */
  private static final String[] PROPERTY_NAMES = new String[] {
	REF_FIELD, CLT_CODE_FIELD, CONT_FIELD, BS_FIELD, LOT_FIELD, OPEN_STOP_RATE_FIELD, OPEN_LIMIT_RATE_FIELD, OPEN_EXEC_LOT_FIELD,
	CLOSE_STOP_RATE_FIELD, CLOSE_LIMIT_RATE_FIELD, CLOSE_EXEC_LOT_FIELD, CLOSE_POS_REF_FIELD, EXP_MODE_FIELD
  };
  
  /**
   * A blank order used only to resolve column types by property name.
   */
  private static final OrderVo SAMPLE_ORDER = new OrderVo();
  
  private final List orders;

  public OrderTableModel2(final MessageSourceAccessor msg, final ClientSession session, final List orders) {
    super(msg, session);
    // The list is stored as given rather than copied, so row count and values follow whatever the
    // caller later puts in it.
    this.orders = orders;
  }


  @Override
  public Class<?> getColumnClass(int column) {
    return BeanProperties.getPropertyType(SAMPLE_ORDER, PROPERTY_NAMES[column]);
  }

  @Override
  public String getColumnName(int column) {
    // A blank key yields a single-space header instead of a message lookup.
    return StringUtils.isNotBlank(HEADER_KEYS[column]) ? messageSourceAccessor.getMessage(HEADER_KEYS[column], locale) : " ";
  }

  @Override
  public int getColumnCount() {
    return HEADER_KEYS.length;
  }

  @Override
  public int getRowCount() {
    return this.orders.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Object value = null;
    // Out-of-range rows return null. The column index is not checked, so a bad column throws from
    // the PROPERTY_NAMES lookup.
    if (rowIndex >= 0 && rowIndex < this.orders.size()) {
      value = BeanProperties.getPropertyValue(this.orders.get(rowIndex), PROPERTY_NAMES[columnIndex]);
    }
    return value;
  }
}
