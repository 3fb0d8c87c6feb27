package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.util.TokenUrls;

import java.util.Properties;

/**
 * The web pages the Help menu opens: each is the settings' link.&lt;type&gt; (link.homepage, ...); the margin in/out
 * page is the token page of the user, which opens it for him without another login.
 */
public class LinkResolver {

	/** The pages. */
	public enum LinkType {
		HOMEPAGE, ANALYSIS_REPORT, MARGIN_IN_OUT, UNION_PAY, ONLINE_CUSTOMER_SERVICE
	}

	private final StationSettings settings;

	private final Properties links;

	public LinkResolver(final StationSettings settings, final Properties links) {
		this.settings = settings;
		this.links = links;
	}

	/** The URL of the page for the session's user; null when the settings name none. */
	public String resolve(final LinkType type, final ClientSession session) {
		if (type == LinkType.MARGIN_IN_OUT) {
			// The session is read only for this page, so other types can be resolved with a null
			// session.
			return TokenUrls.buildUrl(settings, session.getUserCode());
		}
		// HOMEPAGE gives link.homepage, ANALYSIS_REPORT link.analysis.report,
		// ONLINE_CUSTOMER_SERVICE link.online.customer.service.
		return links.getProperty("link." + type.name().toLowerCase().replace('_', '.'));
	}
}
