/*
 * Lists the BoDef entries a trader may pick for the selected rate, and places buy orders from a
 * modal dialog built on BoDialogBase. getBoDefs narrows the cached definitions for a rate code in
 * three steps: it keeps the supported option types, then the entries whose start–end window holds
 * the current time, then the entries flagged active on today's weekday, and sorts the result.
 * placeOrder turns the chosen lot and price into a TradeVo for the single client's contract and
 * hands it to the session. The chart, info and note panels are switched off.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.BoDefCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.ConnectionStatusPanel;
import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.common.constant.Constant;

import java.awt.Frame;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

public class BoTradeDialog extends BoDialogBase {

	private static final long serialVersionUID = 7920439969223198455L;
	private static final boolean enabled = true;
	
	/**
	 * Formats a time of day as six digits so it can be parsed to an int and compared numerically;
	 * 09:05:30 becomes "090530", parsed as 90530.
	 */
	private static final DateFormat timeFormat = new SimpleDateFormat("HHmmss");
	private static final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
	
	private final BoDefCache boDefService = BoDefCache.getInstance();

	public BoTradeDialog(Frame frame, MessageSourceAccessor messages,
			ApplicationContext applicationContext, AgreementInfo agreementInfo,
			ClientSession session, List<RateVo> rates, RateVo selectedRate) {
		
		super(frame, messages, applicationContext, agreementInfo, session, rates, selectedRate);
		// Fills the expiry choices once the base constructor has run.
		populateExpiryModes();
	}
	
	@Override
	protected List<BoDefVo> getBoDefs(String selectedRateCode) {
		try {
			log.debug("getting BoDefList for rateCode: " + selectedRateCode);
			
			List<BoDefVo> boDefVos = boDefService.getBoDefs(selectedRateCode);
			
			if (log.isDebugEnabled()) {
				log.debug("XXXXXXXXXXXXX BO boDefVos[" + boDefVos + "] of selected rateCode=" + selectedRateCode);
			}
			
			// A null list from the cache skips filtering and falls through to the empty result
			// below.
			if (boDefVos != null) {
				calendar.setTime(new Date());
				
				// The weekday is read once per call and reused for every definition.
				int dow = calendar.get(Calendar.DAY_OF_WEEK);
				
				List<BoDefVo> boDefs = new ArrayList<BoDefVo>();
				for (BoDefVo boDef : boDefVos) {
					if (!isSupportedOptionType(boDef.getOptionType())) {
						continue;
					}
					
					// Local clock shifted back by ConnectionStatusPanel.getTimeDiff()
					// milliseconds, then formatted as HHmmss.
					int currentTime = Integer.parseInt(timeFormat.format(new Date(System.currentTimeMillis() - ConnectionStatusPanel.getTimeDiff())));
					
					// Start and end hold hours and minutes, and multiplying by 100 appends zero
					// seconds: "0930" becomes 93000, matching 09:30:00. Both bounds are inclusive,
					// so an end of "1700" admits 17:00:00 but not 17:00:01.
					int start = Integer.parseInt(boDef.getStartTime()) * 100;
					int end = Integer.parseInt(boDef.getEndTime()) * 100;
					
					log.info(boDef.getDuration() + " : Start = " + start + ", End = " + end + ", CurrentTime = " + currentTime + " " + boDef.description());
					
					// only definitions within their trading window on an active weekday are offered
					if ((currentTime >= start && currentTime <= end) && isActiveOn(boDef, dow)) {
						boDefs.add(boDef);
					}
				}
				// Order comes from BoDefVo's own compareTo.
				Collections.sort(boDefs);
				return boDefs;
			}
		} catch (Exception e) {
			// Any failure, such as a start or end time that is not a number, discards the whole
			// list and yields an empty one rather than a partial result.
			log.error(e.getMessage(), e);
		}
		
		return new ArrayList<BoDefVo>(0);
	}
	
	/**
	 * Accepts only the on-demand and fixed types from Constant; any other value, null included, is
	 * filtered out.
	 */
	private boolean isSupportedOptionType(String optionType) {
		if (!Constant.BO_TYPE_ONDEMAND.equals(optionType) &&
				!Constant.BO_TYPE_FIXED.equals(optionType)) {
			// not supported option type
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK value to the definition's matching per-day flag; a value outside
	 * Monday–Sunday leaves it inactive.
	 */
	private boolean isActiveOn(BoDefVo boDef, int dow) {
		boolean active = false;

		if (dow == Calendar.MONDAY) {
			active = boDef.getMon();
		} else if (dow == Calendar.TUESDAY) {
			active = boDef.getTue();
		} else if (dow == Calendar.WEDNESDAY) {
			active = boDef.getWed();
		} else if (dow == Calendar.THURSDAY) {
			active = boDef.getThu();
		} else if (dow == Calendar.FRIDAY) {
			active = boDef.getFri();
		} else if (dow == Calendar.SATURDAY) {
			active = boDef.getSat();
		} else if (dow == Calendar.SUNDAY) {
			active = boDef.getSun();
		}

		return active;
	}

	/**
	 * Always a buy ("B") of lot at pce for the client returned by getClient; optionType,
	 * expiryDateTime and minRate are passed to the session alongside the trade.
	 */
	@Override
	protected void placeOrder(String duration, String optionType, BigDecimal lot, BigDecimal pce, String expiryDateTime, BigDecimal minRate) {
		ContractVo contract = getContract();
		ClientVo client = getClient();
		
		TradeVo trade = new TradeVo();
		trade.setCltCode(client.getCltCode());
		trade.setCont(contract.getCont());
		trade.setBs("B");
		trade.setLot(lot);
		trade.setPce(pce);
		
		session.placeTrade(trade, optionType, expiryDateTime, minRate);
	}

	/**
	 * Resolves the contract from the current rate's code and the client, so rate must already be
	 * set.
	 */
	private ContractVo getContract() {
		ClientVo client = getClient();
		return contractService.getContract(rate.getRateCode(), client);
	}
	
	public ClientVo getClient() {
		return clientCache.getSingleClient();
	}

	/**
	 * Returns null, matching showInfoPanel returning false.
	 */
	@Override
	protected BasePanel createInfoPanel() {
		return null;
	}

	@Override
	protected BasePanel createNotePanel() {
		return null;
	}

	@Override
	protected void selectRate(String rateCode) {
		RateVo rate = rateCache.getRate(rateCode);
		// The field is replaced before onRateUpdate so the later steps see the new rate; the
		// amount is then reset and the expiry modes rebuilt for it.
		this.rate = rate;
		onRateUpdate(rate, "");
		resetAmount();
		populateExpiryModes();
	}

	@Override
	protected JPanel createChartContent() {
		return null;
	}
	
	@Override
	protected boolean isCompact() {
		return false;
	}

	@Override
	protected int getDialogWidth() {
		return DialogSizes.getWidth(DialogSizes.BO_TRADE);
	}

	@Override
	protected int getDialogHeight() {
		return DialogSizes.getHeight(DialogSizes.BO_TRADE);
	}

	@Override
	protected boolean isModalDialog() {
		return true;
	}

	@Override
	protected boolean showChartPanel() {
		return false;
	}

	@Override
	protected boolean showInfoPanel() {
		return false;
	}

	@Override
	protected boolean showNotePanel() {
		return false;
	}

	@Override
	protected int getDefaultAmount() {
		// Uses the contract's lot unit as the default amount, with any fraction dropped by
		// intValue; a lot unit of 1000 gives 1000. With no rate or no contract it falls back to
		// the base default.
		if (rate != null) {
			ClientVo client = getClient();
			ContractVo contract = contractService.getContract(rate.getRateCode(), client);
			if (contract != null) {
				return contract.getLotUnit().intValue();
			}
		}

		return super.getDefaultAmount();
	}

}
