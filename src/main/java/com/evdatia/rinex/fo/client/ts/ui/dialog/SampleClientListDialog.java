/*
 * Supplies AbstractClientDialog with a fixed set of three clients and a default rate of 1.00. Both
 * getClientList and getAllClients rebuild the list on every call. Each rebuild also sends a
 * matching company record for every client to clientCompanyManager with the "ADD" action, so each
 * call repeats those updates.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.awt.Frame;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

public class SampleClientListDialog extends AbstractClientDialog {
	private static final long serialVersionUID = 1L;

	public SampleClientListDialog(Frame parent,
			MessageSourceAccessor messageSource, ClientSession session) {
		super(parent, messageSource, session);
	}

	@Override
	protected List<ClientVo> getClientList() {
		return createSampleClients();
	}

	@Override
	protected List<ClientVo> getAllClients() {
		return createSampleClients();
	}

	@Override
	protected BigDecimal getDefaultRate() {
		// The string constructor keeps scale 2, so this value is not equal to new BigDecimal("1")
		// under equals, although compareTo returns 0.
		return new BigDecimal("1.00");
	}

	@Override
	protected void saveEntry(String clientCode, String name, String type,
			BigDecimal rate) throws Exception {
	}

	/**
	 * Each call builds new objects, so two calls send six ADD updates in total.
	 */
	private List<ClientVo> createSampleClients() {
		List<ClientVo> clients = new ArrayList<ClientVo>();
		List<ClientCompanyVo> clientCompanies = new ArrayList<ClientCompanyVo>();

		// Each case sets a client code, a name, user type "C", a balance and a currency. The
		// company code is copied from the client, and both lists are appended in the same order so
		// their indexes pair up.
		for (int i = 0; i < 3; i++) {
			ClientVo client = new ClientVo();
			ClientCompanyVo clientCompany = new ClientCompanyVo();
			switch (i) {
			case 0:
				client.setCltCode("MD0035");
				client.setName("Peter");
				clientCompany.setUserType("C");
				clientCompany.setCltCode(client.getCltCode());
				clientCompany.setAcBal(new BigDecimal("200"));
				clientCompany.setCcy("RMB");
				break;
			case 1:
				client.setCltCode("MD0036");
				client.setName("Tom");
				clientCompany.setUserType("C");
				clientCompany.setCltCode(client.getCltCode());
				clientCompany.setAcBal(new BigDecimal("500"));
				clientCompany.setCcy("USD");
				break;
			case 2:
				client.setCltCode("MD0037");
				client.setName("May");
				clientCompany.setUserType("C");
				clientCompany.setCltCode(client.getCltCode());
				clientCompany.setAcBal(new BigDecimal("400"));
				clientCompany.setCcy("HKD");
				break;
			}
			clients.add(client);
			clientCompanies.add(clientCompany);
		}
		// Runs only after all three records are built. The list order matches the order of the
		// returned clients.
		for (int i = 0; i < clientCompanies.size(); i++) {
			clientCompanyManager.updateClientCompany(clientCompanies.get(i), "ADD");
		}
		return clients;
	}
}
