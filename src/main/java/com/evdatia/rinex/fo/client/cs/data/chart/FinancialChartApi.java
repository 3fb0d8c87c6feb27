/*
 * Shared contract for the price chart: the tick feed, adding, replacing and removing studies, date
 * and period ranges, and queries for the studies and series. It also holds the date-time patterns,
 * the four-decimal price format and the subplot weights that FinancialChart applies.
 */
package com.evdatia.rinex.fo.client.cs.data.chart;

import com.evdatia.rinex.chart.study.StudySeries;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public interface FinancialChartApi {

  String DATETIME_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
  String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
  String DATETIME_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
  String DATE_PATTERN = "yyyy-MM-dd";
  String DATE_SHORT_TIME_PATTERN = "MM-dd HH:mm:ss";
  String TIME_SHORT_PATTERN = "HH:mm";
  String TIME_PATTERN = "HH:mm:ss";
  String TIME_SECONDS_PATTERN = "HH:mm:ss";

  // The formatter will be used for overriding formatter in each axis
  static final NumberFormat PRICE_FORMAT = new DecimalFormat("0.0000");

  static final int SOURCE_NONE = 0;

  // ratio for main vs secondary chart vertical space
  static final int SUBPLOT_WEIGHT = 3;
  /**
   * Used by FinancialChart as the height weight of each study subplot, against SUBPLOT_WEIGHT for
   * the main plot.
   */
  static final int PRIMARY_INDEX = 1;

  void addTick(Tick tick);

  void addTicks(List<Tick> ticks);

  void addStudy(ChartView study) throws StudyException;

  void replaceStudy(ChartView oldTechnicalAnalysis, ChartView newTechnicalAnalysis)
          throws StudyException;

  void removeStudy(ChartView technicalAnalysisStudy);

  void removeStudyAt(int index);

  void setDateRange(Date minimumDate, Date maximumDate);

  void setPeriodRange(int startPeriod, int endPeriod, int defaultNumberOfPeriods);

  List<StudySeries<? extends Number>> getStudyDatasets();

  ChartView[] getStudies();

  public int getPlotCount();
}
