/*
 * Collects a price alert for one rate code and hands it to the alert cache as an "ADD". The
 * constructor builds the whole form through lazily created getters. Each getter makes its
 * component once and returns that same instance afterwards, so methods may call them in any order.
 * Whenever the rate code or the side changes, updateRateField refills the rate field with that
 * rate's current display bid or ask. Pressing OK runs validateRate and then validateTimeout; only
 * when both pass does it build a PriceAlertVo from the controls, send it and close the modal
 * dialog.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.PriceAlertCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.field.RateField;
import com.evdatia.rinex.fo.client.ts.vo.PriceAlertVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class PriceAlertDialog extends BaseDialog {
    private static final long serialVersionUID = 4944203271565303121L;

    /**
     * This order is the order shown in the operator combo, so LT is selected when the dialog
     * opens.
     */
    private static final PriceAlertVo.Operator[] operators = new PriceAlertVo.Operator[]{
            PriceAlertVo.Operator.LT, PriceAlertVo.Operator.GT, PriceAlertVo.Operator.LTE, PriceAlertVo.Operator.GTE
    };

    /**
     * Hour choices for the recurrent timeout. 24 is offered, but any nonzero minute added to it
     * goes past minutesPerDay and validateTimeout rejects it, e.g. 24 h 5 min = 1445.
     */
    private static final Integer[] hours = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};

    /**
     * Minute choices, combined with the hour as hours * 60 + minutes, so 1 h and 30 min give a
     * timeout of 90.
     */
    private static final Integer[] minutes = new Integer[]{0, 1, 5, 15, 30, 45};

    /**
     * Preselected in the timeout combos, so a recurrent alert defaults to 1 * 60 + 0 = 60 minutes.
     */
    private static final Integer defaultHour = 1;
    private static final Integer defaultMinute = 0;

    /**
     * Upper bound of a valid timeout in minutes (24 * 60); validateTimeout accepts 1 up to this
     * value inclusive.
     */
    private static final long minutesPerDay = 1440;

    private JPanel contentPanel = null;

    private JLabel currencyLabel = null;
    private JComboBox rateCodeCombo = null;
    private JPanel typePanel = null;
    private JRadioButton bidRadio = null;
    private JRadioButton askRadio = null;
    private JLabel rateLabel = null;
    private JComboBox operatorCombo = null;
    private RateField rateField = null;
    private JCheckBox recurrentCheck = null;
    private JLabel timeoutLabel = null;
    private JPanel timeoutPanel = null;
    private JComboBox hourCombo = null;
    private JLabel hoursLabel = null;
    private JComboBox minuteCombo = null;
    private JLabel minutesLabel = null;
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;

    /**
     * Supplies the rate codes listed in the combo and the live display bid and ask used both to
     * prefill and to validate the rate.
     */
    private final RateCache rateRepository;
    /**
     * Receives each accepted alert through update(alert, "ADD").
     */
    private final PriceAlertCache alertService;

    public PriceAlertDialog(Frame frame,
                            MessageSourceAccessor messages,
                            ClientSession session,
                            RateCache rateRepository,
                            PriceAlertCache alertService) {
        super(frame, messages, session);
        this.rateRepository = rateRepository;
        this.alertService = alertService;

        // Must run after both caches are assigned, because building the rate combo reads every
        // rate and fills the rate field immediately.
        buildWindow();
    }

    private void buildWindow() {
        setSize(DialogSizes.getWidth(DialogSizes.PRICE_ALERT), DialogSizes.getHeight(DialogSizes.PRICE_ALERT));
        setModal(true);
        setResizable(false);
        setTitle("Price Alert");

        setContentPane(getContentPanel());
        centerOnScreen();
    }

    /**
     * Builds the grid only once; each constraint object below is used for exactly one of the
     * components added further down.
     */
    private JPanel getContentPanel() {
        if (contentPanel == null) {
            GridBagConstraints gridBagConstraints14 = GridBagFactory.create(0, 0, 1, 1, 50, 100, GridBagConstraints.NONE, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints03 = GridBagFactory.create(1, 0, 2, 1, 100, 100, GridBagConstraints.NONE, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints13 = GridBagFactory.create(1, 1, 2, 1, 100, 100, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints12 = GridBagFactory.create(0, 2, 1, 1, 50, 100, GridBagConstraints.NONE, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints11 = GridBagFactory.create(1, 2, 1, 1, 20, 100, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints010 = GridBagFactory.create(2, 2, 1, 1, 70, 100, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints010a = GridBagFactory.create(1, 3, 2, 1, 100, 100, GridBagConstraints.NONE, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints010b = GridBagFactory.create(0, 4, 1, 1, 50, 100, GridBagConstraints.NONE, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints010c = GridBagFactory.create(1, 4, 2, 1, 100, 100, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 2);
            GridBagConstraints gridBagConstraints010d = GridBagFactory.create(1, 5, 2, 1, 100, 100, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 2);

            currencyLabel = new JLabel();
            currencyLabel.setText("Currency");

            rateLabel = new JLabel();
            rateLabel.setText("Rate");

            timeoutLabel = new JLabel();
            timeoutLabel.setText("Timeout");

            contentPanel = new JPanel();

            contentPanel.setLayout(new GridBagLayout());

            contentPanel.add(currencyLabel, gridBagConstraints14);
            contentPanel.add(getRateCodeCombo(), gridBagConstraints03);
            contentPanel.add(getTypePanel(), gridBagConstraints13);
            contentPanel.add(rateLabel, gridBagConstraints12);
            contentPanel.add(getOperatorCombo(), gridBagConstraints11);
            contentPanel.add(getRateField(), gridBagConstraints010);
            contentPanel.add(getRecurrentCheck(), gridBagConstraints010a);
            contentPanel.add(timeoutLabel, gridBagConstraints010b);
            contentPanel.add(getTimeoutPanel(), gridBagConstraints010c);
            contentPanel.add(getButtonPanel(), gridBagConstraints010d);
        }
        return contentPanel;
    }

    private JComboBox getRateCodeCombo() {
        if (rateCodeCombo == null) {
            rateCodeCombo = new JComboBox();

            // JComboBox selects the first item added to an empty model, so after this loop the
            // first cached rate code is the current selection.
            for (RateVo rateVo : rateRepository.getAllRates()) {
                rateCodeCombo.addItem(rateVo.getRateCode());
            }
            // Prefills the rate before the listener is attached. getRateCodeCombo returns the
            // field already assigned above instead of recursing. getBidRadio creates the bid
            // button already selected, so the first value shown is the first rate's display bid.
            updateRateField();

            // Reacts only to SELECTED events, because a selection change also sends a DESELECTED
            // event for the old item, which would refresh the field a second time.
            rateCodeCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    if (ItemEvent.SELECTED == event.getStateChange()) {
                        updateRateField();
                    }
                }

            });
        }
        return rateCodeCombo;
    }

    private JPanel getTypePanel() {
        if (typePanel == null) {
            FlowLayout panelFlowLayout = new FlowLayout();
            panelFlowLayout.setAlignment(FlowLayout.LEFT);
            // The group keeps one side selected at a time. Bid starts selected, so the branches
            // that pick ASK run only after the user chooses Ask.
            ButtonGroup bidSideGroup = new ButtonGroup();
            bidSideGroup.add(getBidRadio());
            bidSideGroup.add(getAskRadio());

            typePanel = new JPanel();
            typePanel.setLayout(panelFlowLayout);
            typePanel.add(getBidRadio(), null);
            typePanel.add(getAskRadio(), null);
        }
        return typePanel;
    }

    private JRadioButton getBidRadio() {
        if (bidRadio == null) {
            bidRadio = new JRadioButton();
            bidRadio.setText("Bid");
            bidRadio.setSelected(true);

            // Clicking a side reloads the rate field with that side's display rate from the cache,
            // replacing whatever the user typed.
            bidRadio.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateRateField();
                }
            });
        }
        return bidRadio;
    }

    private JRadioButton getAskRadio() {
        if (askRadio == null) {
            askRadio = new JRadioButton();
            askRadio.setText("Ask");

            // Same refresh as the bid button, so switching to Ask shows the display ask.
            askRadio.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateRateField();
                }
            });
        }
        return askRadio;
    }

    private JComboBox getOperatorCombo() {
        if (operatorCombo == null) {
            operatorCombo = new JComboBox(operators);
        }
        return operatorCombo;
    }

    private RateField getRateField() {
        if (rateField == null) {
            rateField = new RateField();
        }
        return rateField;
    }

    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            FlowLayout panelFlowLayout = new FlowLayout();
            panelFlowLayout.setAlignment(FlowLayout.LEFT);
            buttonPanel = new JPanel();
            buttonPanel.setLayout(panelFlowLayout);
            buttonPanel.add(getOkButton(), null);
            buttonPanel.add(getCancelButton(), null);
        }
        return buttonPanel;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText("OK");

            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // && stops at the first failing check, so the user sees at most one message
                    // per press and nothing is sent unless both checks pass.
                    if (validateRate() && validateTimeout()) {
                        String rateCode = getRateCodeCombo().getSelectedItem().toString();
                        PriceAlertVo.Type type = null;

                        if (getBidRadio().isSelected()) {
                            type = PriceAlertVo.Type.BID;
                        } else {
                            type = PriceAlertVo.Type.ASK;
                        }

                        PriceAlertVo.Operator operator = (PriceAlertVo.Operator) getOperatorCombo().getSelectedItem();
                        // The cast relies on RateField holding a BigDecimal, which validateRate
                        // relies on as well.
                        BigDecimal rate = (BigDecimal) getRateField().getValue();
                        Boolean recurrent = Boolean.FALSE;
                        // A non-recurrent alert keeps recurrent FALSE and timeout 0.
                        // validateTimeout skips its range check in that case, so a timeout of 0 is
                        // accepted here.
                        long timeout = 0;

                        // With the default combo values this computes 1 * 60 + 0 = 60.
                        if (getRecurrentCheck().isSelected()) {
                            recurrent = Boolean.TRUE;
                            int hours = (Integer) getHourCombo().getSelectedItem();
                            int minutes = (Integer) getMinuteCombo().getSelectedItem();
                            // timeout in minutes
                            timeout = hours * 60 + minutes;
                        }

                        PriceAlertVo priceAlert = new PriceAlertVo();
                        priceAlert.setRateCode(rateCode);
                        priceAlert.setType(type);
                        priceAlert.setOperator(operator);
                        priceAlert.setRate(rate);
                        priceAlert.setRecurrent(recurrent);
                        priceAlert.setTimeout(timeout);

                        log.debug(priceAlert);
                        log.debug("Export: " + priceAlert.toExportString());
                        // Sent only after both validations passed, and dispose follows, so one
                        // accepted press adds one alert.
                        alertService.update(priceAlert, "ADD");
                        dispose(); //close window after OK button is pressed
                    }
                }
            });
        }
        return okButton;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");

            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    dispose(); //close window
                }
            });
        }
        return cancelButton;
    }

    /**
     * Called by the rate code combo listener, by both radio buttons and by the initial fill. Looks
     * up the selected rate code in the cache and writes its display bid or ask into the rate
     * field, passing along that rate's decimal-place count and last-digit rounding flag.
     */
    private void updateRateField() {
        String rateCode = getRateCodeCombo().getSelectedItem().toString();
        RateVo rateVo = rateRepository.getRate(rateCode);
        log.debug(rateVo);
        short numberOfDps = rateVo.getDps();
        boolean isLastDigitRound = rateVo.getLastDigitRound();

        BigDecimal rate = BigDecimal.ZERO;

        if (getBidRadio().isSelected()) {
            rate = rateVo.getDisplayBid();
        } else {
            rate = rateVo.getDisplayAsk();
        }

        getRateField().setRate(rate, numberOfDps, isLastDigitRound);
    }

    private JCheckBox getRecurrentCheck() {
        if (recurrentCheck == null) {
            recurrentCheck = new JCheckBox();
            recurrentCheck.setText("Recurrent");

            // Enables the hour and minute combos only while the box is checked; they are created
            // disabled to match the unchecked box.
            recurrentCheck.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent itemEvent) {
                    if (ItemEvent.SELECTED == itemEvent.getStateChange()) {
                        getHourCombo().setEnabled(true);
                        getMinuteCombo().setEnabled(true);
                    } else if (ItemEvent.DESELECTED == itemEvent.getStateChange()) {
                        getHourCombo().setEnabled(false);
                        getMinuteCombo().setEnabled(false);
                    }
                }
            });
        }
        return recurrentCheck;
    }

    private JPanel getTimeoutPanel() {
        if (timeoutPanel == null) {
            FlowLayout panelFlowLayout = new FlowLayout();
            panelFlowLayout.setAlignment(FlowLayout.LEFT);

            hoursLabel = new JLabel();
            hoursLabel.setText("hour(s)");

            minutesLabel = new JLabel();
            minutesLabel.setText("minute(s)");

            timeoutPanel = new JPanel();
            timeoutPanel.setLayout(panelFlowLayout);
            timeoutPanel.add(getHourCombo(), null);
            timeoutPanel.add(hoursLabel, null);
            timeoutPanel.add(getMinuteCombo(), null);
            timeoutPanel.add(minutesLabel, null);
        }
        return timeoutPanel;
    }

    /**
     * Starts disabled with 1 selected. setSelectedItem matches through Integer.equals, so the
     * boxed defaultHour finds the entry 1 in the list.
     */
    private JComboBox getHourCombo() {
        if (hourCombo == null) {
            hourCombo = new JComboBox(hours);
            hourCombo.setEnabled(false);
            hourCombo.setSelectedItem(defaultHour);
        }
        return hourCombo;
    }

    private JComboBox getMinuteCombo() {
        if (minuteCombo == null) {
            minuteCombo = new JComboBox(minutes);
            minuteCombo.setEnabled(false);
            minuteCombo.setSelectedItem(defaultMinute);
        }
        return minuteCombo;
    }

    /**
     * Returns false when the rate is blank, not numeric, or on the wrong side of the live rate for
     * the chosen operator; in each of these cases it first shows a message and puts focus back on
     * the rate field. The live rate is read from the cache again here, so it can differ from the
     * value prefilled earlier.
     */
    private boolean validateRate() {
        boolean valid = true;
        // toPlainString keeps exponent notation out of the text that is checked and shown in the
        // error message.
        String rate = ((BigDecimal) getRateField().getValue()).toPlainString();

        if (StringUtils.isBlank(rate)) {
            valid = false;
            JOptionPane.showMessageDialog(frame, "Please input rate.");
            getRateField().requestFocus();
        } else {
            if (!NumberUtils.isNumber(rate)) {
                valid = false;
                JOptionPane.showMessageDialog(frame, rate + " is invalid.");
                getRateField().requestFocus();
            } else {
                String rateCode = getRateCodeCombo().getSelectedItem().toString();
                PriceAlertVo.Type type = null;

                if (getBidRadio().isSelected()) {
                    type = PriceAlertVo.Type.BID;
                } else {
                    type = PriceAlertVo.Type.ASK;
                }

                PriceAlertVo.Operator operator = (PriceAlertVo.Operator) getOperatorCombo().getSelectedItem();
                BigDecimal valueToCompare = (BigDecimal) getRateField().getValue();
                RateVo rateVo = rateRepository.getRate(rateCode);
                BigDecimal actualRate = BigDecimal.ZERO;

                if (PriceAlertVo.Type.BID == type) {
                    actualRate = rateVo.getDisplayBid();
                } else {
                    actualRate = rateVo.getDisplayAsk();
                }

                // Each operator rejects a target on the wrong side of the live rate. LT and GT
                // accept a target equal to it, while LTE and GTE also reject equality. E.g. with a
                // live bid of 1.2345, LT rejects 1.2400 and accepts 1.2345, and LTE rejects both.
                // compareTo ignores scale, so 1.23450 counts as equal to 1.2345.
                if (PriceAlertVo.Operator.LT == operator
                        && valueToCompare.compareTo(actualRate) > 0) {
                    valid = false;
                    JOptionPane.showMessageDialog(frame, "Rate must be <= " + actualRate);
                    getRateField().requestFocus();
                } else if (PriceAlertVo.Operator.GT == operator
                        && valueToCompare.compareTo(actualRate) < 0) {
                    valid = false;
                    JOptionPane.showMessageDialog(frame, "Rate must be >= " + actualRate);
                    getRateField().requestFocus();
                } else if (PriceAlertVo.Operator.LTE == operator
                        && valueToCompare.compareTo(actualRate) >= 0) {
                    valid = false;
                    JOptionPane.showMessageDialog(frame, "Rate must be < " + actualRate);
                    getRateField().requestFocus();
                } else if (PriceAlertVo.Operator.GTE == operator
                        && valueToCompare.compareTo(actualRate) <= 0) {
                    valid = false;
                    JOptionPane.showMessageDialog(frame, "Rate must be > " + actualRate);
                    getRateField().requestFocus();
                }
            }
        }

        return valid;
    }

    /**
     * Checks the timeout only for a recurrent alert; the total must lie between 1 and
     * minutesPerDay minutes inclusive.
     */
    private boolean validateTimeout() {
        boolean valid = true;

        if (getRecurrentCheck().isSelected()) {
            int hours = (Integer) getHourCombo().getSelectedItem();
            int minutes = (Integer) getMinuteCombo().getSelectedItem();

            // E.g. 0 h 0 min = 0 is rejected, 24 h 0 min = 1440 passes and 24 h 15 min = 1455 is
            // rejected; the largest possible value, 24 * 60 + 45 = 1485, fits easily in an int.
            long timeoutInMinutes = (hours * 60) + minutes;

            if (timeoutInMinutes == 0 || timeoutInMinutes > minutesPerDay) {
                valid = false;
                JOptionPane.showMessageDialog(frame, "Timeout settings are invalid.\n(Valid range: 1 minute to 24 hours)");
            }
        }

        return valid;
    }
}
