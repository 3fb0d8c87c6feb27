// Stand-in for outside code: iText's DocumentException under the obfuscated name the trade report catches it by
// (com.A.A.g), carrying the served iText's (com.lowagie:itext) exception.
package com.A.A;

/** A PDF document or font could not be made. */
public class g extends Exception {

	private static final long serialVersionUID = 1L;

	public g(final Exception cause) {
		super(cause.getMessage(), cause);
	}
}
