/*
 * A modal dialog whose list holds the indicator types given. Its parameter field starts with the
 * chosen type's defaults. OK builds a view from the typed values and adds it to the chart frame
 * set on the dialog.
 */
package com.evdatia.rinex.fo.client.cs.ui.analysis;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.analysis.view.StudyType;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;

import org.springframework.context.support.MessageSourceAccessor;

/** Adds a study, one of the indicators given, with the parameters typed, to the active chart. */
public class AddTechnicalAnalysisDialog extends TechnicalAnalysisDialog {

	private static final long serialVersionUID = 1L;

	public AddTechnicalAnalysisDialog(final Frame owner, final Locale locale, final ChartContext chartContext,
			final MessageSourceAccessor messages, final List<StudyType> indicators) {
		super(owner, locale, chartContext, messages, indicators.toArray(), "title.ta.add");
		addButton("button.ok", new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// createView returns null after telling the user when a value is not a positive
				// whole number, and the dialog then stays open for correction.
				final ChartView view = createView((StudyType) studyBox.getSelectedItem());
				if (view != null) {
					// With no chart frame set, the view is built and dropped, and the dialog still
					// closes.
					if (chartFrame != null) {
						chartFrame.addStudy(view);
					}
					dispose();
				}
			}
		});
		// Cancel is added last and the dialog is packed, so it sits to the right after OK.
		addCancelButton(owner);
	}

	@Override
	protected int[] getParameters(final Object study) {
		// A type offers its default periods, for example "14" or "12,26,9" once they are joined
		// with commas.
		return ((StudyType) study).getDefaults();
	}
}
