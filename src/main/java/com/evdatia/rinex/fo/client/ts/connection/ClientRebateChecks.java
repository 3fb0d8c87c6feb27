/*
 * Static checks on client data: whether the logged-in user's cached AE record has a non-zero
 * rebate percentage, and whether a ClientVo has user type "A". The rebate check reads the user
 * code from ClientSession and looks it up in AeCache.
 */
package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.math.BigDecimal;

/**
 * Client vo validations. 
 * 
 */
public final class ClientRebateChecks {

    /**
     * Also true when no AE record is cached for the current user.
     */
    public static boolean hasNoRebate() {
        return !hasRebate();
    }

    private static boolean hasRebate() {
        // Checks the cached AE record of the current user for a non-zero rebate percentage
        String clientCode = ClientSession.getInstance().getUserCode();
        AeVo vo = AeCache.getInstance().getAe(clientCode);
        if (vo != null) {
            BigDecimal rebPosPercent = vo.getRebPosPercent();
            // compareTo ignores scale, so a stored 0.00 counts as zero here.
            if (BigDecimal.ZERO.compareTo(rebPosPercent) != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTypeA(ClientVo vo) {

        // Case-sensitive: a user type of "a" gives false.
        if (vo != null && vo.getUserType() != null && "A".equals(vo.getUserType())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTypeAClient(ClientVo vo) {
        
        if (vo != null && vo.getUserType() != null && "A".equals(vo.getUserType())) {
            return true;
        } else {
            return false;
        }
    }
    
    private ClientRebateChecks() {
        // Throws even on reflective construction.
        throw new AssertionError();
    }
}
