package com.evdatia.rinex.chart.study.analysis.view;

/**
 * Stand-in for outside code (the Rinex chart study library): the studies, where each is drawn and the parameters
 * it takes when a view gives none.
 */
public enum StudyType {
	SimpleMovingAverage("SMA", Placement.Overlay, 14),
	ExponentialMovingAverage("EMA", Placement.Overlay, 14),
	BollingerBands("BB", Placement.Overlay, 20, 2),
	ParabolicSar("SAR", Placement.Overlay),
	RelativeStrengthIndex("RSI", Placement.NonOverlay, 14),
	MovingAverageConvergenceDivergence("MACD", Placement.NonOverlay, 12, 26, 9),
	StochasticOscillatorFast("Stoch Fast", Placement.NonOverlay, 14, 3),
	StochasticOscillatorSlow("Stoch Slow", Placement.NonOverlay, 14, 3),
	StochasticOscillatorFull("Stoch Full", Placement.NonOverlay, 14, 3, 3);

	/** Over the price plot, or in a plot of its own. */
	public enum Placement {
		Overlay, NonOverlay
	}

	private final String label;
	private final Placement placement;
	private final int[] defaults;

	private StudyType(final String label, final Placement placement, final int... defaults) {
		this.label = label;
		this.placement = placement;
		this.defaults = defaults;
	}

	public String getLabel() {
		return label;
	}

	public Placement getPlacement() {
		return placement;
	}

	public int[] getDefaults() {
		return defaults.clone();
	}
}
