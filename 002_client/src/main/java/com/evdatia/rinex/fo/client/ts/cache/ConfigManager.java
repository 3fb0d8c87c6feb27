package com.evdatia.rinex.fo.client.ts.cache;

/** The money vouchers of the clients (ts.service.MoneyVoucherManager) under the second name the dispatch steps use. */
public interface ConfigManager extends RateManager {
}
