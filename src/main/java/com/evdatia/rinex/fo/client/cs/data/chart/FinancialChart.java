/*
 * Builds a JFreeChart price chart as a combined plot whose subplots share one date axis: a main
 * plot over the price dataset, plus extra subplots for studies that are not overlaid. createChart
 * must run first, because study addition and removal, clear and the range-axis setters all use
 * mainPlot and combinedPlot. Adding a study calculates its series from the ticks held by
 * financialDataset and registers each series there. It then attaches each series to the main plot
 * or to a new subplot and records the series under the study in studyValues; removal follows that
 * record back out. Date and period ranges are applied to the shared date axis.
 */
package com.evdatia.rinex.fo.client.cs.data.chart;

import com.evdatia.rinex.chart.study.StudySeries;
import com.evdatia.rinex.chart.study.analysis.calc.StudyCalculator;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.analysis.view.compare.StudyComparator;
import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.chart.study.series.DotSeries;
import com.evdatia.rinex.chart.study.series.bar.BarSeries;
import com.evdatia.rinex.fo.client.cs.chart.graph.TimeAxisUtil;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.axis.ChartRangeAxis;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.plot.ChartCombinedPlot;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.plot.StudyPlot;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.renderer.xy.BarStyleRenderer;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.renderer.xy.StandardRenderer;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.lifecycle.Disposable;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYDotRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;

public class FinancialChart implements FinancialChartApi, Disposable {

  protected final transient Log log = LogFactory.getLog(getClass());
  protected final AppState configuration;
  protected final ChartFactory chartStyle;
  protected final TimeZone timeZone;
  /**
   * Holds the ticks, the calculation parameters and every study series; each plotted series is
   * drawn from the TimeSeriesCollection this dataset returns for it.
   */
  protected final FinancialChartDataset financialDataset;

  protected XYItemRenderer renderer;
  protected DateAxis dateAxis;
  protected ChartRangeAxis priceAxis;
  protected StudyPlot mainPlot;
  protected ChartCombinedPlot combinedPlot;
  protected JFreeChart chart;

  /**
   * Orders the array that getStudies returns.
   */
  private static final Comparator<ChartView> studyComparator = new StudyComparator();
  /**
   * Maps each added study to the series calculated for it, so removeStudy and replaceStudy can
   * find which datasets to detach; a study equal to an existing key replaces that entry.
   */
  private final Map<ChartView, List<StudySeries<? extends Number>>> studyValues = new ConcurrentHashMap<>();

  /**
   * Constructs a FinancialChart
   *
   * @param configuration
   *            The chart configuration
   * @param chartStyle
   *            The ChartStyle to use
   * @param financialDataset
   *            The FinancialChartDataset to use
   * @param zone
   *            the time zone for interpreting dates on the time axis (<code>null</code> means use default).
   */
  public FinancialChart(final AppState configuration,
                        final ChartFactory chartStyle,
                        final FinancialChartDataset financialDataset,
                        final TimeZone zone) {

    if (configuration == null) {
      throw new IllegalArgumentException("Null 'configuration' argument.");
    }

    if (chartStyle == null) {
      throw new IllegalArgumentException("Null 'chartStyle' argument.");
    }

    if (financialDataset == null) {
      throw new IllegalArgumentException("Null 'financialChartDataset' argument.");
    }

    this.configuration = configuration;
    this.chartStyle = chartStyle;
    this.financialDataset = financialDataset;
    // The resolved zone is used by both the date axis and its label formatter, so they always
    // agree.
    this.timeZone = (zone != null) ? zone : TimeZone.getDefault();
  }

  /**
   * The axes and renderer are built before the plot that uses them, and mainPlot becomes subplot
   * 0; getSubplot(0) and removeDatasets rely on that position.
   */
  public JFreeChart createChart(String title){
    this.renderer = createDefaultRenderer();
    this.dateAxis = createDateAxis(null);
    this.priceAxis = createPriceAxis(null);
    mainPlot = createPlot(financialDataset.getPriceDataset(), dateAxis, priceAxis, renderer);

    mainPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);

    combinedPlot = new ChartCombinedPlot(dateAxis);
    // Main plot weight is 3 and each study subplot is added with weight 1, so with one study
    // subplot the main plot gets 3/(3+1) = 75% of the height.
    combinedPlot.add(mainPlot, SUBPLOT_WEIGHT);

    // The local variable shadows the field and is stored at the end; the final false turns off the
    // chart-wide legend, since legends are drawn per plot by addLegend.
    final JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, combinedPlot, false);

    chart.setBorderPaint(chartStyle.getBorderPaint());
    chart.setBorderStroke(chartStyle.getBorderStroke());
    chart.setBorderVisible(chartStyle.isBorderVisible());
    chart.setBackgroundPaint(chartStyle.getBackgroundPaint());
    chart.setTextAntiAlias(true);

    this.chart = chart;
    return chart;
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#addTick(com.evdatia.rinex.fo.client.cs.data.general.Tick)
   */
  @Override
  public void addTick(final Tick tick) {
    // Wraps the single tick so that all tick additions pass through addTicks.
    final List<Tick> list = new ArrayList<>(1);
    list.add(tick);
    addTicks(list);
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#addTicks(java.util.List)
   */
  @Override
  public void addTicks(final List<Tick> ticks) {
    financialDataset.addTicks(ticks);
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#addStudy(com.evdatia.rinex.chart.study.analysis.view.ChartView)
   */
  @Override
  public void addStudy(final ChartView study) throws StudyException {
    if (study == null) {
      throw new IllegalArgumentException("Null 'technicalAnalysisStudy' argument.");
    }

    // The series are calculated over every tick the dataset currently holds, using the dataset's
    // parameters.
    List<StudySeries<? extends Number>> dataSets = StudyCalculator.calculate(
            financialDataset.getTicks(),
            study,
            financialDataset.getParameters());

    // When there are no series nothing is plotted or recorded, so a later removeStudy on this
    // study does nothing.
    if (dataSets == null || dataSets.size() <= 0) {
      return;
    }

    // These four types put all their series into one shared subplot; every other type places each
    // series on its own according to the type's placement.
    switch (study.getType()) {
      case MovingAverageConvergenceDivergence:
      case StochasticOscillatorFast:
      case StochasticOscillatorFull:
      case StochasticOscillatorSlow:
        addSeparatePlotGroup(dataSets, study.getColors());
        break;
      default:
        // Colors are matched to series by position, so the study's color list must have at least
        // as many entries as dataSets, or get(i) throws.
        for (int i = 0; i < dataSets.size(); i++) {
          StudySeries<? extends Number> ss = dataSets.get(i);
          switch (study.getType().getPlacement()) {
            case Overlay:
              addOverlay(ss, study.getColors().get(i));
              break;
            case NonOverlay:
              addSeparatePlot(ss, study.getColors().get(i));
              break;
            // For any other placement the series is neither registered nor plotted, though the
            // study is still recorded below.
            default:
              // do nothing
          }
        }
    }

    // The study is recorded only after its series are attached.
    studyValues.put(study, dataSets);
  }

  /**
   * Each call makes a new subplot with its own range axis and no domain axis of its own, weighted
   * 1 against the main plot's 3.
   */
  private void addSeparatePlot(final StudySeries<? extends Number> series, final Color paint
  ) throws StudyException {
    this.financialDataset.addSeries(series);
    TimeSeriesCollection timeSeriesCollection = financialDataset.getSeriesCollection(series);
    // Range axis for second chart
    final StudyPlot plot = createPlot(timeSeriesCollection, null, createPriceAxis(null), null);
    this.combinedPlot.add(plot, PRIMARY_INDEX);
    XYItemRenderer renderer = selectRenderer(series, paint);
    plot.setRenderer(0, renderer);
    addLegend(plot);
  }

  private void addOverlay(final StudySeries<? extends Number> series, final Color paint) throws StudyException {
    // Add overlay to same plot
    this.financialDataset.addSeries(series);
    // The next free dataset slot is the current count: with the price dataset at 0 and one overlay
    // at 1, this overlay goes to 2 and its renderer to the same index.
    int datasetCount = mainPlot.getDatasetCount();
    mainPlot.setDataset(datasetCount, this.financialDataset.getSeriesCollection(series));
    XYItemRenderer renderer = selectRenderer(series, paint);
    mainPlot.setRenderer(datasetCount, renderer);
    // The legend is rebuilt so that it lists the new overlay alongside what the main plot already
    // shows.
    addLegend(mainPlot);
  }

  // For Stochastics & MACD
  private void addSeparatePlotGroup(final List<StudySeries<? extends Number>> dataSets,
                                    final List<Color> paints) throws StudyException {
    // The first series creates the shared subplot, and each later series i goes into dataset and
    // renderer slot i of that same plot.
    StudyPlot studyPlot = null;
    for(int i=0; i<dataSets.size(); i++){
      final StudySeries<? extends Number> series = dataSets.get(i);
      this.financialDataset.addSeries(series);
      TimeSeriesCollection timeSeriesCollection = this.financialDataset.getSeriesCollection(series);
      if( i == 0) {
         studyPlot = createPlot(timeSeriesCollection, null, createPriceAxis(null), null);
        this.combinedPlot.add(studyPlot, PRIMARY_INDEX);
      } else {
        studyPlot.setDataset(i, timeSeriesCollection);
      }
      XYItemRenderer renderer = selectRenderer(series, paints.get(i));
      studyPlot.setRenderer(i, renderer);
      // Rebuilt on every pass; because addLegend clears the plot's annotations first, one legend
      // is left listing every series added so far.
      addLegend(studyPlot);
    }
  }

  /**
   * DotSeries is tested before BarSeries; any other series type gets a line renderer.
   */
  private XYItemRenderer selectRenderer(final StudySeries<? extends Number> series, final Color paint){
    XYItemRenderer renderer = null;
    if (series instanceof DotSeries) {
      renderer = this.createDotRenderer(paint);
    } else if(series instanceof BarSeries) {
      renderer = this.createBarRenderer(paint);
    } else {
      renderer = this.createLineRenderer(paint);
    }
    return renderer;
  }

  /** Adds a custom legend to the plot. */
  private void addLegend(StudyPlot plot) {
    LegendTitle legend = new LegendTitle(plot);
    legend.setItemFont(new Font("Dialog", Font.PLAIN, 9));
    legend.setBackgroundPaint(new Color(200, 200, 200, 100));
    legend.setItemPaint(new Color(204,204,204));
    legend.setPosition(RectangleEdge.BOTTOM);

    // The coordinates are relative to the plot area: 1% from the left and 99% up places the
    // legend's top-left corner at the plot's top-left.
    XYTitleAnnotation annotation = new XYTitleAnnotation(
            0.01,
            0.99,
            legend,
            RectangleAnchor.TOP_LEFT);
    annotation.setMaxWidth(0.99d);

    // This removes every annotation on the plot, not just an earlier legend.
    plot.clearAnnotations();
    plot.addAnnotation(annotation);
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#replaceStudy(com.evdatia.rinex.chart.study.analysis.view.ChartView, com.evdatia.rinex.chart.study.analysis.view.ChartView)
   */
  @Override
  public void replaceStudy(ChartView oldStudy, ChartView newStudy) throws StudyException {
    if (oldStudy == null || newStudy == null) {
      throw new IllegalArgumentException("Null 'technicalAnalysisStudy' argument.");
    }

    // Only a study recorded by addStudy can be replaced; otherwise the call does nothing.
    final List<StudySeries<? extends Number>> dataSets = this.studyValues.get(oldStudy);

    // Nothing to replace if not yet saved in the map
    if (dataSets == null) {
      return;
    }

    // Same study with modified colors: remove it first, then add it again
    if (oldStudy.getName().equals(newStudy.getName())) {
      if (!oldStudy.getColors().equals(newStudy.getColors())) {
        this.removeStudy(oldStudy);
        this.addStudy(newStudy);
        return;
      }
    }

    // The new study's plots are added before the old study's datasets are detached.
    this.addStudy(newStudy);
    this.removeStudy(oldStudy);
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#removeStudy(com.evdatia.rinex.chart.study.analysis.view.ChartView)
   */
  @Override
  public void removeStudy(final ChartView study) {
    if (study == null) {
      throw new IllegalArgumentException("Null 'technicalAnalysisStudy' argument.");
    }

    // An unknown study is a no-op.
    final List<StudySeries<? extends Number>> dataSets = this.studyValues.get(study);
    if (dataSets != null) {
      // This supports removal of multiple series
      removeDatasets(dataSets);
      this.studyValues.remove(study);
    }
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#removeStudyAt(int)
   */
  @Override
  public void removeStudyAt(final int index) {
    // When the series at this index belongs to a recorded study, the whole study goes, all of its
    // series included; otherwise only that one series is removed.
    final StudySeries<? extends Number> series = financialDataset.getStudyAt(index);
    if (series != null) {
      for (Map.Entry<ChartView, List<StudySeries<? extends Number>>> entry : this.studyValues.entrySet()) {
        if (entry.getValue().contains(series)) {
          removeStudy(entry.getKey());
          return;
        }
      }
      removeSeries(series);
    }
  }

  /**
   * Convenience method which does removal internally for single series only.
   * Delegates to removeDatasets.
   * @param series The series to remove
   */
  private void removeSeries(final StudySeries<? extends Number> series) {
    List<StudySeries<? extends Number>> list = new ArrayList<StudySeries<? extends Number>>(
            1);
    list.add(series);
    removeDatasets(list);
  }

  private void removeDatasets(final List<StudySeries<? extends Number>> datasets) {
    // Before createChart there are no plots, so nothing is detached.
    if (this.combinedPlot == null) {
      return;
    }

    final int datasetsSize = datasets.size();

    // Each series is looked up in the subplots in order, and the search stops at the first plot
    // that holds its collection.
    for (int i = 0; i < datasetsSize; i++) {
      final StudySeries<? extends Number> series = datasets.get(i);
      final TimeSeriesCollection dataset = this.financialDataset.getSeriesCollection(series);

      findPlotAndRemoveDataset: for (int j = 0; j < this.combinedPlot.getSubplots().size(); j++) {
        StudyPlot subPlot = this.getSubplot(j);

        int index = subPlot.indexOf(dataset);
        if (index == -1) {
          continue findPlotAndRemoveDataset;
        }

        // The slot is emptied instead of removed, so the indices of other datasets in the same
        // plot do not shift.
        subPlot.setRenderer(index, null);
        subPlot.setDataset(index, null);

        // A secondary plot is removed together with the last dataset of the list or once it holds no dataset
        if (j != 0) { // if plot is not original plot
          if (i == datasetsSize - 1 || hasNoDatasets(subPlot)) {
            this.combinedPlot.remove(subPlot);
          }
        }

        // A series is removed from financialDataset only when some plot held it; a series found in
        // no plot stays registered there.
        this.financialDataset.removeSeries(series);

        break findPlotAndRemoveDataset;
      }
    }
  }

  /**
   * True when every slot is null, and also when the plot has no slots.
   */
  private boolean hasNoDatasets(final StudyPlot plot) {
    for (int k = 0; k < plot.getDatasetCount(); k++) {
      if (plot.getDataset(k) != null) {
        return false;
      }
    }
    return true;
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#setDateRange(java.util.Date, java.util.Date)
   */
  @Override
  public void setDateRange(final Date minimumDate, final Date maximumDate) {

    if (minimumDate == null) {
      throw new IllegalArgumentException("Null 'minimumDate' argument.");
    }

    if (maximumDate == null) {
      throw new IllegalArgumentException("Null 'maximumDate' argument.");
    }

    // Equal dates are allowed.
    if (minimumDate.compareTo(maximumDate) > 0) {
      throw new IllegalArgumentException("'minimumDate' should be smaller than 'maximumDate'.");
    }

    // Before createChart the arguments are still checked, but no axis is changed.
    if (this.dateAxis != null) {
      dateAxis.setMinimumDate(minimumDate);
      dateAxis.setMaximumDate(maximumDate);
    }
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#setPeriodRange(int, int, int)
   */
  @Override
  public void setPeriodRange(int startPeriod, int endPeriod, int defaultNumberOfPeriods) {

    // Equal periods are rejected.
    if (startPeriod >= endPeriod) {
      throw new IllegalArgumentException("'startPeriod' should be smaller than 'endPeriod'.");
    }

    if (this.dateAxis != null) {
      int tickCount = this.getTickCount();
      // With no ticks the axis is left unchanged.
      if (tickCount > 0) {

        // Indices are clamped to the ticks held. With 100 ticks, a start of -5 or 120 becomes 0
        // and an end of 150 becomes 99. The end is clamped only from above.
        int actualStartPeriod = (startPeriod >= 0 && startPeriod < tickCount) ? startPeriod : 0;
        int actualEndPeriod = (endPeriod >= tickCount) ? tickCount -1 : endPeriod;

        Date startDate = this.financialDataset.getTicks().getTick(actualStartPeriod).getDate();
        Date endDate = this.financialDataset.getTicks().getTick(actualEndPeriod).getDate();

        log.debug("Period range index: " + actualStartPeriod + " to " + actualEndPeriod);
        log.debug("Period range dates: " + startDate + " to " + endDate);

        // Going through setDateRange reuses its null and ordering checks on the resolved tick
        // dates.
        this.setDateRange(startDate, endDate);
      }
    }
  }

  private int getTickCount(){
    return this.financialDataset.getTicks().getSize();
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#getStudyDatasets()
   */
  @Override
  public List<StudySeries<? extends Number>> getStudyDatasets(){
    return this.financialDataset.getSeries();
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#getStudies()
   */
  @Override
  public ChartView[] getStudies() {
    // Copies the keys into a new array and sorts it, so the returned array is not the map's own.
    final ChartView[] studies = this.studyValues.keySet().toArray(new ChartView[0]);

    Arrays.sort(studies, studyComparator);

    return studies;
  }

  /* (non-Javadoc)
   * @see com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartApi#getPlotCount()
   */
  @Override
  public int getPlotCount(){
    // A fixed value of 1; applySeriesColor uses it as the number of renderer series to color.
    return 1;
  }

  /**
   * Configures the range axis of the main plot.
   *
   * @param value
   *            Value of the horizontal line.
   * @param linePaint
   *            Paint of the horizontal line.
   * @param areaPaint
   *            Paint of the area.
   * @param lineVisible
   *            Visibility of the line.
   */
  public void configureRangeAxis(double value, Paint linePaint, Paint areaPaint,
                                 boolean lineVisible) {
    // Subplot 0 is the main plot, whose range axis createChart sets to a ChartRangeAxis, so the
    // cast holds after createChart.
    ChartRangeAxis axis = (ChartRangeAxis) this.getSubplot(0).getRangeAxis();
    axis.configure(value, linePaint, areaPaint, lineVisible);
  }

  /**
   * Configures properties of a range axis line of the main plot.
   *
   * @param which
   *            Index of line to configure.
   * @param visible
   *            Visibility of this line.
   * @param value
   *            Value of this line.
   */
  public void configureRangeAxisAt(int which, boolean visible, double value) {
    ChartRangeAxis axis = (ChartRangeAxis) this.getSubplot(0).getRangeAxis();
    axis.setFlag(which, visible);
    axis.setValue(which, value);
  }

  @Override
  public void clear() {
    // Removes all ticks and study series, strips annotations, axes and markers from both plots,
    // and drops the chart reference. mainPlot and combinedPlot are still dereferenced, so
    // createChart must have run.
    financialDataset.clear();

    mainPlot.clearAnnotations();
    mainPlot.clearDomainAxes();
    mainPlot.clearDomainMarkers();
    mainPlot.clearRangeAxes();

    combinedPlot.clearAnnotations();
    combinedPlot.clearDomainAxes();
    combinedPlot.clearDomainMarkers();
    combinedPlot.clearRangeAxes();
    chart = null;
  }

  // -----------------------------------------------
  // Factory methods
  // -----------------------------------------------

  /*
   * Renderers.
   */

  protected XYItemRenderer createDefaultRenderer() {
    // Goes through createBaseRenderer to a StandardRenderer; a subclass can override either method
    // to change the main plot's renderer.
    return createBaseRenderer();
  }

  protected XYItemRenderer createBaseRenderer() {
    return newStandardRenderer();
  }

  private StandardRenderer newStandardRenderer() {
    return new StandardRenderer();
  }

  protected XYLineAndShapeRenderer createLineRenderer(final Color paint) {
    // Lines drawn, shapes off.
    XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
    if(paint != null) {
      applySeriesColor(renderer, paint);
    }
    return renderer;
  }

  protected XYDotRenderer createPlainDotRenderer() {
    return createDotRenderer(null);
  }

  protected XYDotRenderer createDotRenderer(final Color paint) {
    XYDotRenderer renderer = new XYDotRenderer();
    // Each point is drawn as a 2 by 2 dot.
    renderer.setDotWidth(2);
    renderer.setDotHeight(2);
    if(paint != null) {
      applySeriesColor(renderer, paint);
    }
    return renderer;
  }

  protected XYBarRenderer createBarRenderer(final Color paint) {
    XYBarRenderer renderer = new BarStyleRenderer();
    // A flat painter with no shadow.
    renderer.setBarPainter(new StandardXYBarPainter());
    renderer.setShadowVisible(false);
    renderer.setBarAlignmentFactor(0.3d);
    if(paint != null) {
      applySeriesColor(renderer, paint);
    }
    return renderer;
  }

  /**
   * Colors the series of the renderer, one per plot counted by getPlotCount().
   *
   * @param renderer The XYItemRenderer used
   * @param color The Paint to apply
   */
  private void applySeriesColor(XYItemRenderer renderer, final Color color){
    // With getPlotCount returning 1, only renderer series 0 gets the color.
    for(int i=0; i<getPlotCount(); i++){
      renderer.setSeriesPaint(i, color);
    }
  }

  /*
   * Axis.
   */

  protected DateAxis createDateAxis(String label) {
    DateAxis axis = new DateAxis(label);

    axis.setAxisLinePaint(chartStyle.getAxisLinePaint());
    axis.setAxisLineStroke(chartStyle.getAxisLineStroke());
    axis.setTickLabelPaint(chartStyle.getTickLabelPaint());
    axis.setTickMarkPaint(chartStyle.getTickMarkPaint());

    // Major ticks stick 6 units outside the axis, with 5 minor ticks between majors.
    axis.setTickMarkOutsideLength(6f);
    axis.setTickMarkInsideLength(0f);
    axis.setTickMarksVisible(true);

    axis.setMinorTickMarkOutsideLength(2f);
    axis.setMinorTickMarkInsideLength(0f);
    axis.setMinorTickCount(5);
    axis.setMinorTickMarksVisible(true);

    axis.setAutoRange(true);
    // Leaves 2% of the range empty at each end of the auto range.
    axis.setLowerMargin(0.02D);
    axis.setUpperMargin(0.02D);

    // TIME_PATTERN shows only the time of day, so labels read like 09:30:00 in the chart's zone.
    final SimpleDateFormat formatter = new SimpleDateFormat(TIME_PATTERN);

    axis.setTimeZone(this.timeZone);
    formatter.setTimeZone(this.timeZone);
    axis.setDateFormatOverride(formatter);

    // The axis timeline is built from the configured start and end.
    axis.setTimeline(
            TimeAxisUtil
                    .createTimeline(configuration.getStart(), configuration.getEnd()));

    return axis;
  }

  protected ChartRangeAxis createPriceAxis(String label) {
    ChartRangeAxis axis = new ChartRangeAxis(label);

    axis.setAxisLinePaint(chartStyle.getAxisLinePaint());
    axis.setAxisLineStroke(chartStyle.getAxisLineStroke());
    axis.setTickLabelPaint(chartStyle.getTickLabelPaint());
    axis.setTickMarkPaint(chartStyle.getTickMarkPaint());

    // Unlike the date axis, ticks point into the plot: 5 units for majors, 2 units for the 2
    // minors.
    axis.setTickMarkOutsideLength(0.0f);
    axis.setTickMarkInsideLength(5f);
    axis.setTickMarksVisible(true);

    axis.setMinorTickMarkOutsideLength(0.0f);
    axis.setMinorTickMarkInsideLength(2f);
    axis.setMinorTickCount(2);
    axis.setMinorTickMarksVisible(true);

    // Auto range is not forced to include zero, so prices around 1.1000 to 1.2000 fill the plot
    // instead of being squeezed near the top of a 0 to 1.2 range.
    axis.setAutoRangeIncludesZero(false);
    axis.setAutoRange(true);

    // Have 4 decimal places
    axis.setNumberFormatOverride(PRICE_FORMAT);

    return axis;
  }

  /*
   * Plot.
   */
  protected StudyPlot createPlot(final XYDataset dataSet, final DateAxis domainAxis,
                                 final ValueAxis rangeAxis, final XYItemRenderer renderer) {
    // Study subplots pass null for the domain axis and the renderer; their renderer is set right
    // after creation.
    final StudyPlot plot = new StudyPlot(dataSet, domainAxis, rangeAxis, renderer);

    plot.setBackgroundPaint(chartStyle.getPlotBackgroundPaint());

    plot.setRangeGridlinesVisible(chartStyle.isRangeGridlinesVisible());
    plot.setRangeGridlinePaint(chartStyle.getRangeGridlinePaint());
    plot.setRangeGridlineStroke(chartStyle.getRangeGridlineStroke());

    plot.setDomainGridlinesVisible(chartStyle.isDomainGridlinesVisible());
    plot.setDomainGridlinePaint(chartStyle.getDomainGridlinePaint());
    plot.setDomainGridlineStroke(chartStyle.getDomainGridlineStroke());

    plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);

    return plot;
  }

  protected StudyPlot getSubplot(int pos) {
    // An invalid position throws from get; a null entry is only logged and returned.
    StudyPlot subPlot = (StudyPlot) this.combinedPlot.getSubplots().get(pos);
    if (subPlot == null) {
      log.warn("subPlot is null");
    }
    return subPlot;
  }
}
