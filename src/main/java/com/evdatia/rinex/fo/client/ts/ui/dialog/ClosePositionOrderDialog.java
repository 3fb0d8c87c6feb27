/*
 * A modal dialog has a stop row and a limit row, each with a text field, a comparison label and a
 * button showing the nearest rate its band allows; clicking the button copies that rate into the
 * field. All row parts start disabled with read-only fields, and populateRates enables only the
 * rows whose rate in the order is positive. Submit re-reads the client's current rate, then checks
 * the market status, that at least one rate will be sent, and each rate's precision and band
 * through QuoteUtil. It then sends a copy of the order with unsent rates set to zero. Protected
 * accessors let subclasses change which rows are open.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The close order of an open position, its stop and limit rows checked against the order limits of the rate as the
 * client sees it (as the pending close order panel checks them): OK modifies the order, Place puts the rates in a new
 * close order of the same position. By default only the rates the order holds may be changed.
 */
public class ClosePositionOrderDialog extends BaseDialog {

    private static final long serialVersionUID = 2406151772894316253L;

    /**
     * Never altered by the dialog; submit always works on a copy.
     */
    private final OrderVo order;
    /**
     * Used only when RateService has no rate for the order's client.
     */
    private final RateVo rate;
    private final ContractVo contract;
    private final MessageBinder messageBinder;

    private final JTextField closeStopField = new JTextField(8);
    private final JTextField closeLimitField = new JTextField(8);
    private final JLabel closeStopUnit = new JLabel();
    private final JLabel closeLimitUnit = new JLabel();
    /**
     * Its text is set by showBands to the band's edge, and a click copies it into the stop field.
     */
    private final JButton closeStopButton = new JButton();
    private final JButton closeLimitButton = new JButton();
    private final JPanel stopOrderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel limitOrderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JButton okButton = new JButton("OK");
    private final JButton orderButton = new JButton("Place");
    private final JButton cancelButton = new JButton("Cancel");

    public ClosePositionOrderDialog(final Frame owner, final MessageSourceAccessor messages,
            final ClientSession session, final OrderVo order, final RateVo rate, final ContractVo contract) {
        super(owner, messages, session);
        this.order = order;
        this.rate = rate;
        this.contract = contract;
        this.messageBinder = new MessageBinder(messages);
        initComponents();
    }

    private void initComponents() {
        setTitle(messages.getMessage("title.close.position.order", getLocale()));
        setModal(true);
        setResizable(false);
        bindTitle("title.close.position.order");

        layoutRow(stopOrderPanel, "label.close.stop.rate", closeStopField, closeStopUnit, closeStopButton);
        layoutRow(limitOrderPanel, "label.close.limit.rate", closeLimitField, closeLimitUnit, closeLimitButton);
        final JPanel ratesPanel = new JPanel(new GridLayout(2, 1));
        ratesPanel.setBorder(BorderFactory.createTitledBorder(messages.getMessage(
                "B".equals(order.getBs()) ? "title.close.rate.buy" : "title.close.rate.sell", getLocale())));
        ratesPanel.add(stopOrderPanel);
        ratesPanel.add(limitOrderPanel);

        bind(okButton, "button.ok");
        bind(orderButton, "button.place.order");
        bind(cancelButton, "button.cancel");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                submit(true);
            }
        });
        orderButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                submit(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });

        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(ratesPanel, BorderLayout.CENTER);
        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        setContentPane(contentPanel);

        // Everything is disabled first, and populateRates, called below, re-enables each row whose
        // rate is set; swapping the two steps would leave every row disabled.
        for (final JComponent part : new JComponent[] { closeStopUnit, closeLimitUnit, closeStopButton,
                closeLimitButton, stopOrderPanel, limitOrderPanel }) {
            part.setEnabled(false);
        }
        closeStopField.setEditable(false);
        closeLimitField.setEditable(false);
        // Sets the button texts before pack, so the dialog is sized to fit the band values.
        showBands();
        populateRates();
        pack();
        centerOnScreen();
    }

    private void layoutRow(final JPanel row, final String labelKey, final JTextField field, final JLabel unit,
            final JButton button) {
        final JLabel label = new JLabel();
        bind(label, labelKey);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Empty or non-numeric button text is never copied into the field.
                if (NumberUtils.isNumber(button.getText())) {
                    field.setText(button.getText());
                }
            }
        });
        row.add(label);
        row.add(field);
        row.add(unit);
        row.add(button);
    }

    private void bind(final JComponent component, final String key) {
        // The message key is stored on the component for the shared MessageBinder, which listens
        // to that component's property changes.
        component.putClientProperty("message.key", key);
        component.addPropertyChangeListener(messageBinder);
        component.setLocale(getLocale());
    }

    /** Fills the rates the order holds and lets only those be changed. */
    protected void populateRates() {
        // Only a positive rate opens its row. For null, zero or negative the field stays empty and
        // read-only, so that rate cannot be sent.
        if (isSet(order.getCloseStopRate())) {
            closeStopField.setText(order.getCloseStopRate().toString());
            closeStopField.setEditable(true);
            closeStopUnit.setEnabled(true);
            closeStopButton.setEnabled(true);
            stopOrderPanel.setEnabled(true);
        }
        if (isSet(order.getCloseLimitRate())) {
            closeLimitField.setText(order.getCloseLimitRate().toString());
            closeLimitField.setEditable(true);
            closeLimitUnit.setEnabled(true);
            closeLimitButton.setEnabled(true);
            limitOrderPanel.setEnabled(true);
        }
    }

    protected JPanel createButtonPanel() {
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(okButton);
        buttonPanel.add(orderButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    /** Whether the stop rate is sent: it may be changed and is set. */
    protected boolean isStopValid() {
        // Both must hold, so a disabled row never sends a rate even if its field has text.
        return closeStopField.isEditable() && closeStopField.getText().length() > 0;
    }

    /** Whether the limit rate is sent: it may be changed and is set. */
    protected boolean isLimitValid() {
        return closeLimitField.isEditable() && closeLimitField.getText().length() > 0;
    }

    /** The rate as the order's client sees it now, with his spread. */
    private RateVo clientRate() {
        // The lookup passes the order's client so the client's own spread applies; if RateService
        // returns null, the rate given at construction is used.
        final RateVo current = RateService.getInstance().getRate(rate.getRateCode(),
                ClientCache.getInstance().getClient(order.getCltCode()));
        return current != null ? current : rate;
    }

    /** Shows on each row the nearest rate its band allows and on which side of it the band lies. */
    private void showBands() {
        final RateVo shown = clientRate();
        final BigDecimal[] offsets = offsets(shown);
        final BigDecimal bid = bid(shown);
        final BigDecimal ask = ask(shown);
        // a stop lies beyond the market on the side the order goes, a limit on the other
        final boolean stopAbove = "B".equals(order.getBs()) == "D".equals(contract.getQuoteMtd());
        // Example: a buy order with quote method "D" gives true == true, so the stop must be >=
        // and the limit <=. A sell order with "D", or a buy with any other method, gives false and
        // flips both.
        closeStopUnit.setText(stopAbove ? ">=" : "<=");
        // The stop edge is taken from the ask when it lies above and from the bid when below.
        // Example: bid 1.2000, ask 1.2003, near 0.0005 with stopAbove true gives a stop button of
        // 1.2008 and a limit button of 1.1998.
        closeStopButton.setText((stopAbove ? ask.add(offsets[0]) : bid.subtract(offsets[0])).toString());
        closeLimitUnit.setText(stopAbove ? "<=" : ">=");
        closeLimitButton.setText((stopAbove ? ask.subtract(offsets[0]) : bid.add(offsets[0])).toString());
    }

    /** The near and far distances of the order limits of the rate, in its points. */
    private static BigDecimal[] offsets(final RateVo rate) {
        // Missing decimals or limits count as zero. BigDecimal.valueOf(points, dps) turns points
        // into rate units: a lower limit of 50 with 4 dps gives 0.0050.
        final int dps = rate.getDps() != null ? rate.getDps().intValue() : 0;
        final short lower = rate.getOrderLowerLmt() != null ? rate.getOrderLowerLmt().shortValue() : 0;
        final short upper = rate.getOrderUpperLmt() != null ? rate.getOrderUpperLmt().shortValue() : 0;
        return new BigDecimal[] { BigDecimal.valueOf(lower, dps), BigDecimal.valueOf(upper, dps) };
    }

    private boolean isRateValid(final String text, final boolean stop, final RateVo shown) {
        // Text that NumberUtils rejects, including an empty field, is invalid before any parsing
        // is attempted.
        if (!NumberUtils.isNumber(text)) {
            return false;
        }
        final BigDecimal value = new BigDecimal(text);
        final BigDecimal[] offsets = offsets(shown);
        final BigDecimal bid = bid(shown);
        final BigDecimal ask = ask(shown);
        // Precision is checked first against the rate's decimals and last-digit rounding. After
        // that, stops use the mirrored band check and limits the plain one, each given the side,
        // quote method, near and far distances, bid and ask.
        return QuoteUtil.isValidPrecision(value, shown.getDps(), shown.getLastDigitRound()) && (stop
                ? QuoteUtil.isWithinMirroredBounds(value, order.getBs(), contract.getQuoteMtd(), offsets[0],
                        offsets[1], bid, ask)
                : QuoteUtil.isWithinBounds(value, order.getBs(), contract.getQuoteMtd(), offsets[0], offsets[1],
                        bid, ask));
    }

    /** Checks the rates to send and sends them: as this order modified, or as a new close order of the position. */
    private void submit(final boolean modify) {
        // The rate is read again here rather than reused from showBands, so the checks use the
        // quote as it is at the moment of sending.
        final RateVo shown = clientRate();
        final boolean stopValid = isStopValid();
        final boolean limitValid = isLimitValid();
        // Checks run in a fixed order (status "A", something to send, stop, limit). The first
        // failure shows its message and nothing is sent, and an invalid rate's field gets the
        // focus.
        if (!"A".equals(shown.getStatus())) {
            JOptionPane.showMessageDialog(getOwner(), messages.getMessage("message.00089", getLocale()));
        } else if (!stopValid && !limitValid) {
            JOptionPane.showMessageDialog(getOwner(), messages.getMessage("phrase.001", getLocale()) + "\n- "
                    + messages.getMessage("phrase.212", getLocale()));
        } else if (stopValid && !isRateValid(closeStopField.getText(), true, shown)) {
            JOptionPane.showMessageDialog(getOwner(), messages.getMessage("message.00045", getLocale()));
            closeStopField.requestFocus();
        } else if (limitValid && !isRateValid(closeLimitField.getText(), false, shown)) {
            JOptionPane.showMessageDialog(getOwner(), messages.getMessage("message.00046", getLocale()));
            closeLimitField.requestFocus();
        } else {
            final OrderVo sent = new OrderVo();
            // BeanUtils copies matching bean properties, so the copy is sent while the order shown
            // stays as it was.
            BeanUtils.copyProperties(order, sent);
            // A rate that is not sent goes out as zero, the same value isSet treats as unset.
            sent.setCloseStopRate(stopValid ? new BigDecimal(closeStopField.getText()) : BigDecimal.ZERO);
            sent.setCloseLimitRate(limitValid ? new BigDecimal(closeLimitField.getText()) : BigDecimal.ZERO);
            if (modify) {
                session.modifyOrder(sent);
            } else {
                // Clearing the reference makes the copy go out as a new order for the same
                // position instead of carrying this order's reference.
                sent.setRef(null);
                session.placeOrder(sent);
            }
            // Only reached after a send; on any failed check the dialog stays open for correction.
            dispose();
        }
    }

    private static BigDecimal bid(final RateVo shown) {
        // Display prices, when present, take precedence over the raw bid and ask, both for the
        // bands shown and for the checks.
        return shown.getDisplayBid() != null ? shown.getDisplayBid() : shown.getBid();
    }

    private static BigDecimal ask(final RateVo shown) {
        return shown.getDisplayAsk() != null ? shown.getDisplayAsk() : shown.getAsk();
    }

    private static boolean isSet(final BigDecimal rate) {
        // Zero or negative counts as not set, matching the zero that submit sends for a rate it
        // leaves out.
        return rate != null && rate.signum() > 0;
    }

    /**
     * Accessors give subclasses the order and the row parts, for example to open other rows than
     * populateRates does.
     */
    protected OrderVo getOrder() {
        return order;
    }

    protected JTextField closeStopField() {
        return closeStopField;
    }

    protected JTextField closeLimitField() {
        return closeLimitField;
    }

    protected JLabel closeStopUnit() {
        return closeStopUnit;
    }

    protected JLabel closeLimitUnit() {
        return closeLimitUnit;
    }

    protected JButton closeStopButton() {
        return closeStopButton;
    }

    protected JButton closeLimitButton() {
        return closeLimitButton;
    }

    protected JPanel stopOrderPanel() {
        return stopOrderPanel;
    }

    protected JPanel limitOrderPanel() {
        return limitOrderPanel;
    }

    protected JButton orderButton() {
        return orderButton;
    }
}
