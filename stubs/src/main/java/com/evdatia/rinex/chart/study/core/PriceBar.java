package com.evdatia.rinex.chart.study.core;

import java.util.Date;

/** Stand-in for outside code (the Rinex chart study library): one bar of prices, bid or ask side, a study reads. */
public interface PriceBar {

	Date getDate();

	double getOpen(boolean ask);

	double getHigh(boolean ask);

	double getLow(boolean ask);

	double getClose(boolean ask);
}
