/*
 * Groups the serializable records the server links to a client into one namespace: AE, client
 * group with members and contract limits, login account, binary-option definition, per-currency
 * balance, contract, pending order, quote token and live rate. Most nested classes only hold
 * fields. A few add logic that reads only their own fields: permission bit tests on the AE and
 * client records, balance-transfer lookups on the AE, member and contract lookups on the group,
 * and a contract allow-list on the account. List setters turn wire lists into arrays, which the
 * getters and lookups then scan.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Holder of the front-office records that the server links to a client: accounts, AEs, rates, contracts, orders, balances. */
public final class ClientLink {

	/**
	 * Private and empty, so ClientLink is never instantiated. The nested classes are static and
	 * need no outer instance.
	 */
	private ClientLink() {
	}

	/** An account executive (AE): contact details, rebate settings, permissions and the client balance transfers it owns. */
	public static class AccountExecutiveLink implements Serializable {

		/**
		 * Java serialization of this record also writes the transfer array, which works only if
		 * AeClientBalTransferVo is serializable.
		 */
		private static final long serialVersionUID = 1L;

		private String coCode;
		private String aeCode;
		private String name;
		/**
		 * lpwd and tpwd are plain strings, stored and returned exactly as set; no code here
		 * transforms or compares them.
		 */
		private String lpwd;
		private String tpwd;
		private String lang;
		private String homeNo;
		private String officeNo;
		private String mobileNo;
		private String smsNo;
		private String faxNo;
		private String email;
		private String ccy;
		private String rebCommCcy;
		/**
		 * The three reb values are separate BigDecimal fields. rebCommCcy is a string stored
		 * beside them, and no arithmetic or currency conversion among them happens in this class.
		 */
		private BigDecimal rebComm;
		private BigDecimal rebPlPercent;
		private BigDecimal rebPosPercent;
		/**
		 * chgLPwd, chgTPwd and newInTeam are Boolean objects that may be null. Unboxing a null one
		 * throws NullPointerException.
		 */
		private Boolean chgLPwd;
		private Boolean chgTPwd;
		/**
		 * permission packs the ETRADE bits below into one Integer. A null permission makes all
		 * four is... checks return false instead of throwing.
		 */
		private Integer permission;
		private Boolean newInTeam;
		/**
		 * Returned by reference like every Date in these records, so mutating the returned object
		 * changes this AE.
		 */
		private Date lastUdt;
		private String lastUdtUsr;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getAeCode() {
			return aeCode;
		}

		public void setAeCode(final String aeCode) {
			this.aeCode = aeCode;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getLpwd() {
			return lpwd;
		}

		public void setLpwd(final String lpwd) {
			this.lpwd = lpwd;
		}

		public String getTpwd() {
			return tpwd;
		}

		public void setTpwd(final String tpwd) {
			this.tpwd = tpwd;
		}

		public String getLang() {
			return lang;
		}

		public void setLang(final String lang) {
			this.lang = lang;
		}

		public String getHomeNo() {
			return homeNo;
		}

		public void setHomeNo(final String homeNo) {
			this.homeNo = homeNo;
		}

		public String getOfficeNo() {
			return officeNo;
		}

		public void setOfficeNo(final String officeNo) {
			this.officeNo = officeNo;
		}

		public String getMobileNo() {
			return mobileNo;
		}

		public void setMobileNo(final String mobileNo) {
			this.mobileNo = mobileNo;
		}

		public String getSmsNo() {
			return smsNo;
		}

		public void setSmsNo(final String smsNo) {
			this.smsNo = smsNo;
		}

		public String getFaxNo() {
			return faxNo;
		}

		public void setFaxNo(final String faxNo) {
			this.faxNo = faxNo;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(final String email) {
			this.email = email;
		}

		public String getCcy() {
			return ccy;
		}

		public void setCcy(final String ccy) {
			this.ccy = ccy;
		}

		public String getRebCommCcy() {
			return rebCommCcy;
		}

		public void setRebCommCcy(final String rebCommCcy) {
			this.rebCommCcy = rebCommCcy;
		}

		public BigDecimal getRebComm() {
			return rebComm;
		}

		public void setRebComm(final BigDecimal rebComm) {
			this.rebComm = rebComm;
		}

		public BigDecimal getRebPlPercent() {
			return rebPlPercent;
		}

		public void setRebPlPercent(final BigDecimal rebPlPercent) {
			this.rebPlPercent = rebPlPercent;
		}

		public BigDecimal getRebPosPercent() {
			return rebPosPercent;
		}

		public void setRebPosPercent(final BigDecimal rebPosPercent) {
			this.rebPosPercent = rebPosPercent;
		}

		public Boolean getChgLPwd() {
			return chgLPwd;
		}

		public void setChgLPwd(final Boolean chgLPwd) {
			this.chgLPwd = chgLPwd;
		}

		public Boolean getChgTPwd() {
			return chgTPwd;
		}

		public void setChgTPwd(final Boolean chgTPwd) {
			this.chgTPwd = chgTPwd;
		}

		public Integer getPermission() {
			return permission;
		}

		public void setPermission(final Integer permission) {
			this.permission = permission;
		}

		public Boolean getNewInTeam() {
			return newInTeam;
		}

		public void setNewInTeam(final Boolean newInTeam) {
			this.newInTeam = newInTeam;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		/**
		 * Set only through the List setter below. Both lookup methods read it and treat null as
		 * having no transfers.
		 */
		private AeClientBalTransferVo[] aeClientBalTransferVos;

		/**
		 * Returns the stored array itself, not a copy. A caller that replaces an element changes
		 * what the two lookup methods see.
		 */
		public AeClientBalTransferVo[] getAeClientBalTransferVos() {
			return aeClientBalTransferVos;
		}

		/** Takes the list as read from the wire (null when empty). */
		public void setAeClientBalTransferVos(final List<AeClientBalTransferVo> aeClientBalTransferVos) {
			// Only a null list stays null; an empty list becomes a zero-length array, so callers
			// can meet either value. toArray copies the element references, so later adds or
			// removes on the list do not reach this array. Sizing the target array to the list
			// size lets toArray fill it directly instead of allocating another one.
			this.aeClientBalTransferVos = aeClientBalTransferVos == null ? null : aeClientBalTransferVos.toArray(new AeClientBalTransferVo[aeClientBalTransferVos.size()]);
		}

		/** Permission bits of an AE for electronic trading. */
		public static final int ETRADE_DIRECT_SINGLE = 1;
		/**
		 * Each constant is a distinct power of two, so one permission value can hold any mix. For
		 * example, 1 | 4 = 5 grants direct single and direct batch but neither indirect kind.
		 */
		public static final int ETRADE_INDIRECT_SINGLE = 2;
		public static final int ETRADE_DIRECT_BATCH = 4;
		public static final int ETRADE_INDIRECT_BATCH = 8;

		/**
		 * Tests one bit with a bitwise AND, and a null permission gives false. With permission 6
		 * (binary 110), bits 2 and 4 test true and bits 1 and 8 test false. Given a mask of
		 * several bits, it returns true when any one of them is set.
		 */
		private boolean hasPermission(final int bit) {
			return permission != null && (permission.intValue() & bit) != 0;
		}

		/**
		 * Each of the four wrappers below tests exactly one constant, so they all follow the
		 * null-as-false rule of hasPermission.
		 */
		public boolean isEtradeDirectSingle() {
			return hasPermission(ETRADE_DIRECT_SINGLE);
		}

		public boolean isEtradeInDirectSingle() {
			return hasPermission(ETRADE_INDIRECT_SINGLE);
		}

		public boolean isEtradeDirectBatch() {
			return hasPermission(ETRADE_DIRECT_BATCH);
		}

		public boolean isEtradeInDirectBatch() {
			return hasPermission(ETRADE_INDIRECT_BATCH);
		}

		/** The clients whose balances are transferred under this AE, or null when there are none. */
		public String[] getAeClientBalTransferCltCodeList() {
			// A null array gives null, but a zero-length array from an empty list skips the loop
			// and returns an empty array.
			if (aeClientBalTransferVos == null) {
				return null;
			}
			// Collects distinct cltCodeFm values in first-seen order. List.contains does a linear
			// scan per element, so the cost grows with the square of the transfer count. For
			// example, from codes A, B, A, C give [A, B, C]. A null from code is kept once,
			// because ArrayList.contains handles null.
			List<String> codes = new ArrayList<String>();
			for (AeClientBalTransferVo vo : aeClientBalTransferVos) {
				if (!codes.contains(vo.getCltCodeFm())) {
					codes.add(vo.getCltCodeFm());
				}
			}
			// The result is a fresh array, so changing it does not touch the stored transfers.
			return codes.toArray(new String[codes.size()]);
		}

		/** Whether a balance transfer from one client to another is registered under this AE. */
		public boolean containsAeClientBalTransfer(final String cltCodeTo, final String cltCodeFm) {
			// The parameters come as cltCodeTo first, then cltCodeFm; swapping them tests the
			// opposite direction.
			if (aeClientBalTransferVos != null) {
				for (AeClientBalTransferVo vo : aeClientBalTransferVos) {
					// A record matches only when both codes equal the arguments exactly, case
					// included, and the first match ends the scan. Records with a null code are
					// skipped. A null argument never matches, since String.equals(null) is false.
					if (vo.getCltCodeTo() != null && vo.getCltCodeTo().equals(cltCodeTo) && vo.getCltCodeFm() != null && vo.getCltCodeFm().equals(cltCodeFm)) {
						return true;
					}
				}
			}
			// Reached when there are no transfers or no record matches the pair.
			return false;
		}
	}

	/** A client group: its limits and its member and contract lists (the lock records of a group of accounts). */
	public static class AccountLockVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String cltGrp;
		private String name;
		private String desp;
		/**
		 * tcat and status are Short in this class, while ClientVo2 keeps its status as a String;
		 * values are not converted between the two.
		 */
		private Short tcat;
		private String ccy;
		private Short status;
		private String crCcy;
		/**
		 * crLmtAmt is a BigDecimal that stays null until set. Nothing here compares a client's
		 * exposure against it.
		 */
		private BigDecimal crLmtAmt;
		private String tlmtCcy;
		private Date lastUdt;
		private String lastUdtUsr;
		/**
		 * recType and lockType are stored as given; no method in this class branches on them.
		 */
		private Short recType;
		private String lockType;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getCltGrp() {
			return cltGrp;
		}

		public void setCltGrp(final String cltGrp) {
			this.cltGrp = cltGrp;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getDesp() {
			return desp;
		}

		public void setDesp(final String desp) {
			this.desp = desp;
		}

		public Short getTcat() {
			return tcat;
		}

		public void setTcat(final Short tcat) {
			this.tcat = tcat;
		}

		public String getCcy() {
			return ccy;
		}

		public void setCcy(final String ccy) {
			this.ccy = ccy;
		}

		public Short getStatus() {
			return status;
		}

		public void setStatus(final Short status) {
			this.status = status;
		}

		public String getCrCcy() {
			return crCcy;
		}

		public void setCrCcy(final String crCcy) {
			this.crCcy = crCcy;
		}

		public BigDecimal getCrLmtAmt() {
			return crLmtAmt;
		}

		public void setCrLmtAmt(final BigDecimal crLmtAmt) {
			this.crLmtAmt = crLmtAmt;
		}

		public String getTlmtCcy() {
			return tlmtCcy;
		}

		public void setTlmtCcy(final String tlmtCcy) {
			this.tlmtCcy = tlmtCcy;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		public Short getRecType() {
			return recType;
		}

		public void setRecType(final Short recType) {
			this.recType = recType;
		}

		public String getLockType() {
			return lockType;
		}

		public void setLockType(final String lockType) {
			this.lockType = lockType;
		}

		/**
		 * The group's member records. isLockedFor reads them, and getClientGroupDtlVos and
		 * getDetails both return this same array.
		 */
		private ClientGroupDtlRecord[] clientGroupDtlVos;

		/**
		 * Returns the stored array, not a copy, so element changes by a caller show up in
		 * isLockedFor.
		 */
		public ClientGroupDtlRecord[] getClientGroupDtlVos() {
			return clientGroupDtlVos;
		}

		/** Takes the list as read from the wire (null when empty). */
		public void setClientGroupDtlVos(final List<ClientGroupDtlRecord> clientGroupDtlVos) {
			// Works like the AE setter: a null list stays null, an empty list becomes a
			// zero-length array, and the array holds copies of the list's references, not of the
			// records.
			this.clientGroupDtlVos = clientGroupDtlVos == null ? null : clientGroupDtlVos.toArray(new ClientGroupDtlRecord[clientGroupDtlVos.size()]);
		}

		/**
		 * The group's per-contract limit records; getContLimit scans them in stored order.
		 */
		private ClientGroupContRecord[] clientGroupContVos;

		public ClientGroupContRecord[] getClientGroupContVos() {
			return clientGroupContVos;
		}

		/** Takes the list as read from the wire (null when empty). */
		public void setClientGroupContVos(final List<ClientGroupContRecord> clientGroupContVos) {
			// The same conversion as above. The order of the incoming list becomes the scan order
			// of getContLimit, which decides the winner when two records share a contract code.
			this.clientGroupContVos = clientGroupContVos == null ? null : clientGroupContVos.toArray(new ClientGroupContRecord[clientGroupContVos.size()]);
		}

		/** The members of the group. */
		public ClientGroupDtlRecord[] getDetails() {
			// Returns the same array as getClientGroupDtlVos, so a change made through either name
			// is seen by both.
			return clientGroupDtlVos;
		}

		/** The limit of one contract ("T" for the total, "*" for any contract), or null. */
		public ClientGroupContRecord getContLimit(final String cont) {
			// Compares cont by exact equality with each record's cont and returns the first hit,
			// so when two records share a code the earlier one wins. A null cont, a null array or
			// no match gives null. No wildcard step runs here: a request for "ABC" when only a "*"
			// record exists returns null, so a caller that wants the "*" or "T" record asks for
			// that code itself.
			if (clientGroupContVos != null) {
				for (ClientGroupContRecord rec : clientGroupContVos) {
					if (cont != null && cont.equals(rec.getCont())) {
						return rec;
					}
				}
			}
			return null;
		}

		/** Whether the client is a member of the group. */
		public boolean isLockedFor(final String coCode, final String cltCode) {
			// True only if some member record has both dtlCoCode and dtlCltCode equal to the
			// arguments. The record's own coCode and cltGrp are not compared. Null arguments or a
			// null member array give false.
			if (clientGroupDtlVos != null) {
				for (ClientGroupDtlRecord dtl : clientGroupDtlVos) {
					if (coCode != null && coCode.equals(dtl.getDtlCoCode()) && cltCode != null && cltCode.equals(dtl.getDtlCltCode())) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/** A user account of the trading system (dealer, AE or client login) with its passwords and access rights. */
	public static class AccountVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String userCode;
		private String name;
		private String pwd;
		private Date pwdExpDt;
		/**
		 * pwdRetryCnt is a Short that stays null until set. No method here increments it or
		 * compares it with a limit.
		 */
		private Short pwdRetryCnt;
		private Boolean chgPwd;
		/**
		 * type and status are free strings; nothing in this class checks their values.
		 */
		private String type;
		private String status;
		/**
		 * acsCtrl1 to acsCtrl3 are raw byte arrays, stored and returned by reference with no copy.
		 * Only acsCtrl1 is read here, by allowsContract, so bytes written into that array after
		 * setAcsCtrl1 change its answer.
		 */
		private byte[] acsCtrl1;
		private byte[] acsCtrl2;
		private byte[] acsCtrl3;
		private Date lastUdt;
		private String lastUdtUsr;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getUserCode() {
			return userCode;
		}

		public void setUserCode(final String userCode) {
			this.userCode = userCode;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(final String pwd) {
			this.pwd = pwd;
		}

		public Date getPwdExpDt() {
			return pwdExpDt;
		}

		public void setPwdExpDt(final Date pwdExpDt) {
			this.pwdExpDt = pwdExpDt;
		}

		public Short getPwdRetryCnt() {
			return pwdRetryCnt;
		}

		public void setPwdRetryCnt(final Short pwdRetryCnt) {
			this.pwdRetryCnt = pwdRetryCnt;
		}

		public Boolean getChgPwd() {
			return chgPwd;
		}

		public void setChgPwd(final Boolean chgPwd) {
			this.chgPwd = chgPwd;
		}

		public String getType() {
			return type;
		}

		public void setType(final String type) {
			this.type = type;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(final String status) {
			this.status = status;
		}

		public byte[] getAcsCtrl1() {
			return acsCtrl1;
		}

		public void setAcsCtrl1(final byte[] acsCtrl1) {
			this.acsCtrl1 = acsCtrl1;
		}

		public byte[] getAcsCtrl2() {
			return acsCtrl2;
		}

		public void setAcsCtrl2(final byte[] acsCtrl2) {
			this.acsCtrl2 = acsCtrl2;
		}

		public byte[] getAcsCtrl3() {
			return acsCtrl3;
		}

		public void setAcsCtrl3(final byte[] acsCtrl3) {
			this.acsCtrl3 = acsCtrl3;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		/** Whether the account may trade the contract: acsCtrl1 lists the allowed contract codes, comma separated; none listed allows all. */
		public boolean allowsContract(final String cont) {
			// A null or zero-length acsCtrl1 means no restriction, so every contract, null
			// included, is allowed.
			if (acsCtrl1 == null || acsCtrl1.length == 0) {
				return true;
			}
			// Decodes the bytes as UTF-8, splits on commas without trimming and tests exact
			// membership. For example, "A,B" allows "B", but "A, B" yields " B", so "B" is
			// refused. A lone "," splits to no entries, so nothing is allowed. A null cont is
			// never found, because split yields no null elements.
			return Arrays.asList(new String(acsCtrl1, StandardCharsets.UTF_8).split(",")).contains(cont);
		}
	}

	/** A binary-option definition: option type, rate, duration, trading window and payout level. */
	public static class BoDefVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String optionType;
		private String rateCode;
		/**
		 * duration, startTime and endTime are unparsed strings, so any format or ordering between
		 * start and end is up to the caller.
		 */
		private String duration;
		private String startTime;
		private String endTime;
		/**
		 * One Boolean per weekday, each possibly null. Nothing here combines them or checks the
		 * time window against them.
		 */
		private Boolean sun;
		private Boolean mon;
		private Boolean tue;
		private Boolean wed;
		private Boolean thu;
		private Boolean fri;
		private Boolean sat;
		/**
		 * payoutLevel is a BigDecimal kept as set, and dispSeq is a Short. The class defines no
		 * ordering, so sorting by dispSeq happens elsewhere.
		 */
		private BigDecimal payoutLevel;
		private Short dispSeq;
		private Date lastUdt;
		private String lastUdtUsr;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getOptionType() {
			return optionType;
		}

		public void setOptionType(final String optionType) {
			this.optionType = optionType;
		}

		public String getRateCode() {
			return rateCode;
		}

		public void setRateCode(final String rateCode) {
			this.rateCode = rateCode;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(final String duration) {
			this.duration = duration;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(final String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(final String endTime) {
			this.endTime = endTime;
		}

		public Boolean getSun() {
			return sun;
		}

		public void setSun(final Boolean sun) {
			this.sun = sun;
		}

		public Boolean getMon() {
			return mon;
		}

		public void setMon(final Boolean mon) {
			this.mon = mon;
		}

		public Boolean getTue() {
			return tue;
		}

		public void setTue(final Boolean tue) {
			this.tue = tue;
		}

		public Boolean getWed() {
			return wed;
		}

		public void setWed(final Boolean wed) {
			this.wed = wed;
		}

		public Boolean getThu() {
			return thu;
		}

		public void setThu(final Boolean thu) {
			this.thu = thu;
		}

		public Boolean getFri() {
			return fri;
		}

		public void setFri(final Boolean fri) {
			this.fri = fri;
		}

		public Boolean getSat() {
			return sat;
		}

		public void setSat(final Boolean sat) {
			this.sat = sat;
		}

		public BigDecimal getPayoutLevel() {
			return payoutLevel;
		}

		public void setPayoutLevel(final BigDecimal payoutLevel) {
			this.payoutLevel = payoutLevel;
		}

		public Short getDispSeq() {
			return dispSeq;
		}

		public void setDispSeq(final Short dispSeq) {
			this.dispSeq = dispSeq;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		/** The end of the trading window as sent to the stations; the record keeps no separate timeout. */
		public String getEndTimeWithTimeout() {
			// Returns the same endTime string as getEndTime, including null, so the two getters
			// always agree.
			return endTime;
		}
	}

	/** A client's balance in one currency: day, month-to-date and year-to-date figures, balance, floating P/L and margins. */
	public static class ClientBalance implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The fields are protected, not private, so a subclass can read and write them directly
		 * without passing through the public setters. That is also how a subclass can make its
		 * getters differ from the stored values.
		 */
		protected String m_objCoCode;
		protected String m_strCltCode;
		protected String m_objCcy;
		/**
		 * The Day, Mtd and Ytd groups repeat the same twelve figures: Opn, In, Int, Adj, Pl, Comm,
		 * CommPip, CgseFee, Sdy, RebIn, RebComm and RebPl. Nothing here rolls day figures into Mtd
		 * or Ytd, so each group is set on its own.
		 */
		protected BigDecimal m_objDayOpn;
		protected BigDecimal m_objDayIn;
		protected BigDecimal m_objDayInt;
		protected BigDecimal m_objDayAdj;
		protected BigDecimal m_objDayPl;
		protected BigDecimal m_objDayComm;
		protected BigDecimal m_objDayCommPip;
		protected BigDecimal m_objDayCgseFee;
		protected BigDecimal m_objDaySdy;
		protected BigDecimal m_objDayRebIn;
		protected BigDecimal m_objDayRebComm;
		protected BigDecimal m_objDayRebPl;
		/**
		 * acBal through mainMar are independent BigDecimal fields with no derived value. For
		 * example, acBal is not recomputed when a day figure changes, and margins are not checked
		 * against the balance.
		 */
		protected BigDecimal m_objAcBal;
		protected BigDecimal m_objCollAmt;
		protected BigDecimal m_objOdAmt;
		protected BigDecimal m_objOdAmtMain;
		protected BigDecimal m_objSdyCr;
		protected BigDecimal m_objSdyCrRes;
		protected BigDecimal m_objFltPl;
		protected BigDecimal m_objFltCommPip;
		protected BigDecimal m_objInitMar;
		protected BigDecimal m_objMainMar;
		/**
		 * The getter returns this Date object itself, so mutating the result changes the stored
		 * value.
		 */
		protected Date m_objLastUdt;
		protected String m_objLastUdtUsr;
		protected BigDecimal m_objMtdOpn;
		protected BigDecimal m_objMtdIn;
		protected BigDecimal m_objMtdInt;
		protected BigDecimal m_objMtdAdj;
		protected BigDecimal m_objMtdPl;
		protected BigDecimal m_objMtdComm;
		protected BigDecimal m_objMtdCommPip;
		protected BigDecimal m_objMtdCgseFee;
		protected BigDecimal m_objMtdSdy;
		protected BigDecimal m_objMtdRebIn;
		protected BigDecimal m_objMtdRebComm;
		protected BigDecimal m_objMtdRebPl;
		protected BigDecimal m_objYtdOpn;
		protected BigDecimal m_objYtdIn;
		protected BigDecimal m_objYtdInt;
		protected BigDecimal m_objYtdAdj;
		protected BigDecimal m_objYtdPl;
		protected BigDecimal m_objYtdComm;
		protected BigDecimal m_objYtdCommPip;
		protected BigDecimal m_objYtdCgseFee;
		protected BigDecimal m_objYtdSdy;
		protected BigDecimal m_objYtdRebIn;
		protected BigDecimal m_objYtdRebComm;
		protected BigDecimal m_objYtdRebPl;
		/**
		 * These four are declared after the Ytd group but have the same plain accessors as the
		 * other balance figures. None of them has a ...Value method.
		 */
		protected BigDecimal m_objCutMar;
		protected BigDecimal m_objFltComm;
		protected BigDecimal m_objFltInt;
		protected BigDecimal m_objSdyCrOpn;

		public String getCoCode() {
			return m_objCoCode;
		}

		public void setCoCode(final String coCode) {
			this.m_objCoCode = coCode;
		}

		public String getCltCode() {
			return m_strCltCode;
		}

		public void setCltCode(final String cltCode) {
			this.m_strCltCode = cltCode;
		}

		public String getCcy() {
			return m_objCcy;
		}

		public void setCcy(final String ccy) {
			this.m_objCcy = ccy;
		}

		/**
		 * The public getters here read their fields directly. A subclass may override any of them,
		 * and the ...Value methods below are the way to reach the stored day figures regardless of
		 * such overrides.
		 */
		public BigDecimal getDayOpn() {
			return m_objDayOpn;
		}

		public void setDayOpn(final BigDecimal dayOpn) {
			this.m_objDayOpn = dayOpn;
		}

		public BigDecimal getDayIn() {
			return m_objDayIn;
		}

		public void setDayIn(final BigDecimal dayIn) {
			this.m_objDayIn = dayIn;
		}

		public BigDecimal getDayInt() {
			return m_objDayInt;
		}

		public void setDayInt(final BigDecimal dayInt) {
			this.m_objDayInt = dayInt;
		}

		public BigDecimal getDayAdj() {
			return m_objDayAdj;
		}

		public void setDayAdj(final BigDecimal dayAdj) {
			this.m_objDayAdj = dayAdj;
		}

		public BigDecimal getDayPl() {
			return m_objDayPl;
		}

		public void setDayPl(final BigDecimal dayPl) {
			this.m_objDayPl = dayPl;
		}

		public BigDecimal getDayComm() {
			return m_objDayComm;
		}

		public void setDayComm(final BigDecimal dayComm) {
			this.m_objDayComm = dayComm;
		}

		public BigDecimal getDayCommPip() {
			return m_objDayCommPip;
		}

		public void setDayCommPip(final BigDecimal dayCommPip) {
			this.m_objDayCommPip = dayCommPip;
		}

		public BigDecimal getDayCgseFee() {
			return m_objDayCgseFee;
		}

		public void setDayCgseFee(final BigDecimal dayCgseFee) {
			this.m_objDayCgseFee = dayCgseFee;
		}

		public BigDecimal getDaySdy() {
			return m_objDaySdy;
		}

		public void setDaySdy(final BigDecimal daySdy) {
			this.m_objDaySdy = daySdy;
		}

		public BigDecimal getDayRebIn() {
			return m_objDayRebIn;
		}

		public void setDayRebIn(final BigDecimal dayRebIn) {
			this.m_objDayRebIn = dayRebIn;
		}

		public BigDecimal getDayRebComm() {
			return m_objDayRebComm;
		}

		public void setDayRebComm(final BigDecimal dayRebComm) {
			this.m_objDayRebComm = dayRebComm;
		}

		public BigDecimal getDayRebPl() {
			return m_objDayRebPl;
		}

		public void setDayRebPl(final BigDecimal dayRebPl) {
			this.m_objDayRebPl = dayRebPl;
		}

		public BigDecimal getAcBal() {
			return m_objAcBal;
		}

		public void setAcBal(final BigDecimal acBal) {
			this.m_objAcBal = acBal;
		}

		public BigDecimal getCollAmt() {
			return m_objCollAmt;
		}

		public void setCollAmt(final BigDecimal collAmt) {
			this.m_objCollAmt = collAmt;
		}

		public BigDecimal getOdAmt() {
			return m_objOdAmt;
		}

		public void setOdAmt(final BigDecimal odAmt) {
			this.m_objOdAmt = odAmt;
		}

		public BigDecimal getOdAmtMain() {
			return m_objOdAmtMain;
		}

		public void setOdAmtMain(final BigDecimal odAmtMain) {
			this.m_objOdAmtMain = odAmtMain;
		}

		public BigDecimal getSdyCr() {
			return m_objSdyCr;
		}

		public void setSdyCr(final BigDecimal sdyCr) {
			this.m_objSdyCr = sdyCr;
		}

		public BigDecimal getSdyCrRes() {
			return m_objSdyCrRes;
		}

		public void setSdyCrRes(final BigDecimal sdyCrRes) {
			this.m_objSdyCrRes = sdyCrRes;
		}

		public BigDecimal getFltPl() {
			return m_objFltPl;
		}

		public void setFltPl(final BigDecimal fltPl) {
			this.m_objFltPl = fltPl;
		}

		public BigDecimal getFltCommPip() {
			return m_objFltCommPip;
		}

		public void setFltCommPip(final BigDecimal fltCommPip) {
			this.m_objFltCommPip = fltCommPip;
		}

		public BigDecimal getInitMar() {
			return m_objInitMar;
		}

		public void setInitMar(final BigDecimal initMar) {
			this.m_objInitMar = initMar;
		}

		public BigDecimal getMainMar() {
			return m_objMainMar;
		}

		public void setMainMar(final BigDecimal mainMar) {
			this.m_objMainMar = mainMar;
		}

		public Date getLastUdt() {
			return m_objLastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.m_objLastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return m_objLastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.m_objLastUdtUsr = lastUdtUsr;
		}

		public BigDecimal getMtdOpn() {
			return m_objMtdOpn;
		}

		public void setMtdOpn(final BigDecimal mtdOpn) {
			this.m_objMtdOpn = mtdOpn;
		}

		public BigDecimal getMtdIn() {
			return m_objMtdIn;
		}

		public void setMtdIn(final BigDecimal mtdIn) {
			this.m_objMtdIn = mtdIn;
		}

		public BigDecimal getMtdInt() {
			return m_objMtdInt;
		}

		public void setMtdInt(final BigDecimal mtdInt) {
			this.m_objMtdInt = mtdInt;
		}

		public BigDecimal getMtdAdj() {
			return m_objMtdAdj;
		}

		public void setMtdAdj(final BigDecimal mtdAdj) {
			this.m_objMtdAdj = mtdAdj;
		}

		public BigDecimal getMtdPl() {
			return m_objMtdPl;
		}

		public void setMtdPl(final BigDecimal mtdPl) {
			this.m_objMtdPl = mtdPl;
		}

		public BigDecimal getMtdComm() {
			return m_objMtdComm;
		}

		public void setMtdComm(final BigDecimal mtdComm) {
			this.m_objMtdComm = mtdComm;
		}

		public BigDecimal getMtdCommPip() {
			return m_objMtdCommPip;
		}

		public void setMtdCommPip(final BigDecimal mtdCommPip) {
			this.m_objMtdCommPip = mtdCommPip;
		}

		public BigDecimal getMtdCgseFee() {
			return m_objMtdCgseFee;
		}

		public void setMtdCgseFee(final BigDecimal mtdCgseFee) {
			this.m_objMtdCgseFee = mtdCgseFee;
		}

		public BigDecimal getMtdSdy() {
			return m_objMtdSdy;
		}

		public void setMtdSdy(final BigDecimal mtdSdy) {
			this.m_objMtdSdy = mtdSdy;
		}

		public BigDecimal getMtdRebIn() {
			return m_objMtdRebIn;
		}

		public void setMtdRebIn(final BigDecimal mtdRebIn) {
			this.m_objMtdRebIn = mtdRebIn;
		}

		public BigDecimal getMtdRebComm() {
			return m_objMtdRebComm;
		}

		public void setMtdRebComm(final BigDecimal mtdRebComm) {
			this.m_objMtdRebComm = mtdRebComm;
		}

		public BigDecimal getMtdRebPl() {
			return m_objMtdRebPl;
		}

		public void setMtdRebPl(final BigDecimal mtdRebPl) {
			this.m_objMtdRebPl = mtdRebPl;
		}

		public BigDecimal getYtdOpn() {
			return m_objYtdOpn;
		}

		public void setYtdOpn(final BigDecimal ytdOpn) {
			this.m_objYtdOpn = ytdOpn;
		}

		public BigDecimal getYtdIn() {
			return m_objYtdIn;
		}

		public void setYtdIn(final BigDecimal ytdIn) {
			this.m_objYtdIn = ytdIn;
		}

		public BigDecimal getYtdInt() {
			return m_objYtdInt;
		}

		public void setYtdInt(final BigDecimal ytdInt) {
			this.m_objYtdInt = ytdInt;
		}

		public BigDecimal getYtdAdj() {
			return m_objYtdAdj;
		}

		public void setYtdAdj(final BigDecimal ytdAdj) {
			this.m_objYtdAdj = ytdAdj;
		}

		public BigDecimal getYtdPl() {
			return m_objYtdPl;
		}

		public void setYtdPl(final BigDecimal ytdPl) {
			this.m_objYtdPl = ytdPl;
		}

		public BigDecimal getYtdComm() {
			return m_objYtdComm;
		}

		public void setYtdComm(final BigDecimal ytdComm) {
			this.m_objYtdComm = ytdComm;
		}

		public BigDecimal getYtdCommPip() {
			return m_objYtdCommPip;
		}

		public void setYtdCommPip(final BigDecimal ytdCommPip) {
			this.m_objYtdCommPip = ytdCommPip;
		}

		public BigDecimal getYtdCgseFee() {
			return m_objYtdCgseFee;
		}

		public void setYtdCgseFee(final BigDecimal ytdCgseFee) {
			this.m_objYtdCgseFee = ytdCgseFee;
		}

		public BigDecimal getYtdSdy() {
			return m_objYtdSdy;
		}

		public void setYtdSdy(final BigDecimal ytdSdy) {
			this.m_objYtdSdy = ytdSdy;
		}

		public BigDecimal getYtdRebIn() {
			return m_objYtdRebIn;
		}

		public void setYtdRebIn(final BigDecimal ytdRebIn) {
			this.m_objYtdRebIn = ytdRebIn;
		}

		public BigDecimal getYtdRebComm() {
			return m_objYtdRebComm;
		}

		public void setYtdRebComm(final BigDecimal ytdRebComm) {
			this.m_objYtdRebComm = ytdRebComm;
		}

		public BigDecimal getYtdRebPl() {
			return m_objYtdRebPl;
		}

		public void setYtdRebPl(final BigDecimal ytdRebPl) {
			this.m_objYtdRebPl = ytdRebPl;
		}

		public BigDecimal getCutMar() {
			return m_objCutMar;
		}

		public void setCutMar(final BigDecimal cutMar) {
			this.m_objCutMar = cutMar;
		}

		public BigDecimal getFltComm() {
			return m_objFltComm;
		}

		public void setFltComm(final BigDecimal fltComm) {
			this.m_objFltComm = fltComm;
		}

		public BigDecimal getFltInt() {
			return m_objFltInt;
		}

		public void setFltInt(final BigDecimal fltInt) {
			this.m_objFltInt = fltInt;
		}

		public BigDecimal getSdyCrOpn() {
			return m_objSdyCrOpn;
		}

		public void setSdyCrOpn(final BigDecimal sdyCrOpn) {
			this.m_objSdyCrOpn = sdyCrOpn;
		}

		/** The day figures as stored, for the wire (a subclass may round what the getters show). */
		public BigDecimal getDayOpnValue() {
			// Reads the field directly instead of calling getDayOpn, so a subclass override of
			// getDayOpn does not change this result. If an override rounds 10.125 to 10.13,
			// getDayOpnValue still returns 10.125. Only the twelve day figures have such methods;
			// the Mtd, Ytd and other figures have only their getters.
			return m_objDayOpn;
		}

		public BigDecimal getDayInValue() {
			return m_objDayIn;
		}

		public BigDecimal getDayIntValue() {
			return m_objDayInt;
		}

		public BigDecimal getDayAdjValue() {
			return m_objDayAdj;
		}

		public BigDecimal getDayPlValue() {
			return m_objDayPl;
		}

		public BigDecimal getDayCommValue() {
			return m_objDayComm;
		}

		/**
		 * Like the other ...Value methods, this bypasses any override of getDayCommPip and returns
		 * the field exactly as stored, null included.
		 */
		public BigDecimal getDayCommPipValue() {
			return m_objDayCommPip;
		}

		public BigDecimal getDayCgseFeeValue() {
			return m_objDayCgseFee;
		}

		public BigDecimal getDaySdyValue() {
			return m_objDaySdy;
		}

		public BigDecimal getDayRebInValue() {
			return m_objDayRebIn;
		}

		public BigDecimal getDayRebCommValue() {
			return m_objDayRebComm;
		}

		/**
		 * The last of the twelve direct day readers. A new day figure needs its own ...Value
		 * method here to be readable past an overriding getter.
		 */
		public BigDecimal getDayRebPlValue() {
			return m_objDayRebPl;
		}
	}

	/** A contract limit of a client group: target contract, lot ratio and exposure lot limit. */
	public static class ClientGroupContRecord implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String cltGrp;
		/**
		 * cont is the only field getContLimit matches on. targetCoCode, targetCont and
		 * targetLotRatio are only stored; no code here reads them.
		 */
		private String cont;
		private String targetCont;
		/**
		 * targetLotRatio and expLotLmt are BigDecimal and may be null; nothing here keeps them
		 * positive or relates one to the other.
		 */
		private BigDecimal targetLotRatio;
		private BigDecimal expLotLmt;
		/**
		 * This record carries lastUdtUsr but no lastUdt date, as does ClientGroupDtlRecord.
		 */
		private String lastUdtUsr;
		private String targetCoCode;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getCltGrp() {
			return cltGrp;
		}

		public void setCltGrp(final String cltGrp) {
			this.cltGrp = cltGrp;
		}

		public String getCont() {
			return cont;
		}

		public void setCont(final String cont) {
			this.cont = cont;
		}

		public String getTargetCont() {
			return targetCont;
		}

		public void setTargetCont(final String targetCont) {
			this.targetCont = targetCont;
		}

		public BigDecimal getTargetLotRatio() {
			return targetLotRatio;
		}

		public void setTargetLotRatio(final BigDecimal targetLotRatio) {
			this.targetLotRatio = targetLotRatio;
		}

		public BigDecimal getExpLotLmt() {
			return expLotLmt;
		}

		public void setExpLotLmt(final BigDecimal expLotLmt) {
			this.expLotLmt = expLotLmt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		public String getTargetCoCode() {
			return targetCoCode;
		}

		public void setTargetCoCode(final String targetCoCode) {
			this.targetCoCode = targetCoCode;
		}
	}

	/** A member of a client group. */
	public static class ClientGroupDtlRecord implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String cltGrp;
		/**
		 * coCode and cltGrp name the owning group, while dtlCoCode and dtlCltCode name the member.
		 * AccountLockVo.isLockedFor compares only the dtl pair.
		 */
		private String dtlCoCode;
		private String dtlCltCode;
		private String lastUdtUsr;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getCltGrp() {
			return cltGrp;
		}

		public void setCltGrp(final String cltGrp) {
			this.cltGrp = cltGrp;
		}

		public String getDtlCoCode() {
			return dtlCoCode;
		}

		public void setDtlCoCode(final String dtlCoCode) {
			this.dtlCoCode = dtlCoCode;
		}

		public String getDtlCltCode() {
			return dtlCltCode;
		}

		public void setDtlCltCode(final String dtlCltCode) {
			this.dtlCltCode = dtlCltCode;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}
	}

	/** A client account: its settings codes (margin, spread, commission, interest, fee), limits, status and flags. */
	public static class ClientVo2 implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String cltCode;
		private String name;
		private String name1;
		/**
		 * lpwd and tpwd are plain strings, stored and returned exactly as set; no code here
		 * transforms or compares them.
		 */
		private String lpwd;
		private String tpwd;
		private String id;
		private String lang;
		/**
		 * marCode, comCode, spdCode, cinCode and cgseFeeCode are codes kept as strings. Nothing in
		 * this class looks them up or checks that a matching setting exists.
		 */
		private String marCode;
		private String comCode;
		private String spdCode;
		private String cinCode;
		private String cgseFeeCode;
		private String ccy;
		/**
		 * Each limit is a currency string plus an amount and a lot count, any of which may be
		 * null. No code here compares a position or balance against them.
		 */
		private String crCcy;
		private BigDecimal crLmtAmt;
		private BigDecimal crLmtLot;
		private String tlmtCcy;
		private BigDecimal tlmtAmt;
		private BigDecimal tlmtLot;
		private Short tcat;
		/**
		 * aeCode is only a string. This record holds no reference to an AccountExecutiveLink, so
		 * the two stay linked only by equal codes.
		 */
		private String aeCode;
		private String homeNo;
		private String officeNo;
		private String mobileNo;
		private String smsNo;
		private String faxNo;
		private String email;
		/**
		 * The bank fields are free strings stored as given, with no format check.
		 */
		private String bankLoc;
		private String bankNameEn;
		private String bankNameCh;
		private String bankAccNo;
		private String bankBenName;
		/**
		 * These Boolean flags may be null. A caller that unboxes one must handle null or it gets a
		 * NullPointerException.
		 */
		private Boolean chgLPwd;
		private Boolean chgTPwd;
		private Boolean orderGtc;
		private Boolean noPosLock;
		/**
		 * The Date fields of this record are all returned by reference, so mutating a returned
		 * Date changes the client record.
		 */
		private Date joinDt;
		private Date firstLoginTime;
		private Boolean agmt;
		private Date agmtQuitTime;
		private Date agmtCmpTime;
		/**
		 * negMode through tradeSlippage repeat ClientExtVo's fields with the same names and types;
		 * nothing here keeps the two in step.
		 */
		private String negMode;
		private Boolean isLock;
		private Boolean disableNewTrade;
		private Boolean disableClsTrade;
		private Boolean disableLckTrade;
		private Short tradeInputVarMode;
		private Short tradeInputTimeMode;
		private Short tradeInputTime;
		private Short tradeSlippage;
		/**
		 * rateViewable and rateTradeable are Long values with plain accessors. Unlike permission,
		 * no bit tests are defined for them here.
		 */
		private Long rateViewable;
		private Long rateTradeable;
		/**
		 * Tested by the ETRADE bits below. Null makes every is... check false.
		 */
		private Integer permission;
		/**
		 * cutLossHit and cutLossHitTime have independent setters, so setting the flag does not
		 * stamp the time.
		 */
		private Boolean cutLossHit;
		private Date cutLossHitTime;
		private String userType;
		private String status;
		private Date lastUdt;
		private String lastUdtUsr;
		/**
		 * staCcy, staAmt and the two sta counters are stored as given. Nothing here increments the
		 * counters or checks one against the other.
		 */
		private String staCcy;
		private BigDecimal staAmt;
		private Short staOfferCnt;
		private Short staConsumeCnt;
		/**
		 * loginAttemptCnt is an Integer that stays null until set. No method here changes it on a
		 * failed login.
		 */
		private Integer loginAttemptCnt;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getCltCode() {
			return cltCode;
		}

		public void setCltCode(final String cltCode) {
			this.cltCode = cltCode;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getName1() {
			return name1;
		}

		public void setName1(final String name1) {
			this.name1 = name1;
		}

		public String getLpwd() {
			return lpwd;
		}

		public void setLpwd(final String lpwd) {
			this.lpwd = lpwd;
		}

		public String getTpwd() {
			return tpwd;
		}

		public void setTpwd(final String tpwd) {
			this.tpwd = tpwd;
		}

		public String getId() {
			return id;
		}

		public void setId(final String id) {
			this.id = id;
		}

		public String getLang() {
			return lang;
		}

		public void setLang(final String lang) {
			this.lang = lang;
		}

		public String getMarCode() {
			return marCode;
		}

		public void setMarCode(final String marCode) {
			this.marCode = marCode;
		}

		public String getComCode() {
			return comCode;
		}

		public void setComCode(final String comCode) {
			this.comCode = comCode;
		}

		public String getSpdCode() {
			return spdCode;
		}

		public void setSpdCode(final String spdCode) {
			this.spdCode = spdCode;
		}

		public String getCinCode() {
			return cinCode;
		}

		public void setCinCode(final String cinCode) {
			this.cinCode = cinCode;
		}

		public String getCgseFeeCode() {
			return cgseFeeCode;
		}

		public void setCgseFeeCode(final String cgseFeeCode) {
			this.cgseFeeCode = cgseFeeCode;
		}

		public String getCcy() {
			return ccy;
		}

		public void setCcy(final String ccy) {
			this.ccy = ccy;
		}

		public String getCrCcy() {
			return crCcy;
		}

		public void setCrCcy(final String crCcy) {
			this.crCcy = crCcy;
		}

		public BigDecimal getCrLmtAmt() {
			return crLmtAmt;
		}

		public void setCrLmtAmt(final BigDecimal crLmtAmt) {
			this.crLmtAmt = crLmtAmt;
		}

		public BigDecimal getCrLmtLot() {
			return crLmtLot;
		}

		public void setCrLmtLot(final BigDecimal crLmtLot) {
			this.crLmtLot = crLmtLot;
		}

		public String getTlmtCcy() {
			return tlmtCcy;
		}

		public void setTlmtCcy(final String tlmtCcy) {
			this.tlmtCcy = tlmtCcy;
		}

		public BigDecimal getTlmtAmt() {
			return tlmtAmt;
		}

		public void setTlmtAmt(final BigDecimal tlmtAmt) {
			this.tlmtAmt = tlmtAmt;
		}

		public BigDecimal getTlmtLot() {
			return tlmtLot;
		}

		public void setTlmtLot(final BigDecimal tlmtLot) {
			this.tlmtLot = tlmtLot;
		}

		public Short getTcat() {
			return tcat;
		}

		public void setTcat(final Short tcat) {
			this.tcat = tcat;
		}

		public String getAeCode() {
			return aeCode;
		}

		public void setAeCode(final String aeCode) {
			this.aeCode = aeCode;
		}

		public String getHomeNo() {
			return homeNo;
		}

		public void setHomeNo(final String homeNo) {
			this.homeNo = homeNo;
		}

		public String getOfficeNo() {
			return officeNo;
		}

		public void setOfficeNo(final String officeNo) {
			this.officeNo = officeNo;
		}

		public String getMobileNo() {
			return mobileNo;
		}

		public void setMobileNo(final String mobileNo) {
			this.mobileNo = mobileNo;
		}

		public String getSmsNo() {
			return smsNo;
		}

		public void setSmsNo(final String smsNo) {
			this.smsNo = smsNo;
		}

		public String getFaxNo() {
			return faxNo;
		}

		public void setFaxNo(final String faxNo) {
			this.faxNo = faxNo;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(final String email) {
			this.email = email;
		}

		public String getBankLoc() {
			return bankLoc;
		}

		public void setBankLoc(final String bankLoc) {
			this.bankLoc = bankLoc;
		}

		public String getBankNameEn() {
			return bankNameEn;
		}

		public void setBankNameEn(final String bankNameEn) {
			this.bankNameEn = bankNameEn;
		}

		public String getBankNameCh() {
			return bankNameCh;
		}

		public void setBankNameCh(final String bankNameCh) {
			this.bankNameCh = bankNameCh;
		}

		public String getBankAccNo() {
			return bankAccNo;
		}

		public void setBankAccNo(final String bankAccNo) {
			this.bankAccNo = bankAccNo;
		}

		public String getBankBenName() {
			return bankBenName;
		}

		public void setBankBenName(final String bankBenName) {
			this.bankBenName = bankBenName;
		}

		public Boolean getChgLPwd() {
			return chgLPwd;
		}

		public void setChgLPwd(final Boolean chgLPwd) {
			this.chgLPwd = chgLPwd;
		}

		public Boolean getChgTPwd() {
			return chgTPwd;
		}

		public void setChgTPwd(final Boolean chgTPwd) {
			this.chgTPwd = chgTPwd;
		}

		public Boolean getOrderGtc() {
			return orderGtc;
		}

		public void setOrderGtc(final Boolean orderGtc) {
			this.orderGtc = orderGtc;
		}

		public Boolean getNoPosLock() {
			return noPosLock;
		}

		public void setNoPosLock(final Boolean noPosLock) {
			this.noPosLock = noPosLock;
		}

		public Date getJoinDt() {
			return joinDt;
		}

		public void setJoinDt(final Date joinDt) {
			this.joinDt = joinDt;
		}

		public Date getFirstLoginTime() {
			return firstLoginTime;
		}

		public void setFirstLoginTime(final Date firstLoginTime) {
			this.firstLoginTime = firstLoginTime;
		}

		public Boolean getAgmt() {
			return agmt;
		}

		public void setAgmt(final Boolean agmt) {
			this.agmt = agmt;
		}

		public Date getAgmtQuitTime() {
			return agmtQuitTime;
		}

		public void setAgmtQuitTime(final Date agmtQuitTime) {
			this.agmtQuitTime = agmtQuitTime;
		}

		public Date getAgmtCmpTime() {
			return agmtCmpTime;
		}

		public void setAgmtCmpTime(final Date agmtCmpTime) {
			this.agmtCmpTime = agmtCmpTime;
		}

		public String getNegMode() {
			return negMode;
		}

		public void setNegMode(final String negMode) {
			this.negMode = negMode;
		}

		public Boolean getIsLock() {
			return isLock;
		}

		public void setIsLock(final Boolean isLock) {
			this.isLock = isLock;
		}

		public Boolean getDisableNewTrade() {
			return disableNewTrade;
		}

		public void setDisableNewTrade(final Boolean disableNewTrade) {
			this.disableNewTrade = disableNewTrade;
		}

		public Boolean getDisableClsTrade() {
			return disableClsTrade;
		}

		public void setDisableClsTrade(final Boolean disableClsTrade) {
			this.disableClsTrade = disableClsTrade;
		}

		public Boolean getDisableLckTrade() {
			return disableLckTrade;
		}

		public void setDisableLckTrade(final Boolean disableLckTrade) {
			this.disableLckTrade = disableLckTrade;
		}

		public Short getTradeInputVarMode() {
			return tradeInputVarMode;
		}

		public void setTradeInputVarMode(final Short tradeInputVarMode) {
			this.tradeInputVarMode = tradeInputVarMode;
		}

		public Short getTradeInputTimeMode() {
			return tradeInputTimeMode;
		}

		public void setTradeInputTimeMode(final Short tradeInputTimeMode) {
			this.tradeInputTimeMode = tradeInputTimeMode;
		}

		public Short getTradeInputTime() {
			return tradeInputTime;
		}

		public void setTradeInputTime(final Short tradeInputTime) {
			this.tradeInputTime = tradeInputTime;
		}

		public Short getTradeSlippage() {
			return tradeSlippage;
		}

		public void setTradeSlippage(final Short tradeSlippage) {
			this.tradeSlippage = tradeSlippage;
		}

		public Long getRateViewable() {
			return rateViewable;
		}

		public void setRateViewable(final Long rateViewable) {
			this.rateViewable = rateViewable;
		}

		public Long getRateTradeable() {
			return rateTradeable;
		}

		public void setRateTradeable(final Long rateTradeable) {
			this.rateTradeable = rateTradeable;
		}

		public Integer getPermission() {
			return permission;
		}

		public void setPermission(final Integer permission) {
			this.permission = permission;
		}

		public Boolean getCutLossHit() {
			return cutLossHit;
		}

		public void setCutLossHit(final Boolean cutLossHit) {
			this.cutLossHit = cutLossHit;
		}

		public Date getCutLossHitTime() {
			return cutLossHitTime;
		}

		public void setCutLossHitTime(final Date cutLossHitTime) {
			this.cutLossHitTime = cutLossHitTime;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(final String userType) {
			this.userType = userType;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(final String status) {
			this.status = status;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		public String getStaCcy() {
			return staCcy;
		}

		public void setStaCcy(final String staCcy) {
			this.staCcy = staCcy;
		}

		public BigDecimal getStaAmt() {
			return staAmt;
		}

		public void setStaAmt(final BigDecimal staAmt) {
			this.staAmt = staAmt;
		}

		public Short getStaOfferCnt() {
			return staOfferCnt;
		}

		public void setStaOfferCnt(final Short staOfferCnt) {
			this.staOfferCnt = staOfferCnt;
		}

		public Short getStaConsumeCnt() {
			return staConsumeCnt;
		}

		public void setStaConsumeCnt(final Short staConsumeCnt) {
			this.staConsumeCnt = staConsumeCnt;
		}

		public Integer getLoginAttemptCnt() {
			return loginAttemptCnt;
		}

		public void setLoginAttemptCnt(final Integer loginAttemptCnt) {
			this.loginAttemptCnt = loginAttemptCnt;
		}

		/** Permission bits of a client for electronic trading. */
		public static final int ETRADE = 1;
		/**
		 * These constants have the same values 1, 2, 4 and 8 as the AE constants but are a
		 * separate set with their own meanings. An AE constant used with this class's permission
		 * would test the same bit under another name. With permission 3, isEtrade and
		 * isEtradeNewTrade are true, and the close and lock checks are false.
		 */
		public static final int ETRADE_NEW_TRADE = 2;
		public static final int ETRADE_CLS_TRADE = 4;
		public static final int ETRADE_LCK_TRADE = 8;

		/**
		 * Same logic as the AE helper: a bitwise AND, with a null permission giving false.
		 */
		private boolean hasPermission(final int bit) {
			return permission != null && (permission.intValue() & bit) != 0;
		}

		public boolean isEtrade() {
			return hasPermission(ETRADE);
		}

		public boolean isEtradeNewTrade() {
			return hasPermission(ETRADE_NEW_TRADE);
		}

		public boolean isEtradeClsTrade() {
			return hasPermission(ETRADE_CLS_TRADE);
		}

		public boolean isEtradeLckTrade() {
			return hasPermission(ETRADE_LCK_TRADE);
		}
	}

	/** A tradable contract: its currencies, lot size, decimals, day count and trading limits. */
	public static class ContractVo2 implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String contGrp;
		private String cont;
		/**
		 * spdGrp, dps and dayYr are Short and may be null. No arithmetic uses them in this class.
		 */
		private Short spdGrp;
		private String type;
		/**
		 * lotSize is an Integer and lotUnit a BigDecimal, stored separately; no lot or unit
		 * arithmetic happens here.
		 */
		private Integer lotSize;
		private BigDecimal lotUnit;
		private String contCcy;
		private String plCcy;
		private Short dps;
		private Short dayYr;
		private String quoteMtd;
		private String rateCode;
		/**
		 * dt, valDt and nvalDt are Date objects here, while RateVo2 keeps valDt and nvalDt as
		 * strings. These classes do no conversion between the two forms.
		 */
		private Date dt;
		private Date valDt;
		private Date nvalDt;
		/**
		 * bid, ask and the prev values are set independently; nothing here keeps bid at or below
		 * ask.
		 */
		private BigDecimal bid;
		private BigDecimal ask;
		private BigDecimal prevBid;
		private BigDecimal prevAsk;
		private BigDecimal prevBuyPos;
		private BigDecimal prevSellPos;
		private BigDecimal tickAmt;
		private Short tcat;
		/**
		 * The trade pool flag and its four sizes are independent fields. Nothing here checks the
		 * buy or sell size against the warn or full size.
		 */
		private Boolean tradePoolMode;
		private BigDecimal tradePoolBuySize;
		private BigDecimal tradePoolSellSize;
		private BigDecimal tradePoolFullSize;
		private BigDecimal tradePoolWarnSize;
		/**
		 * The contract's own etrade flag is separate from the client's permission bits; these
		 * classes do not combine the two.
		 */
		private Boolean etrade;
		private String status;
		private Date lastUdt;
		private String lastUdtUsr;
		/**
		 * tickSize sits apart from tickAmt, and nothing here derives one from the other.
		 */
		private BigDecimal tickSize;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getContGrp() {
			return contGrp;
		}

		public void setContGrp(final String contGrp) {
			this.contGrp = contGrp;
		}

		public String getCont() {
			return cont;
		}

		public void setCont(final String cont) {
			this.cont = cont;
		}

		public Short getSpdGrp() {
			return spdGrp;
		}

		public void setSpdGrp(final Short spdGrp) {
			this.spdGrp = spdGrp;
		}

		public String getType() {
			return type;
		}

		public void setType(final String type) {
			this.type = type;
		}

		public Integer getLotSize() {
			return lotSize;
		}

		public void setLotSize(final Integer lotSize) {
			this.lotSize = lotSize;
		}

		public BigDecimal getLotUnit() {
			return lotUnit;
		}

		public void setLotUnit(final BigDecimal lotUnit) {
			this.lotUnit = lotUnit;
		}

		public String getContCcy() {
			return contCcy;
		}

		public void setContCcy(final String contCcy) {
			this.contCcy = contCcy;
		}

		public String getPlCcy() {
			return plCcy;
		}

		public void setPlCcy(final String plCcy) {
			this.plCcy = plCcy;
		}

		public Short getDps() {
			return dps;
		}

		public void setDps(final Short dps) {
			this.dps = dps;
		}

		public Short getDayYr() {
			return dayYr;
		}

		public void setDayYr(final Short dayYr) {
			this.dayYr = dayYr;
		}

		public String getQuoteMtd() {
			return quoteMtd;
		}

		public void setQuoteMtd(final String quoteMtd) {
			this.quoteMtd = quoteMtd;
		}

		public String getRateCode() {
			return rateCode;
		}

		public void setRateCode(final String rateCode) {
			this.rateCode = rateCode;
		}

		public Date getDt() {
			return dt;
		}

		public void setDt(final Date dt) {
			this.dt = dt;
		}

		public Date getValDt() {
			return valDt;
		}

		public void setValDt(final Date valDt) {
			this.valDt = valDt;
		}

		public Date getNvalDt() {
			return nvalDt;
		}

		public void setNvalDt(final Date nvalDt) {
			this.nvalDt = nvalDt;
		}

		public BigDecimal getBid() {
			return bid;
		}

		public void setBid(final BigDecimal bid) {
			this.bid = bid;
		}

		public BigDecimal getAsk() {
			return ask;
		}

		public void setAsk(final BigDecimal ask) {
			this.ask = ask;
		}

		public BigDecimal getPrevBid() {
			return prevBid;
		}

		public void setPrevBid(final BigDecimal prevBid) {
			this.prevBid = prevBid;
		}

		public BigDecimal getPrevAsk() {
			return prevAsk;
		}

		public void setPrevAsk(final BigDecimal prevAsk) {
			this.prevAsk = prevAsk;
		}

		public BigDecimal getPrevBuyPos() {
			return prevBuyPos;
		}

		public void setPrevBuyPos(final BigDecimal prevBuyPos) {
			this.prevBuyPos = prevBuyPos;
		}

		public BigDecimal getPrevSellPos() {
			return prevSellPos;
		}

		public void setPrevSellPos(final BigDecimal prevSellPos) {
			this.prevSellPos = prevSellPos;
		}

		public BigDecimal getTickAmt() {
			return tickAmt;
		}

		public void setTickAmt(final BigDecimal tickAmt) {
			this.tickAmt = tickAmt;
		}

		public Short getTcat() {
			return tcat;
		}

		public void setTcat(final Short tcat) {
			this.tcat = tcat;
		}

		public Boolean getTradePoolMode() {
			return tradePoolMode;
		}

		public void setTradePoolMode(final Boolean tradePoolMode) {
			this.tradePoolMode = tradePoolMode;
		}

		public BigDecimal getTradePoolBuySize() {
			return tradePoolBuySize;
		}

		public void setTradePoolBuySize(final BigDecimal tradePoolBuySize) {
			this.tradePoolBuySize = tradePoolBuySize;
		}

		public BigDecimal getTradePoolSellSize() {
			return tradePoolSellSize;
		}

		public void setTradePoolSellSize(final BigDecimal tradePoolSellSize) {
			this.tradePoolSellSize = tradePoolSellSize;
		}

		public BigDecimal getTradePoolFullSize() {
			return tradePoolFullSize;
		}

		public void setTradePoolFullSize(final BigDecimal tradePoolFullSize) {
			this.tradePoolFullSize = tradePoolFullSize;
		}

		public BigDecimal getTradePoolWarnSize() {
			return tradePoolWarnSize;
		}

		public void setTradePoolWarnSize(final BigDecimal tradePoolWarnSize) {
			this.tradePoolWarnSize = tradePoolWarnSize;
		}

		public Boolean getEtrade() {
			return etrade;
		}

		public void setEtrade(final Boolean etrade) {
			this.etrade = etrade;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(final String status) {
			this.status = status;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		public BigDecimal getTickSize() {
			return tickSize;
		}

		public void setTickSize(final BigDecimal tickSize) {
			this.tickSize = tickSize;
		}
	}

	/** A pending order of a client: contract, side, lots, rates, validity and status. */
	public static class OrderVo2 implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * ref, closePosRef and lastRef are Long values that stay null until set; this class does
		 * not generate them.
		 */
		private Long ref;
		private String stpRef;
		/**
		 * Every Date field of the order, from dt to lastUdt, is returned by reference, so mutating
		 * a returned Date changes the order.
		 */
		private Date dt;
		private Date entryDt;
		private String coCode;
		private String cltCode;
		private String aeCode;
		private String cont;
		/**
		 * bs, type, hitType and expMode are free strings; their allowed values are not checked
		 * here.
		 */
		private String bs;
		private String type;
		/**
		 * lot, openExecLot and closeExecLot are kept separately. Nothing here derives an executed
		 * lot from the others or caps it at lot.
		 */
		private BigDecimal lot;
		private BigDecimal openExecLot;
		/**
		 * The open leg has a limit rate and a stop rate, each with a hit time and an apt flag,
		 * plus a trigger rate, a suggest rate and a gap flag. The close leg, from closeExecLot to
		 * closeGapHit, mirrors it field for field, so a change to one leg usually needs the same
		 * change in the other.
		 */
		private BigDecimal openLimitRate;
		private Date openLimitRateHitTime;
		private Boolean openLimitRateApt;
		private BigDecimal openStopRate;
		private Date openStopRateHitTime;
		private Boolean openStopRateApt;
		private BigDecimal openTriggerRate;
		private BigDecimal openSuggestRate;
		private Boolean openGapHit;
		private BigDecimal closeExecLot;
		private BigDecimal closeLimitRate;
		private Date closeLimitRateHitTime;
		private Boolean closeLimitRateApt;
		private BigDecimal closeStopRate;
		private Date closeStopRateHitTime;
		private Boolean closeStopRateApt;
		private BigDecimal closeTriggerRate;
		private BigDecimal closeSuggestRate;
		private Boolean closeGapHit;
		private Long closePosRef;
		/**
		 * trailStopDist and trailStopStep are Short and may be null; nothing here moves a stop
		 * rate by them.
		 */
		private Short trailStopDist;
		private Short trailStopStep;
		private String hitType;
		private String expMode;
		private String analyCode;
		/**
		 * The is... flags are Boolean objects, so each can be null as well as true or false.
		 * Unboxing a null one in a condition throws NullPointerException.
		 */
		private Boolean isActive;
		private Boolean isPartial;
		private Boolean isNoFix;
		private Boolean isNoPip;
		private Boolean isNoCreditChk;
		private Boolean isProcessed;
		private Long lastRef;
		private String crtUsr;
		private String cnlUsr;
		private Date cnlTime;
		/**
		 * The apt open and apt close groups each keep a user, a time and a rate. Setting one of
		 * them does not fill the others or the matching apt flag.
		 */
		private String aptOpenUsr;
		private Date aptOpenTime;
		private BigDecimal aptOpenRate;
		private String aptCloseUsr;
		private Date aptCloseTime;
		private BigDecimal aptCloseRate;
		/**
		 * intIp, extIp, apnCode, inMtd and teCode are stored as given, with no format check.
		 */
		private String intIp;
		private String extIp;
		private String apnCode;
		private String inMtd;
		private String teCode;
		/**
		 * rtnCode is a Short that stays null until set; this class assigns no meaning to its
		 * values.
		 */
		private Short rtnCode;
		private String status;
		private Date lastUdt;
		private String lastUdtUsr;

		public Long getRef() {
			return ref;
		}

		public void setRef(final Long ref) {
			this.ref = ref;
		}

		public String getStpRef() {
			return stpRef;
		}

		public void setStpRef(final String stpRef) {
			this.stpRef = stpRef;
		}

		public Date getDt() {
			return dt;
		}

		public void setDt(final Date dt) {
			this.dt = dt;
		}

		public Date getEntryDt() {
			return entryDt;
		}

		public void setEntryDt(final Date entryDt) {
			this.entryDt = entryDt;
		}

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getCltCode() {
			return cltCode;
		}

		public void setCltCode(final String cltCode) {
			this.cltCode = cltCode;
		}

		public String getAeCode() {
			return aeCode;
		}

		public void setAeCode(final String aeCode) {
			this.aeCode = aeCode;
		}

		public String getCont() {
			return cont;
		}

		public void setCont(final String cont) {
			this.cont = cont;
		}

		public String getBs() {
			return bs;
		}

		public void setBs(final String bs) {
			this.bs = bs;
		}

		public String getType() {
			return type;
		}

		public void setType(final String type) {
			this.type = type;
		}

		public BigDecimal getLot() {
			return lot;
		}

		public void setLot(final BigDecimal lot) {
			this.lot = lot;
		}

		public BigDecimal getOpenExecLot() {
			return openExecLot;
		}

		public void setOpenExecLot(final BigDecimal openExecLot) {
			this.openExecLot = openExecLot;
		}

		public BigDecimal getOpenLimitRate() {
			return openLimitRate;
		}

		public void setOpenLimitRate(final BigDecimal openLimitRate) {
			this.openLimitRate = openLimitRate;
		}

		public Date getOpenLimitRateHitTime() {
			return openLimitRateHitTime;
		}

		public void setOpenLimitRateHitTime(final Date openLimitRateHitTime) {
			this.openLimitRateHitTime = openLimitRateHitTime;
		}

		public Boolean getOpenLimitRateApt() {
			return openLimitRateApt;
		}

		public void setOpenLimitRateApt(final Boolean openLimitRateApt) {
			this.openLimitRateApt = openLimitRateApt;
		}

		public BigDecimal getOpenStopRate() {
			return openStopRate;
		}

		public void setOpenStopRate(final BigDecimal openStopRate) {
			this.openStopRate = openStopRate;
		}

		public Date getOpenStopRateHitTime() {
			return openStopRateHitTime;
		}

		public void setOpenStopRateHitTime(final Date openStopRateHitTime) {
			this.openStopRateHitTime = openStopRateHitTime;
		}

		public Boolean getOpenStopRateApt() {
			return openStopRateApt;
		}

		public void setOpenStopRateApt(final Boolean openStopRateApt) {
			this.openStopRateApt = openStopRateApt;
		}

		public BigDecimal getOpenTriggerRate() {
			return openTriggerRate;
		}

		public void setOpenTriggerRate(final BigDecimal openTriggerRate) {
			this.openTriggerRate = openTriggerRate;
		}

		public BigDecimal getOpenSuggestRate() {
			return openSuggestRate;
		}

		public void setOpenSuggestRate(final BigDecimal openSuggestRate) {
			this.openSuggestRate = openSuggestRate;
		}

		public Boolean getOpenGapHit() {
			return openGapHit;
		}

		public void setOpenGapHit(final Boolean openGapHit) {
			this.openGapHit = openGapHit;
		}

		public BigDecimal getCloseExecLot() {
			return closeExecLot;
		}

		public void setCloseExecLot(final BigDecimal closeExecLot) {
			this.closeExecLot = closeExecLot;
		}

		public BigDecimal getCloseLimitRate() {
			return closeLimitRate;
		}

		public void setCloseLimitRate(final BigDecimal closeLimitRate) {
			this.closeLimitRate = closeLimitRate;
		}

		public Date getCloseLimitRateHitTime() {
			return closeLimitRateHitTime;
		}

		public void setCloseLimitRateHitTime(final Date closeLimitRateHitTime) {
			this.closeLimitRateHitTime = closeLimitRateHitTime;
		}

		public Boolean getCloseLimitRateApt() {
			return closeLimitRateApt;
		}

		public void setCloseLimitRateApt(final Boolean closeLimitRateApt) {
			this.closeLimitRateApt = closeLimitRateApt;
		}

		public BigDecimal getCloseStopRate() {
			return closeStopRate;
		}

		public void setCloseStopRate(final BigDecimal closeStopRate) {
			this.closeStopRate = closeStopRate;
		}

		public Date getCloseStopRateHitTime() {
			return closeStopRateHitTime;
		}

		public void setCloseStopRateHitTime(final Date closeStopRateHitTime) {
			this.closeStopRateHitTime = closeStopRateHitTime;
		}

		public Boolean getCloseStopRateApt() {
			return closeStopRateApt;
		}

		public void setCloseStopRateApt(final Boolean closeStopRateApt) {
			this.closeStopRateApt = closeStopRateApt;
		}

		public BigDecimal getCloseTriggerRate() {
			return closeTriggerRate;
		}

		public void setCloseTriggerRate(final BigDecimal closeTriggerRate) {
			this.closeTriggerRate = closeTriggerRate;
		}

		public BigDecimal getCloseSuggestRate() {
			return closeSuggestRate;
		}

		public void setCloseSuggestRate(final BigDecimal closeSuggestRate) {
			this.closeSuggestRate = closeSuggestRate;
		}

		public Boolean getCloseGapHit() {
			return closeGapHit;
		}

		public void setCloseGapHit(final Boolean closeGapHit) {
			this.closeGapHit = closeGapHit;
		}

		public Long getClosePosRef() {
			return closePosRef;
		}

		public void setClosePosRef(final Long closePosRef) {
			this.closePosRef = closePosRef;
		}

		public Short getTrailStopDist() {
			return trailStopDist;
		}

		public void setTrailStopDist(final Short trailStopDist) {
			this.trailStopDist = trailStopDist;
		}

		public Short getTrailStopStep() {
			return trailStopStep;
		}

		public void setTrailStopStep(final Short trailStopStep) {
			this.trailStopStep = trailStopStep;
		}

		public String getHitType() {
			return hitType;
		}

		public void setHitType(final String hitType) {
			this.hitType = hitType;
		}

		public String getExpMode() {
			return expMode;
		}

		public void setExpMode(final String expMode) {
			this.expMode = expMode;
		}

		public String getAnalyCode() {
			return analyCode;
		}

		public void setAnalyCode(final String analyCode) {
			this.analyCode = analyCode;
		}

		public Boolean getIsActive() {
			return isActive;
		}

		public void setIsActive(final Boolean isActive) {
			this.isActive = isActive;
		}

		public Boolean getIsPartial() {
			return isPartial;
		}

		public void setIsPartial(final Boolean isPartial) {
			this.isPartial = isPartial;
		}

		public Boolean getIsNoFix() {
			return isNoFix;
		}

		public void setIsNoFix(final Boolean isNoFix) {
			this.isNoFix = isNoFix;
		}

		public Boolean getIsNoPip() {
			return isNoPip;
		}

		public void setIsNoPip(final Boolean isNoPip) {
			this.isNoPip = isNoPip;
		}

		public Boolean getIsNoCreditChk() {
			return isNoCreditChk;
		}

		public void setIsNoCreditChk(final Boolean isNoCreditChk) {
			this.isNoCreditChk = isNoCreditChk;
		}

		public Boolean getIsProcessed() {
			return isProcessed;
		}

		public void setIsProcessed(final Boolean isProcessed) {
			this.isProcessed = isProcessed;
		}

		public Long getLastRef() {
			return lastRef;
		}

		public void setLastRef(final Long lastRef) {
			this.lastRef = lastRef;
		}

		public String getCrtUsr() {
			return crtUsr;
		}

		public void setCrtUsr(final String crtUsr) {
			this.crtUsr = crtUsr;
		}

		public String getCnlUsr() {
			return cnlUsr;
		}

		public void setCnlUsr(final String cnlUsr) {
			this.cnlUsr = cnlUsr;
		}

		public Date getCnlTime() {
			return cnlTime;
		}

		public void setCnlTime(final Date cnlTime) {
			this.cnlTime = cnlTime;
		}

		public String getAptOpenUsr() {
			return aptOpenUsr;
		}

		public void setAptOpenUsr(final String aptOpenUsr) {
			this.aptOpenUsr = aptOpenUsr;
		}

		public Date getAptOpenTime() {
			return aptOpenTime;
		}

		public void setAptOpenTime(final Date aptOpenTime) {
			this.aptOpenTime = aptOpenTime;
		}

		public BigDecimal getAptOpenRate() {
			return aptOpenRate;
		}

		public void setAptOpenRate(final BigDecimal aptOpenRate) {
			this.aptOpenRate = aptOpenRate;
		}

		public String getAptCloseUsr() {
			return aptCloseUsr;
		}

		public void setAptCloseUsr(final String aptCloseUsr) {
			this.aptCloseUsr = aptCloseUsr;
		}

		public Date getAptCloseTime() {
			return aptCloseTime;
		}

		public void setAptCloseTime(final Date aptCloseTime) {
			this.aptCloseTime = aptCloseTime;
		}

		public BigDecimal getAptCloseRate() {
			return aptCloseRate;
		}

		public void setAptCloseRate(final BigDecimal aptCloseRate) {
			this.aptCloseRate = aptCloseRate;
		}

		public String getIntIp() {
			return intIp;
		}

		public void setIntIp(final String intIp) {
			this.intIp = intIp;
		}

		public String getExtIp() {
			return extIp;
		}

		public void setExtIp(final String extIp) {
			this.extIp = extIp;
		}

		public String getApnCode() {
			return apnCode;
		}

		public void setApnCode(final String apnCode) {
			this.apnCode = apnCode;
		}

		public String getInMtd() {
			return inMtd;
		}

		public void setInMtd(final String inMtd) {
			this.inMtd = inMtd;
		}

		public String getTeCode() {
			return teCode;
		}

		public void setTeCode(final String teCode) {
			this.teCode = teCode;
		}

		public Short getRtnCode() {
			return rtnCode;
		}

		public void setRtnCode(final Short rtnCode) {
			this.rtnCode = rtnCode;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(final String status) {
			this.status = status;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}
	}

	/** A quote request token handed to a client for one contract and side. */
	public static class QuoteReqTokenRecord implements Serializable {

		private static final long serialVersionUID = 1L;

		private Long ref;
		private String coCode;
		private String cltCode;
		private String cont;
		private String bs;
		/**
		 * quoteToken is a plain string. Nothing here generates it or compares it against a
		 * request.
		 */
		private String quoteToken;
		private String status;
		private String intIp;
		/**
		 * lot, price and qty are independent BigDecimal fields; no product or total is derived
		 * from them here.
		 */
		private BigDecimal lot;
		/**
		 * isActive and isNew are Boolean objects and may be null.
		 */
		private Boolean isActive;
		private BigDecimal price;
		private BigDecimal qty;
		private String ccy;
		private String aeCode;
		private String extIp;
		private Date lastUdt;
		/**
		 * userCode and userType are stored beside cltCode and aeCode. Nothing here checks which of
		 * them is filled or that they agree.
		 */
		private String userCode;
		private String userType;
		private Boolean isNew;
		private String quoUser;

		public Long getRef() {
			return ref;
		}

		public void setRef(final Long ref) {
			this.ref = ref;
		}

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getCltCode() {
			return cltCode;
		}

		public void setCltCode(final String cltCode) {
			this.cltCode = cltCode;
		}

		public String getCont() {
			return cont;
		}

		public void setCont(final String cont) {
			this.cont = cont;
		}

		public String getBs() {
			return bs;
		}

		public void setBs(final String bs) {
			this.bs = bs;
		}

		public String getQuoteToken() {
			return quoteToken;
		}

		public void setQuoteToken(final String quoteToken) {
			this.quoteToken = quoteToken;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(final String status) {
			this.status = status;
		}

		public String getIntIp() {
			return intIp;
		}

		public void setIntIp(final String intIp) {
			this.intIp = intIp;
		}

		public BigDecimal getLot() {
			return lot;
		}

		public void setLot(final BigDecimal lot) {
			this.lot = lot;
		}

		public Boolean getIsActive() {
			return isActive;
		}

		public void setIsActive(final Boolean isActive) {
			this.isActive = isActive;
		}

		public BigDecimal getPrice() {
			return price;
		}

		public void setPrice(final BigDecimal price) {
			this.price = price;
		}

		public BigDecimal getQty() {
			return qty;
		}

		public void setQty(final BigDecimal qty) {
			this.qty = qty;
		}

		public String getCcy() {
			return ccy;
		}

		public void setCcy(final String ccy) {
			this.ccy = ccy;
		}

		public String getAeCode() {
			return aeCode;
		}

		public void setAeCode(final String aeCode) {
			this.aeCode = aeCode;
		}

		public String getExtIp() {
			return extIp;
		}

		public void setExtIp(final String extIp) {
			this.extIp = extIp;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getUserCode() {
			return userCode;
		}

		public void setUserCode(final String userCode) {
			this.userCode = userCode;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(final String userType) {
			this.userType = userType;
		}

		public Boolean getIsNew() {
			return isNew;
		}

		public void setIsNew(final Boolean isNew) {
			this.isNew = isNew;
		}

		public String getQuoUser() {
			return quoUser;
		}

		public void setQuoUser(final String quoUser) {
			this.quoUser = quoUser;
		}
	}

	/** The live rate of one rate code: bid/ask, high/low, close, spreads, order limits and trading switches. */
	public static class RateVo2 implements Serializable {

		private static final long serialVersionUID = 1L;

		private String coCode;
		private String rateCode;
		/**
		 * The spd values are Short and may be null. No method here applies them to bid or ask.
		 */
		private Short spdGrp;
		private Short spdBid;
		private Short spdAsk;
		private Short spdMode;
		private Short dps;
		/**
		 * valDt and nvalDt are strings here, unlike the Date fields of the same names in
		 * ContractVo2.
		 */
		private String valDt;
		private String nvalDt;
		/**
		 * Nothing here recomputes the high, low or close values from bid and ask.
		 * isHighRateUpdated and isLowRateUpdated are separate flags that callers set themselves.
		 */
		private BigDecimal bid;
		private BigDecimal ask;
		private BigDecimal highBid;
		private BigDecimal highAsk;
		private BigDecimal lowBid;
		private BigDecimal lowAsk;
		private BigDecimal clsBid;
		private BigDecimal clsAsk;
		/**
		 * inputVar, inputVar1, spreadVar and spreadVar1 are Short values, each paired by name with
		 * an is... flag further down.
		 */
		private Short inputVar;
		private Short inputVar1;
		private Short spreadVar;
		private Short spreadVar1;
		/**
		 * noRateTime and the resume fields are plain values. No timer or counter in this class
		 * reads or changes them.
		 */
		private Integer noRateTime;
		private Short resumeMode;
		private Integer resumeTime;
		private Short resumeCnt;
		/**
		 * The order limits here and the trader order limits below are separate Short sets; setting
		 * one does not change the other.
		 */
		private Short orderLowerLmt;
		private Short orderUpperLmt;
		private Short orderIfdoneLmt;
		/**
		 * The orderHit fields are Integer or BigDecimal values stored as set; nothing here checks
		 * one against another.
		 */
		private Integer orderHitPceBuf;
		private Integer orderHitComCnt;
		private Integer orderHitTimeout;
		private BigDecimal orderHitAutoLot;
		private BigDecimal orderHitAutoLimitLot;
		private BigDecimal orderHitAutoStopLot;
		/**
		 * The Var fields are Short while the Mpr fields are BigDecimal. Each pair is stored
		 * separately, with no conversion between them here.
		 */
		private Short orderGapVar;
		private Short orderFreezeVar;
		private BigDecimal orderLimitMpr;
		private BigDecimal orderHitAutoLotMpr;
		private BigDecimal orderFreezeMpr;
		private BigDecimal orderGapMpr;
		private Boolean lastDigitRound;
		private Integer directInputVar;
		private Integer traderInputVar;
		private Short traderOrderLowerLmt;
		private Short traderOrderUpperLmt;
		private Short traderOrderIfdoneLmt;
		private Short dispGrp;
		private Short dispSeq;
		private String status;
		/**
		 * service, holiday and the enable flags are independent Booleans. Nothing here makes
		 * holiday turn off service or trading, so a caller checks each flag it needs.
		 */
		private Boolean service;
		private Boolean holiday;
		private Boolean enableNewTrade;
		private Boolean enableClsTrade;
		private Boolean enableLckTrade;
		private Boolean enableStpBuy;
		private Boolean enableStpSell;
		/**
		 * boRateMode is a Short, and quoteMode, quoteStatus and marginMode are strings; no values
		 * are checked here.
		 */
		private Short boRateMode;
		private String quoteMode;
		private String quoteStatus;
		private String marginMode;
		private Date lastUdt;
		private String lastUdtUsr;
		/**
		 * directInputMfp is a BigDecimal, separate from the Integer directInputVar, and neither is
		 * derived from the other.
		 */
		private BigDecimal directInputMfp;
		/**
		 * lastBid, lastAsk, srcBid and srcAsk are stored beside bid and ask. No code here copies
		 * one pair into another.
		 */
		private BigDecimal lastBid;
		private BigDecimal lastAsk;
		private BigDecimal srcBid;
		private BigDecimal srcAsk;
		/**
		 * warnTime and statusUpdTime are returned by reference like the other Dates, and setting
		 * status does not stamp statusUpdTime.
		 */
		private Date warnTime;
		private Date statusUpdTime;
		private Boolean isHighRateUpdated;
		private Boolean isLowRateUpdated;
		/**
		 * The four flags below pair with inputVar, inputVar1, spreadVar and spreadVar1 by name
		 * only; setting a variance value does not set its flag.
		 */
		private Boolean isInputVar;
		private Boolean isInputVar1;
		private Boolean isSpreadVar;
		private Boolean isSpreadVar1;

		public String getCoCode() {
			return coCode;
		}

		public void setCoCode(final String coCode) {
			this.coCode = coCode;
		}

		public String getRateCode() {
			return rateCode;
		}

		public void setRateCode(final String rateCode) {
			this.rateCode = rateCode;
		}

		public Short getSpdGrp() {
			return spdGrp;
		}

		public void setSpdGrp(final Short spdGrp) {
			this.spdGrp = spdGrp;
		}

		public Short getSpdBid() {
			return spdBid;
		}

		public void setSpdBid(final Short spdBid) {
			this.spdBid = spdBid;
		}

		public Short getSpdAsk() {
			return spdAsk;
		}

		public void setSpdAsk(final Short spdAsk) {
			this.spdAsk = spdAsk;
		}

		public Short getSpdMode() {
			return spdMode;
		}

		public void setSpdMode(final Short spdMode) {
			this.spdMode = spdMode;
		}

		public Short getDps() {
			return dps;
		}

		public void setDps(final Short dps) {
			this.dps = dps;
		}

		public String getValDt() {
			return valDt;
		}

		public void setValDt(final String valDt) {
			this.valDt = valDt;
		}

		public String getNvalDt() {
			return nvalDt;
		}

		public void setNvalDt(final String nvalDt) {
			this.nvalDt = nvalDt;
		}

		public BigDecimal getBid() {
			return bid;
		}

		public void setBid(final BigDecimal bid) {
			this.bid = bid;
		}

		public BigDecimal getAsk() {
			return ask;
		}

		public void setAsk(final BigDecimal ask) {
			this.ask = ask;
		}

		public BigDecimal getHighBid() {
			return highBid;
		}

		public void setHighBid(final BigDecimal highBid) {
			this.highBid = highBid;
		}

		public BigDecimal getHighAsk() {
			return highAsk;
		}

		public void setHighAsk(final BigDecimal highAsk) {
			this.highAsk = highAsk;
		}

		public BigDecimal getLowBid() {
			return lowBid;
		}

		public void setLowBid(final BigDecimal lowBid) {
			this.lowBid = lowBid;
		}

		public BigDecimal getLowAsk() {
			return lowAsk;
		}

		public void setLowAsk(final BigDecimal lowAsk) {
			this.lowAsk = lowAsk;
		}

		public BigDecimal getClsBid() {
			return clsBid;
		}

		public void setClsBid(final BigDecimal clsBid) {
			this.clsBid = clsBid;
		}

		public BigDecimal getClsAsk() {
			return clsAsk;
		}

		public void setClsAsk(final BigDecimal clsAsk) {
			this.clsAsk = clsAsk;
		}

		public Short getInputVar() {
			return inputVar;
		}

		public void setInputVar(final Short inputVar) {
			this.inputVar = inputVar;
		}

		public Short getInputVar1() {
			return inputVar1;
		}

		public void setInputVar1(final Short inputVar1) {
			this.inputVar1 = inputVar1;
		}

		public Short getSpreadVar() {
			return spreadVar;
		}

		public void setSpreadVar(final Short spreadVar) {
			this.spreadVar = spreadVar;
		}

		public Short getSpreadVar1() {
			return spreadVar1;
		}

		public void setSpreadVar1(final Short spreadVar1) {
			this.spreadVar1 = spreadVar1;
		}

		public Integer getNoRateTime() {
			return noRateTime;
		}

		public void setNoRateTime(final Integer noRateTime) {
			this.noRateTime = noRateTime;
		}

		public Short getResumeMode() {
			return resumeMode;
		}

		public void setResumeMode(final Short resumeMode) {
			this.resumeMode = resumeMode;
		}

		public Integer getResumeTime() {
			return resumeTime;
		}

		public void setResumeTime(final Integer resumeTime) {
			this.resumeTime = resumeTime;
		}

		public Short getResumeCnt() {
			return resumeCnt;
		}

		public void setResumeCnt(final Short resumeCnt) {
			this.resumeCnt = resumeCnt;
		}

		public Short getOrderLowerLmt() {
			return orderLowerLmt;
		}

		public void setOrderLowerLmt(final Short orderLowerLmt) {
			this.orderLowerLmt = orderLowerLmt;
		}

		public Short getOrderUpperLmt() {
			return orderUpperLmt;
		}

		public void setOrderUpperLmt(final Short orderUpperLmt) {
			this.orderUpperLmt = orderUpperLmt;
		}

		public Short getOrderIfdoneLmt() {
			return orderIfdoneLmt;
		}

		public void setOrderIfdoneLmt(final Short orderIfdoneLmt) {
			this.orderIfdoneLmt = orderIfdoneLmt;
		}

		public Integer getOrderHitPceBuf() {
			return orderHitPceBuf;
		}

		public void setOrderHitPceBuf(final Integer orderHitPceBuf) {
			this.orderHitPceBuf = orderHitPceBuf;
		}

		public Integer getOrderHitComCnt() {
			return orderHitComCnt;
		}

		public void setOrderHitComCnt(final Integer orderHitComCnt) {
			this.orderHitComCnt = orderHitComCnt;
		}

		public Integer getOrderHitTimeout() {
			return orderHitTimeout;
		}

		public void setOrderHitTimeout(final Integer orderHitTimeout) {
			this.orderHitTimeout = orderHitTimeout;
		}

		public BigDecimal getOrderHitAutoLot() {
			return orderHitAutoLot;
		}

		public void setOrderHitAutoLot(final BigDecimal orderHitAutoLot) {
			this.orderHitAutoLot = orderHitAutoLot;
		}

		public BigDecimal getOrderHitAutoLimitLot() {
			return orderHitAutoLimitLot;
		}

		public void setOrderHitAutoLimitLot(final BigDecimal orderHitAutoLimitLot) {
			this.orderHitAutoLimitLot = orderHitAutoLimitLot;
		}

		public BigDecimal getOrderHitAutoStopLot() {
			return orderHitAutoStopLot;
		}

		public void setOrderHitAutoStopLot(final BigDecimal orderHitAutoStopLot) {
			this.orderHitAutoStopLot = orderHitAutoStopLot;
		}

		public Short getOrderGapVar() {
			return orderGapVar;
		}

		public void setOrderGapVar(final Short orderGapVar) {
			this.orderGapVar = orderGapVar;
		}

		public Short getOrderFreezeVar() {
			return orderFreezeVar;
		}

		public void setOrderFreezeVar(final Short orderFreezeVar) {
			this.orderFreezeVar = orderFreezeVar;
		}

		public BigDecimal getOrderLimitMpr() {
			return orderLimitMpr;
		}

		public void setOrderLimitMpr(final BigDecimal orderLimitMpr) {
			this.orderLimitMpr = orderLimitMpr;
		}

		public BigDecimal getOrderHitAutoLotMpr() {
			return orderHitAutoLotMpr;
		}

		public void setOrderHitAutoLotMpr(final BigDecimal orderHitAutoLotMpr) {
			this.orderHitAutoLotMpr = orderHitAutoLotMpr;
		}

		public BigDecimal getOrderFreezeMpr() {
			return orderFreezeMpr;
		}

		public void setOrderFreezeMpr(final BigDecimal orderFreezeMpr) {
			this.orderFreezeMpr = orderFreezeMpr;
		}

		public BigDecimal getOrderGapMpr() {
			return orderGapMpr;
		}

		public void setOrderGapMpr(final BigDecimal orderGapMpr) {
			this.orderGapMpr = orderGapMpr;
		}

		public Boolean getLastDigitRound() {
			return lastDigitRound;
		}

		public void setLastDigitRound(final Boolean lastDigitRound) {
			this.lastDigitRound = lastDigitRound;
		}

		public Integer getDirectInputVar() {
			return directInputVar;
		}

		public void setDirectInputVar(final Integer directInputVar) {
			this.directInputVar = directInputVar;
		}

		public Integer getTraderInputVar() {
			return traderInputVar;
		}

		public void setTraderInputVar(final Integer traderInputVar) {
			this.traderInputVar = traderInputVar;
		}

		public Short getTraderOrderLowerLmt() {
			return traderOrderLowerLmt;
		}

		public void setTraderOrderLowerLmt(final Short traderOrderLowerLmt) {
			this.traderOrderLowerLmt = traderOrderLowerLmt;
		}

		public Short getTraderOrderUpperLmt() {
			return traderOrderUpperLmt;
		}

		public void setTraderOrderUpperLmt(final Short traderOrderUpperLmt) {
			this.traderOrderUpperLmt = traderOrderUpperLmt;
		}

		public Short getTraderOrderIfdoneLmt() {
			return traderOrderIfdoneLmt;
		}

		public void setTraderOrderIfdoneLmt(final Short traderOrderIfdoneLmt) {
			this.traderOrderIfdoneLmt = traderOrderIfdoneLmt;
		}

		public Short getDispGrp() {
			return dispGrp;
		}

		public void setDispGrp(final Short dispGrp) {
			this.dispGrp = dispGrp;
		}

		public Short getDispSeq() {
			return dispSeq;
		}

		public void setDispSeq(final Short dispSeq) {
			this.dispSeq = dispSeq;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(final String status) {
			this.status = status;
		}

		public Boolean getService() {
			return service;
		}

		public void setService(final Boolean service) {
			this.service = service;
		}

		public Boolean getHoliday() {
			return holiday;
		}

		public void setHoliday(final Boolean holiday) {
			this.holiday = holiday;
		}

		public Boolean getEnableNewTrade() {
			return enableNewTrade;
		}

		public void setEnableNewTrade(final Boolean enableNewTrade) {
			this.enableNewTrade = enableNewTrade;
		}

		public Boolean getEnableClsTrade() {
			return enableClsTrade;
		}

		public void setEnableClsTrade(final Boolean enableClsTrade) {
			this.enableClsTrade = enableClsTrade;
		}

		public Boolean getEnableLckTrade() {
			return enableLckTrade;
		}

		public void setEnableLckTrade(final Boolean enableLckTrade) {
			this.enableLckTrade = enableLckTrade;
		}

		public Boolean getEnableStpBuy() {
			return enableStpBuy;
		}

		public void setEnableStpBuy(final Boolean enableStpBuy) {
			this.enableStpBuy = enableStpBuy;
		}

		public Boolean getEnableStpSell() {
			return enableStpSell;
		}

		public void setEnableStpSell(final Boolean enableStpSell) {
			this.enableStpSell = enableStpSell;
		}

		public Short getBoRateMode() {
			return boRateMode;
		}

		public void setBoRateMode(final Short boRateMode) {
			this.boRateMode = boRateMode;
		}

		public String getQuoteMode() {
			return quoteMode;
		}

		public void setQuoteMode(final String quoteMode) {
			this.quoteMode = quoteMode;
		}

		public String getQuoteStatus() {
			return quoteStatus;
		}

		public void setQuoteStatus(final String quoteStatus) {
			this.quoteStatus = quoteStatus;
		}

		public String getMarginMode() {
			return marginMode;
		}

		public void setMarginMode(final String marginMode) {
			this.marginMode = marginMode;
		}

		public Date getLastUdt() {
			return lastUdt;
		}

		public void setLastUdt(final Date lastUdt) {
			this.lastUdt = lastUdt;
		}

		public String getLastUdtUsr() {
			return lastUdtUsr;
		}

		public void setLastUdtUsr(final String lastUdtUsr) {
			this.lastUdtUsr = lastUdtUsr;
		}

		public BigDecimal getDirectInputMfp() {
			return directInputMfp;
		}

		public void setDirectInputMfp(final BigDecimal directInputMfp) {
			this.directInputMfp = directInputMfp;
		}

		public BigDecimal getLastBid() {
			return lastBid;
		}

		public void setLastBid(final BigDecimal lastBid) {
			this.lastBid = lastBid;
		}

		public BigDecimal getLastAsk() {
			return lastAsk;
		}

		public void setLastAsk(final BigDecimal lastAsk) {
			this.lastAsk = lastAsk;
		}

		public BigDecimal getSrcBid() {
			return srcBid;
		}

		public void setSrcBid(final BigDecimal srcBid) {
			this.srcBid = srcBid;
		}

		public BigDecimal getSrcAsk() {
			return srcAsk;
		}

		public void setSrcAsk(final BigDecimal srcAsk) {
			this.srcAsk = srcAsk;
		}

		public Date getWarnTime() {
			return warnTime;
		}

		public void setWarnTime(final Date warnTime) {
			this.warnTime = warnTime;
		}

		public Date getStatusUpdTime() {
			return statusUpdTime;
		}

		public void setStatusUpdTime(final Date statusUpdTime) {
			this.statusUpdTime = statusUpdTime;
		}

		public Boolean getIsHighRateUpdated() {
			return isHighRateUpdated;
		}

		public void setIsHighRateUpdated(final Boolean isHighRateUpdated) {
			this.isHighRateUpdated = isHighRateUpdated;
		}

		public Boolean getIsLowRateUpdated() {
			return isLowRateUpdated;
		}

		public void setIsLowRateUpdated(final Boolean isLowRateUpdated) {
			this.isLowRateUpdated = isLowRateUpdated;
		}

		public Boolean getIsInputVar() {
			return isInputVar;
		}

		public void setIsInputVar(final Boolean isInputVar) {
			this.isInputVar = isInputVar;
		}

		public Boolean getIsInputVar1() {
			return isInputVar1;
		}

		public void setIsInputVar1(final Boolean isInputVar1) {
			this.isInputVar1 = isInputVar1;
		}

		public Boolean getIsSpreadVar() {
			return isSpreadVar;
		}

		public void setIsSpreadVar(final Boolean isSpreadVar) {
			this.isSpreadVar = isSpreadVar;
		}

		public Boolean getIsSpreadVar1() {
			return isSpreadVar1;
		}

		public void setIsSpreadVar1(final Boolean isSpreadVar1) {
			this.isSpreadVar1 = isSpreadVar1;
		}
	}
}
