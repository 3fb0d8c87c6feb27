package com.evdatia.rinex.fo.client.cs.ui.analysis;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.analysis.view.StudyType;
import com.evdatia.rinex.fo.client.ts.chart.service.ui.frame.BaseChartFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the technical analysis dialogs: a study chosen from a list, its parameters typed as whole numbers separated
 * by commas, applied to the active chart of the window of charts the dialog is given.
 */
public abstract class TechnicalAnalysisDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** The colours of a study's series, in turn (a study draws at most three). */
	private static final List<Color> STUDY_COLORS = Arrays.asList(Color.YELLOW, Color.RED, Color.GREEN);

	protected final MessageSourceAccessor messages;

	protected final ChartContext chartContext;

	protected final JComboBox studyBox;

	protected final JTextField parameterField = new JTextField(12);

	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	/**
	 * Null until setChartFrame is called; the buttons then skip changing any chart.
	 */
	protected BaseChartFrame chartFrame;

	protected TechnicalAnalysisDialog(final Frame owner, final Locale locale, final ChartContext chartContext,
			final MessageSourceAccessor messages, final Object[] studies, final String titleKey) {
		// Modal: showing the dialog blocks its caller until the dialog is disposed.
		super(owner, true);
		this.messages = messages;
		this.chartContext = chartContext;
		setLocale(locale);
		setTitle(messages.getMessage(titleKey, locale));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The box selects the first study; with none, nothing is selected and the field stays
		// empty.
		studyBox = new JComboBox(studies);
		// Choosing another study rewrites the field, so anything typed for the previous one is
		// lost.
		studyBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				showParameters();
			}
		});
		final JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
		fields.add(new JLabel(messages.getMessage("label.ta.study", locale)));
		fields.add(studyBox);
		fields.add(new JLabel(messages.getMessage("label.ta.parameters", locale)));
		fields.add(parameterField);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// getParameters runs here, before the subclass's constructor body, so it may use only its
		// argument.
		showParameters();
	}

	/** The window of charts whose active chart the dialog changes. */
	public void setChartFrame(final BaseChartFrame chartFrame) {
		this.chartFrame = chartFrame;
	}

	/** A button of the dialog, labelled from the key, that does the action. */
	protected void addButton(final String messageKey, final ActionListener action) {
		// Labelled in the locale set in the constructor.
		final JButton button = new JButton(messages.getMessage(messageKey, getLocale()));
		button.addActionListener(action);
		buttonPanel.add(button);
	}

	/** The Cancel button, last, and the dialog laid out over its owner. */
	protected void addCancelButton(final Frame owner) {
		addButton("button.cancel", new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		// Packed after every button is in, so the dialog fits them all. This must be called last.
		pack();
		setLocationRelativeTo(owner);
	}

	/** The parameters the study chosen shows at first. */
	protected abstract int[] getParameters(Object study);

	private void showParameters() {
		final Object study = studyBox.getSelectedItem();
		final StringBuilder text = new StringBuilder();
		if (study != null) {
			for (final int parameter : getParameters(study)) {
				// Parameters {14, 3} show as "14,3".
				text.append(text.length() == 0 ? "" : ",").append(parameter);
			}
		}
		parameterField.setText(text.toString());
	}

	/** The study of the type with the parameters typed, in the study colours; null (told) when they are no periods. */
	protected ChartView createView(final StudyType type) {
		final String text = parameterField.getText().trim();
		// Spaces around commas are allowed: " 14 , 3 " gives 14 and 3. "14," gives just 14, since
		// split drops trailing empty strings. "14,,3" fails on the empty value, and an empty field
		// gives no parameters.
		final String[] values = text.length() == 0 ? new String[0] : text.split("\\s*,\\s*");
		final int[] parameters = new int[values.length];
		try {
			for (int i = 0; i < values.length; i++) {
				parameters[i] = Integer.parseInt(values[i]);
				// Zero and negative values are refused, the same as text that is not a number.
				if (parameters[i] <= 0) {
					throw new NumberFormatException(values[i]);
				}
			}
		} catch (final NumberFormatException e) {
			JOptionPane.showMessageDialog(this, messages.getMessage("message.ta.parameters", getLocale()));
			return null;
		}
		// Every study gets the same colour list.
		return new ChartView(type, STUDY_COLORS, parameters);
	}
}
