package com.evdatia.rinex.fo.client.cs.ui.base;

import com.evdatia.rinex.chart.common.config.ChartConfig;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JInternalFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/** Base of a chart window: the window that holds it, the chart configuration and the messages it shows. */
public abstract class BaseChartFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * getClass() names the log after the concrete chart window, not this base class; transient
	 * leaves the logger out when the frame is serialized.
	 */
	protected final transient Log log = LogFactory.getLog(getClass());
	/**
	 * The three collaborators are fixed for the frame's life and kept as given, nulls included.
	 */
	protected final Component chartHost;
	protected final ChartConfig chartConfig;
	protected final MessageSourceAccessor messageSource;

	protected BaseChartFrame(final Component chartHost, final ChartConfig chartConfig,
			final MessageSourceAccessor messageSource) {
		this.chartHost = chartHost;
		this.chartConfig = chartConfig;
		this.messageSource = messageSource;
	}

	/** Shows the window in the locale; its listeners of the "locale" property follow. */
	public void applyLocale(final Locale locale) {
		setLocale(locale);
	}
}
