package com.evdatia.rinex.fo.client.ts.ui.common.callback;

import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;

/** An order panel registered with the window that holds it (ChartThemeSource), which cleans it up when it closes. */
public interface OrderPanelListener extends PanelListener {
}
