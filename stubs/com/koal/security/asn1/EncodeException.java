/* Stand-in for the maker's ASN.1 library: DER encoding failure. */
package com.koal.security.asn1;

public class EncodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public EncodeException(String message) {
		super(message);
	}

	public EncodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
