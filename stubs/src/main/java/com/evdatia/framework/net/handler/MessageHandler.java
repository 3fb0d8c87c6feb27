package com.evdatia.framework.net.handler;

/** Stand-in for outside code (the evdatia network framework): receives what a client connection reads. */
public interface MessageHandler {

	void messageReceived(Object message);

	void connectionClosed();
}
