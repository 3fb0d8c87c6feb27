/*
 * Keeps client records in memory in two indexes that share the same record objects: one by company
 * code then client code, and one by company code, account executive code, then client code.
 * addClient writes to both indexes, and removeClient removes from both, finding the second entry
 * by the stored record's AE code. updateClient removes, copies fields onto the stored record, then
 * re-adds, so a changed AE code moves the record to its new group. Lookups build fresh arrays from
 * map values, and most methods catch and log any exception, then return whatever result was
 * reached. getClientsByCltCodesWithTransfer joins this data with AeCache and returns only clients
 * whose status is "A".
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientExtVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * client cache: clients storage
 */
public class ClientCache {
    //----------------------------------------------------------------------------
    // private class attributes
    //----------------------------------------------------------------------------
    
    // logger
    private static Logger logger = Logger.getLogger(ClientCache.class.getName());

    // singleton instance
    private static ClientCache instance = null;
    
    // attributes
    private HashMap<String, HashMap<String, ClientLink.ClientVo2>> clientsByCoCode = null; // hash
    /**
     * Holds the same record objects as clientsByCoCode, grouped as company code, then AE code,
     * then client code, so one AE's clients can be read without scanning the whole company.
     */
    private HashMap<String, HashMap<String, HashMap<String, ClientLink.ClientVo2>>> clientsByAeCode = null; // hash
    
    //----------------------------------------------------------------------------
    // $default_constructor
    //----------------------------------------------------------------------------
    // private constructor
    private ClientCache() {
        // Both indexes start empty, so lookups return null or empty arrays until addClient or
        // addAll fills them.
        this.clientsByCoCode = new HashMap<String, HashMap<String, ClientLink.ClientVo2>>();
        this.clientsByAeCode = new HashMap<String, HashMap<String, HashMap<String, ClientLink.ClientVo2>>>();
    }

    //----------------------------------------------------------------------------
    // public class methods
    //----------------------------------------------------------------------------
    // $get_singleton_instance
    // singleton
    public static ClientCache getInstance() {
        // The instance is created on the first call and the same object is returned on every later
        // call.
        if (instance == null) {
            instance = new ClientCache();
        }
        return instance;
    }// end getInstance

    //----------------------------------------------------------------------------
    // $add_to_cache
    // add client vo(s) to cache
    public void addAll(List list) {
        // A null list is ignored. Each element is cast to ClientVo2, and a failed cast is not
        // caught here: it ends the loop, and earlier elements stay added.
        if (list != null) {
            for (int i=0; i<list.size(); i++) {
                this.addClient((ClientLink.ClientVo2)list.get(i));
            }// end for
        }// end if
    }// end add

    //----------------------------------------------------------------------------
    // $add_to_cache
    // add client vo to cache
    public void addClient(ClientLink.ClientVo2 clientVo) {
        try {
            if (clientVo != null) {
                // The record's own company code is the key, and HashMap accepts a null key, so a
                // record with no company code is stored under null.
                HashMap<String, ClientLink.ClientVo2> coMap = this.clientsByCoCode.get(clientVo.getCoCode());
                // create by cocode storage if not found
                if (coMap == null) {
                    coMap = new HashMap<String, ClientLink.ClientVo2>();
                    this.clientsByCoCode.put(clientVo.getCoCode(), coMap);
                }// end if
                // A record with a client code already in this company replaces the earlier one in
                // the company index.
                coMap.put(clientVo.getCltCode(), clientVo);
                
                // The second index is kept in step with the first, so getClientsByAeCode and the
                // transfer lookup see the same records.
                HashMap<String, HashMap<String, ClientLink.ClientVo2>> aeMapByCoCode = this.clientsByAeCode.get(clientVo.getCoCode());
                // create by cocode, aecode storage if not found
                if (aeMapByCoCode == null) {
                    aeMapByCoCode = new HashMap<String, HashMap<String,ClientLink.ClientVo2>>();
                    this.clientsByAeCode.put(clientVo.getCoCode(), aeMapByCoCode);
                }// end if
                HashMap<String, ClientLink.ClientVo2> aeMap = aeMapByCoCode.get(clientVo.getAeCode());
                if (aeMap == null) {
                    aeMap = new HashMap<String, ClientLink.ClientVo2>();
                    aeMapByCoCode.put(clientVo.getAeCode(), aeMap);
                }// end if
                // Only the entry under the record's current AE code is written; when the AE code
                // changes, the entry under the old code is removed by updateClient, which calls
                // removeClient before re-adding.
                aeMap.put(clientVo.getCltCode(), clientVo);
            }// end if
        } catch (Exception e) {
            // The exception is logged and not rethrown. A failure after the company put leaves the
            // record in the company index only.
            logger.error(e, e);
        }// end try
    }// end add
    
    //----------------------------------------------------------------------------
    // $get_client
    // get client vo from cache
    public ClientLink.ClientVo2 getClient(String coCode, String cltCode) {
        // Returns null when either code is null, the company is unknown, or the client is not in
        // that company.
        ClientLink.ClientVo2 clientVo = null;
        try {
            if ((coCode != null) && (cltCode != null)) {
                HashMap coMap = this.clientsByCoCode.get(coCode);
                if (coMap != null) {
                    clientVo = (ClientLink.ClientVo2)coMap.get(cltCode);
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVo;
    }// end get
    
    //----------------------------------------------------------------------------
    // $get_clients_by_cltcodes
    // returns the client(s) which specified with the client codes
    public ClientLink.ClientVo2[] getClientsByCltCodes(String coCode, String[] cltCodeList) {
        // Returns null for a null company code or code list. Otherwise it returns an array that is
        // empty when the company is unknown.
        ClientLink.ClientVo2[] clientVoList = null;
        try {
            if ((coCode != null) && (cltCodeList != null)) {
                List<ClientLink.ClientVo2> list = new ArrayList<ClientLink.ClientVo2>();
                HashMap coMap = this.clientsByCoCode.get(coCode);
                if (coMap != null) {
                    for (int i=0; i<cltCodeList.length; i++) {
                        // Codes with no record are skipped, so the result can be shorter than the
                        // input. It keeps input order, and a code given twice yields the record
                        // twice.
                        ClientLink.ClientVo2 vo = (ClientLink.ClientVo2)coMap.get(cltCodeList[i]);
                        if (vo != null) {
                            list.add(vo);
                        }// end if
                    }// end for
                }// end if
                // The array is a copy, so clearing the local list afterwards does not affect what
                // is returned.
                clientVoList = list.toArray(new ClientLink.ClientVo2[0]);
                list.clear();
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVoList;
    }// end get
    
    //----------------------------------------------------------------------------
    // $get_clients_by_aecode
    // returns the client(s) which specified with the ae code
    public ClientLink.ClientVo2[] getClientsByAeCode(String coCode, String aeCode) {
        // Unlike getClientsByCltCodes, an unknown company or AE code gives null rather than an
        // empty array. Element order follows HashMap iteration and is not defined.
        ClientLink.ClientVo2[] clientVoList = null;
        try {
            if ((coCode != null) && (aeCode != null)) {
                HashMap<String, HashMap<String, ClientLink.ClientVo2>> aeMapByCoCode = this.clientsByAeCode.get(coCode);
                if (aeMapByCoCode != null) {
                    HashMap<String, ClientLink.ClientVo2> aeMap = aeMapByCoCode.get(aeCode);
                    if (aeMap != null) {
                        clientVoList = (ClientLink.ClientVo2[])aeMap.values().toArray(new ClientLink.ClientVo2[0]);
                    }// end if
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVoList;
    }// end get
    
    
    //----------------------------------------------------------------------------
    // $get_clients_by_cltcode_ae_hierachy
    // returns the client(s) which specified with the ae code which is under the 
    // ae hierachy of client code  
    public ClientLink.ClientVo2[] getClientsByCltCodeWithTransfer(String coCode, String cltCode, boolean includeTransfer) {
        // Wraps the single code in a one-element array so it goes through the same relative,
        // transfer and status filtering as the list form.
        return this.getClientsByCltCodesWithTransfer(coCode, new String[]{cltCode}, includeTransfer);
    }// end get
    
    //----------------------------------------------------------------------------
    // $get_clients_by_cltcode_ae_hierachy
    // returns the client(s) which specified with the ae code which is under the 
    // ae hierachy of client codes  
    public ClientLink.ClientVo2[] getClientsByCltCodesWithTransfer(String coCode, String[] cltCodeList, boolean includeTransfer) {
        // Collects every client under each AE that AeCache reports as related to the given codes,
        // optionally adds balance-transfer clients, then keeps only active ones. It returns null
        // for a null company code or code list, or when an exception is caught; otherwise it
        // returns an array, possibly empty.
        ClientLink.ClientVo2[] clientVoList = null;
        try {
            if ((coCode != null) && (cltCodeList != null)) {
                // Keyed by client code alone, so a client reached through several AEs, or also
                // listed for transfer, appears once in the result.
                HashMap<String, ClientLink.ClientVo2> allClientVoMap = new HashMap<String, ClientLink.ClientVo2>();
                List<ClientLink.ClientVo2> activeClientVoList = new ArrayList<ClientLink.ClientVo2>();
                // Each related AE link supplies its own company code, which is used for the
                // second-index lookup below instead of the coCode parameter.
                for (ClientLink.AccountExecutiveLink aeVo : AeCache.getInstance().getAllRelatives(coCode, cltCodeList)) {
                    HashMap<String, HashMap<String, ClientLink.ClientVo2>> aeMapByCoCode = this.clientsByAeCode.get(aeVo.getCoCode());
                    if (aeMapByCoCode != null) {
                        HashMap<String, ClientLink.ClientVo2> aeMap = aeMapByCoCode.get(aeVo.getAeCode());
                        if (aeMap != null) {
                            // putAll adds every client of this AE regardless of status; inactive
                            // ones are filtered out only after all AEs are gathered.
                            allClientVoMap.putAll(aeMap);
                        }// end if
                    }// end if
                    
                    // balance transfer
                    if (includeTransfer) {
                        // The input codes are compared with the AE code here, so transfer clients
                        // are added only for an AE whose code was itself one of the requested
                        // codes.
                        for (String cltCode : cltCodeList) {
                            if (cltCode.equals(aeVo.getAeCode())) {
                                String[] clientCodeList = aeVo.getAeClientBalTransferCltCodeList();
                                if (clientCodeList != null) {
                                    for (String clientCode : clientCodeList) {
                                        // Transfer codes are looked up in the coCode parameter's
                                        // company, and codes with no cached record are skipped
                                        // rather than stored as null.
                                        if (this.containsClient(coCode, clientCode)) {
                                            allClientVoMap.put(clientCode, this.getClient(coCode, clientCode));
                                        }// end if
                                    }// end for
                                }// end if
                                // Stops after the first matching input code, so a code listed
                                // twice does not add the same transfer clients again.
                                break;
                            }// end if
                        }// end for
                    }// end if
                }// end for
                
                // check if client is active
                for (ClientLink.ClientVo2 clientVo : allClientVoMap.values()) {
                    // Only status "A" passes. Example: if AE X holds C1 (status A) and C2 (status
                    // I), and its transfer list names C3 (status A), the result holds C1 and C3 in
                    // undefined order.
                    if ("A".equals(clientVo.getStatus())) {
                        activeClientVoList.add(clientVo);
                    }// end if
                }// end for
                
                clientVoList = activeClientVoList.toArray(new ClientLink.ClientVo2[0]);
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVoList;
    }// end get
    
    //----------------------------------------------------------------------------
    // $get_clients_by_aecode
    // returns the client(s) mapped to the ae code, or all clients of the
    // company code if no mapping exists
    public ClientLink.ClientVo2[] getClientsForAeCode(String coCode, String aeCode) {
        ClientLink.ClientVo2[] clientVoList = null;
        try {
            // AeClientMapping decides the scope: when it returns at least one client code, only
            // those clients are looked up in this company.
            String[] clientCodeList = AeClientMapping.getInstance().getClientCodes(coCode, aeCode);
            if ((clientCodeList != null) && (clientCodeList.length > 0)) {
                // With a mapping, an unknown company gives an empty array, since
                // getClientsByCltCodes returns an empty array there.
                clientVoList = this.getClientsByCltCodes(coCode, clientCodeList);
            }// end if
            else {
                // A null or empty mapping falls back to every client of the company, which is null
                // when the company is unknown.
                clientVoList = this.getClientsByCoCode(coCode);
            }// end else
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVoList;
    }// end get
    
    //----------------------------------------------------------------------------
    // $get_all_clients
    // returns all client list
    public ClientLink.ClientVo2[] getAllClients() {
        ClientLink.ClientVo2[] clientVoList = null;
        try {
            List<ClientLink.ClientVo2> list = new ArrayList<ClientLink.ClientVo2>();
            // Only the company index is read. Each record sits under one client code in one
            // company map, so it appears once, in undefined order.
            for (HashMap coMap : this.clientsByCoCode.values()) {
                list.addAll(coMap.values());
            }// end for
            clientVoList = list.toArray(new ClientLink.ClientVo2[0]);
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVoList;
    }// end get all client
    
    //----------------------------------------------------------------------------
    // $get_clients_by_cocode
    // returns the clients of the given company code
    public ClientLink.ClientVo2[] getClientsByCoCode(String coCode) {
        // Returns null for a null or unknown company code, and an empty array for a company whose
        // clients were all removed.
        ClientLink.ClientVo2[] clientVoList = null;
        try {
            if (coCode != null) {
                HashMap coMap = (HashMap)this.clientsByCoCode.get(coCode);
                if (coMap != null) {
                    clientVoList = (ClientLink.ClientVo2[])coMap.values().toArray(new ClientLink.ClientVo2[0]);
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVoList;
    }// end get
    
    //----------------------------------------------------------------------------
    // $search_clients
    // return clients which matches with the given search keyword
    public ClientLink.ClientVo2[] searchClients(String coCode, String searchKeyword) {
        // Returns null for a null company code or keyword, or an unknown company; otherwise it
        // returns an array of matches, possibly empty.
        ClientLink.ClientVo2[] clientVoList = null;
        try {
            if ((coCode != null) && (searchKeyword != null)) {
                HashMap coMap = (HashMap)this.clientsByCoCode.get(coCode);
                if (coMap != null) {
                    List<ClientLink.ClientVo2> subVoList = new ArrayList<ClientLink.ClientVo2>();
                    Iterator clientIter = coMap.values().iterator();
                    for (; clientIter.hasNext() ;) {
                        ClientLink.ClientVo2 clientVo = (ClientLink.ClientVo2)clientIter.next();
                        // Case-sensitive substring match on client code or name. Example: keyword
                        // "12" matches code "C1234" and name "Room 12" but not "room 1-2". An
                        // empty keyword matches every record, since indexOf of "" is 0.
                        if ((clientVo.getCltCode().indexOf(searchKeyword) > -1) || (clientVo.getName().indexOf(searchKeyword) > -1)) {
                            subVoList.add(clientVo);
                        }// end if
                    }// end for
                    clientVoList = subVoList.toArray(new ClientLink.ClientVo2[0]);
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVoList;
    }// end search
    
    //----------------------------------------------------------------------------
    // $contains_client
    // identify if the client with the client code exists
    public boolean containsClient(String coCode, String cltCode) {
        // Checks the company index only; it returns false for null codes or an unknown company.
        boolean contains = false;
        try {
            if ((coCode != null) && (cltCode != null)) {
                HashMap coMap = this.clientsByCoCode.get(coCode);
                if (coMap != null) {
                    contains = coMap.containsKey(cltCode);
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return contains;
    }// end contains
    
    //----------------------------------------------------------------------------
    // $update_client
    // update a client vo
    public ClientLink.ClientVo2 updateClient(ClientLink.ClientVo2 newClientVo) {
        // Updates only clients already cached: when no record matches the new record's company and
        // client code, nothing is added and null is returned. The stored object is kept and its
        // fields are overwritten, so references held elsewhere see the new values.
        ClientLink.ClientVo2 oldClientVo = null;
        try {
            if (newClientVo != null) {
                // Removal comes before the copy because removeClient finds the AE entry by the
                // stored record's AE code. Copying first would make it look under the new AE code
                // and leave the old entry in place.
                oldClientVo = this.removeClient(newClientVo.getCoCode(), newClientVo.getCltCode());
                if (oldClientVo != null) {
                    // Each listed field is copied from the new record; negMode, isLock,
                    // loginAttemptCnt, the trade-disable flags and trade-input settings are not
                    // copied and keep their stored values, being set by updateClientFromExt
                    // instead.
                    oldClientVo.setCoCode(newClientVo.getCoCode());
                    oldClientVo.setCltCode(newClientVo.getCltCode());
                    oldClientVo.setName(newClientVo.getName());
                    oldClientVo.setName1(newClientVo.getName1());
                    oldClientVo.setLpwd(newClientVo.getLpwd());
                    oldClientVo.setTpwd(newClientVo.getTpwd());
                    oldClientVo.setId(newClientVo.getId());
                    oldClientVo.setLang(newClientVo.getLang());
                    oldClientVo.setJoinDt(newClientVo.getJoinDt());
                    oldClientVo.setMarCode(newClientVo.getMarCode());
                    oldClientVo.setComCode(newClientVo.getComCode());
                    oldClientVo.setSpdCode(newClientVo.getSpdCode());
                    oldClientVo.setCinCode(newClientVo.getCinCode());
                    oldClientVo.setCgseFeeCode(newClientVo.getCgseFeeCode());
                    oldClientVo.setCcy(newClientVo.getCcy());
                    oldClientVo.setCrCcy(newClientVo.getCrCcy());
                    oldClientVo.setCrLmtAmt(newClientVo.getCrLmtAmt());
                    oldClientVo.setCrLmtLot(newClientVo.getCrLmtLot());
                    oldClientVo.setTlmtCcy(newClientVo.getTlmtCcy());
                    oldClientVo.setTlmtAmt(newClientVo.getTlmtAmt());
                    oldClientVo.setTlmtLot(newClientVo.getTlmtLot());
                    oldClientVo.setTcat(newClientVo.getTcat());
                    oldClientVo.setAeCode(newClientVo.getAeCode());
                    oldClientVo.setHomeNo(newClientVo.getHomeNo());
                    oldClientVo.setOfficeNo(newClientVo.getOfficeNo());
                    oldClientVo.setMobileNo(newClientVo.getMobileNo());
                    oldClientVo.setSmsNo(newClientVo.getSmsNo());
                    oldClientVo.setFaxNo(newClientVo.getFaxNo());
                    oldClientVo.setEmail(newClientVo.getEmail());
                    oldClientVo.setBankLoc(newClientVo.getBankLoc());
                    oldClientVo.setBankBenName(newClientVo.getBankBenName());
                    oldClientVo.setBankNameEn(newClientVo.getBankNameEn());
                    oldClientVo.setBankNameCh(newClientVo.getBankNameCh());
                    oldClientVo.setBankAccNo(newClientVo.getBankAccNo());
                    oldClientVo.setOrderGtc(newClientVo.getOrderGtc());
                    oldClientVo.setNoPosLock(newClientVo.getNoPosLock());
                    oldClientVo.setAgmt(newClientVo.getAgmt());
                    oldClientVo.setAgmtQuitTime(newClientVo.getAgmtQuitTime());
                    oldClientVo.setAgmtCmpTime(newClientVo.getAgmtCmpTime());
                    oldClientVo.setRateViewable(newClientVo.getRateViewable());
                    oldClientVo.setRateTradeable(newClientVo.getRateTradeable());
                    oldClientVo.setPermission(newClientVo.getPermission());
                    oldClientVo.setChgLPwd(newClientVo.getChgLPwd());
                    oldClientVo.setChgTPwd(newClientVo.getChgTPwd());
                    oldClientVo.setUserType(newClientVo.getUserType());
                    oldClientVo.setStatus(newClientVo.getStatus());
                    oldClientVo.setLastUdt(newClientVo.getLastUdt());
                    oldClientVo.setLastUdtUsr(newClientVo.getLastUdtUsr());
                    // Re-adding indexes the record under its possibly new AE code; the returned
                    // object is this same stored record, now holding the new values.
                    this.addClient(oldClientVo);
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return oldClientVo;
    }// end update
    
    //----------------------------------------------------------------------------
    // $updateClientFromExt
    // update a client vo from extension
    public ClientLink.ClientVo2 updateClientFromExt(ClientExtVo clientExtVo) {
        // Changes only the extension fields of a cached record, in place. Company and client codes
        // are not changed, so neither index needs updating. Unlike the other methods there is no
        // try/catch, so any exception reaches the caller, and an unknown client gives null.
        ClientLink.ClientVo2 clientVo = null;
        if (clientExtVo != null) {
            clientVo = this.getClient(clientExtVo.getCoCode(), clientExtVo.getCltCode());
            if (clientVo != null) {
                clientVo.setNegMode(clientExtVo.getNegMode());
                // The login attempt count is reset only when the stored record goes from locked to
                // unlocked. Example: stored isLock true and incoming false resets the count to 0;
                // a stored value of null or false leaves the count as it was.
                if ((clientVo.getIsLock() != null) && (clientVo.getIsLock()) && 
                    (!clientExtVo.getIsLock())) {
                    clientVo.setLoginAttemptCnt(new Integer(0));
                }// end if
                // The lock flag is written after the check above, since the check reads the
                // previous stored value.
                clientVo.setIsLock(clientExtVo.getIsLock());
                clientVo.setDisableNewTrade(clientExtVo.getDisableNewTrade());
                clientVo.setDisableClsTrade(clientExtVo.getDisableClsTrade());
                clientVo.setDisableLckTrade(clientExtVo.getDisableLckTrade());
                clientVo.setTradeInputVarMode(clientExtVo.getTradeInputVarMode());
                clientVo.setTradeInputTimeMode(clientExtVo.getTradeInputTimeMode());
                clientVo.setTradeInputTime(clientExtVo.getTradeInputTime());
                clientVo.setTradeSlippage(clientExtVo.getTradeSlippage());                
            }// end if
        }// end if
        return clientVo;
    }// end updateFromExt
    
    //----------------------------------------------------------------------------
    // $delete_client
    // delete a client vo from storage
    public ClientLink.ClientVo2 removeClient(String coCode, String cltCode) {
        // Returns the removed record, or null when either code is null, the company is unknown, or
        // the client is absent; in those cases the AE index is not touched.
        ClientLink.ClientVo2 clientVo = null;
        try {
            if ((coCode != null) && (cltCode != null)) {
                HashMap coMap = this.clientsByCoCode.get(coCode);
                if (coMap != null) {
                    clientVo = (ClientLink.ClientVo2)coMap.remove(cltCode);
                }// end if
                
                if (clientVo != null) {
                    HashMap<String, HashMap<String, ClientLink.ClientVo2>> aeMapByCoCode = this.clientsByAeCode.get(coCode);
                    if (aeMapByCoCode != null) {
                        // Uses the removed record's AE code, which is why updateClient must remove
                        // before copying new values onto the record.
                        HashMap<String, ClientLink.ClientVo2> aeMap = aeMapByCoCode.get(clientVo.getAeCode());
                        if (aeMap != null) {
                            // Emptied inner maps are left in place, and a later addClient for the
                            // same company or AE reuses them.
                            aeMap.remove(clientVo.getCltCode());
                        }// end if
                    }// end if
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        return clientVo;
    }// end remove
    
    //----------------------------------------------------------------------------
    // $clear
    // clear storage
    public void clear() {
        // Each inner map is emptied first, so code still holding a reference to one sees no
        // clients.
        try {
            for (HashMap coMap : this.clientsByCoCode.values()) {
                coMap.clear();
            }// end for
            for (HashMap<String, HashMap<String, ClientLink.ClientVo2>> aeMapByCoCode : this.clientsByAeCode.values()) {
                aeMapByCoCode.clear();
            }// end for
            
        } catch (Exception e) {
            logger.error(e, e);

        } finally {
            // Runs even if emptying fails. The outer AE index is not cleared, so its company keys
            // remain mapped to empty maps, which addClient reuses.
            this.clientsByCoCode.clear();
            
        }// end try
    }// end clear
    
    //----------------------------------------------------------------------------
    // $clear
    // clear storage of the given cocode
    public void removeCoCode(String coCode) {
        // Drops both indexes for one company; arrays already returned by lookups are separate
        // copies and keep their elements.
        try {
            if (coCode != null) {
                HashMap coMap = null;
                coMap = this.clientsByCoCode.remove(coCode);
                if (coMap != null) {
                    coMap.clear();
                }// end if
                HashMap<String, HashMap<String, ClientLink.ClientVo2>> aeMapByCoCode = this.clientsByAeCode.remove(coCode);
                if (aeMapByCoCode != null) {
                    aeMapByCoCode.clear();
                }// end if
            }// end if
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
    }// end clear
    
    //----------------------------------------------------------------------------
    // $to_string
    // represent the object in string format
    public String toString() {
        // Passing null makes describe report every company in the company index.
        return this.describe(null);
    }// end to string
    
    //----------------------------------------------------------------------------
    // $describe
    // describe the object
    public String describe(String coCode) {
        // A given company code is reported even when unknown, with a count of 0. With null, every
        // key of the company index is reported, including companies whose clients were all
        // removed.
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();
            String[] coCodeList = null;
            if (coCode != null) {
                coCodeList = new String[]{coCode};
            }// end if
            else {
                coCodeList = (String[])this.clientsByCoCode.keySet().toArray(new String[0]);
            }// end else
            for (int i=0; i<coCodeList.length; i++) {
                int count = 0;
                HashMap coMap = this.clientsByCoCode.get(coCodeList[i]);
                if (coMap != null) {
                    // The count is the number of distinct client codes stored for the company.
                    count = coMap.size();
                }// end if
                buff.append("*******************************************************************************" + "\n");
                buff.append("Client Storage [" + coCodeList[i] + "]" + "\n");
                buff.append("*******************************************************************************" + "\n");
                buff.append("No. Of Record(s): " + count + "\n");
            }// end for
        } catch (Exception e) {
            logger.error(e, e);
        }// end try
        // buff is created before anything in the try can throw, so it is never null here, though
        // an exception can leave the text partly built.
        return buff.toString();
    }// end describe

}
