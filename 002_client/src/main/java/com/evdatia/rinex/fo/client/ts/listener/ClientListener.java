package com.evdatia.rinex.fo.client.ts.listener;

/** A store of the session's client data: it hears the connection's statuses to drop its data when the session ends. */
public interface ClientListener extends ConnectionListener {
}
