package com.evdatia.rinex.chart.study.analysis.calc;

import com.evdatia.rinex.chart.study.StudySeries;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.core.PriceSeries;
import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.chart.study.series.DotSeries;
import com.evdatia.rinex.chart.study.series.bar.BarSeries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for outside code (the Rinex chart study library): computes the series of a study from the bars of a
 * chart. Values a study cannot have yet (too few bars) are left out of its series.
 */
public final class StudyCalculator {

	/** Key of the calculation parameters that names the price side the study reads: "BID" (default) or "ASK". */
	public static final String SIDE = "side";

	private StudyCalculator() {
	}

	public static List<StudySeries<? extends Number>> calculate(final PriceSeries data, final ChartView study,
			final Map<String, ?> parameters) throws StudyException {
		final boolean ask = parameters != null && "ASK".equals(parameters.get(SIDE));
		final int n = data.getSize();
		final double[] high = new double[n];
		final double[] low = new double[n];
		final double[] close = new double[n];
		for (int i = 0; i < n; i++) {
			high[i] = data.getTick(i).getHigh(ask);
			low[i] = data.getTick(i).getLow(ask);
			close[i] = data.getTick(i).getClose(ask);
		}
		final int[] p = study.getParameters();
		final String name = study.getName();
		final List<StudySeries<? extends Number>> result = new ArrayList<StudySeries<? extends Number>>();
		switch (study.getType()) {
		case SimpleMovingAverage:
			result.add(toSeries(new StudySeries<Double>(name), data, sma(close, period(p, 0))));
			break;
		case ExponentialMovingAverage:
			result.add(toSeries(new StudySeries<Double>(name), data, ema(close, period(p, 0))));
			break;
		case BollingerBands: {
			final int period = period(p, 0);
			final double[] middle = sma(close, period);
			final double[] upper = new double[n];
			final double[] lower = new double[n];
			for (int i = 0; i < n; i++) {
				final double width = p[1] * deviation(close, i, period, middle[i]);
				upper[i] = middle[i] + width;
				lower[i] = middle[i] - width;
			}
			result.add(toSeries(new StudySeries<Double>(name + " Upper"), data, upper));
			result.add(toSeries(new StudySeries<Double>(name + " Middle"), data, middle));
			result.add(toSeries(new StudySeries<Double>(name + " Lower"), data, lower));
			break;
		}
		case ParabolicSar:
			result.add(toSeries(new DotSeries<Double>(name), data, sar(high, low)));
			break;
		case RelativeStrengthIndex:
			result.add(toSeries(new StudySeries<Double>(name), data, rsi(close, period(p, 0))));
			break;
		case MovingAverageConvergenceDivergence: {
			final double[] fast = ema(close, period(p, 0));
			final double[] slow = ema(close, period(p, 1));
			final double[] macd = new double[n];
			for (int i = 0; i < n; i++) {
				macd[i] = fast[i] - slow[i];
			}
			final double[] signal = ema(macd, period(p, 2));
			final double[] histogram = new double[n];
			for (int i = 0; i < n; i++) {
				histogram[i] = macd[i] - signal[i];
			}
			result.add(toSeries(new StudySeries<Double>(name), data, macd));
			result.add(toSeries(new StudySeries<Double>(name + " Signal"), data, signal));
			result.add(toSeries(new BarSeries<Double>(name + " Histogram"), data, histogram));
			break;
		}
		case StochasticOscillatorFast:
			stochastic(result, name, data, high, low, close, period(p, 0), 1, period(p, 1));
			break;
		case StochasticOscillatorSlow:
			stochastic(result, name, data, high, low, close, period(p, 0), 3, period(p, 1));
			break;
		case StochasticOscillatorFull:
			stochastic(result, name, data, high, low, close, period(p, 0), period(p, 2), period(p, 1));
			break;
		default:
			throw new StudyException("Unknown study " + study.getType());
		}
		return result;
	}

	private static int period(final int[] parameters, final int index) throws StudyException {
		if (index >= parameters.length || parameters[index] < 1) {
			throw new StudyException("Missing or invalid period #" + (index + 1) + " in " + Arrays.toString(parameters));
		}
		return parameters[index];
	}

	private static StudySeries<Double> toSeries(final StudySeries<Double> series, final PriceSeries data,
			final double[] values) {
		for (int i = 0; i < values.length; i++) {
			if (!Double.isNaN(values[i])) {
				series.add(data.getTick(i).getDate(), Double.valueOf(values[i]));
			}
		}
		return series;
	}

	/** Simple moving average; NaN until the first full period, and over NaN inputs. */
	static double[] sma(final double[] values, final int period) {
		final double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = Double.NaN;
			if (i >= period - 1) {
				double sum = 0;
				for (int j = i - period + 1; j <= i; j++) {
					sum += values[j];
				}
				out[i] = sum / period;
			}
		}
		return out;
	}

	/** Exponential moving average seeded with the simple average of the first full period of defined values. */
	static double[] ema(final double[] values, final int period) {
		final double[] out = new double[values.length];
		Arrays.fill(out, Double.NaN);
		int first = 0;
		while (first < values.length && Double.isNaN(values[first])) {
			first++;
		}
		final int seed = first + period - 1;
		if (seed >= values.length) {
			return out;
		}
		double sum = 0;
		for (int i = first; i <= seed; i++) {
			sum += values[i];
		}
		out[seed] = sum / period;
		final double k = 2.0d / (period + 1);
		for (int i = seed + 1; i < values.length; i++) {
			out[i] = out[i - 1] + k * (values[i] - out[i - 1]);
		}
		return out;
	}

	private static double deviation(final double[] values, final int end, final int period, final double mean) {
		if (Double.isNaN(mean)) {
			return Double.NaN;
		}
		double sum = 0;
		for (int j = end - period + 1; j <= end; j++) {
			sum += (values[j] - mean) * (values[j] - mean);
		}
		return Math.sqrt(sum / period);
	}

	/** Wilder's relative strength index. */
	static double[] rsi(final double[] close, final int period) {
		final double[] out = new double[close.length];
		Arrays.fill(out, Double.NaN);
		if (close.length <= period) {
			return out;
		}
		double gain = 0;
		double loss = 0;
		for (int i = 1; i <= period; i++) {
			final double change = close[i] - close[i - 1];
			gain += Math.max(change, 0);
			loss += Math.max(-change, 0);
		}
		gain /= period;
		loss /= period;
		out[period] = index(gain, loss);
		for (int i = period + 1; i < close.length; i++) {
			final double change = close[i] - close[i - 1];
			gain = (gain * (period - 1) + Math.max(change, 0)) / period;
			loss = (loss * (period - 1) + Math.max(-change, 0)) / period;
			out[i] = index(gain, loss);
		}
		return out;
	}

	private static double index(final double gain, final double loss) {
		return loss == 0 ? 100.0d : 100.0d - 100.0d / (1.0d + gain / loss);
	}

	/** %K smoothed over the given bars, and %D, the simple average of %K. */
	private static void stochastic(final List<StudySeries<? extends Number>> result, final String name,
			final PriceSeries data, final double[] high, final double[] low, final double[] close, final int period,
			final int smoothing, final int signal) {
		final double[] raw = new double[close.length];
		for (int i = 0; i < close.length; i++) {
			raw[i] = Double.NaN;
			if (i >= period - 1) {
				double highest = high[i];
				double lowest = low[i];
				for (int j = i - period + 1; j < i; j++) {
					highest = Math.max(highest, high[j]);
					lowest = Math.min(lowest, low[j]);
				}
				raw[i] = highest == lowest ? 50.0d : 100.0d * (close[i] - lowest) / (highest - lowest);
			}
		}
		final double[] k = smoothing == 1 ? raw : sma(raw, smoothing);
		result.add(toSeries(new StudySeries<Double>(name + " %K"), data, k));
		result.add(toSeries(new StudySeries<Double>(name + " %D"), data, sma(k, signal)));
	}

	/** Parabolic stop and reverse, acceleration 0.02 a step up to 0.2. */
	static double[] sar(final double[] high, final double[] low) {
		final double[] out = new double[high.length];
		Arrays.fill(out, Double.NaN);
		if (high.length < 2) {
			return out;
		}
		boolean rising = high[1] + low[1] >= high[0] + low[0];
		double sar = rising ? low[0] : high[0];
		double extreme = rising ? high[1] : low[1];
		double factor = 0.02d;
		for (int i = 1; i < high.length; i++) {
			sar = sar + factor * (extreme - sar);
			if (rising) {
				sar = Math.min(sar, Math.min(low[i - 1], i > 1 ? low[i - 2] : low[i - 1]));
				if (low[i] < sar) {
					rising = false;
					sar = extreme;
					extreme = low[i];
					factor = 0.02d;
				} else if (high[i] > extreme) {
					extreme = high[i];
					factor = Math.min(factor + 0.02d, 0.2d);
				}
			} else {
				sar = Math.max(sar, Math.max(high[i - 1], i > 1 ? high[i - 2] : high[i - 1]));
				if (high[i] > sar) {
					rising = true;
					sar = extreme;
					extreme = high[i];
					factor = 0.02d;
				} else if (low[i] < extreme) {
					extreme = low[i];
					factor = Math.min(factor + 0.02d, 0.2d);
				}
			}
			out[i] = sar;
		}
		return out;
	}
}
