package com.evdatia.rinex.chart.study.analysis.view;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for outside code (the Rinex chart study library): a study as a chart shows it, its type, parameters
 * (periods) and one colour for each series it draws.
 */
public class ChartView {

	private final StudyType type;
	private final List<Color> colors;
	private final int[] parameters;

	/** @param parameters the periods of the study; none takes the type's defaults */
	public ChartView(final StudyType type, final List<Color> colors, final int... parameters) {
		this.type = type;
		this.colors = new ArrayList<Color>(colors);
		this.parameters = parameters.length == 0 ? type.getDefaults() : parameters.clone();
	}

	public StudyType getType() {
		return type;
	}

	public List<Color> getColors() {
		return colors;
	}

	public int[] getParameters() {
		return parameters.clone();
	}

	/** The label of the type and its parameters, e.g. "SMA(14)". */
	public String getName() {
		if (parameters.length == 0) {
			return type.getLabel();
		}
		final String values = Arrays.toString(parameters);
		return type.getLabel() + "(" + values.substring(1, values.length() - 1).replace(" ", "") + ")";
	}

	@Override
	public String toString() {
		return getName();
	}
}
