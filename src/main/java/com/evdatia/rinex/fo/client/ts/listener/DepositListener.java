package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;

/** A store whose figures move with the deposits of its accounts. */
public interface DepositListener extends BusinessEventListener {
}
