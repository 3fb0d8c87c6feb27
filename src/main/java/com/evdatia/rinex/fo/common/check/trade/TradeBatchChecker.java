/*
 * Batch validation of voucher and reference-data changes, each method returning a short code where
 * 0 means accepted. The action string picks the check: "A" uses the base class's checkNew*
 * lookups, while "U" and "D" use its *Exists lookups. List-based methods validate items in order
 * and stop at the first nonzero code. The *None methods accept unconditionally. checkVouchers also
 * writes status and result codes back onto the voucher objects it is given.
 */
package com.evdatia.rinex.fo.common.check.trade;

import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CommissionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class TradeBatchChecker extends CheckBase {

    /**
     * For "A", each voucher is marked "P" and checked with the running total of all vouchers so
     * far for the same company-client pair, not its own amount; vouchers of 100 and 50 for one
     * client are checked with 100 then 150. The first failure marks that voucher "R" and returns
     * at once, leaving later vouchers unchecked and their status unchanged. Any other action, or
     * an empty array, returns 0 without checking.
     */
    public short checkVouchers(String userId, String coCode, String ref, String action, MoneyVoucherVo[] voucherList, Boolean comKrwIsOrig) {
        
        short rtn = 0;

        HashMap<String, BigDecimal> amtMap = new HashMap<String, BigDecimal>();

        for (MoneyVoucherVo voucher : voucherList) {

            if ("A".equals(action)) {
                voucher.setStatus("P");
                // The key joins the voucher's own company and client codes with "-", so totals are
                // kept per client and do not depend on the coCode argument.
                BigDecimal totalAmt = amtMap.get(voucher.getCoCode() + "-" + voucher.getCltCode()) ;
                if(totalAmt != null){
                    totalAmt = totalAmt.add(voucher.getAmt());
                }else{
                    totalAmt = voucher.getAmt();
                }
                amtMap.put(voucher.getCoCode() + "-" + voucher.getCltCode(), totalAmt);
                rtn = checkVoucher(userId, coCode, ref, voucher.getRef(), voucher.getCoCode(), voucher.getCltCode(), voucher.getCcy(), totalAmt, null, comKrwIsOrig);
                // The result code is recorded on every voucher checked, including ones that pass
                // with 0.
                voucher.setRtnCode(rtn);
                if (rtn != 0) {
                    voucher.setStatus("R");
                    return rtn;
                }
            } else if ("D".equals(action)) {
                // Deletion checks use only the voucher's ref; amounts and status are not touched.
                rtn = checkVoucherDelete(userId, coCode, ref, voucher.getRef());
                voucher.setRtnCode(rtn);
                if (rtn != 0) {
                    return rtn;
                }
            }
        }
        return rtn;
    }

    /**
     * Accepts without any check, as the other *None methods do.
     */
    public short checkClientNone(String userId, String coCode, String ref) {
        return 0;
    }

    /**
     * Add and update share the follow-up checks of the client's AE, account currency, credit
     * currency, commission, margin, spread and contract-interest codes. Delete only runs
     * checkClientExists, and an unrecognised action returns 0.
     */
    public short checkClient(String userId, String coCode, String ref, String action, ClientVo2 client) {
        short rtn = 0;
        if ("A".equals(action) || "U".equals(action)) {
            if ("A".equals(action)) {
                if (rtn == 0) {
                    rtn = checkNewClient(client.getCoCode(), client.getCltCode());
                }
            } else if ("U".equals(action)) {
                if (rtn == 0) {
                    rtn = checkClientExists(client.getCoCode(), client.getCltCode());
                }
            }
            // The checks run in a fixed order and the first failing code wins, so reordering them
            // changes which error is reported for a client record with several bad codes.
            if (rtn == 0) {
                rtn = checkAeExists(client.getCoCode(), client.getAeCode());
            }          

	    //고객의 계좌 통화 체크
            if (rtn == 0) {
                rtn = checkClientCcy(client.getCoCode(), client.getCcy());
            }            
            
            // Credit currency is optional: a null value skips its check instead of failing.
            if (rtn == 0 && client.getCrCcy() != null) {
                rtn = checkCreditCcy(client.getCoCode(), client.getCrCcy());
            }

            if (rtn == 0) {
                rtn = checkCommissionExists(client.getCoCode(), client.getComCode());
            }

            if (rtn == 0) {
                rtn = checkMarginExists(client.getCoCode(), client.getMarCode());
            }

            if (rtn == 0) {
                rtn = checkSpreadExists(client.getCoCode(), client.getSpdCode());
            }
            

            if(rtn == 0) {
                rtn =  checkContractInterestExists(client.getCoCode(), client.getCinCode());
            }
            
        } else if ("D".equals(action)) {
            if (rtn == 0) {
                rtn = checkClientExists(client.getCoCode(), client.getCltCode());
            }
        }
        return rtn;
    }
    
    public short checkAccountExecNone(String userId, String coCode, String ref) {
        return 0;
    }
    
    /**
     * The parent and child AE codes of a given tree record are checked for any action, including
     * an unknown one, but only if the action-specific check returned 0.
     */
    public short checkAccountExec(String userId, String coCode, String ref, String action, AccountExecutiveLink accountExec, AeTreeVo _aeTreeVo) {
        short rtn = 0;
        if ("A".equals(action) || "U".equals(action)) {

            if ("A".equals(action)) {
                if (rtn == 0) {
                    rtn = checkNewAe(accountExec.getCoCode(), accountExec.getAeCode());
                }
            } else if ("U".equals(action)) {
                if (rtn == 0) {
                    rtn = checkAeExists(accountExec.getCoCode(), accountExec.getAeCode());
                }
            }
        } else if ("D".equals(action)) {
            if (rtn == 0) {
                rtn = checkAeExists(accountExec.getCoCode(), accountExec.getAeCode());
            }
        }
        if(_aeTreeVo != null){
            // 트리구조 체크.
            if(rtn == 0){
                rtn = checkAeExists(_aeTreeVo.getCoCode(), _aeTreeVo.getPntAeCode());
            }
            if(rtn == 0){
                rtn = checkAeExists(_aeTreeVo.getCoCode(), _aeTreeVo.getCldAeCode());
            }
        }
        return rtn;
    }
    
    public short checkMarginNone(String userId, String coCode, String ref) {
        return 0;
    }
    
    /**
     * Update and delete run the same existence check; an unknown action or an empty list returns
     * 0. Because rtn is overwritten on each item, the break keeps a later passing item from hiding
     * a failure; checkSpreads, checkCommissions and checkContractInterests follow the same
     * pattern.
     */
    public short checkMargins(String userId, String coCode, String ref, String action, List<MarginVo> dataList) {
        short rtn = 0;
        for (MarginVo data : dataList) {

            if ("A".equals(action)) {
                rtn = checkNewMargin(data.getCoCode(), data.getMarCode());
            } else if ("U".equals(action)) {
                rtn = checkMarginExists(data.getCoCode(), data.getMarCode());
            } else if ("D".equals(action)) {
                rtn = checkMarginExists(data.getCoCode(), data.getMarCode());
            }

            if (0 != rtn) {
                break;
            }
        }

        return rtn;
    }
    
    public short checkSpreads(String userId, String coCode, String ref, String action, List<SpreadVo> dataList) {
        short rtn = 0;
        for (SpreadVo data : dataList) {

            if ("A".equals(action)) {
                rtn = checkNewSpread(data.getCoCode(), data.getSpdCode());
            } else if ("U".equals(action)) {
                rtn = checkSpreadExists(data.getCoCode(), data.getSpdCode());
            } else if ("D".equals(action)) {
                rtn = checkSpreadExists(data.getCoCode(), data.getSpdCode());
            }

            if (0 != rtn) {
                break;
            }
        }

        return rtn;
    }

    
    public short checkCommissions(String userId, String coCode, String ref, String action, List<CommissionVo> dataList) {
        short rtn = 0;
        for (CommissionVo data : dataList) {
            
            if ("A".equals(action)) {
                rtn = checkNewCommission(data.getCoCode(), data.getComCode());
            } else if ("U".equals(action)) {
                rtn = checkCommissionExists(data.getCoCode(), data.getComCode());
            } else if ("D".equals(action)) {
                rtn = checkCommissionExists(data.getCoCode(), data.getComCode());
            }

            if (0 != rtn) {
                break;
            }
        }
        return rtn;
    }
    
    public short checkContractInterestNone(String userId, String coCode, String ref){
    	return 0;
    }
    
    public short checkContractInterests(String userId, String coCode, String ref, String action, List<ContractInterestVo> dataList){
        short rtn = 0;
        for (ContractInterestVo data : dataList) {
            
            if ("A".equals(action)) {
                rtn = checkNewContractInterest(data.getCoCode(), data.getCinCode());
            } else if ("U".equals(action)) {
                rtn = checkContractInterestExists(data.getCoCode(), data.getCinCode());
            } else if ("D".equals(action)) {
                rtn = checkContractInterestExists(data.getCoCode(), data.getCinCode());
            }

            if (0 != rtn) {
                break;
            }
        }
        return rtn;   	
    }
    
    /**
     * This single-record check uses checkNewContract for "A" and checkContractExists for "U" and
     * "D", and returns 0 for any other action; checkCurrency follows the same pattern.
     */
    public short checkContract(String userId, String coCode, String ref, String action, ContractVo2 data) {
        short rtn = 0;
        if ("A".equals(action)) {
            if (rtn == 0) {
                rtn = checkNewContract(data.getCoCode(), data.getCont());
            }
        } else if ("U".equals(action)) {
            if (rtn == 0) {
                rtn = checkContractExists(data.getCoCode(), data.getCont());
            }
        } else if ("D".equals(action)) {
            rtn = checkContractExists(data.getCoCode(), data.getCont());
        }

        return rtn;
    }

    public short checkCurrency(String userId, String coCode, String ref, String action, CurrencyVo data) {
        short rtn = 0;
        if ("A".equals(action)) {
            if (rtn == 0) {
                rtn = checkNewCurrency(data.getCoCode(), data.getCcy());
            }
        } else if ("U".equals(action)) {
            if (rtn == 0) {
                rtn = checkCurrencyExists(data.getCoCode(), data.getCcy());
            }
        } else if ("D".equals(action)) {
            rtn = checkCurrencyExists(data.getCoCode(), data.getCcy());
        }
        return rtn;
    }

}
