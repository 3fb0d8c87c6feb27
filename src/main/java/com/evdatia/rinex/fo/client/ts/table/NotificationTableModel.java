/*
 * Keeps a filtered, ordered table of incoming notifications for a Swing-style table model, and
 * registers itself both for notifications and for client-code filter changes. Each accepted
 * notification goes into a master list, which is kept sorted by time. The visible list is then
 * rebuilt from the master list using the current client-code prefix and client-code list. Row and
 * cell reads are served only from the visible list. That list's monitor also guards appends to the
 * master list and each rebuild, so readers never see a half-built list.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.connection.NotificationListener;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.NotificationManager;
import com.evdatia.rinex.fo.client.ts.vo.NotificationOrdering;
import com.evdatia.rinex.fo.client.ts.vo.NotificationVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class NotificationTableModel extends BaseTableModel implements NotificationListener, ClientCodeFilterable {
  private static final long serialVersionUID = 4474376613992673472L;

  public static final int TIME_COLUMN = 0;
  public static final int CLT_CODE_COLUMN = 1;
  public static final int TYPE_DESCRIPTION_COLUMN = 2;
  public static final int REF_COLUMN = 3;
  public static final int STATUS_DESCRIPTION_COLUMN = 4;
  public static final int RETURN_CODE_DESCRIPTION_COLUMN = 5;
  public static final int INPUT_METHOD_DESCRIPTION_COLUMN = 6;
  public static final int MESSAGE_COLUMN = 7;

  public static final String TIME_FIELD = "time";
  public static final String CLT_CODE_FIELD = "cltCode";
  public static final String TYPE_DESCRIPTION_FIELD = "typeDescription";
  public static final String REF_FIELD = "ref";
  public static final String STATUS_DESCRIPTION_FIELD = "statusDescription";
  public static final String RETURN_CODE_DESCRIPTION_FIELD = "returnCodeDescription";
  public static final String INPUT_METHOD_DESCRIPTION_FIELD = "inputMethodDescription";
  public static final String MESSAGE_FIELD = "message";

  /**
   * HEADER_KEYS and PROPERTY_NAMES are parallel arrays indexed by the column constants, so column
   * 3 reads header "table.header.reference.number" and property "ref". Reordering one without the
   * other mismatches headers and values. getColumnCount takes its count from HEADER_KEYS.
   */
  private static final String[] HEADER_KEYS = new String[] {
	"table.header.time",
	"table.header.client.code",
	"table.header.message.type",
	"table.header.reference.number",
	"table.header.status",
	"table.header.remarks",
	"table.header.method",
	"table.header.message"
  };

  private static final String[] PROPERTY_NAMES = new String[] {
	TIME_FIELD,
	CLT_CODE_FIELD,
	TYPE_DESCRIPTION_FIELD,
	REF_FIELD,
	STATUS_DESCRIPTION_FIELD,
	RETURN_CODE_DESCRIPTION_FIELD,
	INPUT_METHOD_DESCRIPTION_FIELD,
	MESSAGE_FIELD
  };
  
  /**
   * A blank bean used only so that column types can be looked up by property name without needing
   * a real row.
   */
  private static final NotificationVo SAMPLE_NOTIFICATION = new NotificationVo();

  public NotificationTableModel(final MessageSourceAccessor msg, final ClientSession session) {
	super(msg, session);
	
	// Field initializers run before this body, so notifier is already set when the model registers
	// itself here.
	this.notifier.addNotificationListener(this);
	session.addClientCodeFilterable(this);
  }
  
  private final List<NotificationVo> notifications = new ArrayList<NotificationVo>();
  /**
   * Besides holding the rows shown, this list's monitor is the lock under which the master list is
   * appended to, sorted and filtered.
   */
  private final List<NotificationVo> visibleNotifications = Collections.synchronizedList(new ArrayList<NotificationVo>());
  private String cltCodePrefix;
  /**
   * In applyFilter a null list hides every row, while an empty list means no restriction by list.
   */
  private List<String> cltCodes = new ArrayList<String>();

  private final NotificationManager notifier = NotificationManager.getInstance();

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return BeanProperties.getPropertyType(SAMPLE_NOTIFICATION, PROPERTY_NAMES[columnIndex]);
  }

  @Override
  public String getColumnName(int column) {
    return messageSourceAccessor.getMessage(HEADER_KEYS[column], locale);
  }

  @Override
  public int getColumnCount() {
    return HEADER_KEYS.length;
  }

  @Override
  public int getRowCount() {
    synchronized(this.visibleNotifications) {
      return this.visibleNotifications.size();
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Object value = null;
    synchronized(this.visibleNotifications) {
      // An index past the current list yields null instead of throwing, because the list may have
      // been rebuilt smaller since the row count was read.
      if (rowIndex >= 0 && rowIndex < this.visibleNotifications.size()) {
        value = BeanProperties.getPropertyValue(this.visibleNotifications.get(rowIndex), PROPERTY_NAMES[columnIndex]);
      }
    }
    return value;
  }

/**
 * 	NotificationListener implementation
 */
  @Override
  public void onNotification(final NotificationVo notification, final String event) {
	// A null notification acts only as a signal: with event "REMOVE_ALL" both lists are cleared,
	// and with any other event nothing happens.
	if(notification != null) {
		// Skip trade notifications whose status is TP, TA or TD
		if(!"T".equals(notification.getType()) || !isTradeStatus(notification.getStatus())) {
			// Only type "T" with status TP, TA or TD is skipped. For example, type "T" with status
			// "OP" is kept, and so is type "O" with status "TA".
			addNotification(notification, event);
			// Every accepted notification rebuilds the whole visible list. The event argument is
			// not used by the refresh.
			refreshAfterUpdate(notification, event);
		}
	} else if("REMOVE_ALL".equals(event)) {
		this.notifications.clear();
		synchronized(this.visibleNotifications) {
			this.visibleNotifications.clear();
		}

		this.fireTableDataChanged();
	}
  }
  
  private boolean isTradeStatus(final String status) {
	if("TP".equals(status) || "TA".equals(status) || "TD".equals(status)) return true;
	
	return false;
  }
  
  private void refreshAfterUpdate(final NotificationVo notification, final String event) {
    this.applyFilter();
  }
  
  private void addNotification(final NotificationVo notification, final String event) {
    synchronized(this.visibleNotifications) {
      this.notifications.add(notification);
      // Re-sorting after each append keeps the master list in time order. The visible list is
      // later sorted again by the bean's natural ordering.
      Collections.sort(this.notifications, NotificationOrdering.ByTimeComparator.INSTANCE);
    }
  }

/**
 * 	ClientCodeFilterable implementation
 */
  @Override
  public synchronized void setCltCodePrefix(final String cltCodePrefix) {
	this.cltCodePrefix = cltCodePrefix;
	applyFilter();
  }

  @Override
  public synchronized void setCltCodes(final List<String> cltCodes) {
	this.cltCodes = cltCodes;
	applyFilter();
  }
  
  private void applyFilter() {
    synchronized(this.visibleNotifications) {
      this.visibleNotifications.clear();
      // Without a prefix, a non-empty list keeps only codes in the list, an empty list shows
      // everything, and a null list shows nothing.
      if (StringUtils.isBlank(this.cltCodePrefix)) {
    	//If only the client code list is set, add filtered notifications
        if (this.cltCodes != null) {
          if ((this.cltCodes == null) || (this.cltCodes.size() != 0)) {
            for (NotificationVo aNotification : this.notifications) {
              String aCltCode = aNotification.getCltCode();
              if (this.cltCodes.contains(aCltCode)) {
            	  this.visibleNotifications.add(aNotification);
              }
            }
          } else {
            this.visibleNotifications.addAll(this.notifications);
          }
        }
      } else {
    	// Match client codes that start with the prefix
        Pattern aPattern = Pattern.compile("^" + Pattern.quote(this.cltCodePrefix) + ".*", 0);
        if (this.cltCodes != null) {
          // With prefix "AB" and an empty list, codes "AB1" and "AB3" both show. With list
          // ["AB1","CD2"], only "AB1" shows, because "CD2" fails the prefix and "AB3" is not in
          // the list.
          if ((this.cltCodes != null) && (this.cltCodes.size() == 0)) {
            for (NotificationVo aNotification : this.notifications) {
              String aCltCode = aNotification.getCltCode();
              Matcher aMatcher = aPattern.matcher(aCltCode);
              Boolean matces = aMatcher.find();
              if (matces) {
                this.visibleNotifications.add(aNotification);
              }
            }
          } else {
            for (NotificationVo aNotification : this.notifications) {
              String aCltCode = aNotification.getCltCode();
              if (this.cltCodes.contains(aCltCode)) {
                Matcher aMatcher = aPattern.matcher(aCltCode);
                Boolean matches = aMatcher.find();
                if (matches) {
                  this.visibleNotifications.add(aNotification);
                }
              }
            }
          }
        }
      }
      // Collections.sort here uses NotificationVo's natural ordering, not the time comparator used
      // on the master list.
      Collections.sort(this.visibleNotifications);
      // The event fires while the list lock is still held, so a table that reads rows in response
      // waits for the rebuild to finish.
      this.fireTableDataChanged();
    }
  }
}
