package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 *	It is used to store account executive information for a trading system.
 */
public class AeCache {
    private static Logger logger = Logger.getLogger(AeCache.class.getName());

    /**
     * Created on the first call to getInstance. No method of this class takes a lock.
     */
    private static AeCache instance = null;

    /** The internal storage for keeping account executive information. */
    private HashMap recordsByCompany = null;

    /** The index of account executive codes by company code and balance transfer client code. **/
    private HashMap<String, HashMap<String, HashMap<String, String>>> transferIndex = null;

    /**
     * Creates an instance of AeCache.
     */
    private AeCache() {
        // recordsByCompany maps company code to a map of account executive code to record.
        // transferIndex maps company code, then balance transfer client code, to a map used as a
        // set, whose keys and values are both account executive codes.
        recordsByCompany = new HashMap();
        transferIndex = new HashMap<String, HashMap<String, HashMap<String, String>>>();
    }

    /**
     * It is used to get an instance of AeCache.
     * 
     * @return the instance of AeCache.
     */
    public static AeCache getInstance() {
        if (instance == null) {
            instance = new AeCache();
        }
        return instance;
    }

    /**
     * It loads account executives into memory.
     * 
     * @param accountExecutiveList
     *            the list of account executive objects.
     */
    public void loadAll(List accountExecutiveList) {
        // Adds to what is already stored without clearing it first. The cast here is outside put's
        // try block, so an element of another type throws ClassCastException. That stops the load
        // part way and keeps the earlier elements. A null list does nothing.
        if (accountExecutiveList != null) {
            for (int i = 0; i < accountExecutiveList.size(); i++) {
                put((AccountExecutiveLink) accountExecutiveList.get(i));
            }
        }
    }

    /**
     * It is used to add an account executive to storage.
     * <p/>
     *
     * @param accountExecutive
     *            the account executive object needed to be added.
     */
    public void put(AccountExecutiveLink accountExecutive) {
        // A record with the same company and code replaces the stored one. The transfer index is
        // only added to here, so client codes listed by a replaced record stay indexed until the
        // code is removed. Failures are logged and swallowed, as in most methods here.
        try {
            if (accountExecutive != null) {
                HashMap recordsByAe = (HashMap) recordsByCompany.get(accountExecutive.getCoCode());
                if (recordsByAe == null) {
                    recordsByAe = new HashMap();
                    recordsByCompany.put(accountExecutive.getCoCode(), recordsByAe);
                }
                recordsByAe.put(accountExecutive.getAeCode(), accountExecutive);

                indexTransfers(accountExecutive);
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {

        }
    }

    /**
     * It is used to get an account executive object wrapped around the
     * information for the given account executive coCode and aeCode.
     * </p>
     * 
     * @param coCode
     *            the company coCode.
     * @param aeCode
     *            the account executive code.
     * @return the account executive object containing the information;
     *         otherwise, null.
     */
    public AccountExecutiveLink get(String coCode, String aeCode) {
        AccountExecutiveLink accountExecutive = null;

        try {
            if ((coCode != null) && (aeCode != null)) {
                HashMap recordsByAe = (HashMap) recordsByCompany.get(coCode);

                if (recordsByAe != null) {
                    accountExecutive = (AccountExecutiveLink) recordsByAe.get(aeCode);
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {

        }

        return accountExecutive;
    }

    /**
     * Returns the records for the given codes; a code without a record gives a null entry.
     */
    public AccountExecutiveLink[] getByCodes(String coCode, String[] accountExecutiveCodes) {
        AccountExecutiveLink[] accountExecutiveLinks = null;

        List records = null;

        try {
            // An unknown company gives an empty array rather than one null entry per code. A null
            // company or null code array gives null.
            if (coCode != null && accountExecutiveCodes != null) {
                records = new ArrayList();
                HashMap recordsByAe = (HashMap) recordsByCompany.get(coCode);
                if (recordsByAe != null) {
                    for (int i = 0; i < accountExecutiveCodes.length; i++) {
                        records.add((AccountExecutiveLink) recordsByAe.get(accountExecutiveCodes[i]));
                    }
                }
                accountExecutiveLinks = (AccountExecutiveLink[]) records.toArray(new AccountExecutiveLink[0]);
                records.clear();

            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            records = null;
        }
        return accountExecutiveLinks;
    }

    /**
     * Returns all records of the company; the account executive code is not used.
     */
    public AccountExecutiveLink[] getCompanyRecordsFor(String coCode, String accountExecutiveCode) {
        AccountExecutiveLink[] accountExecutiveLinks = null;
        accountExecutiveLinks = getCompanyRecords(coCode);
        return accountExecutiveLinks;
    }

    /**
     * It is used to get the account executive itself and all parent and child records in its descendant tree.
     * 
     * @param coCode
     *            the company code.
     * @param aeCode
     *            the account executive code.
     * @return the related account executive records.
     */
    public AccountExecutiveLink[] getWithRelatives(String coCode, String aeCode) {
        AccountExecutiveLink[] accountExecutiveLinks = null;

        AeTreeVo[] aeTrees = null;
        Map<String, AccountExecutiveLink> relatedAeLinks = null;
        AccountExecutiveLink aeLink = null;

        try {
            if (coCode != null && aeCode != null) {
                aeTrees = AeTreeStorage.getInstance().getDescendants(coCode, aeCode);

                if (aeTrees != null && aeTrees.length > 0) {
                    // Keyed by code, so a code that appears in several tree rows is fetched once.
                    // Codes not in the cache are left out. The result order follows the HashMap,
                    // not the tree.
                    relatedAeLinks = new HashMap<String, AccountExecutiveLink>();

                    for (int i = 0; i < aeTrees.length; i++) {
                        if (!relatedAeLinks.containsKey(aeTrees[i].getPntAeCode())) {
                            aeLink = get(aeTrees[i].getCoCode(), aeTrees[i].getPntAeCode());

                            if (aeLink != null) {
                                relatedAeLinks.put(aeTrees[i].getPntAeCode(), aeLink);
                            }
                        }

                        if (!relatedAeLinks.containsKey(aeTrees[i].getCldAeCode())) {
                            aeLink = get(aeTrees[i].getCoCode(), aeTrees[i].getCldAeCode());

                            if (aeLink != null) {
                                relatedAeLinks.put(aeTrees[i].getCldAeCode(), aeLink);
                            }
                        }
                    }

                    accountExecutiveLinks = (AccountExecutiveLink[]) relatedAeLinks.values().toArray(new AccountExecutiveLink[0]);

                } else {
                    // Without descendant rows, the result holds only the record itself. It is null
                    // if the record is not cached.
                    if (contains(coCode, aeCode)) {
                        accountExecutiveLinks = new AccountExecutiveLink[1];
                        accountExecutiveLinks[0] = get(coCode, aeCode);
                    }
                }
            }

        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            aeTrees = null;
            relatedAeLinks = null;
            aeLink = null;
        }

        return accountExecutiveLinks;
    }

    /**
     * It is used to get all root account executives and the parent and child records in their descendant trees.
     * 
     * @param coCode
     *            the company code.
     * @param rootAeCodes
     *            the root account executive codes.
     * @return the related account executive records.
     */
    public AccountExecutiveLink[] getAllRelatives(String coCode, String[] rootAeCodes) {
        AccountExecutiveLink[] accountExecutiveLinks = null;

        AeTreeVo[] aeTrees = null;
        Map<String, AccountExecutiveLink> allDescendantAeLinks = null;

        try {
            if (coCode != null && rootAeCodes != null) {
                // Unlike getWithRelatives, a tree row whose code is not cached stores a null
                // value, so the returned array can hold null entries. Codes shared by several
                // roots appear once.
                allDescendantAeLinks = new HashMap<String, AccountExecutiveLink>();

                for (int i = 0; i < rootAeCodes.length; i++) {
                    aeTrees = AeTreeStorage.getInstance().getDescendants(coCode, rootAeCodes[i]);

                    if (aeTrees != null && aeTrees.length > 0) {
                        for (int j = 0; j < aeTrees.length; j++) {
                            if (!allDescendantAeLinks.containsKey(aeTrees[j].getPntAeCode())) {
                                allDescendantAeLinks.put(aeTrees[j].getPntAeCode(), get(aeTrees[j].getCoCode(), aeTrees[j].getPntAeCode()));
                            }
                            if (!allDescendantAeLinks.containsKey(aeTrees[j].getCldAeCode())) {
                                allDescendantAeLinks.put(aeTrees[j].getCldAeCode(), get(aeTrees[j].getCoCode(), aeTrees[j].getCldAeCode()));
                            }
                        }
                    } else {
                        if (contains(coCode, rootAeCodes[i])) {
                            allDescendantAeLinks.put(rootAeCodes[i], get(coCode, rootAeCodes[i]));
                        }
                    }
                }

                accountExecutiveLinks = (AccountExecutiveLink[]) allDescendantAeLinks.values().toArray(new AccountExecutiveLink[0]);
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            aeTrees = null;
            allDescendantAeLinks = null;
        }

        return accountExecutiveLinks;
    }

    /**
     * It is used to get the account executive code itself and all descendant account executive codes.
     * 
     * @param coCode
     *            the company code.
     * @param aeCode
     *            the account executive code.
     * @return the account executive codes.
     */
    public String[] getChildCodes(String coCode, String aeCode) {
        String[] childAeCodes = null;

        List<String> childAeCodeList = null;
        AeTreeVo[] aeTrees = null;

        try {
            if (coCode == null || aeCode == null) {
                return childAeCodes;
            }

            // The codes come straight from the tree rows, with no cache lookup and no removal of
            // duplicates. The given code is always first, even when it is not cached. Null
            // arguments give null.
            childAeCodeList = new ArrayList<String>();

            // Add self root access code.
            childAeCodeList.add(aeCode);

            aeTrees = AeTreeStorage.getInstance().getDescendants(coCode, aeCode);

            if (aeTrees != null && aeTrees.length > 0) {
                for (int i = 0; i < aeTrees.length; i++) {
                    childAeCodeList.add(aeTrees[i].getCldAeCode());
                }
            }

            childAeCodes = (String[]) childAeCodeList.toArray(new String[0]);

        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            childAeCodeList = null;
            aeTrees = null;
        }

        return childAeCodes;
    }

    /**
     * It is used to get immediate parent of a child.
     * 
     * @param coCode
     *            the company code.
     * @param aeCode
     *            the child account executive code.
     * @return the parent account executive record.
     */
    public AccountExecutiveLink getParent(String coCode, String aeCode) {
        AccountExecutiveLink aeLink = null;
        AeTreeVo parentTree = null;

        try {
            if (coCode != null && aeCode != null) {

                // Only the first level up is looked at. No parent row, or a parent that is not
                // cached, gives null.
                parentTree = AeTreeStorage.getInstance().findTreeByChild(coCode, aeCode);

                if (parentTree != null) {
                    aeLink = get(parentTree.getCoCode(), parentTree.getPntAeCode());
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            parentTree = null;
        }

        return aeLink;
    }

    /**
     * It is used to get all ancestors of the given account executive followed by the account executive itself.
     * 
     * @param coCode
     *            the company code.
     * @param rootAeCode
     *            the account executive code.
     * @return the ancestor records and the record itself.
     */
    public AccountExecutiveLink[] getSelfAndChildren(String coCode, String rootAeCode) {
        AccountExecutiveLink[] aeLink = null;

        AeTreeVo[] parentAeTrees = null;

        try {
            if (coCode != null && rootAeCode != null) {
                parentAeTrees = AeTreeStorage.getInstance().getAncestors(coCode, rootAeCode);

                // Ancestors come in the order getAncestors returns them, with the record itself
                // last. Entries for codes that are not cached are null. With no ancestors the
                // array has one element, which is null if the record is not cached.
                if (parentAeTrees != null && parentAeTrees.length > 0) {

                    aeLink = new AccountExecutiveLink[parentAeTrees.length + 1];

                    for (int i = 0; i < parentAeTrees.length; i++) {
                        aeLink[i] = get(parentAeTrees[i].getCoCode(), parentAeTrees[i].getPntAeCode());
                    }

                    // Add self root account executive link.
                    aeLink[parentAeTrees.length] = get(coCode, rootAeCode);
                } else {
                    // For account executive who has no parent.
                    aeLink = new AccountExecutiveLink[1];
                    aeLink[0] = get(coCode, rootAeCode);
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            parentAeTrees = null;
        }

        return aeLink;
    }

    /**
     * It is used to get the account executive code itself and the codes of all its ancestors.
     * 
     * @param coCode
     *            the company code.
     * @param rootAeCode
     *            the account executive code.
     * @return the account executive codes.
     */
    public String[] getSelfAndParentCodes(String coCode, String rootAeCode) {
        String[] parentAeCodes = null;

        List<String> parentAeCodeList = null;
        AeTreeVo[] parentAeTrees = null;

        try {
            if (coCode == null || rootAeCode == null) {
                return parentAeCodes;
            }

            // Here the code itself comes first and the ancestors follow. This is the reverse of
            // getSelfAndChildren, which puts the record last.
            parentAeCodeList = new ArrayList<String>();

            // Add self root access code.
            parentAeCodeList.add(rootAeCode);

            parentAeTrees = AeTreeStorage.getInstance().getAncestors(coCode, rootAeCode);

            if (parentAeTrees != null && parentAeTrees.length > 0) {
                for (int i = 0; i < parentAeTrees.length; i++) {
                    parentAeCodeList.add(parentAeTrees[i].getPntAeCode());
                }
            }

            parentAeCodes = (String[]) parentAeCodeList.toArray(new String[0]);

        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            parentAeCodeList = null;
            parentAeTrees = null;
        }

        return parentAeCodes;
    }

    /**
     * Returns the account executive codes indexed under the given company and balance transfer client code.
     */
    public String[] getTransferCodes(String coCode, String aeCode) {
        String[] transferCodes = null;

        try {
            // The second argument is looked up as a balance transfer client code, not as an
            // account executive code.
            if (coCode != null && aeCode != null) {
                HashMap<String, HashMap<String, String>> aeIndex = transferIndex.get(coCode);
                if (aeIndex != null) {
                    HashMap<String, String> aeList = aeIndex.get(aeCode);
                    // The size check treats a set emptied by unindexTransfers like a missing one,
                    // so both give null rather than an empty array.
                    if (aeList != null && aeList.size() > 0) {
                        transferCodes = aeList.keySet().toArray(new String[0]);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        }

        return transferCodes;
    }

    /**
     * It is used to get the array of all account executive records in the storage.
     *
     * @return the array of all account executive records in the storage.
     */
    public AccountExecutiveLink[] getAll() {
        AccountExecutiveLink[] aeCodes = null;

        List aes = null;
        Collection aePerCompanies = null;
        try {
            aes = new ArrayList();
            // Records of all companies go into one array in no set order. An exception gives null.
            aePerCompanies = recordsByCompany.values();
            for (Iterator i = aePerCompanies.iterator(); i.hasNext(); ) {
                aes.addAll(((HashMap) i.next()).values());
            }

            aeCodes = (AccountExecutiveLink[]) aes.toArray(new AccountExecutiveLink[0]);

        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            aes = null;
            aePerCompanies = null;
        }

        return aeCodes;
    }

    /**
     * It is used to get the array of account execuitive records for the given company.
     * 
     * @param coCode
     *            the company coCode.
     * @return the account executive array of account executive records for the
     *         given company coCode.
     */
    public AccountExecutiveLink[] getCompanyRecords(String coCode) {
        AccountExecutiveLink[] criteria = null;

        try {
            if (coCode != null) {
                HashMap recordsByAe = (HashMap) recordsByCompany.get(coCode);

                // An unknown company gives null. Record order follows the HashMap.
                if (recordsByAe != null) {
                    criteria = (AccountExecutiveLink[]) recordsByAe.values().toArray(new AccountExecutiveLink[0]);
                }

            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {

        }

        return criteria;
    }

    /**
     * Returns the records for the given codes, skipping codes without a record.
     */
    public AccountExecutiveLink[] getExisting(String coCode, String[] accountExecutiveCodes) {
        AccountExecutiveLink[] accountExecutiveLinks = null;

        HashMap recordsByAe = null;

        try {
            if (coCode != null && accountExecutiveCodes != null) {
                // Unlike getByCodes, an unknown company gives null, and codes not found are
                // dropped rather than kept as null entries.
                recordsByAe = (HashMap) recordsByCompany.get(coCode);
                if (recordsByAe != null) {
                    List<AccountExecutiveLink> list = new ArrayList<AccountExecutiveLink>();
                    AccountExecutiveLink link = null;
                    for (int i = 0; i < accountExecutiveCodes.length; i++) {
                        link = (AccountExecutiveLink) recordsByAe.get(accountExecutiveCodes[i]);
                        if (link != null) {
                            list.add(link);
                        }
                    }

                    accountExecutiveLinks = (AccountExecutiveLink[]) list.toArray(new AccountExecutiveLink[0]);
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            recordsByAe = null;
        }
        return accountExecutiveLinks;
    }

    /**
     * It is used to get the account executives of the given company whose code or name contains the keyword.
     *
     * @param coCode
     *            the company code.
     * @param keyword
     *            the text to look for.
     * @return the matching account executive records.
     */
    public AccountExecutiveLink[] search(String coCode, String keyword) {
        AccountExecutiveLink[] links = null;

        HashMap recordsByAe = null;

        try {
            if (coCode != null && keyword != null) {
                List<AccountExecutiveLink> newList = null;

                recordsByAe = (HashMap) recordsByCompany.get(coCode);
                if (recordsByAe != null) {
                    AccountExecutiveLink link = null;
                    Iterator it = recordsByAe.values().iterator();
                    newList = new ArrayList<AccountExecutiveLink>();
                    while (it.hasNext()) {
                        link = (AccountExecutiveLink) it.next();
                        // Matching is a case-sensitive substring test, and an empty keyword
                        // matches every record. A null name throws unless the code has already
                        // matched. The exception is logged and the whole result becomes null.
                        if (link.getAeCode().indexOf(keyword) > -1 || link.getName().indexOf(keyword) > -1) {
                            newList.add(link);
                        }

                    }

                    links = (AccountExecutiveLink[]) newList.toArray(new AccountExecutiveLink[0]);

                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            recordsByAe = null;
        }

        return links;
    }

    /**
     * It is used to check whether the storage contains the account executive record for the given account executive coCode or not.
     * <p/>
     *
     * @param coCode
     *            the company code.
     * @param aeCode
     *            the account executive code.
     */
    public boolean contains(String coCode, String aeCode) {
        boolean isContained = false;
        try {
            // A null code gives false.
            if ((coCode != null) && (aeCode != null)) {
                HashMap recordsByAe = (HashMap) recordsByCompany.get(coCode);
                if (recordsByAe != null) {
                    isContained = recordsByAe.containsKey(aeCode);
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {

        }
        return isContained;
    }

    /**
     * It is used to set the new value to the corresponding value in the account executive record to the given account executive coCode in storage.
     *
     * @param accountExecutive
     *            the account executive object containing the information.
     */
    public AccountExecutiveLink update(AccountExecutiveLink accountExecutive) {
        AccountExecutiveLink pauseBefore = null;

        try {
            if (accountExecutive != null) {
                // The stored record is changed in place, so anyone already holding it sees the new
                // values. No record is added when none is stored, and null is returned in that
                // case. The transfer client code list is not copied, and the transfer index is
                // left as it was.
                pauseBefore = get(accountExecutive.getCoCode(), accountExecutive.getAeCode());

                if (pauseBefore != null) {
                    pauseBefore.setCoCode(accountExecutive.getCoCode());
                    pauseBefore.setAeCode(accountExecutive.getAeCode());
                    pauseBefore.setName(accountExecutive.getName());
                    pauseBefore.setLpwd(accountExecutive.getLpwd());
                    pauseBefore.setTpwd(accountExecutive.getTpwd());
                    pauseBefore.setLang(accountExecutive.getLang());
                    pauseBefore.setHomeNo(accountExecutive.getHomeNo());
                    pauseBefore.setOfficeNo(accountExecutive.getOfficeNo());
                    pauseBefore.setMobileNo(accountExecutive.getMobileNo());
                    pauseBefore.setSmsNo(accountExecutive.getSmsNo());
                    pauseBefore.setFaxNo(accountExecutive.getFaxNo());
                    pauseBefore.setEmail(accountExecutive.getEmail());
                    pauseBefore.setChgLPwd(accountExecutive.getChgLPwd());
                    pauseBefore.setChgTPwd(accountExecutive.getChgTPwd());
                    pauseBefore.setCcy(accountExecutive.getCcy());
                    pauseBefore.setRebCommCcy(accountExecutive.getRebCommCcy());
                    pauseBefore.setRebComm(accountExecutive.getRebComm());
                    pauseBefore.setRebPlPercent(accountExecutive.getRebPlPercent());
                    pauseBefore.setRebPosPercent(accountExecutive.getRebPosPercent());
                    pauseBefore.setPermission(accountExecutive.getPermission());
                    pauseBefore.setLastUdt(accountExecutive.getLastUdt());
                    pauseBefore.setLastUdtUsr(accountExecutive.getLastUdtUsr());
                }

            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {

        }

        return pauseBefore;
    }

    /**
     * It is used to remove the account executive record of the given coCode and account executive coCode from storage.
     *
     * @param coCode
     *            the company coCode.
     * @param aeCode
     *            the account executive code.
     * @return always null.
     */
    public AccountExecutiveLink remove(String coCode, String aeCode) {
        AccountExecutiveLink accountExecutive = null;

        try {
            if ((coCode != null) && (aeCode != null)) {
                HashMap map = (HashMap) recordsByCompany.get(coCode);
                if (map != null) {
                    map.remove(aeCode);
                }

                // Runs even when the company has no record map. It removes the code from every
                // client set of the company. Emptied sets stay in the index.
                unindexTransfers(coCode, aeCode);
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {

        }

        return accountExecutive;
    }

    /**
     * It is used to clear the storage.
     */
    public void clear() {
        // Each company map is emptied before the outer map. The finally block clears the outer map
        // even if emptying the inner maps or the index throws.
        try {
            Collection values = recordsByCompany.values();
            HashMap recordsByAe = null;
            for (Iterator i = values.iterator(); i.hasNext();) {
                recordsByAe = (HashMap) i.next();
                recordsByAe.clear();
                recordsByAe = null;
            }
            values = null;

            transferIndex.clear();

        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            recordsByCompany.clear();

        }
    }

    /**
     * It is used to remove account executive information for the given company.
     *
     * @param coCode
     *            the company coCode.
     */
    public void removeCompany(String coCode) {
        HashMap recordsByAe = null;
        try {
            if (coCode != null) {
                // The company's map is detached first and then emptied. Its transfer index entries
                // are removed as well.
                recordsByAe = (HashMap) recordsByCompany.remove(coCode);

                if (recordsByAe != null) {
                    recordsByAe.clear();
                }

                transferIndex.remove(coCode);
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            recordsByAe = null;
        }
    }

    /**
     * It is used to get the string representation of the storage.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Same as dump(null), which covers every company.
        return dump(null);
    }

    public String dump(String coCode) {
        StringBuffer traceFileBuf = null;

        HashMap aeLinks = null;

        int numOfRecords = 0;
        String[] coCodes = null;

        try {
            traceFileBuf = new StringBuffer();

            // A null company code dumps every company, and an unknown one is reported with zero
            // records. Only counts are written, not the records themselves.
            if (coCode != null) {
                coCodes = new String[] { coCode };
            } else {
                coCodes = (String[]) recordsByCompany.keySet().toArray(new String[0]);
            }

            for (int i = 0; i < coCodes.length; i++) {
                numOfRecords = 0;

                aeLinks = (HashMap) recordsByCompany.get(coCodes[i]);
                if (aeLinks != null) {
                    numOfRecords = aeLinks.size();
                }

                traceFileBuf.append("*******************************************************************************");
                traceFileBuf.append("\n");
                traceFileBuf.append("AE Storage [" + coCodes[i] + "]");
                traceFileBuf.append("\n");
                traceFileBuf.append("*******************************************************************************");
                traceFileBuf.append("\n");
                traceFileBuf.append("No. Of Record(s): " + numOfRecords);
                traceFileBuf.append("\n");
            }
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            aeLinks = null;
        }

        return traceFileBuf.toString();
    }

    private void indexTransfers(AccountExecutiveLink accountExecutive) {
        String[] aeClientBalTransferClientCodes = accountExecutive.getAeClientBalTransferCltCodeList();
        // A null client code list adds nothing. The company's index map is created on the first
        // client code.
        if (aeClientBalTransferClientCodes != null) {
            HashMap<String, HashMap<String, String>> aeIndex = null;
            HashMap<String, String> aeList = null;
            for (String clientCode : aeClientBalTransferClientCodes) {
                aeIndex = transferIndex.get(accountExecutive.getCoCode());
                if (aeIndex == null) {
                    aeIndex = new HashMap<String, HashMap<String, String>>();
                    transferIndex.put(accountExecutive.getCoCode(), aeIndex);
                }

                aeList = aeIndex.get(clientCode);
                if (aeList == null) {
                    aeList = new HashMap<String, String>();
                    aeIndex.put(clientCode, aeList);
                }

                // The code is both key and value, so adding the same account executive twice under
                // one client code leaves a single entry.
                aeList.put(accountExecutive.getAeCode(), accountExecutive.getAeCode());
            }
        }
    }

    private void unindexTransfers(String coCode, String aeCode) {
        HashMap<String, HashMap<String, String>> aeIndex = transferIndex.get(coCode);
        if (aeIndex != null) {
            Collection<HashMap<String, String>> aeLists = aeIndex.values();
            for (HashMap<String, String> aeList : aeLists) {
                if (aeList != null) {
                    aeList.remove(aeCode);
                }
            }
        }
    }
}
