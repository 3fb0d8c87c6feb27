/*
 * Builds a tool bar that cannot float, holding three combo boxes filled from the engine's lists:
 * time scales, chart modes and bid/ask options. Each box starts on the code the chart's request
 * holds when the bar is built. A new selection in a box turns the chosen code back into its event
 * through fromCode. That event goes to the matching change handler of the chart.
 */
package com.evdatia.rinex.fo.client.cs.chart2;

import com.evdatia.rinex.chart.common.vo.CodeVo;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.util.ChartDataEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.BidAskEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartModeEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;
import com.evdatia.rinex.fo.client.ts.service.OrderService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JToolBar;

import org.springframework.context.support.MessageSourceAccessor;

/** The tool bar of a chart: its time scale, how it draws and which prices, chosen from the chart engine's lists. */
public class ChartToolBar {

	private final JToolBar panel = new JToolBar();

	public ChartToolBar(final ChartDataEvent chart, final MessageSourceAccessor messages, final OrderService session,
			final ChartEngineClient engine) {
		// Read only once, so the boxes start from these codes but do not follow later changes to
		// the request.
		final ChartRequest request = chart.getChartRequest();
		panel.setFloatable(false);
		panel.add(choice(engine.getTimeScales(), request.getTimeScaleCode(), new Choice() {
			public void chosen(final String code) {
				chart.onTimeScaleChanged(TimeScaleEvent.fromCode(code));
			}
		}));
		panel.add(choice(engine.getChartModes(), request.getChartMode(), new Choice() {
			public void chosen(final String code) {
				chart.onChartModeChanged(ChartModeEvent.fromCode(code));
			}
		}));
		panel.add(choice(engine.getBidAskOptions(), request.getBidAskOption(), new Choice() {
			public void chosen(final String code) {
				chart.onBidAskChanged(BidAskEvent.fromCode(code));
			}
		}));
	}

	/** What a choice of the tool bar does with the code chosen. */
	private interface Choice {
		void chosen(String code);
	}

	private static JComboBox choice(final List<? extends CodeVo> items, final String current, final Choice choice) {
		// A combo box built from a non-empty array starts on the first item, which stays selected
		// when no code matches.
		final JComboBox box = new JComboBox(items.toArray());
		for (final CodeVo item : items) {
			// If several items share the code, the last match ends up selected.
			if (item.getCode().equals(current)) {
				box.setSelectedItem(item);
			}
		}
		// The listener is added after the preselection, so setting the starting item does not send
		// an event back to the chart.
		box.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				choice.chosen(((CodeVo) box.getSelectedItem()).getCode());
			}
		});
		return box;
	}

	/** The tool bar itself, whose components follow the chart's locale. */
	public JToolBar getPanel() {
		return panel;
	}
}
