/*
 * A close-position order dialog for stop/limit orders. It copies the order's positive close-stop
 * and close-limit rates into the fields, enables both stop and limit controls, and drops the order
 * button from the base dialog's button row. Its validity checks accept any input as long as the
 * relevant field is non-empty.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Frame;

import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

public class ClosePositionOrderStopLimitDialog extends ClosePositionOrderDialog {

    /**
     * Passes every argument unchanged to ClosePositionOrderDialog.
     */
    public ClosePositionOrderStopLimitDialog(Frame owner, MessageSourceAccessor messages,
                                             ClientSession tradeService, OrderVo order, RateVo rate, ContractVo contract) {
        super(owner, messages, tradeService, order, rate, contract);
    }

    /**
     * Only a rate above zero is shown. For example, a close stop of 1.2345 fills the stop field
     * with "1.2345", while 0 leaves that field as it was.
     */
    protected void populateRates() {
        if (getOrder().getCloseStopRate().doubleValue() > 0) {
            closeStopField().setText(getOrder().getCloseStopRate().toString());
        }

        if (getOrder().getCloseLimitRate().doubleValue() > 0) {
            closeLimitField().setText(getOrder().getCloseLimitRate().toString());
        }

        // The stop and limit controls are enabled whether or not a rate was filled in, so the user
        // can add the missing side.
        closeStopUnit().setEnabled(true);
        closeLimitUnit().setEnabled(true);
        closeStopButton().setEnabled(true);
        closeStopField().setEditable(true);
        closeLimitButton().setEnabled(true);
        stopOrderPanel().setEnabled(true);
        limitOrderPanel().setEnabled(true);
        closeLimitField().setEditable(true);
    }

    /**
     * Starts from the base class's button panel and removes only orderButton(); every other button
     * stays.
     */
    protected JPanel createButtonPanel() {
        JPanel buttonPanel = super.createButtonPanel();
        buttonPanel.remove(orderButton());
        return buttonPanel;
    }

    /**
     * True whenever the stop field has text, whatever the limit field holds; the two branches
     * together reduce to exactly that. For example, stop "1.10" with limit "" gives true, and stop
     * "" gives false. Only the length is checked, not whether the text is a number.
     */
    protected boolean isStopValid() {
        if (closeStopField().getText().length() > 0 && closeLimitField().getText().length() == 0) {
            return true;
        } else if (closeStopField().getText().length() > 0 && closeLimitField().getText().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of isStopValid(): true whenever the limit field is non-empty. Limit "1.30" with stop
     * "" gives true, and limit "" gives false.
     */
    protected boolean isLimitValid() {
        if (closeLimitField().getText().length() > 0 && closeStopField().getText().length() == 0) {
            return true;
        } else if (closeStopField().getText().length() > 0 && closeLimitField().getText().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
