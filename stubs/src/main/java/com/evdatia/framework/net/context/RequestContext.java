package com.evdatia.framework.net.context;

/**
 * Stand-in for the framework's request context (outside code): what a message dispatcher knows of the request a
 * message answers. The station's dispatcher only hands it on.
 */
public class RequestContext {
}
