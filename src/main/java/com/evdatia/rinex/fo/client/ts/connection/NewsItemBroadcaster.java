/*
 * Registers news-item listeners and, through notifyItemListeners, passes each item with its
 * operation string to them.
 */
package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;

/** A source of news-item events. */
public interface NewsItemBroadcaster {

	void addItemListener(NewsItemListener listener);

	void removeItemListener(NewsItemListener listener);

	void notifyItemListeners(NewsItemVo item, String operation);
}
