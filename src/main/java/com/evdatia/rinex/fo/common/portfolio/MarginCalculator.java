/*
 * Computes lot splits, floating profit and loss, commission, fees, interest and margin for each
 * contract a client holds, and decides whether a proposed trade fits the client's funds. The
 * public entry points build or reuse a PortInfo and call checkMargin. checkMargin loads the cached
 * balance, the credit limit and the open positions, then recomputes every contract through
 * computeContractState and applyMarginLimits. It then runs the trade check: adjustClosingLot,
 * checkTradeMargin, applyTradeMarginLimits, updatePositionLots and evaluateMarginRule.
 * updatePositions recomputes only the contracts quoted by one rate, and the snapshot path
 * recomputes from data the PortSnapshot already carries. Results go into the passed portfolio or
 * snapshot, and with the reset flags also into the cached balance record and the position objects.
 */
package com.evdatia.rinex.fo.common.portfolio;

import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;
import com.evdatia.rinex.fo.common.arithmetic.InterestCalculator;
import com.evdatia.rinex.fo.common.arithmetic.CurrencyConverter;
import com.evdatia.rinex.fo.common.cache.ClientBalanceCache;
import com.evdatia.rinex.fo.common.cache.ConfigService;
import com.evdatia.rinex.fo.common.cache.PositionService;
import com.evdatia.rinex.fo.common.cache.ContractCache;
import com.evdatia.rinex.fo.common.cache.CgseFeeCache;
import com.evdatia.rinex.fo.common.cache.MarginStore;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.cache.RateCache;
import com.evdatia.rinex.fo.common.cache.AccountMappingService;
import com.evdatia.rinex.fo.common.cache.CommissionService;
import com.evdatia.rinex.fo.common.cache.SpreadStorage;
import com.evdatia.rinex.fo.common.cache.ContractInterestCache;
import com.evdatia.rinex.fo.common.net.connection.ConnectionState;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CgseFeeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CommissionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Computes outstanding lots, floating profit and loss, and margin requirements of client portfolios.</p>
 * <ul>
 * <li>
 * Portfolio is processed by each client.</li>
 * <li>
 * Matched (lock) lot = the smaller of the buy and sell lots.</li>
 * <li>
 * Unmatched (open) lot = the difference between the buy and sell lots.</li>
 * </ul>
 */
public class MarginCalculator {

    private static Logger log = Logger.getLogger(MarginCalculator.class.getName());

    public static final short FLAG_NONE = 0;
    public static final short FLAG_FIRST = 1;
    public static final short FLAG_SECOND = 2;


    /**
     * Returns null when either code is null or ClientCache has no such client. Otherwise it
     * returns a new portfolio filled by checkMargin, with isTrade passed as doReloadacc, withPrice
     * as doReloadrate and withReset off. checkMargin logs its own errors instead of throwing, so
     * the portfolio can come back partly filled.
     */
    public static PortInfo loadClient(String coCode, String cltCode, boolean isTrade, boolean withPrice) throws Exception {
        PortInfo client = null;
        if (coCode == null || cltCode == null)
            return client;

        // The Sys_ccycvt_fpl_mtd setting is parsed as a short and handed down to every
        // CurrencyConverter.convert call. Short.parseShort throws NumberFormatException when the
        // setting is missing or not a number, so a bad setting fails here before the client cache
        // is read.
        short fplmtd = Short.parseShort(ConfigService.getInstance().getValue(coCode, "Sys_ccycvt_fpl_mtd"));

        ClientVo2 clientVo = ClientCache.getInstance().getClient(coCode, cltCode);
        if (clientVo != null) {
            client = new PortInfo(clientVo.getCoCode(), clientVo.getCltCode(), clientVo.getCcy());
            checkMargin(client, null, isTrade, withPrice, false, fplmtd);
        }

        return client;

    }

    /**
     * Works like loadClient but starts from a client record the caller already holds, so no cache
     * lookup decides the result; a null record gives null.
     */
    public static PortInfo buildClient(ClientVo2 inClientVo, boolean isTrade, boolean withPrice) throws Exception {
        PortInfo client = null;
        if (inClientVo == null)
            return client;

        short fplmtd = Short.parseShort(ConfigService.getInstance().getValue(inClientVo.getCoCode(), "Sys_ccycvt_fpl_mtd"));

        client = new PortInfo(inClientVo.getCoCode(), inClientVo.getCltCode(), inClientVo.getCcy());
        checkMargin(client, null, isTrade, withPrice, false, fplmtd);

        return client;

    }

    /**
     * Refresh Client Account Summary
     * @param clientPort PortInfo
     * @param isTrade boolean
     * @param withPrice boolean : also applies the spread and uses the contract prices
     * @return PortInfo
     * @throws Exception
     */
    public static PortInfo refreshClient(PortInfo clientPort, boolean isTrade, boolean withPrice) throws Exception {
        // Clearing both values makes checkMargin fetch them afresh from ClientBalanceCache and
        // PositionService, because it reloads each one only when it is null.
        clientPort.setRiskData((ClientBalance) null);
        clientPort.setOpenPositions((HashMap) null);

        short fplmtd = Short.parseShort(ConfigService.getInstance().getValue(clientPort.getCoCode(), "Sys_ccycvt_fpl_mtd"));

        // withPrice is passed twice. As doReloadrate it applies the spread to each rate. As
        // withReset it reaches computeContractState as isMarChk, so position prices come from the
        // contract's own bid and ask.
        checkMargin(clientPort, null, isTrade, withPrice, withPrice, fplmtd);

        return clientPort;
    }

    /**
     * Recomputes the client's positions in the contracts quoted by the given rate.
     * @throws Exception
     */
    public static void updatePositions(PortInfo inClient, RateVo2 inRate, boolean withReset, boolean withLastPrice) throws Exception {

        SpreadVo spdvo = null;
        MarginVo marginvo = null;
        CommissionVo commvo = null;
        CurrencyVo clientccyvo = null;
        CurrencyVo plccyvo = null;
        CurrencyVo marginccyvo = null;
        CurrencyVo commccyvo = null;

        CgseFeeVo cgsevo = null;
        CurrencyVo cgseccyvo = null;

        ContractInterestVo intvo = null;
        CurrencyVo intccyvo = null;

        RateVo2 objRate = null;

        OpenPositionVo[] openpos = null;
        List openposlist = null;

        try {
            // A client missing from ClientCache ends in a NullPointerException on the next line,
            // and the catch below passes it to the caller.
            ClientVo2 clientvo = ClientCache.getInstance().getClient(inClient.getCoCode(), inClient.getCltCode());
            ClientBalance clientAcc = ClientBalanceCache.getInstance().get(clientvo.getCoCode(), clientvo.getCltCode(), clientvo.getCcy());
            clientccyvo = AccountMappingService.getInstance().getCurrency(clientvo.getCoCode(), clientvo.getCcy());

            short fplmtd = Short.parseShort(ConfigService.getInstance().getValue(clientvo.getCoCode(), "Sys_ccycvt_fpl_mtd"));

            //Collect Latest Rate
            HashMap rateList = new HashMap();
            ContractCache ccache = ContractCache.getInstance();

            // Only contracts that the cache lists for this rate are recomputed; the client's other
            // contracts keep their earlier results.
            ContractVo2[] conread = ccache.getContractsByRate(inRate);

            if (conread != null) {

                for (int contloop = 0; contloop < conread.length; contloop++) {

                    // A non-null result from removePosition is taken as the client holding the
                    // contract. The old ContractMargin is dropped here, and a recomputed one is
                    // added back at the end of this branch.
                    if (inClient.removePosition(conread[contloop].getCont()) != null) { //Only contracts the client holds
                        // Margin, spread, commission, fee and interest settings are found by the
                        // client's scheme codes together with the contract group and contract. Any
                        // of them may be null, and computeContractState then skips the matching
                        // part.
                        marginvo = MarginStore.getInstance().find(clientvo.getCoCode(), clientvo.getMarCode(), conread[contloop].getContGrp(), conread[contloop].getCont());
                        spdvo = SpreadStorage.getInstance().get(clientvo.getCoCode(), clientvo.getSpdCode(), conread[contloop].getSpdGrp());
                        commvo = CommissionService.getInstance().getCommission(clientvo.getCoCode(), clientvo.getComCode(), conread[contloop].getContGrp(), conread[contloop].getCont());
                        cgsevo = CgseFeeCache.getInstance().getFee(clientvo.getCoCode(), clientvo.getCgseFeeCode(), conread[contloop].getContGrp(), conread[contloop].getCont());
                        intvo = ContractInterestCache.getInstance().get(clientvo.getCoCode(), clientvo.getCinCode(),conread[contloop].getContGrp(), conread[contloop].getCont());

                        // rateList caches the unspread rate by rate code. The put happens before
                        // applySpread, so each contract applies its own spread to the raw quote
                        // rather than to another contract's spread result.
                        objRate = (RateVo2) rateList.get(conread[contloop].getRateCode());

                        if (objRate == null) {
                            objRate = inRate;
                            rateList.put(objRate.getRateCode(), objRate);
                        }
                        // Without withLastPrice, the raw prices of inRate are used as given.
                        if (withLastPrice) {
                            objRate = QuoteUtil.applySpread(objRate, spdvo);
                        }

                        // P/L amounts of this contract are later converted from this currency into
                        // the client's currency.
                        plccyvo = AccountMappingService.getInstance().getCurrency(conread[contloop].getCoCode(), conread[contloop].getPlCcy());

                        if (marginvo != null) {
                            // For '%' margins the contract currency serves as the margin currency;
                            // for every other type, the margin record's own currency does.
                            if ("%".equals(marginvo.getType())) {
                                marginccyvo = AccountMappingService.getInstance().getCurrency(conread[contloop].getCoCode(), conread[contloop].getContCcy());
                            } else {
                                marginccyvo = AccountMappingService.getInstance().getCurrency(marginvo.getCoCode(), marginvo.getCcy());
                            }
                        }

                        if (commvo != null) {
                            commccyvo = AccountMappingService.getInstance().getCurrency(commvo.getCoCode(), commvo.getCcy());
                        }

                        if (cgsevo != null) {
                            cgseccyvo = AccountMappingService.getInstance().getCurrency(cgsevo.getCoCode(), cgsevo.getCcy());
                        }

                        if (intvo != null) {
                            // Interest currency by type: '%' uses the contract currency when that
                            // is USD and the P/L currency otherwise, '$' uses the interest
                            // record's own currency, and 'S' uses the P/L currency.
                            if ("%".equals(intvo.getType())) {
                                if ("USD".equals(conread[contloop].getContCcy())) {
                                    intccyvo = AccountMappingService.getInstance().getCurrency(conread[contloop].getCoCode(), conread[contloop].getContCcy());
                                } else {
                                   intccyvo = AccountMappingService.getInstance().getCurrency(conread[contloop].getCoCode(), conread[contloop].getPlCcy()); 
                                }
                            }else if ("$".equals(intvo.getType())) {
                                intccyvo = AccountMappingService.getInstance().getCurrency(intvo.getCoCode(), intvo.getCcy());
                            }else if ("S".equals(intvo.getType())) {
                                intccyvo = AccountMappingService.getInstance().getCurrency(conread[contloop].getCoCode(), conread[contloop].getPlCcy());
                            }
                        }

                        //No positions may be found for the contract
                        openposlist = inClient.getPositionsByCont(conread[contloop].getCont());
                        // Reset so that a contract with no positions passes null rather than the
                        // previous contract's array. computeContractState then gives all-zero lots
                        // for it.
                        openpos = null;

                        if(openposlist!=null){
                            openpos = (OpenPositionVo[]) openposlist.toArray(new OpenPositionVo[0]);
                        }

                       // withReset is passed as doReloadrate, so floating prices and P/L are
                       // written onto each position only when resetting. isMarChk is false, so
                       // prices come from objRate. The rate's margin mode picks the day ('D')
                       // margin rates or the other set.
                       inClient.addPosition(
                        computeContractState(conread[contloop],
                        objRate,
                        marginvo,
                        commvo,
                        spdvo,
                        cgsevo,
                        intvo,
                        clientccyvo,
                        plccyvo,
                        marginccyvo,
                        commccyvo,
                        cgseccyvo,
                        intccyvo,
                        openpos,
                        fplmtd,
                        objRate.getMarginMode(),
                        withReset,
                        false));

                    }

                }

                // With withReset, the recomputed portfolio totals are also copied into the balance
                // record read from ClientBalanceCache, when one exists.
                if(withReset){
                    if(clientAcc!=null){

                        clientAcc.setFltPl(inClient.getPl());
                        clientAcc.setFltCommPip(inClient.getOpnPipCm());
                        clientAcc.setFltInt(inClient.getFxAmt());
                        clientAcc.setInitMar(inClient.getInitMar());
                        clientAcc.setMainMar(inClient.getMainMar());
                        clientAcc.setCutMar(inClient.getCutMar());

                    }
                }

            }
        } catch (Throwable ex) {
            // Rethrown unchanged; the catch adds no handling, so callers see the original
            // exception.
            throw ex;
        }

    }


    /**
     * refreshSnapshot
     *
     * @param snap
     * @return
     */
    public static PortSnapshot refreshSnapshot(PortSnapshot snap) {
        // Recomputes the snapshot in place and returns the same object, or null for null input;
        // errors are logged, not thrown.
        return recalcSnapshot(snap);
    }

    /**
     * Loads and computes the portfolios of all clients.
     */
    public static PortInfo[] loadAllClients(boolean doReloadacc, boolean doReloadrate,boolean  withReset) throws Exception {

        // Stays null when the cache returns no client array; otherwise it gets one portfolio per
        // cached client, in cache order.
        PortInfo[] clientlist = null;

        ClientVo2[] clientvo = ClientCache.getInstance().getAllClients();

        if (clientvo != null) {
            clientlist = new PortInfo[clientvo.length];

            for (int i = 0; i < clientvo.length; i++) {
                clientlist[i] = new PortInfo(clientvo[i].getCoCode(), clientvo[i].getCltCode(), clientvo[i].getCcy());
                // The setting is parsed before checkMargin runs, so a bad Sys_ccycvt_fpl_mtd value
                // throws out of the loop and ends the whole load. Errors inside checkMargin are
                // only logged, and the loop goes on. The three flags are passed straight through.
                checkMargin(clientlist[i], null, doReloadacc, doReloadrate, withReset, Short.parseShort(ConfigService.getInstance().getValue(clientvo[i].getCoCode(), "Sys_ccycvt_fpl_mtd")));
            }
        }

        return clientlist;

    }

   

    /**
     * Builds a new client portfolio with the order applied as a trade.
     * @return
     * @throws java.lang.Exception
     */
    public static PortInfo buildFromOrder(OrderVo2 invo) throws Exception {
        // A null portfolio makes applyOrder create a fresh one.
        return applyOrder(invo, null);
    }

    /**
     * Applies the order as a trade to the given portfolio, or to a new one when none is given.
     * Open orders ("N", "I") are priced at the open limit rate, or the open stop rate when no limit rate is set;
     * other orders at the close limit rate, or the close stop rate.
     * @param inOrder
     * @return
     * @throws java.lang.Exception
     */
    public static PortInfo applyOrder(OrderVo2 inOrder, PortInfo lastPort) throws Exception {
        PortInfo clientPortCopy = null;
        ClientVo2 orgClient = null;
        Boolean isFound = null;
        BigDecimal TrPrice;
        TradeVo newTrade;
        short fplmtd;

        try {
            // Types 'N' and 'I' give an opening trade (isNew true); every other type gives a
            // closing one. A limit rate that is null or at most zero falls back to the stop rate,
            // so an open limit of 0 with an open stop of 1.2500 prices the trade at 1.2500. When
            // both are unset, the trade price stays null.
            if("N".equals(inOrder.getType()) || "I".equals(inOrder.getType())){
                isFound = true;
                TrPrice = inOrder.getOpenLimitRate();
                if(TrPrice==null || TrPrice.doubleValue()<=0)
                    TrPrice = inOrder.getOpenStopRate();

            }else{
                isFound = false;
                TrPrice = inOrder.getCloseLimitRate();

                if(TrPrice==null || TrPrice.doubleValue()<=0)
                    TrPrice = inOrder.getCloseStopRate();

            }
            

            // The trade exists only for the check. Its ref is left unset, and the side, lot,
            // partial flag, no-credit-check flag and close reference are copied from the order.
            newTrade = new TradeVo();
            newTrade.setCoCode(inOrder.getCoCode());
            newTrade.setCltCode(inOrder.getCltCode());
            newTrade.setCont(inOrder.getCont());
            newTrade.setBs(inOrder.getBs());
            newTrade.setPce(TrPrice);
            newTrade.setLot(inOrder.getLot());
            newTrade.setIsNew(isFound);
            newTrade.setIsPartial(inOrder.getIsPartial());
            newTrade.setIsNoCreditChk(inOrder.getIsNoCreditChk());
            newTrade.setClosePosRef(inOrder.getClosePosRef());

            // A missing client makes getCoCode throw here, before any portfolio work, and the
            // exception reaches the caller.
            orgClient = ClientCache.getInstance().getClient(inOrder.getCoCode(), inOrder.getCltCode());
            fplmtd = Short.parseShort(ConfigService.getInstance().getValue(orgClient.getCoCode(), "Sys_ccycvt_fpl_mtd"));

            // The passed portfolio is changed in place and returned. Validity, settled flag, net
            // amount and approved lot are reset, and risk data and positions are cleared so
            // checkMargin reloads them.
            if (lastPort != null) {
                //Reuse
                clientPortCopy = lastPort;
                clientPortCopy.setMarValid(false);
                clientPortCopy.setSettled(false);
                clientPortCopy.setNetAmt(BigDecimal.ZERO);
                clientPortCopy.setAprLot(BigDecimal.ZERO);
                clientPortCopy.setRiskData((ClientBalance) null);
                clientPortCopy.setOpenPositions((HashMap) null);
            } else {
                //Create
                clientPortCopy = new PortInfo(orgClient.getCoCode(), orgClient.getCltCode(), orgClient.getCcy());
            }

            // Runs the full recompute with the spread applied and without writing back to the
            // balance record or the positions, then checks newTrade. checkMargin logs any error
            // instead of throwing, so the returned portfolio can be incomplete.
            checkMargin(clientPortCopy, newTrade, false, true, false, fplmtd);

        } catch (Throwable ex) {
            throw ex;
        }

        return clientPortCopy;
    }


    /**
     * In case, compute only the specific contract position
     * @param clientLotList positions of the contract
     * @param contvo
     * @param rateData
     * @param plCcy P/L currency
     * @param acccurr account currency
     * @param spd
     * @param orgLevel
     * @param fplmtd
     * @return
     */
    public static ContractMargin computeContractMargin(OpenPositionVo[] clientLotList, ContractVo2 contvo, RateVo2 rateData, CurrencyVo plCcy, CurrencyVo acccurr, SpreadVo spd, String orgLevel, short fplmtd) throws Exception {
        ContractMargin outVo = null;
        // Applies the spread to the rate, then recomputes only these positions with no margin,
        // commission, fee or interest settings. The result carries lots, floating P/L, spread P/L
        // and pip commission but no margin figures. doReloadrate is true, so floating values are
        // written onto the given position objects.
        outVo = computeContractState(contvo, QuoteUtil.applySpread(rateData, spd), null, null, spd, null, null, acccurr, plCcy, null, null, null, null, clientLotList, fplmtd, null, true, false);

        return outVo;

    }
   

    /**
     * Compute Outstanding, Required Margin
     * @param clientLotList OpenPositionVo[]
     * @param contvo ContractVo2
     * @param marginvo MarginVo
     * @param marcurr CurrencyVo margin currency
     * @param acccurr CurrencyVo account currency
     * @param fplmtd short
     * @param orgLevel String
     * @return ContractMargin
     */
    public static ContractMargin computeContractMarginByLimit(OpenPositionVo[] clientLotList,
        ContractVo2 contvo,
        MarginVo marginvo,
        CurrencyVo marcurr,
        CurrencyVo acccurr,
        short fplmtd,
        String orgLevel
    ) throws Exception {

        // With no rate and no spread, no floating P/L is computed and the positions are not
        // touched. The result holds lot totals and, through applyMarginLimits, margins converted
        // from marcurr into acccurr when marcurr is not null.
        return computeContractState(contvo, null, marginvo, null, null, null, null, acccurr, null, marcurr, null, null, null, clientLotList, fplmtd, orgLevel, false, false);
    }

    /**
     * Recomputes the whole client portfolio and, when a trade is given, checks its margin.
     * @param myPort PortInfo
     */
    public static void checkMargin(PortInfo myPort,
            TradeVo newTrade,
            boolean doReloadacc,
            boolean doReloadrate,
            boolean withReset,
            short fplmtd) {

        ClientBalance riskdatanow = null;

        ClientVo2 orgClient = null;
        CurrencyVo acccurr = null;
        CurrencyVo crr = null;

        // Any exception below is caught and logged, so callers get none, and the portfolio keeps
        // whatever was set before the failure. A client missing from ClientCache fails here.
        try {
            if (myPort != null) {
                orgClient = ClientCache.getInstance().getClient(myPort.getCoCode(), myPort.getCltCode());
                acccurr = AccountMappingService.getInstance().getCurrency(myPort.getCoCode(), myPort.getCcy());
                // The client's credit currency is used only to convert the credit limit below.
                crr = AccountMappingService.getInstance().getCurrency(orgClient.getCoCode(), orgClient.getCrCcy());

                // Risk data is cached on the portfolio and fetched from ClientBalanceCache only
                // when it is null. refreshClient and applyOrder null it to force a fresh read.
                riskdatanow = myPort.getRiskData();
                if (riskdatanow == null) {
                    riskdatanow = ClientBalanceCache.getInstance().get(myPort.getCoCode(), myPort.getCltCode(), myPort.getCcy());
                    myPort.setRiskData(riskdatanow);
                }

                // With no balance record, the balance fields keep their earlier values.
                if (riskdatanow != null) {
                    myPort.setAcBal(riskdatanow.getAcBal());
                    myPort.setOdAmt(riskdatanow.getOdAmt());
                    myPort.setOdAmtMain(riskdatanow.getOdAmtMain());
                    myPort.setSdyCr(riskdatanow.getSdyCr());
                    //client reserve amount
                    myPort.setReserveAmt(riskdatanow.getCollAmt());
                }

                //available credit limit, in the account currency
                myPort.setCrLmt(BigDecimal.ZERO);
                // The limit stays zero unless the credit currency resolves and the client's limit
                // is non-zero. For example, a limit of 50000 in the credit currency is converted
                // into the account currency using fplmtd.
                if(crr!=null && orgClient.getCrLmtAmt()!=null && orgClient.getCrLmtAmt().doubleValue()!=0){
                    myPort.setCrLmt(CurrencyConverter.convert(orgClient.getCrLmtAmt(), crr, acccurr, fplmtd));
                }

                // Positions are read from PositionService only when absent, so an already loaded
                // set is reused as is.
                if (myPort.getOpenPositions() == null)
                    myPort.setOpenPositions(PositionService.getInstance().getOpenPositions(myPort.getCoCode(), myPort.getCltCode()));

                // Order matters: all contracts are recomputed first, so the trade check reads
                // current lots and margins that are up to date. With no trade, adjustClosingLot
                // does nothing.
                recalcAllContracts(myPort, doReloadacc, doReloadrate, withReset, fplmtd);
                adjustClosingLot(myPort, newTrade, fplmtd);

                // With doReloadacc, the fresh totals are also written into the balance record held
                // by the portfolio.
                if (doReloadacc && riskdatanow != null) {
                    riskdatanow.setFltPl(myPort.getPl());
                    riskdatanow.setFltCommPip(myPort.getOpnPipCm());
                    riskdatanow.setFltInt(myPort.getFxAmt());
                    riskdatanow.setInitMar(myPort.getInitMar());
                    riskdatanow.setMainMar(myPort.getMainMar());
                    riskdatanow.setCutMar(myPort.getCutMar());
                }

                myPort.setLastUpdate(new Date());

            }
        } catch (Exception ex) {

            log.error(ex, ex);

        }
    }

    /**
     * Recomputes every contract held by the client.
     */
    private static void recalcAllContracts(PortInfo myPort, boolean doReloadacc, boolean doReloadrate, boolean withReset, short fplmtd) throws Exception {
        // A contract code with no cached contract, or a rate code that RateCache does not return,
        // stops the loop with a NullPointerException. Later contracts are then left unprocessed,
        // and checkMargin logs the error.
        ClientVo2 orgClient = ClientCache.getInstance().getClient(myPort.getCoCode(), myPort.getCltCode());
        // Everything is cleared first; each contract is then removed and re-added with its new
        // ContractMargin.
        myPort.clearPositions();

        // Each rate is fetched once per rate code and reused by every contract that shares it.
        HashMap rateList = new HashMap();
        String[] contList = myPort.getContCodes();

        if (contList != null) {
            for (int i = 0; i < contList.length; i++) {
                ContractVo2 contvo = ContractCache.getInstance().getContract(orgClient.getCoCode(), contList[i]);
                MarginVo marginvo = MarginStore.getInstance().find(orgClient.getCoCode(), orgClient.getMarCode(), contvo.getContGrp(), contvo.getCont());
                SpreadVo spdvo = SpreadStorage.getInstance().get(orgClient.getCoCode(), orgClient.getSpdCode(), contvo.getSpdGrp());
                CommissionVo commvo = CommissionService.getInstance().getCommission(orgClient.getCoCode(), orgClient.getComCode(), contvo.getContGrp(), contvo.getCont());
                CgseFeeVo cgsevo = CgseFeeCache.getInstance().getFee(orgClient.getCoCode(), orgClient.getCgseFeeCode(), contvo.getContGrp(), contvo.getCont());
                ContractInterestVo intvo = ContractInterestCache.getInstance().get(orgClient.getCoCode(), orgClient.getCinCode(), contvo.getContGrp(), contvo.getCont());
                CurrencyVo clientccyvo = AccountMappingService.getInstance().getCurrency(orgClient.getCoCode(), orgClient.getCcy());
                //credit currency lookup, the result is not used
                AccountMappingService.getInstance().getCurrency(orgClient.getCoCode(), orgClient.getCrCcy());
                CurrencyVo marginccyvo = null;
                CurrencyVo commccyvo = null;
                CurrencyVo cgseccyvo = null;
                CurrencyVo intccyvo = null;
                OpenPositionVo[] openpos = null;

                RateVo2 rateData = (RateVo2) rateList.get(contvo.getRateCode());
                if (rateData == null) {
                    rateData = RateCache.getInstance().getRate(contvo.getCoCode(), contvo.getRateCode());
                    rateList.put(rateData.getRateCode(), rateData);
                }
                // The cached entry stays unspread, because only the local variable receives the
                // spread result; each contract applies its own client spread.
                if (doReloadrate) {
                    rateData = QuoteUtil.applySpread(rateData, spdvo);
                }

                CurrencyVo plccyvo = AccountMappingService.getInstance().getCurrency(contvo.getCoCode(), contvo.getPlCcy());

                // Margin, commission, fee and interest currencies follow the same choices as in
                // updatePositions.
                if (marginvo != null) {
                    if ("%".equals(marginvo.getType())) {
                        marginccyvo = AccountMappingService.getInstance().getCurrency(contvo.getCoCode(), contvo.getContCcy());
                    } else {
                        marginccyvo = AccountMappingService.getInstance().getCurrency(marginvo.getCoCode(), marginvo.getCcy());
                    }
                }

                if (commvo != null) {
                    commccyvo = AccountMappingService.getInstance().getCurrency(commvo.getCoCode(), commvo.getCcy());
                }

                if (cgsevo != null) {
                    cgseccyvo = AccountMappingService.getInstance().getCurrency(cgsevo.getCoCode(), cgsevo.getCcy());
                }

                if (intvo != null) {
                    if ("%".equals(intvo.getType())) {
                        if ("USD".equals(contvo.getContCcy())) {
                            intccyvo = AccountMappingService.getInstance().getCurrency(contvo.getCoCode(), contvo.getContCcy());
                        } else {
                            intccyvo = AccountMappingService.getInstance().getCurrency(contvo.getCoCode(), contvo.getPlCcy());
                        }
                    } else if ("$".equals(intvo.getType())) {
                        intccyvo = AccountMappingService.getInstance().getCurrency(intvo.getCoCode(), intvo.getCcy());
                    } else if ("S".equals(intvo.getType())) {
                        intccyvo = AccountMappingService.getInstance().getCurrency(contvo.getCoCode(), contvo.getPlCcy());
                    }
                }

                List openposlist = myPort.getPositionsByCont(contList[i]);
                if (openposlist != null) {
                    openpos = (OpenPositionVo[]) openposlist.toArray(new OpenPositionVo[0]);
                }

                // Flag mapping: doReloadacc arrives as computeContractState's doReloadrate, which
                // writes floating values onto the positions. withReset arrives as isMarChk, which
                // prices from the contract's bid and ask instead of rateData.
                ContractMargin objita = computeContractState(contvo, rateData, marginvo, commvo, spdvo, cgsevo, intvo, clientccyvo, plccyvo, marginccyvo, commccyvo, cgseccyvo, intccyvo, openpos, fplmtd, rateData.getMarginMode(), doReloadacc, withReset);
                // Removing first makes the new result replace the contract's old entry.
                myPort.removePosition(contList[i]);
                myPort.addPosition(objita);
            }
        }
    }

    /**
     * Limits the lot of a closing trade to the lot of the position it closes, then checks the trade margin.
     * @param objClient
     * @param newTrade
     */
    private static void adjustClosingLot(PortInfo objClient, TradeVo newTrade, short fplmtd) throws Exception {
        // Without a trade, a plain recompute stops here.
        if (newTrade == null)
            return;

        ClientVo2 orgClient = ClientCache.getInstance().getClient(objClient.getCoCode(), objClient.getCltCode());
        CurrencyVo acccurr = AccountMappingService.getInstance().getCurrency(orgClient.getCoCode(), orgClient.getCcy());

        ContractVo2 contvo = ContractCache.getInstance().getContract(newTrade.getCoCode(), newTrade.getCont());
        RateVo2 rateData = RateCache.getInstance().getRate(contvo.getCoCode(), contvo.getRateCode());

        // Only this copy is changed by the lot cap below and by the partial search in
        // checkTradeMargin, so the caller's trade keeps its ordered lot.
        TradeVo tmpTrade = new TradeVo();
        tmpTrade.setRef(newTrade.getRef());
        tmpTrade.setCoCode(newTrade.getCoCode());
        tmpTrade.setCont(newTrade.getCont());
        tmpTrade.setBs(newTrade.getBs());
        tmpTrade.setPce(newTrade.getPce());
        tmpTrade.setLot(newTrade.getLot());
        tmpTrade.setIsNew(newTrade.getIsNew());
        tmpTrade.setIsNoCreditChk(newTrade.getIsNoCreditChk());
        tmpTrade.setIsPartial(newTrade.getIsPartial());
        tmpTrade.setClosePosRef(newTrade.getClosePosRef());

        // Only closing trades that name a position are capped, and the lot is lowered to that
        // position's lot. For example, closing 5 lots against position 42 holding 3 checks 3 lots.
        // A reference that matches no position leaves the ordered lot.
        if (!newTrade.getIsNew() && newTrade.getClosePosRef() > 0) {

            List posList = objClient.getPositionsByCont(newTrade.getCont());

            if (posList != null) {

                Iterator it = posList.iterator();
                OpenPositionVo posvo;
                while (it.hasNext()) {
                    posvo = (OpenPositionVo) it.next();
                    if (posvo.getRef().longValue() == newTrade.getClosePosRef().longValue()) {
                        if (tmpTrade.getLot().compareTo(posvo.getLot()) > 0) {
                            tmpTrade.setLot(posvo.getLot());
                        }
                        break;
                    }
                }
            }
        }

        // The rate's margin mode picks the day or the other margin rates for the check.
        checkTradeMargin(objClient, orgClient, tmpTrade, acccurr, fplmtd, rateData.getMarginMode());

    }

    private static PortSnapshot recalcSnapshot(PortSnapshot snap) {
        // Contract, margin, rate, currency and position data come from the snapshot itself rather
        // than from the caches, and the snapshot is updated in place.
        PortSnapshot outsnap = null;
        short fplmtd = -1;
        ClientVo2 orgClient = null;
        ClientBalance riskdatanow = null;
        CurrencyVo acccurr = null;
        CurrencyVo crcurr = null;

        ContractVo2 contvo = null;
        MarginVo marginvo = null;
        ContractMargin objita = null;
        RateVo2 rateData = null;

        try {
            if (snap != null) {

                outsnap = snap;
                fplmtd = outsnap.getFplMtd();
                orgClient = outsnap.getClient();
                riskdatanow = outsnap.getRiskData();
                acccurr = outsnap.getAccCcy();
                crcurr = outsnap.getCrCcy();

                if (riskdatanow != null) {

                    outsnap.setAcBal(riskdatanow.getAcBal());
                    outsnap.setOdAmt(riskdatanow.getOdAmt());
                    outsnap.setSdyCr(riskdatanow.getSdyCr());
                    //client reserve amount
                    outsnap.setReserveAmt(riskdatanow.getCollAmt());

                }
                // The credit limit is overwritten only for a non-zero limit with a known credit
                // currency. It is not reset to zero first, so otherwise the snapshot keeps its
                // earlier limit.
                if(crcurr!=null && orgClient.getCrLmtAmt()!=null && orgClient.getCrLmtAmt().doubleValue()!=0){
                    outsnap.setCrLmt(CurrencyConverter.convert(orgClient.getCrLmtAmt(), crcurr, acccurr, fplmtd));
                }
                
                String[] contlst = outsnap.getContCodes();

                if (contlst != null) {
                    for (int i = 0; i < contlst.length; i++) {
                        contvo = outsnap.getContract(contlst[i]);
                        marginvo = outsnap.getMargin(contlst[i]);
                        rateData = outsnap.getRate(contlst[i]);
                        // No commission, spread, fee or interest settings are passed, so only
                        // lots, floating P/L and margins are refreshed. doReloadrate is true, so
                        // floating values are written onto the snapshot's positions, with prices
                        // from the snapshot's rate.
                        objita = computeContractState(contvo, rateData, marginvo, null, null, null, null, acccurr, outsnap.getPlCcy(contlst[i]), outsnap.getMarginCcy(contlst[i]), null, null, null, outsnap.getPositions(contlst[i]), fplmtd, rateData.getMarginMode(), true, false);

                        outsnap.addPosition(objita);
                    }
                }

            }
        } catch (Exception ex) {

            // Errors are logged and the partly updated snapshot is still returned.
            log.error(ex, ex);

        }

        return outsnap;
    }

    
    
    /**
     * Builds a ContractMargin for one contract from its positions. It totals buy and sell lots and
     * values each position at the current price. It converts P/L, commission, pip commission,
     * spread P/L, fee and interest into the account currency and sums them. It can write floating
     * values back onto the positions, splits lots into lock and open, and applies margin rates. A
     * null contract gives null, and each null setting switches off its part.
     */
    private static ContractMargin computeContractState(ContractVo2 inSrc, 
            RateVo2 sqd, 
            MarginVo marginvo, 
            CommissionVo commvo,
            SpreadVo spdvo, 
            CgseFeeVo cgsevo,
            ContractInterestVo intvo,        
            CurrencyVo objaccCcy,
            CurrencyVo objPlCcy, 
            CurrencyVo objMarginCcy, 
            CurrencyVo objCommCcy,
            CurrencyVo objCgseCcy,
            CurrencyVo objIntCcy,
            OpenPositionVo[] objPos, 
            short fplmtd, 
            String orgLevel, 
            boolean doReloadrate, 
            boolean isMarChk) throws Exception {

        ContractMargin outMar = null;


        BigDecimal lot_total = BigDecimal.ZERO;
        BigDecimal lot_buy = BigDecimal.ZERO;
        BigDecimal lot_sell = BigDecimal.ZERO;
        BigDecimal lot_unmatch = BigDecimal.ZERO;
        BigDecimal lot_net = BigDecimal.ZERO;

        BigDecimal rate_fixing = null;
        BigDecimal rate_floating = null;
        BigDecimal price_floating = BigDecimal.ZERO;

        BigDecimal comm_open = BigDecimal.ZERO;
        BigDecimal comm = BigDecimal.ZERO;
        BigDecimal comm_pip = BigDecimal.ZERO;
        BigDecimal pl_perlot = BigDecimal.ZERO;
        BigDecimal fee = BigDecimal.ZERO;
        BigDecimal accumlate_interest = BigDecimal.ZERO;
        BigDecimal pl_acc = BigDecimal.ZERO;
        BigDecimal comm_pip_acc = BigDecimal.ZERO;

        BigDecimal pl_acc_total = BigDecimal.ZERO;
        BigDecimal comm_open_total = BigDecimal.ZERO;
        BigDecimal comm_total = BigDecimal.ZERO;
        BigDecimal pl_pip_total = BigDecimal.ZERO;
        BigDecimal pl_spread_total = BigDecimal.ZERO;
        BigDecimal fee_total = BigDecimal.ZERO;
        BigDecimal interest_total = BigDecimal.ZERO;

        BigDecimal bidpip = null;
        BigDecimal askpip = null;


        try {

            if (inSrc != null) {

                outMar = new ContractMargin(inSrc.getCont());

                // Spread pips become price units through the rate's decimal places; for example, 3
                // bid pips with 4 decimal places give 0.0003.
                if (spdvo != null && sqd != null) {
                    
                    bidpip = new BigDecimal(spdvo.getPipsBid().intValue()).movePointLeft(sqd.getDps().intValue());
                    askpip = new BigDecimal(spdvo.getPipsAsk().intValue()).movePointLeft(sqd.getDps().intValue());
                }

                if (objPos != null) {
                    for (int j = 0; j < objPos.length; j++) {

                        // Every position counts toward the total lot, but only 'B' and 'S'
                        // positions count toward a side.
                        lot_total = lot_total.add(objPos[j].getLot());

                        if ("B".equals(objPos[j].getBs())) {
                            lot_buy = lot_buy.add(objPos[j].getLot());
                        } else if ("S".equals(objPos[j].getBs())) {
                            lot_sell = lot_sell.add(objPos[j].getLot());
                        }

                        // With isMarChk false, prices come from the rate's bid and ask, and only
                        // when a rate was given. With isMarChk true, they come from the contract's
                        // own bid and ask.
                        if(!isMarChk){
                            if(sqd!=null){
                                // selectByDirection picks bid or ask for the position's side under
                                // the contract's quote method; this becomes the position's current
                                // price.
                                rate_fixing = InterestCalculator.selectByDirection(sqd.getBid(), sqd.getAsk(), objPos[j].getBs(), inSrc.getQuoteMtd());
                                
                                // Type 'F' values the position with computeLegAmount using price,
                                // quotes, lot, lot size, side and quote method. Type 'C' uses
                                // computeWeightedLeg with tick size and tick amount instead. Both
                                // take the P/L currency's settlement decimal places, so objPlCcy
                                // must be set whenever a price source exists.
                                if("F".equals(inSrc.getType())){                                    
                                    price_floating = InterestCalculator.computeLegAmount(
                                                objPos[j].getPce(),//Average Price
                                                sqd.getBid(),
                                                sqd.getAsk(),
                                                objPos[j].getLot(), //Lot
                                                inSrc.getLotSize(), //Lot Size
                                                objPos[j].getBs(),
                                                inSrc.getQuoteMtd(), //Quote Mode
                                                objPlCcy.getSetDps().intValue()); //Dps                                    
                                }else if("C".equals(inSrc.getType())){
                                    price_floating = InterestCalculator.computeWeightedLeg(
                                                    objPos[j].getPce(),//Average Price
                                                    sqd.getBid(),
                                                    sqd.getAsk(),
                                                    objPos[j].getLot(), //Lot
                                                    inSrc.getLotSize(), //Lot Size
                                                    objPos[j].getBs(),
                                                    inSrc.getTickSize(), //Tick size
                                                    inSrc.getTickAmt(), //Tick Amount
                                                    objPlCcy.getSetDps().intValue()); //Dps
                                }else if("B".equals(inSrc.getType())){
                                    
                                }

                            }                          

                        }else{
                            //Use the contract's own bid/ask instead of the rate
                            if(inSrc!=null){                              
                                // Same valuation as the rate branch, but against the contract's
                                // bid and ask.
                                rate_fixing = InterestCalculator.selectByDirection(inSrc.getBid(), inSrc.getAsk(), objPos[j].getBs(), inSrc.getQuoteMtd());
                                 if("F".equals(inSrc.getType())){
                                    price_floating = InterestCalculator.computeLegAmount
                                        (
                                            objPos[j].getPce(),//Average Price
                                            inSrc.getBid(),
                                            inSrc.getAsk(),
                                            objPos[j].getLot(), //Lot
                                            inSrc.getLotSize(), //Lot Size
                                            objPos[j].getBs(),//Direction
                                            inSrc.getQuoteMtd(), //Quote Mode
                                            objPlCcy.getSetDps().intValue()
                                    );
                                }else if("C".equals(inSrc.getType())){
                                     price_floating = InterestCalculator.computeWeightedLeg(
                                                    objPos[j].getPce(),//Average Price
                                                    inSrc.getBid(),
                                                    inSrc.getAsk(),
                                                    objPos[j].getLot(), //Lot
                                                    inSrc.getLotSize(), //Lot Size
                                                    objPos[j].getBs(),
                                                    inSrc.getTickSize(), //Tick size
                                                    inSrc.getTickAmt(), //Tick Amount
                                                    objPlCcy.getSetDps().intValue()); //Dps                                   
                                }else if("B".equals(inSrc.getType())){
                                    
                                }  
                            }

                        }

                         if(commvo!=null){                             

                            // Commission is computed from the lot, the commission type, the
                            // record's getComPer, getDayCom and getOntCom values, the lot size,
                            // and both the position date and the contract date.
                            comm = InterestCalculator.computePeriodAmount(
                                    objPos[j].getLot(),
                                    commvo.getType(),
                                    commvo.getComPer(),
                                    commvo.getDayCom(),
                                    commvo.getOntCom(), inSrc.getLotSize(),
                                    objPos[j].getDt(),
                                    inSrc.getDt()
                            );

                            // Only when getComAt is 'L' is the commission also counted as opening
                            // commission.
                            if("L".equals(commvo.getComAt())) {
                                comm_open = comm;
                            }
                        }                         

                       if(spdvo!=null){
                            //Closing rate on the opposite side
                            if("B".equals(objPos[j].getBs())){
                                // shiftByDirection moves rate_fixing by bidpip or askpip as for
                                // the opposite side: buy positions are shifted as 'S' and sell
                                // positions as 'B'.
                                rate_floating = InterestCalculator.shiftByDirection(rate_fixing, bidpip, askpip, "S", inSrc.getQuoteMtd());                               
                           }else if("S".equals(objPos[j].getBs())){
                               rate_floating = InterestCalculator.shiftByDirection(rate_fixing, bidpip, askpip, "B", inSrc.getQuoteMtd());
                           }
                           
                            // pl_perlot values the gap between rate_fixing and rate_floating for
                            // the position's lots, and it is summed into the spread P/L. When the
                            // spread record's getComAt is 'L', comm_pip values the gap between the
                            // position price and getPcePip the same way. Type 'F' uses
                            // computeAbsoluteChange with the quote method, and type 'C' uses
                            // computeRateChange with tick size and tick amount.
                            if("F".equals(inSrc.getType())){
                                pl_perlot = InterestCalculator.computeAbsoluteChange(rate_fixing, rate_floating, objPos[j].getLot(), inSrc.getLotSize(),inSrc.getQuoteMtd(), objPlCcy.getSetDps().intValue());
                                if("L".equals(spdvo.getComAt())) {
                                    comm_pip = InterestCalculator.computeAbsoluteChange(objPos[j].getPce(),objPos[j].getPcePip(), objPos[j].getLot(),inSrc.getLotSize(),inSrc.getQuoteMtd(),objPlCcy.getSetDps().intValue());
                                }
                            }else if("C".equals(inSrc.getType())){
                                pl_perlot = InterestCalculator.computeRateChange(
                                        rate_fixing, rate_floating, objPos[j].getLot(),
                                        inSrc.getLotSize(),
                                        inSrc.getTickSize(),
                                        inSrc.getTickAmt(),
                                        objPlCcy.getSetDps().intValue());
                                //Commission for close position by pip
                                if("L".equals(spdvo.getComAt())) {
                                    comm_pip = InterestCalculator.computeRateChange(objPos[j].getPce(),objPos[j].getPcePip(), objPos[j].getLot(),inSrc.getLotSize(),inSrc.getTickSize(), inSrc.getTickAmt(),objPlCcy.getSetDps().intValue());
                                }

                            }else if("B".equals(inSrc.getType())){
                                
                            }

                       }

                        if(cgsevo!=null){
                            
                            // The fee is blendAndCap of the lot with the record's main, sub and
                            // max fee values.
                            fee = InterestCalculator.blendAndCap(
                                objPos[j].getLot(),
                                cgsevo.getMainFee(),
                                cgsevo.getSubFee(),
                                cgsevo.getMaxFee()
                            );
                        }

                        //Accumulated Interest Amt
                        accumlate_interest = BigDecimal.ZERO;
                        // Interest is read from the position only when an interest setting exists.
                        // It is zeroed for each position first, so a position without interest
                        // adds nothing.
                        if(intvo!=null && objPos[j].getAccInt()!=null){
                            accumlate_interest = objPos[j].getAccInt();
                        }                       

                        // Each amount is converted from its own currency into the account currency
                        // using fplmtd before it is summed. A missing currency skips that amount
                        // entirely, except interest, which is then added unconverted.
                        if(objPlCcy!=null){
                            /*The floating pl is in the P/L currency, convert it to the account currency*/
                            pl_acc = CurrencyConverter.convert(price_floating, objPlCcy, objaccCcy, fplmtd);
                            pl_acc_total = pl_acc_total.add(pl_acc);
                        }

                        if(objCommCcy!=null){
                            BigDecimal comm_open_acc = CurrencyConverter.convert(comm_open, objCommCcy, objaccCcy, fplmtd);
                            BigDecimal comm_acc = CurrencyConverter.convert(comm, objCommCcy, objaccCcy, fplmtd);

                            comm_open_total = comm_open_total.add(comm_open_acc);
                            comm_total = comm_total.add(comm_acc);
                        }

                        // Pip commission and spread P/L are in the P/L currency, like the floating
                        // P/L.
                        if(objPlCcy!=null){
                            comm_pip_acc = CurrencyConverter.convert(comm_pip, objPlCcy, objaccCcy, fplmtd);
                            BigDecimal pl_spread_acc = CurrencyConverter.convert(pl_perlot, objPlCcy, objaccCcy, fplmtd);

                            pl_pip_total = pl_pip_total.add(comm_pip_acc);
                            pl_spread_total = pl_spread_total.add(pl_spread_acc);
                        }

                        if(objCgseCcy!=null){                           
                            fee_total = fee_total.add(CurrencyConverter.convert(fee, objCgseCcy, objaccCcy, fplmtd));
                        }
                        
                        BigDecimal interest_acc;
                        if(objIntCcy!=null){
                            interest_acc = CurrencyConverter.convert(accumlate_interest, objIntCcy, objaccCcy, fplmtd);
                        }else{
                            //no interest currency, keep the value as it is
                            interest_acc = accumlate_interest;
                        }
                        interest_total = interest_total.add(interest_acc);

                        // Values are written back only when doReloadrate is set and a price source
                        // existed, so a recompute without prices leaves positions untouched. Each
                        // written position is stamped with the current time and the user code from
                        // ConnectionState.
                        if(doReloadrate){
                            //Store the floating values on the position
                            if((!isMarChk && sqd!=null) || (isMarChk && inSrc!=null)) {
                                objPos[j].setFltPce(rate_fixing);
                                objPos[j].setPlAmt(price_floating);
                                objPos[j].setAccPlAmt(pl_acc);
                                objPos[j].setAccPipComm(comm_pip_acc);
                                objPos[j].setLastUdt(new Date());
                                objPos[j].setLastUdtUsr(ConnectionState.getInstance().getUserCode());
                            }
                        }

                    }

                    // For example, buy 5 and sell 3 give lock 3 and open 2, while equal sides of 4
                    // and 4 give lock 4 and open 0. With no positions, every lot stays zero.
                    if (lot_buy.compareTo(lot_sell) > 0) {
                        lot_net = lot_sell;
                        lot_unmatch = lot_buy.subtract(lot_sell);
                    } else {
                        lot_net = lot_buy;
                        lot_unmatch = lot_sell.subtract(lot_buy);
                    }

                }

                outMar.setLot(lot_total);
                outMar.setBuyLot(lot_buy);
                outMar.setSellLot(lot_sell);
                outMar.setOpenLot(lot_unmatch);
                outMar.setLockLot(lot_net);//Match Lot

                //Copy the current lots to the new lots
                outMar.setNewLot(outMar.getLot());
                // Until updatePositionLots applies a trade, the new lots equal the current ones.
                outMar.setNewBuyLot(outMar.getBuyLot());
                outMar.setNewSellLot(outMar.getSellLot());
                outMar.setNewOpenLot(outMar.getOpenLot());
                outMar.setNewLockLot(outMar.getLockLot());

                // Margins are set only when a margin record exists; otherwise the margin fields
                // stay as the new ContractMargin was built.
                if (marginvo != null) {
                    // The account currency fills the marginCcy parameter of applyMarginLimits and
                    // the margin currency fills its objCcy parameter, so margins are converted
                    // from the margin currency into the account currency.
                    applyMarginLimits(outMar,
                            marginvo,
                            inSrc,
                            objaccCcy,
                            objMarginCcy,
                            fplmtd, orgLevel);
                }

                // Totals are stored even with no positions, as zeros.
                outMar.setFltPl(pl_acc_total);
                outMar.setOpenComm(comm_open_total);
                outMar.setComm(comm_total);
                outMar.setPipComm(pl_pip_total);
                outMar.setSpreadPl(pl_spread_total);
                outMar.setCgseFee(fee_total);
                outMar.setFltInt(interest_total);

            }

        } catch (Throwable ex) {
            throw ex;
        }

        return outMar;
    }


    /**
     * Sets a contract's current margins from its open and lock lots and a margin record, and makes
     * the new margins equal to them.
     */
    private static void applyMarginLimits(ContractMargin marObj,
            MarginVo marLmt,
            ContractVo2 contract,
            CurrencyVo marginCcy,
            CurrencyVo objCcy,
            short fplmtd, String orgLevel) throws Exception {
        BigDecimal initIn = BigDecimal.ZERO;
        BigDecimal mainIn = BigDecimal.ZERO;
        BigDecimal cutIn = BigDecimal.ZERO;
        BigDecimal initOut = BigDecimal.ZERO;
        BigDecimal mainOut = BigDecimal.ZERO;
        BigDecimal MoreCut = BigDecimal.ZERO;


        try {

            // Any missing input leaves the margin fields as they were.
            if (marObj == null) {
                return;
            }
            if (marLmt == null) {
                return;
            }
            if (contract == null) {
                return;
            }

            // orgLevel 'D' selects getInit, getMain, getCut and their getLock counterparts. Any
            // other value, null included, selects the getOnt set.
            if ("D".equals(orgLevel)) {
                initIn = marLmt.getInit();
                mainIn = marLmt.getMain();
                cutIn = marLmt.getCut();
                initOut = marLmt.getLockInit();
                mainOut = marLmt.getLockMain();
                MoreCut = marLmt.getLockCut();
            } else {
                initIn = marLmt.getOntInit();
                mainIn = marLmt.getOntMain();
                cutIn = marLmt.getOntCut();
                initOut = marLmt.getOntLockInit();
                mainOut = marLmt.getOntLockMain();
                MoreCut = marLmt.getOntLockCut();
            }

            // contractBuy holds the open lot and contractSell the lock lot; each is priced at its
            // own rate below.
            BigDecimal contractBuy = marObj.getOpenLot();
            BigDecimal contractSell = marObj.getLockLot();

            // For example, open 2 and lock 3 with init rate 1000 and lock init rate 200 give
            // 2×1000 + 3×200 = 2600.
            BigDecimal contractAmtInit = contractBuy.multiply(initIn).add(contractSell.multiply(initOut));
            BigDecimal contractAmtMain = contractBuy.multiply(mainIn).add(contractSell.multiply(mainOut));
            BigDecimal contractAmtCut;

            // The setting is read with the company code of the currency in marginCcy, which
            // callers fill with the account currency. With 'CO', locked lots are priced for cut at
            // the lock main rate; any other value uses the lock cut rate.
            String custmargindot = ConfigService.getInstance().getValue(marginCcy.getCoCode(), "Cut_loss_mtd");
            if ("CO".equals(custmargindot))
                contractAmtCut = contractBuy.multiply(cutIn).add(contractSell.multiply(mainOut));//Locked lots use the lock main margin
            else
                contractAmtCut = contractBuy.multiply(cutIn).add(contractSell.multiply(MoreCut));

            /* percentage margin */
            if ("%".equals(marLmt.getType())) {
                // '%' rates are applied to lot size times 0.01. For example, rate 1 on 2 open lots
                // of size 100000 gives 2 × 1 × 100000 × 0.01 = 2000. The lot size passes through
                // double and its string form into BigDecimal.
                contractAmtInit = contractAmtInit.multiply(
                    new BigDecimal(contract.getLotSize().doubleValue() + "")).
                    multiply(new BigDecimal("0.01"));
                contractAmtMain = contractAmtMain.multiply(
                    new BigDecimal(contract.getLotSize().doubleValue() + "")).
                    multiply(new BigDecimal("0.01"));

                contractAmtCut = contractAmtCut.multiply(
                        new BigDecimal(contract.getLotSize().doubleValue() + "")).
                        multiply(new BigDecimal("0.01"));
            }

            // Without a currency in objCcy, no margin is stored. With one, each margin is
            // converted from objCcy to marginCcy, and both the current and the new values are set.
            if (objCcy != null) {

                contractAmtInit = CurrencyConverter.convert(contractAmtInit, objCcy, marginCcy, fplmtd);
                contractAmtMain = CurrencyConverter.convert(contractAmtMain, objCcy, marginCcy, fplmtd);
                contractAmtCut = CurrencyConverter.convert(contractAmtCut, objCcy, marginCcy, fplmtd);

                marObj.setInitMar(contractAmtInit);
                marObj.setMainMar(contractAmtMain);
                marObj.setCutMar(contractAmtCut);
                marObj.setNewInitMar(marObj.getInitMar());
                marObj.setNewMainMar(marObj.getMainMar());
                marObj.setNewCutMar(marObj.getCutMar());
                // IncInitMar starts equal to the main margin; applyTradeMarginLimits later
                // replaces it with its own sum.
                marObj.setIncInitMar(marObj.getMainMar());

            }

        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Transaction Check
     */
    private static void checkTradeMargin(PortInfo graData, ClientVo2 cVo, TradeVo trade, CurrencyVo acc, short fplmtd, String orgLevel) throws Exception {
        ContractVo2 contract = null;
        MarginVo mv = null;
        ContractMargin marvo = null;
        SpreadVo spdvo = null;

        try {
            contract = ContractCache.getInstance().getContract(trade.getCoCode(), trade.getCont());
            mv = MarginStore.getInstance().find(cVo.getCoCode(),cVo.getMarCode(), contract.getContGrp(), contract.getCont());            
            // The spread record is needed only for its minimum lot in the partial search.
            spdvo = SpreadStorage.getInstance().get(cVo.getCoCode(), cVo.getSpdCode(), contract.getSpdGrp());

            // A contract the client does not hold yet starts from an empty ContractMargin.
            marvo = graData.removePosition(trade.getCont());
            if (marvo == null) {
                marvo = new ContractMargin(trade.getCont());
            }

            //Step1 : Only concerned about lot distributions
            applyTradeMarginLimits(marvo, mv, contract, trade, acc, fplmtd, orgLevel);
            // The changed contract goes back into the portfolio before evaluateMarginRule reads
            // the portfolio's figures.
            graData.addPosition(marvo);

            //Step2: Margin Valid check for this single client deal
            log.info("Clt[" + graData.getCoCode() + "-" + graData.getCltCode() + "]> MarChkInfo: Cont=" + trade.getCont() + ", Bs=" + trade.getBs() + ", Pce=" + trade.getPce() + ", Lot=" + trade.getLot() + ", IsNew=" + trade.getIsNew() + ", IsPartial=" + trade.getIsPartial() + ", IsNoCreditChk=" + trade.getIsNoCreditChk() + ", ClosePosRef=" + trade.getClosePosRef());
            log.info("Clt[" + graData.getCoCode() + "-" + graData.getCltCode() + "]> MarChkInfo: AcBal=" + graData.getAcBal() + ", FltPl=" + graData.getPl() + ", FltPipComm=" + graData.getOpnPipCm() + ", CrLmt=" + graData.getCrLmt() + ", OdAmt=" + graData.getOdAmt() + ", SdyCr=" + graData.getSdyCr() + ", CollVal=" + graData.getReserveAmt());
            // A set no-credit-check flag accepts the trade without comparing funds.
            if (trade.getIsNoCreditChk() != null && trade.getIsNoCreditChk()) {
                graData.setMarValid(true);
            } else {
                evaluateMarginRule(graData);
                // These logs label getProfitAmt, getMarAdjAmt and getSettleAmt as current lot,
                // open lot and lock lot, and getNewMarAmt, getFxAmtMain and getPendingAmt as the
                // new ones.
                log.info("Clt[" + graData.getCoCode() + "-" + graData.getCltCode() + "]> MarChkInfo(Org): Lot=" + graData.getProfitAmt() + ", OpenLot=" + graData.getMarAdjAmt() + ", LockLot=" + graData.getSettleAmt() + ", Init=" + graData.getInitMar() + ", Main=" + graData.getMainMar());
                log.info("Clt[" + graData.getCoCode() + "-" + graData.getCltCode() + "]> MarChkInfo(New): Lot=" + graData.getNewMarAmt() + ", OpenLot=" + graData.getFxAmtMain() + ", LockLot=" + graData.getPendingAmt() + ", Init=" + graData.getNewInitMar() + ", Main=" + graData.getNewMainMar() + ", IncInit=" + graData.getIncMar());
            }

            // A valid check approves the full lot. A failed trade that is not partial leaves the
            // approved lot as it was.
            if (graData.isMarValid()) {
                graData.setAprLot(trade.getLot());
            } else if (trade.getIsPartial()) {

                //Binary search for the largest lot that passes the margin check
                int iLoopCount = 0;
                // minLot must be set and must divide the sums exactly. The first divide has no
                // scale, so BigDecimal throws ArithmeticException for a quotient with no finite
                // decimal form, and for zero.
                BigDecimal minLot = spdvo.getMinLot();
                // lLimit is the largest lot known to pass, trlot the smallest known to fail
                // (starting at the ordered lot), and rlot the last lot that passed.
                BigDecimal lLimit = new BigDecimal("0.0");
                BigDecimal trlot = trade.getLot();
                BigDecimal rlot = null;
                BigDecimal tempLot = null;


                while (true) {

                    // The midpoint is taken in whole minimum lots, rounded half up. For trade 10
                    // with min lot 1, the first try is 5; if 5 passes, 7.5 rounds to 8; if 8
                    // fails, 6.5 gives 7. If 7 passes, the gap 8 − 7 = 1 is not above the min lot,
                    // so the search stops with 7.
                    tempLot = (lLimit.add(trlot)).divide(minLot).divide(new BigDecimal("2"), 0, RoundingMode.HALF_UP).multiply(minLot);

                    trade.setLot(tempLot);
                    // Each trial reapplies the trade to the same ContractMargin.
                    // updatePositionLots starts from the unchanged current lots, so trials do not
                    // pile up.
                    marvo = graData.removePosition(trade.getCont());
                    applyTradeMarginLimits(marvo, mv, contract, trade, acc, fplmtd, orgLevel);
                    graData.addPosition(marvo);

                    evaluateMarginRule(graData);
                    if (graData.isMarValid()) {
                        lLimit = tempLot;
                        rlot = tempLot;
                    } else {
                        trlot = tempLot;
                    }
                    iLoopCount++;

                    // Stops when the bracket is no wider than one minimum lot, or after 100
                    // trials.
                    if (trlot.subtract(lLimit).compareTo(minLot) <= 0 || iLoopCount >= 100) {
                        // The last passing lot is applied again because later failed trials
                        // overwrote the contract's new margins. With no passing lot, the failed
                        // figures stay and no approved lot is set here.
                        if (rlot != null && rlot.compareTo(BigDecimal.ZERO) > 0) {
                            //Apply the last valid lot
                            trade.setLot(rlot);
                            marvo = graData.removePosition(trade.getCont());
                            applyTradeMarginLimits(marvo, mv, contract, trade, acc, fplmtd, orgLevel);
                            graData.addPosition(marvo);

                            evaluateMarginRule(graData);
                            if (graData.isMarValid()) {
                                graData.setAprLot(trade.getLot());
                            }
                        }

                        log.info("Clt[" + graData.getCoCode() + "-" + graData.getCltCode() + "]> MarChkInfo(New): Partial> Lot=" + graData.getNewMarAmt() + ", OpenLot=" + graData.getFxAmtMain() + ", LockLot=" + graData.getPendingAmt() + ", Init=" + graData.getNewInitMar() + ", Main=" + graData.getNewMainMar() + ", IncInit=" + graData.getIncMar());
                        break;
                    }
                }
               
                
            }
            log.info("Clt[" + graData.getCoCode() + "-" + graData.getCltCode() + "]> MarChkInfo: IsMarValid=" + graData.isMarValid() + ", ApprovedLot=" + graData.getAprLot());
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Applies the trade to the contract lots and computes the new margins.
     *
     * @param marObj
     * @param marLmt
     * @param contract
     * @param trade
     * @param objCcy
     * @param fplmtd
     * @param orgLevel
     * @throws Exception
     */
    private static void applyTradeMarginLimits(ContractMargin marObj,
            MarginVo marLmt,
            ContractVo2 contract,
            TradeVo trade,
            CurrencyVo objCcy,
            short fplmtd,
            String orgLevel) throws Exception {


        // updatePositionLots first splits the trade into open and lock portions. Those portions
        // are priced at day or other rates, scaled for '%' records and converted to objCcy. The
        // results become the contract's new initial, main and cut margins and its IncInitMar.
        BigDecimal initIn = BigDecimal.ZERO;
        BigDecimal mainIn = BigDecimal.ZERO;
        BigDecimal cutIn = BigDecimal.ZERO;        
        BigDecimal initOut = BigDecimal.ZERO;
        BigDecimal mainOut = BigDecimal.ZERO;
        BigDecimal MoreCut = BigDecimal.ZERO;

        BigDecimal contractBuy = BigDecimal.ZERO;
        BigDecimal contractSell = BigDecimal.ZERO;

        CurrencyVo marginCcy = null;

        try {

            // Any missing input leaves the contract unchanged, lots included.
            if (marObj == null)
                return;
            if (marLmt == null)
                return;
            if (contract == null)
                return;
            if (trade == null)
                return;

            //Step1 : calc the new result
            updatePositionLots(marObj, trade);

            if(marLmt!=null) {
                // The margin currency follows the same rule as for current margins: the contract
                // currency for '%' records, and otherwise the record's own currency.
                if("%".equals(marLmt.getType())){
                    marginCcy = AccountMappingService.getInstance().getCurrency(contract.getCoCode(), contract.getContCcy());
                }else{
                    marginCcy = AccountMappingService.getInstance().getCurrency(marLmt.getCoCode(), marLmt.getCcy());
                }

            }else{
                marginCcy = objCcy;
            }

            // Rate selection is the same as in applyMarginLimits: 'D' gives the day set, anything
            // else gives the getOnt set.
            if ("D".equals(orgLevel)) {
                initIn = marLmt.getInit();
                mainIn = marLmt.getMain();
                cutIn = marLmt.getCut();
                initOut = marLmt.getLockInit();
                mainOut = marLmt.getLockMain();
                MoreCut = marLmt.getLockCut();
            } else {
                initIn = marLmt.getOntInit();
                mainIn = marLmt.getOntMain();
                cutIn = marLmt.getOntCut();
                initOut = marLmt.getOntLockInit();
                mainOut = marLmt.getOntLockMain();
                MoreCut = marLmt.getOntLockCut();
            }


            // Only the trade's own lots are priced: TradeOpenLot at the open rates and
            // TradeLockLot at the lock rates, and cut always uses the lock cut rate. For example,
            // a new sell of 4 against buy 5 and sell 2 gives trade open 1 and trade lock 3, so
            // init 1000 and lock init 200 give 1×1000 + 3×200 = 1600.
            contractBuy = marObj.getTradeOpenLot();
            contractSell = marObj.getTradeLockLot();           

            BigDecimal contractAmtInit = contractBuy.multiply(initIn).add(contractSell.multiply(initOut));
            BigDecimal contractAmtMain = contractBuy.multiply(mainIn).add(contractSell.multiply(mainOut));
            BigDecimal contractAmtCut = contractBuy.multiply(cutIn).add(contractSell.multiply(MoreCut));


            // Sums four lot buckets at their rates: getMainOpenLot and getMainLockLot at main and
            // lock main, and getInitOpenLot and getInitLockLot at init and lock init. The result
            // is stored as the contract's IncInitMar.
            BigDecimal beforeAmtInit = marObj.getMainOpenLot().multiply(mainIn).add(marObj.getMainLockLot().multiply(mainOut)).add(marObj.getInitOpenLot().multiply(initIn)).add(marObj.getInitLockLot().multiply(initOut));
            

            /* percentage margin */
            if ("%".equals(marLmt.getType())) {
                contractAmtInit = contractAmtInit.multiply(
                    new BigDecimal(contract.getLotSize().doubleValue() + "")).
                    multiply(new BigDecimal("0.01"));
                contractAmtMain = contractAmtMain.multiply(
                    new BigDecimal(contract.getLotSize().doubleValue() + "")).
                    multiply(new BigDecimal("0.01"));
                contractAmtCut = contractAmtCut.multiply(
                        new BigDecimal(contract.getLotSize().doubleValue() + "")).
                        multiply(new BigDecimal("0.01"));
                beforeAmtInit = beforeAmtInit.multiply(
                        new BigDecimal(contract.getLotSize().doubleValue() + "")).
                        multiply(new BigDecimal("0.01"));
            }

            // Each value is converted from the margin currency into objCcy, which checkTradeMargin
            // fills with the account currency.
            contractAmtInit = CurrencyConverter.convert(contractAmtInit, marginCcy, objCcy, fplmtd);           
            contractAmtMain = CurrencyConverter.convert(contractAmtMain, marginCcy, objCcy, fplmtd);                
            contractAmtCut = CurrencyConverter.convert(contractAmtCut, marginCcy, objCcy, fplmtd);
            beforeAmtInit = CurrencyConverter.convert(beforeAmtInit, marginCcy, objCcy, fplmtd);                

            marObj.setNewInitMar(contractAmtInit);
            marObj.setNewMainMar(contractAmtMain);
            marObj.setNewCutMar(contractAmtCut);
            marObj.setIncInitMar(beforeAmtInit);              

        } catch(Throwable ex) {
            throw ex;
        }

    }

    /**
     * Transaction Check
     */
    public static void checkTrade(PortInfo graData, TradeVo trade) throws Exception {
        ContractMargin marvo = null;
        try {
            if (graData != null && trade != null) {
                marvo = graData.removePosition(trade.getCont());
                if (marvo == null){
                    marvo = new ContractMargin(trade.getCont());
                }

                updatePositionLots(marvo, trade);
                graData.addPosition(marvo);
            }

        } catch (Exception ex) {
            log.error(ex, ex);
        }
    }

    /**
     * Compute Outstanding Contract, only touch the <b>Lot</b> Field
     * @param marObj ContractMargin
     * @param trade TradeVo
     * @throws Exception
     */
    private static void updatePositionLots(ContractMargin marObj, TradeVo trade) throws Exception {

            BigDecimal oldBuyLot = BigDecimal.ZERO, oldSellLot = BigDecimal.ZERO, oldNetLot = BigDecimal.ZERO, oldUnmatchLot = BigDecimal.ZERO;
            BigDecimal TotLot = BigDecimal.ZERO, NetLot = BigDecimal.ZERO, UnmatchLot = BigDecimal.ZERO;
            BigDecimal buylot = BigDecimal.ZERO, selllot = BigDecimal.ZERO;
            BigDecimal freeLot = BigDecimal.ZERO, lockLot = BigDecimal.ZERO;


            try {

                // Only the new lots and the trade and free lot buckets are written. The current
                // buy, sell, open and lock lots are read but not changed, so the method can run
                // again with another lot and give a fresh result.
                if (marObj == null){
                    return;
                }
                
                if (trade == null){
                    return;
                }

                //Step1: Current state
                oldBuyLot = marObj.getBuyLot();
                oldSellLot = marObj.getSellLot();
                oldUnmatchLot = marObj.getOpenLot();
                oldNetLot = marObj.getLockLot();
                buylot = marObj.getBuyLot();
                selllot = marObj.getSellLot();

                //Step2: Compute the new buy / sell lots
                //New
                if (trade.getIsNew()) {
                    // A new trade always adds to its own side.
                    if (trade.getBs().equals("B")) {
                        buylot = oldBuyLot.add(trade.getLot());
                    } else if (trade.getBs().equals("S")) {
                        selllot = oldSellLot.add(trade.getLot());
                    }

                } else{

                    //Close the opposite position first
                    if (trade.getBs().equals("B")) {

                        // A closing buy first reduces the sell side, and any excess opens buys.
                        // For example, buy 2 and sell 5 with a closing buy of 7 give sell 0 and
                        // buy 2 + 7 − 5 = 4; a closing buy of 3 gives sell 2 and buy 2. With no
                        // sells, the buy simply adds to buys.
                        if (oldSellLot.doubleValue() == 0) {
                            buylot = oldBuyLot.add(trade.getLot());
                        } else if (oldSellLot.doubleValue() > 0) {
                            if (trade.getLot().doubleValue() > oldSellLot.doubleValue()) {
                                buylot = oldBuyLot.add(trade.getLot()).subtract(oldSellLot);
                                selllot = BigDecimal.ZERO;
                            } else {
                                buylot = oldBuyLot;
                                selllot = oldSellLot.subtract(trade.getLot());
                            }
                        }

                    } else if (trade.getBs().equals("S")) {
                        // The mirror rule applies for a closing sell against the buy side.
                        if (oldBuyLot.doubleValue() == 0) {
                            selllot = oldSellLot.add(trade.getLot());
                        } else if (oldBuyLot.doubleValue() > 0) {
                            if (trade.getLot().doubleValue() > oldBuyLot.doubleValue()) {
                                selllot = oldSellLot.add(trade.getLot()).subtract(oldBuyLot);
                                buylot = BigDecimal.ZERO;
                            } else {
                                selllot = oldSellLot;
                                buylot = oldBuyLot.subtract(trade.getLot());
                            }
                        }
                    }

                }
                // For example, buy 4 and sell 0 give a total of 4, lock 0 and open 4.
                TotLot = buylot.add(selllot);

                if (buylot.doubleValue() >= selllot.doubleValue()) {
                    NetLot = selllot;
                } else {
                    NetLot = buylot;
                }

                //UnmatchLot
                UnmatchLot = buylot.subtract(selllot).abs();

                marObj.setNewLot(TotLot);
                marObj.setNewBuyLot(buylot);
                marObj.setNewSellLot(selllot);
                marObj.setNewOpenLot(UnmatchLot);
                marObj.setNewLockLot(NetLot);

                // FreeBuyLot and FreeSellLot start as the old open and lock lots, and the branches
                // below adjust them. freeLot and lockLot hold the trade's lots that
                // applyTradeMarginLimits prices at open and lock rates, and they stay zero unless
                // set.
                BigDecimal FreeBuyLot = oldUnmatchLot;
                BigDecimal FreeSellLot = oldNetLot;
                
                //Step3: lot distributions of the trade
                if (trade.getIsNew()) {
                    // A new trade on the larger side, or on either side when they are equal, is
                    // all open: with buy 5 and sell 2, a new buy of 3 gives trade open 3. On the
                    // smaller side it first locks against the old open lot. A new sell of 4 gives
                    // lock 3 and open 1, and a new sell of 2 gives lock 2 and FreeBuyLot 3 − 2 =
                    // 1.
                    if ((trade.getBs().equals("B") && oldBuyLot.compareTo(oldSellLot) >= 0) || (trade.getBs().equals("S") && oldBuyLot.compareTo(oldSellLot) <= 0)) {
                        freeLot = trade.getLot();

                    } else if (trade.getLot().compareTo(oldUnmatchLot) > 0) {
                        freeLot = trade.getLot().subtract(oldUnmatchLot);
                        lockLot = oldUnmatchLot;
                    } else {
                        lockLot = trade.getLot();
                        FreeBuyLot = oldUnmatchLot.subtract(trade.getLot());
                    }
                } else {

                    // A closing trade into an empty contract is all open.
                    if (oldBuyLot.doubleValue() == 0 && oldSellLot.doubleValue() == 0) {
                        freeLot = trade.getLot();
                    } else if ((trade.getBs().equals("B") && oldBuyLot.compareTo(oldSellLot) >= 0) || (trade.getBs().equals("S") && oldBuyLot.compareTo(oldSellLot) <= 0)) {
                        if (trade.getLot().doubleValue() <= oldNetLot.doubleValue()) {
                            FreeSellLot = oldNetLot.subtract(trade.getLot());
                            FreeBuyLot = oldUnmatchLot.add(trade.getLot());
                        } else {
                            FreeBuyLot = oldUnmatchLot.add(oldNetLot);
                            freeLot = trade.getLot().subtract(oldNetLot);
                            FreeSellLot = BigDecimal.ZERO;
                        }
                    } else {
                        // Closing trade on the smaller side, with open 3 and lock 2: a lot of 2
                        // lowers FreeBuyLot to 1. A lot of 4 gives FreeSellLot 2 − 1 = 1 and
                        // FreeBuyLot 1. A lot of 6 gives trade open 1, FreeBuyLot 2 and
                        // FreeSellLot 0.
                        if (trade.getLot().doubleValue() <= oldUnmatchLot.doubleValue()) {
                            FreeBuyLot = oldUnmatchLot.subtract(trade.getLot());
                        } else if (trade.getLot().doubleValue() <= oldUnmatchLot.add(oldNetLot).doubleValue()) {
                            FreeSellLot = oldNetLot.subtract(trade.getLot().subtract(oldUnmatchLot));
                            FreeBuyLot = trade.getLot().subtract(oldUnmatchLot);
                        } else {
                            freeLot = trade.getLot().subtract(oldUnmatchLot.add(oldNetLot));
                            FreeBuyLot = oldNetLot;
                            FreeSellLot = BigDecimal.ZERO;
                        }
                    }
                }

                // Stored as freeLot → TradeOpenLot, FreeBuyLot → FreeOpenLot, lockLot →
                // TradeLockLot and FreeSellLot → FreeLockLot; applyTradeMarginLimits prices the
                // two trade values.
                marObj.setTradeOpenLot(freeLot);
                marObj.setFreeOpenLot(FreeBuyLot);
                marObj.setTradeLockLot(lockLot);
                marObj.setFreeLockLot(FreeSellLot);

            } catch (Throwable ex) {
                throw ex;
            }
        }


    /*
     * Evaluate Cust PortFolio Valid or Not
     */
    private static void evaluateMarginRule(PortInfo graData){

            boolean isValid = false;

            // Margin_rule 'NORMAL' tests the new initial margin against the current initial
            // margin. Any other value tests getIncMar against the current main margin.
            String rule = ConfigService.getInstance().getValue(graData.getCoCode(), "Margin_rule");

            BigDecimal zero = BigDecimal.ZERO;
            // Funds are balance plus floating P/L minus floating pip commission, plus overdraft,
            // getSdyCr floored at zero, credit limit and reserve. For example, balance 1000, P/L
            // −200 and pip commission 50 give 750. With overdraft 0, a getSdyCr of −30 counted as
            // 0, credit limit 500 and reserve 250, funds are 1500.
            BigDecimal graAcBal = graData.getAcBal().add(graData.getPl().subtract(graData.getOpnPipCm()));
            BigDecimal odAmt = graData.getOdAmt();
            BigDecimal odYesAmt = graData.getSdyCr();
            BigDecimal crLmt = graData.getCrLmt();
            BigDecimal Colleteral = graData.getReserveAmt();
   
            BigDecimal profitAmt = graData.getProfitAmt();
            BigDecimal graInit = graData.getInitMar();
            BigDecimal graMain = graData.getMainMar();
            // newLot comes from getNewMarAmt and profitAmt from getProfitAmt, which the check logs
            // label as the new and current lot.
            BigDecimal newLot = graData.getNewMarAmt();
            BigDecimal newInit = graData.getNewInitMar();
            BigDecimal newMain = graData.getIncMar();  


            if (odYesAmt.doubleValue() < 0) {
                odYesAmt = new BigDecimal("0.00");
            }    

            
            // A new lot of zero or less passes. A lower new margin passes when newLot is below
            // profitAmt, and otherwise needs funds of at least the new margin. A higher new margin
            // needs funds of at least the new margin, and an equal one passes. For example, with
            // funds 1500 and current init 800, a new init of 1200 passes but 1600 fails.
            if (rule.equals("NORMAL")){
                //Normal Rule: compare against the initial margin
                if (zero.compareTo(newLot) >= 0) {
                    //New Lot == 0
                    isValid = true;
                } else if (newInit.compareTo(graInit) < 0) {
                    //New Init < Init
                    if (newLot.compareTo(profitAmt) < 0) {
                        isValid = true;
                    } else {
                        if (graAcBal.add(odAmt).add(odYesAmt).add(crLmt).add(Colleteral).compareTo(newInit) >= 0) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    }
                } else if (newInit.compareTo(graInit) > 0) {
                    //New Init > Init
                    if (graAcBal.add(odAmt).add(odYesAmt).add(crLmt).add(Colleteral).compareTo(newInit) >= 0) {
                        isValid = true;
                    }
                } else if (newInit.compareTo(graInit) == 0) {
                    //New Init == Init
                    isValid = true;
                }
            } else {
                //Other rules: compare against the maintenance margin
                if (zero.compareTo(newLot) >= 0) {
                    isValid = true;
                } else if (newMain.compareTo(graMain) < 0) {
                    if (newLot.compareTo(profitAmt) < 0) {
                        isValid = true;
                    } else {
                        if (graAcBal.add(odAmt).add(odYesAmt).add(crLmt).add(Colleteral).compareTo(newMain) >= 0) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    }
                } else if (newMain.compareTo(graMain) > 0) {
                    if (graAcBal.add(odAmt).add(odYesAmt).add(crLmt).add(Colleteral).compareTo(newMain) >= 0) {
                        isValid = true;
                    }
                } else if (newMain.compareTo(graMain) == 0) {
                    isValid = true;
                }
            }

            // Only the flag is written; the approved lot is set by checkTradeMargin.
            graData.setMarValid(isValid);
        }

}
