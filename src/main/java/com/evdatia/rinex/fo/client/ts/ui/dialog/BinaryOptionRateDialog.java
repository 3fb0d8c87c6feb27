/*
 * Binary option dialog built on BoDialogBase that supplies fixed expiry and payout definitions per
 * rate, an empty chart area, and two lazily built lower panels for open positions and liquidation
 * records. The base dialog calls the overridden factory methods, and both panels are filtered by
 * the current rate's code. When the user picks another rate, selectRate swaps the rate, refreshes
 * the dialog and points both panels at the new code, so it needs both panels to exist first.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.LiquidationRecordPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.PositionTablePanel;
import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Frame;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

public class BinaryOptionRateDialog extends BoDialogBase {
	
	private static final long serialVersionUID = -1583422305980460996L;

	private BasePanel openPositionPanel;

	private BasePanel liquidationPanel;
	
	public BinaryOptionRateDialog(Frame frame, MessageSourceAccessor messages, ApplicationContext applicationContext, AgreementInfo agreementInfo, ClientSession clientSession, List<RateVo> rates, RateVo selectedRate) {
		super(frame, messages, applicationContext, agreementInfo, clientSession, rates, selectedRate);
	}
	
	@Override
	protected List<BoDefVo> getBoDefs(String rateName) {
		// Always returns three definitions (1m, 5m and 10m) that share one payout level chosen by
		// exact rate name: "XAUUSDBo" gives 1.70, "XAGUSDBo" gives 1.80, and any other name gives
		// 1.65. rateName must not be null.
		List<BoDefVo> boDefs = new ArrayList<BoDefVo>();
		
		BoDefVo boDef1 = new BoDefVo();
		boDef1.setDuration("1m");
		
		BoDefVo boDef5 = new BoDefVo();
		boDef5.setDuration("5m");
		
		BoDefVo boDef10 = new BoDefVo();
		boDef10.setDuration("10m");
		
		if (rateName.equals("XAUUSDBo")) {
			boDef1.setPayoutLevel(new BigDecimal("1.70"));
			boDef5.setPayoutLevel(new BigDecimal("1.70"));
			boDef10.setPayoutLevel(new BigDecimal("1.70"));
		} else if (rateName.equals("XAGUSDBo")) {
			boDef1.setPayoutLevel(new BigDecimal("1.80"));
			boDef5.setPayoutLevel(new BigDecimal("1.80"));
			boDef10.setPayoutLevel(new BigDecimal("1.80"));
		} else {
			boDef1.setPayoutLevel(new BigDecimal("1.65"));
			boDef5.setPayoutLevel(new BigDecimal("1.65"));
			boDef10.setPayoutLevel(new BigDecimal("1.65"));
		}
		
		boDefs.add(boDef1);
		boDefs.add(boDef5);
		boDefs.add(boDef10);
		return boDefs;
	}
	
	@Override
	protected JPanel createChartContent() {
		return new JPanel();
	}
	
	@Override
	protected void placeOrder(String boResult, String boResultTime, BigDecimal pl, BigDecimal amount, String orderId, BigDecimal payoutAmount) {
		
	}
	
	@Override
	protected BasePanel createInfoPanel() {
		// Built on the first call and cached, so later calls return the same panel, filtered by
		// the rate code current at creation time.
		if (openPositionPanel == null) {
			openPositionPanel = new PositionTablePanel(frame, messages, appContext, agreementInfo, session, null, rate.getRateCode());
			openPositionPanel.setBorder(BorderFactory.createTitledBorder("Open Position"));
			
			String title = messages.getMessage("section.title.binary.option.open.position", this.getLocale());
			
			// The localized title replaces the fixed-text border set just above.
			openPositionPanel.setBorder(BorderFactory.createTitledBorder(title));
		}
		
		return openPositionPanel;
	}
		
	@Override
	protected BasePanel createNotePanel() {
		// Cached like the open-position panel; the null arguments are passed straight through to
		// LiquidationRecordPanel.
		if (liquidationPanel == null) {
			liquidationPanel = new LiquidationRecordPanel(frame, messages, agreementInfo, session, null, null, null, null, null, rate.getRateCode());
			liquidationPanel.setBorder(BorderFactory.createTitledBorder("Liquidation"));
			
			String title = messages.getMessage("section.title.binary.option.liquidation", this.getLocale());
			
			liquidationPanel.setBorder(BorderFactory.createTitledBorder(title));
		}
		
		return liquidationPanel;
	}
	
	@Override
	protected void selectRate(String rateCode) {
		// The field is reassigned before the refresh calls, so the title, expiry modes and both
		// panels all follow the newly chosen rate.
		RateVo selectedRate = rateCache.getRate(rateCode);
		
		rate = selectedRate;
		
		onRateUpdate(rate, "");
		
		updateTitle();
		populateExpiryModes();
		
		// The casts hold only because createInfoPanel and createNotePanel assign these exact
		// types; if either has not run yet, the field is null and the call fails.
		PositionTablePanel openPanel = (PositionTablePanel) openPositionPanel;
		openPanel.changeRateCode(rate.getRateCode());
		
		LiquidationRecordPanel liquidationView = (LiquidationRecordPanel) liquidationPanel;
		liquidationView.changeRateCode(rate.getRateCode());
	}
}
