package com.evdatia.rinex.fo.client.ts.ui.common.callback;

/** An order panel registered with the window that holds it (ChartThemeSource). */
public interface OrderPanelListener {
}
