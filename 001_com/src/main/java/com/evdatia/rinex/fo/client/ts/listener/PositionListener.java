package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;

/** A store whose figures move with the trades and liquidations of its accounts. */
public interface PositionListener extends BusinessEventListener {
}
