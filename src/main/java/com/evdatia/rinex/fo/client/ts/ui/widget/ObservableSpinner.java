package com.evdatia.rinex.fo.client.ts.ui.widget;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/** A spinner whose change listeners are also told when its model is replaced, as the new model's value is shown. */
public class ObservableSpinner extends JSpinner {

	private static final long serialVersionUID = 1L;

	public ObservableSpinner() {
		super();
	}

	public ObservableSpinner(final SpinnerModel model) {
		super(model);
	}

	@Override
	public void setModel(final SpinnerModel model) {
		final SpinnerModel old = getModel();
		super.setModel(model);
		// Setting the same model again fires nothing. A different model notifies the change
		// listeners once, after the swap.
		if (old != model) {
			fireStateChanged();
		}
	}
}
