package com.evdatia.rinex.fo.client.ts.listener;

/** A view or store that follows the session's connection to update its client data. */
public interface ClientUpdateListener extends ConnectionListener {
}
