package com.evdatia.rinex.bo.lar.api.vo;

import java.io.Serializable;

/** Stand-in for outside code (the back office's campaign service): its answer (filled by the Hessian reply), whether the user is a target and the offer. */
public class ClientServiceVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean target;
	private String title;
	private String message;
	private String url;

	public boolean isTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "ClientServiceVo[target=" + target + ", title=" + title + ", url=" + url + "]";
	}
}
