/*
 * Keeps an in-memory map of client records keyed by client code, filled through update and emptied
 * when the connection reports any of five status codes. The single instance registers itself with
 * the ClientSession as a client listener when it is built. update also copies a client's etrade
 * flag to the session when the record is the session's own client. The query methods each copy
 * matching records into a new list sorted by ClientVo's natural order. The fund-or-position filter
 * needs the company provider and the position checker to be set through their setters first.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientCache implements ConnectionListener, ClientListener {
    private final transient Log log = LogFactory.getLog(ClientCache.class);
    
    /**
     * Created eagerly when the class loads; the constructor then registers it with the session, so
     * ClientSession must be obtainable at that time.
     */
    private static final ClientCache INSTANCE = new ClientCache();
    
    /**
     * Keyed by client code; a later update with the same code replaces the earlier record.
     */
    private final Map<String, ClientVo> clients = new HashMap<String, ClientVo>();
    
    private final ClientSession session = ClientSession.getInstance();
    
    /**
     * Null until setCompanyProvider is called; hasFundsOrPosition uses it without a null check, so
     * the fund-or-position filter needs it set first.
     */
    private ClientCompanyProvider companyProvider;
    
    /**
     * Null until setPositionChecker is called; hasFundsOrPosition uses it without a null check.
     */
    private EventHub positionChecker;
    
    private ClientCache() {
        this.session.addClientListener(this);
    }
    
    public static ClientCache getInstance() {
        return INSTANCE;
    }
    
    public void setCompanyProvider(ClientCompanyProvider companyProvider) {
        this.companyProvider = companyProvider;
    }
    
    public void setPositionChecker(EventHub positionChecker) {
        this.positionChecker = positionChecker;
    }
    
    /**
     * Stores or replaces a non-null client under its code, whatever the action. A null client only
     * matters with REMOVE_ALL, which empties the map; any other action with null does nothing.
     */
    public synchronized void update(ClientVo client, String action) {
        log.debug(action + " -> " + client);
        if (client != null) {
            this.clients.put(client.getCltCode(), client);
            // Keeps the session's etrade flag in step with the session's own client record.
            if (client.getCltCode().equals(this.session.getCltCode())) {
                this.session.setEtrade(client.isEtrade());
            }
            if ("UPDATE".equals(action)) {
                ClientVo existingClient = this.getClient(client.getCltCode());
                if (existingClient != null) {
                    log.info("Updating ClientVo's cached copy");
                    log.info("Existing ClientVo = " + existingClient);
                    log.info("Updated ClientVo = " + client);
                    existingClient.setCrLmtAmt(client.getCrLmtAmt());
                }
            }
        } else if ("REMOVE_ALL".equals(action)) {
            this.clients.clear();
        }
    }
    
    public ClientVo getClient(String cltCode) {
        return this.clients.get(cltCode); 
    }
    
    /**
     * Copies the values, so later updates to the map do not change the returned list; the order
     * comes from ClientVo's compareTo.
     */
    public List<ClientVo> getAllClients() {
        List<ClientVo> clientVos = new ArrayList<ClientVo>();
        clientVos.addAll(this.clients.values());
        Collections.sort(clientVos);
        return clientVos;
    }
    
    /**
     * Only records whose user type equals UserType.CLIENT's code are considered, and the filter
     * then decides which of them are kept; the result is a new sorted list.
     */
    public List<ClientVo> getClients(ClientFilter filter) {
        List<ClientVo> clientVos = new ArrayList<ClientVo>();
        for (ClientVo vo : this.clients.values()) {
            if (UserType.CLIENT.getCode().equals(vo.getUserType())) {
                switch (filter) {
                case ALL:
                    clientVos.add(vo);
                    break;
                case HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION:
                    if (this.hasFundsOrPosition(vo)) {
                        clientVos.add(vo);
                    }
                    break;
                // Reached only for a filter value not handled above; the record is skipped and an
                // error is logged once for each such record.
                default:
                    log.error("Unknown Client Filter [" + filter + "]");
                }
            }
        }
        Collections.sort(clientVos);
        return clientVos;
    }
    
    /**
     * Same selection as getClients, but the record's AE code must also equal aeCode; a null aeCode
     * returns an empty list.
     */
    public List<ClientVo> getClientsByFilterAndAeCode(ClientFilter filter, String aeCode) {
        List<ClientVo> clientVos = new ArrayList<ClientVo>();
        for (ClientVo vo : this.clients.values()) {
            if (aeCode != null && aeCode.equals(vo.getAeCode()) && UserType.CLIENT.getCode().equals(vo.getUserType())) {
                switch (filter) {
                case ALL:
                    clientVos.add(vo);
                    break;
                case HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION:
                    if (this.hasFundsOrPosition(vo)) {
                        clientVos.add(vo);
                    }
                    break;
                default:
                    log.error("Unknown Client Filter [" + filter + "]");
                }
            }
        }
        Collections.sort(clientVos);
        return clientVos;
    }
    
    /**
     * Returns, sorted, every record whose user type equals UserType.CLIENT's code.
     */
    public List<ClientVo> getClientUsers(UserType userType) {
        List<ClientVo> clientVos = new ArrayList<ClientVo>();
        for (ClientVo vo : this.clients.values()) {
            if (UserType.CLIENT.getCode().equals(vo.getUserType())) {
                clientVos.add(vo);
            }
        }
        Collections.sort(clientVos);
        return clientVos;
    }
    
    /**
     * Returns all records with the given AE code, whatever their user type; a null aeCode yields
     * an empty list.
     */
    public List<ClientVo> getClientsByAeCode(String aeCode) {
        List<ClientVo> clientVos = new ArrayList<ClientVo>();
        for (ClientVo vo : this.clients.values()) {
            if (aeCode != null && aeCode.equals(vo.getAeCode())) {
                clientVos.add(vo);
            }
        }
        Collections.sort(clientVos);
        return clientVos;
    }
    
    /**
     * Returns the one cached client only when the session's user type is "C" and the cache holds
     * exactly one record; otherwise it logs the size where the type is "C" and returns null.
     */
    public ClientVo getSingleClient() {
        if ("C".equals(this.session.getUserType())) {
            List<ClientVo> clientVos = this.getAllClients();
            if (clientVos != null && clientVos.size() == 1) {
                return clientVos.get(0);
            } else if (clientVos == null) {
                log.warn("XXX ClientVos size is NULL !");
            } else {
                log.warn("XXX ClientVos size is not = 1, is = " + clientVos.size());
            }
        }
        return null;
    }
    
    @Override
    public void onConnectionStatus(ConnectionVo connection) {
        // Any of these five status codes empties the cache through update, so later queries return
        // nothing until clients are loaded again.
        if (connection.getStatus(15) || connection.getStatus(46) 
                || connection.getStatus(56) || connection.getStatus(8) 
                || connection.getStatus(146)) {
            this.update(null, "REMOVE_ALL");
        }
    }
    
    /**
     * True when the company record has a usable fund above zero or the position checker reports an
     * open position. A missing company record or a null fund counts as no funds. Example: fund
     * 0.00 and no open position gives false; fund 0.01 gives true.
     */
    private boolean hasFundsOrPosition(ClientVo vo) {
        boolean hasFundsOrPosition = false;
        String cltCode = vo.getCltCode();
        
        //check positive usable fund for this client
        ClientCompanyVo companyVo = this.companyProvider.getClientCompany(cltCode);
        if (companyVo != null) {
            BigDecimal usableFund = companyVo.getUsableFund();
            if (usableFund != null && usableFund.compareTo(BigDecimal.ZERO) > 0) {
                hasFundsOrPosition = true;
            }
            log.debug(cltCode + " : " + companyVo.getUsableFund());
        }
        
        //check open position for this client
        if (this.positionChecker.hasOpenPosition(cltCode)) {
            hasFundsOrPosition = true;
        }
        
        return hasFundsOrPosition;
    }

    /** The client of the code, as the rate tables look it up. */
    public ClientVo findClient(final String cltCode) {
        return getClient(cltCode);
    }
	/** The client record of a client user: its user code is its client code. */
	public ClientVo findByUserCode(final String userCode) {
		return getClient(userCode);
	}

	/** The store's name, as the logs give it. */
	public String getStorageName() {
		return "ClientCache";
	}
}
