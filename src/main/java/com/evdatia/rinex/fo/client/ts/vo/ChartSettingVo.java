package com.evdatia.rinex.fo.client.ts.vo;

import com.evdatia.rinex.fo.client.cs.ChartDescriptor;
import com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting;

import java.awt.Rectangle;

/** A chart kept in the user's settings: its id, time scale, rate, how it draws and its window's bounds (null: any). */
public class ChartSettingVo extends ChartDescriptor implements ChartSetting {

	public ChartSettingVo(final int chartId, final String timeScaleCode, final String rateCode,
			final Rectangle frameBounds) {
		super(chartId, timeScaleCode, rateCode, null);
		// The bounds are set after the descriptor is built; a null frameBounds is passed on as
		// given.
		setFrameBounds(frameBounds);
	}
}
