package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The system parameters of each company (Margin_rule, Cut_loss_mtd, Sys_ccycvt_fpl_mtd, ...), as the server
 * sends them. A parameter the server has not sent for a company takes the shipped default of
 * system-params.properties beside this class.
 */
public class ConfigService {

	private static final transient Log log = LogFactory.getLog(ConfigService.class);

	private static final String DEFAULTS = "system-params.properties";

	private static ConfigService instance = null;

	private final HashMap<String, HashMap<String, SystemParamVo>> params = new HashMap<String, HashMap<String, SystemParamVo>>();
	private final Properties defaults = new Properties();

	public ConfigService() {
		// The relative name resolves in this class's package. If the file is absent, defaults stay
		// empty and getValue returns null for any parameter the server has not sent.
		InputStream in = ConfigService.class.getResourceAsStream(DEFAULTS);
		try {
			if (in != null) {
				defaults.load(in);
				in.close();
			}
		} catch (Exception e) {
			// A failed load is only logged. The service still starts, with whatever defaults were
			// read.
			log.error(e.getMessage(), e);
		}
	}

	public static synchronized ConfigService getInstance() {
		if (instance == null) {
			instance = new ConfigService();
		}
		return instance;
	}

	public synchronized void put(SystemParamVo vo) {
		HashMap<String, SystemParamVo> company = params.get(vo.getCoCode());
		if (company == null) {
			company = new HashMap<String, SystemParamVo>();
			params.put(vo.getCoCode(), company);
		}
		company.put(vo.getName(), vo);
	}

	/** The value of a company's parameter, else its default, else null. */
	public synchronized String getValue(String coCode, String name) {
		HashMap<String, SystemParamVo> company = params.get(coCode);
		SystemParamVo vo = company == null ? null : company.get(name);
		// A stored parameter wins even when its value is null. The default is used only when no
		// parameter by that name was put for the company.
		return vo != null ? vo.getVal() : defaults.getProperty(name);
	}

	public synchronized void clear() {
		// Only the server values are dropped. The defaults stay, so lookups fall back to them
		// until new values are put.
		params.clear();
	}
}
