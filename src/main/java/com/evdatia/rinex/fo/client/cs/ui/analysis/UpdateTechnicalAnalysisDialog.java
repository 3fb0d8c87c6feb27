/*
 * A modal dialog listing the studies already on a chart. The field shows the chosen study's
 * current parameters. Update builds a new view of the same type from the typed values and replaces
 * the old one. Remove takes the chosen study off. Both act on the chart frame set on the dialog.
 */
package com.evdatia.rinex.fo.client.cs.ui.analysis;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.core.StudyException;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.springframework.context.support.MessageSourceAccessor;

/** Changes the parameters of a study of the active chart, or removes it. */
public class UpdateTechnicalAnalysisDialog extends TechnicalAnalysisDialog {

	private static final long serialVersionUID = 1L;

	public UpdateTechnicalAnalysisDialog(final Frame owner, final Locale locale, final ChartContext chartContext,
			final MessageSourceAccessor messages, final ChartView[] studies) {
		// The existing views themselves are the list's items, so the selected item is the study to
		// replace or remove.
		super(owner, locale, chartContext, messages, studies, "title.ta.update");
		addButton("button.ta.update", new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final ChartView study = (ChartView) studyBox.getSelectedItem();
				// The new view keeps the old study's type; only its parameters change.
				final ChartView view = study == null ? null : createView(study.getType());
				if (view != null) {
					try {
						if (chartFrame != null) {
							// If replaceStudy throws, dispose is skipped, so the dialog stays open
							// with the error shown and the user can change the values.
							chartFrame.replaceStudy(study, view);
						}
						dispose();
					} catch (final StudyException ex) {
						JOptionPane.showMessageDialog(UpdateTechnicalAnalysisDialog.this, ex.getMessage());
					}
				}
			}
		});
		// The dialog closes even when nothing is selected or no frame is set.
		addButton("button.ta.remove", new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final ChartView study = (ChartView) studyBox.getSelectedItem();
				if (study != null && chartFrame != null) {
					chartFrame.removeStudy(study);
				}
				dispose();
			}
		});
		addCancelButton(owner);
	}

	@Override
	protected int[] getParameters(final Object study) {
		// The parameters the study was drawn with, rather than the type's defaults.
		return ((ChartView) study).getParameters();
	}
}
