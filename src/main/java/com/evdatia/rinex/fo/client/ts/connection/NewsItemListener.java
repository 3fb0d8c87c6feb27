package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;

/** Told when a news item of the active channel is shown (ADD) or hidden (REMOVE). */
public interface NewsItemListener {

	void onItemChanged(NewsItemVo item, String operation);
}
