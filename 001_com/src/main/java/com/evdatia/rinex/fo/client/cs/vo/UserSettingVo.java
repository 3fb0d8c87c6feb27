package com.evdatia.rinex.fo.client.cs.vo;

import java.io.Serializable;

/** The settings of the chart station's user on the chart engine (none are kept yet). */
public class UserSettingVo implements Serializable {

	private static final long serialVersionUID = 1L;
}
