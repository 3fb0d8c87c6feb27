package com.evdatia.common.net.handler;

/** Stand-in for outside code (the evdatia network library): takes each message a connection reads. */
public interface MessageHandler {

	void messageReceived(byte[] message);
}
