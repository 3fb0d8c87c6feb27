package com.evdatia.rinex.fo.client.chartstation;

import com.evdatia.rinex.fo.client.cs.ChartDescriptor;

import java.util.TimeZone;

/** A chart the chart station opens at its start, as its -instruments argument names it: time scale and rate. */
public class InstrumentInfo extends ChartDescriptor {

	public InstrumentInfo(final int chartId, final String timeScaleCode, final String rateCode,
			final TimeZone timeZone) {
		// Passes everything on unchanged, so the chart starts as candles on bid prices with a pip
		// scale of 0.
		super(chartId, timeScaleCode, rateCode, timeZone);
	}
}
