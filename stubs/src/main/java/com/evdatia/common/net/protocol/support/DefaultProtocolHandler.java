package com.evdatia.common.net.protocol.support;

import com.evdatia.common.net.handler.basic.IoEventHandler;

/** Stand-in for outside code (the evdatia network library): told of a connection's events; it logs them. */
public class DefaultProtocolHandler extends IoEventHandler {
}
