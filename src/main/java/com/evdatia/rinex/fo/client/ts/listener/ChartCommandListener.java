package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartRequestListener;

/** Told by the window of charts of the rate and time scale of the chart that became active. */
public interface ChartCommandListener extends ChartRequestListener {
}
