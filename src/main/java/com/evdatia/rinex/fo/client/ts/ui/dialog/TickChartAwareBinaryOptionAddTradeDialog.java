/*
 * Support code for adding binary-option trades. getBoDefList filters the BO definitions cached for
 * a rate code down to the ones tradable now, and placeTrade sends a buy trade through the client
 * session. placeTrade builds the trade from findContract() and getClient(). findContract prefers a
 * contract whose tcat matches the client's, and getClient needs exactly one cached client. The
 * time format and calendar are static, shared by all instances, and set to the session's time
 * zone.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.cs.config.ChartStationConfiguration;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.cache.BoDefCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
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

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public class TickChartAwareBinaryOptionAddTradeDialog {

    private static final long serialVersionUID = 8171778289926102457L;

    private static final Log LOG = LogFactory.getLog(TickChartAwareBinaryOptionAddTradeDialog.class);

    private static final boolean enabled = true;

    /**
     * Formats a time as HHmmss so it can be compared as an int, e.g. 09:30:05 becomes 93005. It is
     * static, so the time zone last set by a constructor applies to every instance.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Used only to obtain the day of the week in getBoDefList(); shared across instances like
     * timeFormat.
     */
    private static final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

    // Cache objects of the Client.
    private final BoDefCache boDefService = BoDefCache.getInstance();
    private final ContractService rateService = ContractService.getInstance();
    private final ClientCache clientService = ClientCache.getInstance();
    private ClientSession tradeService;

    private RateVo rate;

    public TickChartAwareBinaryOptionAddTradeDialog(Frame owner, MessageSourceAccessor messages,
                                                    ApplicationContext tradeSettings, ChartStationConfiguration chartConfig, AgreementInfo accountInfo,
                                                    ClientSession tradeService, ChartEngineClient connection, List<RateVo> rates, RateVo chartAwareRate) {
        // Makes both the time-of-day and the day-of-week checks use the session's time zone rather
        // than the machine's.
        timeFormat.setTimeZone(tradeService.getTimeZone());
        calendar.setTimeZone(tradeService.getTimeZone());
        throw new NotImplementedException();
    }

    protected void onOpened() {
    }

    protected void onClosed() {
    }

    /**
     * Keeps an entry only if its option type is tradable, the current time lies inclusively inside
     * its window and the entry is active today. The result is sorted by BoDefVo's natural order. A
     * null cache result or any exception yields an empty list.
     */
    protected List<BoDefVo> getBoDefList(String rateCode) {
        try {
            LOG.debug("getting BoDefList for rateCode: "+rateCode);
            List<BoDefVo> boDefVos = boDefService.getBoDefs(rateCode);

            if (LOG.isDebugEnabled())
                LOG.debug("XXXXXXXXXXXXX BO boDefVos["+ boDefVos +"] of selected rateCode="+rateCode);

            if (boDefVos != null) {

                // The day of the week is read once, before the loop, from the local clock.
                calendar.setTime(new Date());
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                List<BoDefVo> validBoDefVos = new ArrayList<BoDefVo>();
                for (BoDefVo boDefVo : boDefVos) {
                    if (isTradableOptionType(boDefVo.getOptionType())) {

                        // The time of day is recomputed per entry, adding
                        // ConnectionStatusPanel.getTimeDiff() milliseconds to the local clock.
                        int currentTime = Integer
                                .parseInt(timeFormat.format(new Date(System.currentTimeMillis()
                                        + ConnectionStatusPanel.getTimeDiff())));
                        // Times are stored as four-digit hours and minutes and scaled to HHmmss.
                        // For example, "0930" parses to 930 and becomes 93000, and "1600" becomes
                        // 160000.
                        int startTime = Integer.parseInt(boDefVo.getStartTime()) * 100;
                        int endTime = Integer.parseInt(boDefVo.getEndTime()) * 100;

                        LOG.info(boDefVo.getDuration() + " : Start = " + startTime + ", End = " + endTime + ", CurrentTime = "
                                + currentTime + " " + boDefVo.description());

                        // Bounds are inclusive, so 10:15:20 (101520) passes for 93000..160000. A
                        // window whose start is later than its end matches no time at all.
                        if ((currentTime >= startTime) && (currentTime <= endTime)) {

                            if (isActiveOnDay(boDefVo, dayOfWeek)) {
                                validBoDefVos.add(boDefVo);
                            }
                        }
                    }
                }

                // Relies on BoDefVo being Comparable; the filtered list is sorted in place.
                Collections.sort(validBoDefVos);
                return validBoDefVos;
            }
        } catch (Exception ex) {
            // A single bad entry, such as a non-numeric start time that makes parseInt throw,
            // discards the whole list, which is then returned empty.
            LOG.error(ex.getMessage(), ex);
        }
        return new ArrayList<BoDefVo>(0);
    }


    /**
     * Only the on-demand and fixed types count. A null option type gives false because equals() is
     * called on the constants.
     */
    private boolean isTradableOptionType(String optionType) {
        if (Constant.BO_TYPE_ONDEMAND.equals(optionType) || Constant.BO_TYPE_FIXED.equals(optionType)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Uses Calendar's numbering, from SUNDAY = 1 to SATURDAY = 7; any other value counts as
     * inactive.
     */
    private boolean isActiveOnDay(BoDefVo boDef, int dayOfWeek) {
        if (dayOfWeek == 2) {
            return boDef.getMon();
        } else if (dayOfWeek == 3) {
            return boDef.getTue();
        } else if (dayOfWeek == 4) {
            return boDef.getWed();
        } else if (dayOfWeek == 5) {
            return boDef.getThu();
        } else if (dayOfWeek == 6) {
            return boDef.getFri();
        } else if (dayOfWeek == 7) {
            return boDef.getSat();
        } else if (dayOfWeek == 1) {
            return boDef.getSun();
        }
        return false;
    }

    /**
     * Always a buy ("B"). The lot is the amount and the price is hitPce, while orderRef and pce go
     * to the session call separately. It requires findContract() and getClient() to return
     * non-null values.
     */
    protected void placeTrade(String bo, String rateCode, BigDecimal amount, BigDecimal hitPce, String orderRef,
                              BigDecimal pce) {

        ContractVo cont = findContract();
        ClientVo clt = getClient();

        TradeVo trade = new TradeVo();
        trade.setCltCode(clt.getCltCode());
        trade.setCont(cont.getCont());
        trade.setBs("B");
        trade.setLot(amount);
        trade.setPce(hitPce);
        tradeService.placeTrade(trade, rateCode, orderRef, pce);

    }

    /**
     * Returns null when the rate has no contracts. Otherwise it returns the first contract whose
     * tcat equals the client's, falling back to the first contract in the list.
     */
    private ContractVo findContract() {
        List<ContractVo> contracts = rateService.getContracts(rate.getRateCode());

        if ((contracts == null) || (contracts.size() <= 0)) {
            return null;
        }

        ClientVo clt = getClient();
        // With no client, tcat is -1, so only a contract whose tcat is -1 can match before the
        // fallback applies.
        Short tcat = (clt != null) ? clt.getTcat() : (short) -1;
        for (ContractVo item : contracts) {
            if ((item.getTcat() != null) && (tcat != null) && item.getTcat().equals(tcat)) {
                return item;
            }
        }

        return contracts.get(0);
    }

    /**
     * Returns a client only when the session's client type is "C" and the cache holds exactly one
     * client. Zero, several or a null list give null and a warning; other client types return null
     * silently.
     */
    public ClientVo getClient() {
        if ("C".equals(tradeService.getClientType())) {
            List<ClientVo> clients = clientService.getAllClients();

            if ((clients != null) && (clients.size() == 1)) {
                return clients.get(0);
            }

            if (clients == null) {
                LOG.warn("XXX ClientVos size is NULL !");
            } else {
                LOG.warn("XXX ClientVos size is not = 1, is = " + clients.size());
            }
        }

        return null;
    }

    protected BasePanel getTradePanel() {
        return null;
    }

    protected BasePanel getSummaryPanel() {
        return null;
    }

    protected void reloadDialog(String rateCode) {
        LOG.debug("Reloading AddTradeDialog ...");
    }

    public void disposeDialog() {
        LOG.debug("TickChartAwareBinaryOptionAddTradeDialog is going to dispose.");
    }

}
