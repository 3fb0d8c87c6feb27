/*
 * Holds news channels keyed by their link and tells two listener lists about channel and item
 * changes. putChannel stores or replaces a channel, reports it as ADD or UPDATE, and then reports
 * the items of an active channel. activateChannel marks one stored channel active and the rest
 * inactive, turning their items into ADD and REMOVE item events. Active flags are changed on the
 * channel objects themselves. The class registers no connection listener, and no method removes
 * channels.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.connection.NewsChannelBroadcaster;
import com.evdatia.rinex.fo.client.ts.connection.NewsChannelListener;
import com.evdatia.rinex.fo.client.ts.connection.NewsItemBroadcaster;
import com.evdatia.rinex.fo.client.ts.connection.NewsItemListener;
import com.evdatia.rinex.fo.client.ts.core.Cache;
import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewsCache implements Cache, NewsChannelBroadcaster, NewsItemBroadcaster {

	private static final transient Log log = LogFactory.getLog(NewsCache.class);

	/**
	 * Built eagerly when the class is initialised.
	 */
	private static final NewsCache instance = new NewsCache();

	// Channels indexed by news link
	private final Map<String, NewsChannelVo> channelsByLink = new HashMap<String, NewsChannelVo>();

	private final List<NewsChannelListener> channelListeners = Collections.synchronizedList(new ArrayList<NewsChannelListener>());
	private final List<NewsItemListener> itemListeners = Collections.synchronizedList(new ArrayList<NewsItemListener>());

	private NewsCache() {
		// Hide constructor
	}

	public static NewsCache getInstance() {
		return instance;
	}

	/**
	 * Whether the link was already stored decides between ADD and UPDATE. An active channel
	 * reports each of its items as ADD on every put, replacements included, so item listeners can
	 * receive the same items again. An active channel must carry a non-null item list. A null
	 * channel is ignored.
	 */
	public synchronized void putChannel(NewsChannelVo newChannel) {
		if (newChannel != null) {
			NewsChannelVo oldChannel = channelsByLink.get(newChannel.getLink());
			channelsByLink.put(newChannel.getLink(), newChannel);
			if (oldChannel == null) {
				notifyChannelListeners(newChannel, "ADD");
			} else {
				notifyChannelListeners(newChannel, "UPDATE");
			}
			if (newChannel.isActive()) {
				List<NewsItemVo> items = newChannel.getNewsItems();
				for (NewsItemVo item : items) {
					notifyItemListeners(item, "ADD");
				}
			}
		}
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is called at most once
	 * per change.
	 */
	@Override
	public void addChannelListener(NewsChannelListener newListener) {
		synchronized (channelListeners) {
			if (newListener != null) {
				if (!channelListeners.contains(newListener)) {
					channelListeners.add(newListener);
				}
			}
		}
	}

	@Override
	public void removeChannelListener(NewsChannelListener oldListener) {
		synchronized (channelListeners) {
			channelListeners.remove(oldListener);
		}
	}

	/**
	 * Calls listeners in registration order on the caller's thread. An exception from one listener
	 * ends the loop and reaches the caller.
	 */
	@Override
	public void notifyChannelListeners(NewsChannelVo channel, String operation) {
		synchronized (channelListeners) {
			for (NewsChannelListener cl : channelListeners) {
				cl.onChannelChanged(channel, operation);
			}
		}
	}

	@Override
	public void addItemListener(NewsItemListener newListener) {
		synchronized (itemListeners) {
			if (newListener != null) {
				if (!itemListeners.contains(newListener)) {
					itemListeners.add(newListener);
				}
			}
		}
	}

	@Override
	public void removeItemListener(NewsItemListener oldListener) {
		synchronized (itemListeners) {
			itemListeners.remove(oldListener);			
		}
	}

	@Override
	public void notifyItemListeners(NewsItemVo item, String operation) {
		synchronized (itemListeners) {
			for (NewsItemListener il : itemListeners) {
				il.onItemChanged(item, operation);
			}
		}
	}

	/**
	 * Copies the channels into a HashSet, so membership follows NewsChannelVo equality and
	 * channels equal to each other collapse into one element.
	 */
	public Set<NewsChannelVo> getChannels() {
		Set<NewsChannelVo> result = new HashSet<NewsChannelVo>();
		result.addAll(this.channelsByLink.values());
		return result;
	}

	/**
	 * Each stored channel is compared to the argument with equals. On a match, the argument
	 * object, not the stored one, is set active and its items are reported as ADD. Every other
	 * stored channel that was active is set inactive and its items are reported as REMOVE;
	 * already-inactive ones produce no events. Example: with stored channels X (active) and Y,
	 * activating Y reports Y's items as ADD and X's as REMOVE, in map iteration order. A channel
	 * equal to none of the stored ones only deactivates the others.
	 */
	public synchronized void activateChannel(NewsChannelVo channel) {
		for (NewsChannelVo c : channelsByLink.values()) {
			if (c.equals(channel)) {
				channel.setActive(true);
				List<NewsItemVo> itemsc = channel.getNewsItems();
				for (NewsItemVo i : itemsc) {
					notifyItemListeners(i, "ADD");
				}
			} else {
				if (c.isActive()) {
					c.setActive(false);
					List<NewsItemVo> itemsc = c.getNewsItems();
					for (NewsItemVo i : itemsc) {
						notifyItemListeners(i, "REMOVE");
					}
				}
			}
		}
	}
}
