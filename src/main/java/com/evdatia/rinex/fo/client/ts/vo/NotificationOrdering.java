package com.evdatia.rinex.fo.client.ts.vo;

import java.util.Comparator;

/** Orders of the journal's notifications. */
public final class NotificationOrdering {

	/** The newest notification first. */
	public enum ByTimeComparator implements Comparator<NotificationVo> {
		INSTANCE;

		public int compare(final NotificationVo a, final NotificationVo b) {
			// Arguments are reversed so that later times come first. A null time throws.
			return b.getTime().compareTo(a.getTime());
		}
	}

	private NotificationOrdering() {
	}
}
