/*
 * Supplies the agreement-specific message keys and a numeric code per company to the ConfirmDialog
 * base class through its overridden hooks. The base class and the session it holds do the rest of
 * the work. This class keeps no state of its own beyond fixed key and code constants.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.CompanyType;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

public class AgreementDialog extends ConfirmDialog{ 

    private static final long serialVersionUID = -1906330041407318492L;
    private final String agreementKey = "ae.agreement";
    private final int defaultCode = 1;
    private final int codeForTypeD = 151;
    private final int codeForTypeAE = 149;
    
    public AgreementDialog(Frame owner, AgreementInfo context, MessageSourceAccessor messages,
            ClientSession session) {
		super(owner, context, messages, session);
	}
    
    @Override
    protected String getDialogKey() {
        return agreementKey;
    }

    @Override
    protected int getCodeFor(Company company) {
        // Starts at 0 so that any case that sets nothing falls through to 0.
        // HBL_HANTEC_BULLION_LIMITED always gives 1. HNZ_HANTEC_NZ_COMPANY_LIMITED gives 151 when
        // the session locale is CompanyType.D, and 149 for A or E. For any other locale value it
        // stays 0. Any other company is logged as an error and also yields 0.
        int returnCode=0;        
        switch(company) {
            case HBL_HANTEC_BULLION_LIMITED: {
                returnCode = defaultCode;
                break;
            }
            case HNZ_HANTEC_NZ_COMPANY_LIMITED: {
                if(session.getLocale() == CompanyType.D){
                    returnCode = codeForTypeD;
                } else if(session.getLocale() == CompanyType.A || session.getLocale() == CompanyType.E){
                    returnCode = codeForTypeAE;
                }
                break;
            }
            default: {
                returnCode = 0;
                log.error(new StringBuilder("Not handled company [").append(company).append("].").toString());
            }
        }
        return returnCode;
    }

    @Override
    protected String getTitleKey(String color) {
        // The color is appended with no separator, so a color of "X" gives the key
        // "title.ae.agreementX".
        return new StringBuilder("title.ae.agreement").append(color).toString();
    }

    @Override
    protected String getConfirmOption(String color) {
        // The color argument is ignored, so every color gets the same confirm key.
        return "option.ae.agreement.confirm";
    }

    @Override
    protected String getCancelMessageKey() {
        return "message.ae.agreement.cancel";
    }




}
