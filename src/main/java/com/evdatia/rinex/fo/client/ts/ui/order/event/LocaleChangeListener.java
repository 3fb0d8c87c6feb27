package com.evdatia.rinex.fo.client.ts.ui.order.event;

import com.evdatia.rinex.fo.client.ts.i18n.Localizable;

/** An order panel that the session tells of the user's language (OrderService.addChartNotifier). */
public interface LocaleChangeListener extends Localizable {
}
