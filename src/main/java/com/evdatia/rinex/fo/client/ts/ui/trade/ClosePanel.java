/*
 * Shows, in four label rows, the client code, lots, stop-loss and take-profit of the close that a
 * dialog is about to send. Each row is updated by its own listener callback and shows --- while
 * unset. The panel keeps the selection, rate, lot and registry sources it was built with only so
 * that cleanUp can remove it from each of them.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientRateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.PriceListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ThresholdListener;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The close a close dialog is about to send, as the user sets it in the entry panel: the client, the lots, and the
 * close stop-loss and take-profit rates.
 */
public class ClosePanel extends JPanel
		implements ClientListener, LotListener, PriceListener, ThresholdListener, PanelListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Shown for no client and for a null or zero amount.
	 */
	private static final String NONE = "---";

	private final JLabel clientValue = new JLabel(NONE);
	private final JLabel lotValue = new JLabel(NONE);
	private final JLabel stopLossValue = new JLabel(NONE);
	private final JLabel takeProfitValue = new JLabel(NONE);

	private final ClientSelectionListener clientSelection;
	private final ClientRateListener clientRate;
	private final LotSelectionListener lotSelection;
	private final PanelRegistry container;

	ClosePanel(final ClientSelectionListener clientSelection, final ClientRateListener clientRate,
			final LotSelectionListener lotSelection, final PanelRegistry container) {
		this.clientSelection = clientSelection;
		this.clientRate = clientRate;
		this.lotSelection = lotSelection;
		this.container = container;
		setLayout(new GridBagLayout());
		// Fixed preferred size of 400 by 230 pixels for the titled box.
		setPreferredSize(new Dimension(400, 230));
		setBorder(BorderFactory.createTitledBorder("Close"));
		// The label and value arrays are index-matched: row n puts label n in column 0 and value n
		// in column 1.
		final String[] labels = { "Client Code", "Lot(s)", "Stop Loss", "Take Profit" };
		final JLabel[] values = { clientValue, lotValue, stopLossValue, takeProfitValue };
		for (int row = 0; row < labels.length; row++) {
			add(new JLabel(labels[row]), GridBagFactory.createConstraints(0, row));
			add(values[row], GridBagFactory.createConstraints(1, row));
		}
	}

	@Override
	public void clientChanged(final ClientVo client) {
		clientValue.setText(client == null ? NONE : client.getCltCode());
	}

	@Override
	public void lotChanged(final BigDecimal lot) {
		lotValue.setText(text(lot));
	}

	@Override
	public void priceChanged(final BigDecimal price) {
		// A price update fills the Stop Loss row.
		stopLossValue.setText(text(price));
	}

	@Override
	public void thresholdChanged(final BigDecimal threshold) {
		// A threshold update fills the Take Profit row.
		takeProfitValue.setText(text(threshold));
	}

	private static String text(final BigDecimal value) {
		// Zero is tested with signum, so 0 and 0.00 both show ---; otherwise toPlainString avoids
		// exponent form, so 1E+2 shows as 100 and 1.50 as 1.50.
		return value == null || value.signum() == 0 ? NONE : value.toPlainString();
	}

	@Override
	public void cleanUp() {
		// Detaches the panel from the client, price, threshold, lot and registry sources; call it
		// when the dialog is finished with the panel.
		clientSelection.removeClientListener(this);
		clientRate.removePriceListener(this);
		clientRate.removeThresholdListener(this);
		lotSelection.removeLotListener(this);
		container.removeListener(this);
	}
}
