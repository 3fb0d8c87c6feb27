package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A liquidation: the buy and sell positions of a client closed against each other. */
public class LiquidationVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long refBuy;
	private Long refSell;
	private String cltCode;
	private String clientName;
	private String cont;
	private Boolean isActive;

	public Long getRefBuy() {
		return refBuy;
	}

	public void setRefBuy(final Long refBuy) {
		this.refBuy = refBuy;
	}

	public Long getRefSell() {
		return refSell;
	}

	public void setRefSell(final Long refSell) {
		this.refSell = refSell;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(final String clientName) {
		this.clientName = clientName;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}
}
