package com.evdatia.rinex.fo.client.ts.ui.order.event;

import com.evdatia.rinex.fo.client.ts.i18n.Localizable;

/** An order panel that relabels itself in the user's language. */
public interface LocaleListener extends Localizable {
}
