/* Stand-in for the maker's ASN.1 library: DER decoding failure. */
package com.koal.security.asn1;

public class DecodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public DecodeException(String message) {
		super(message);
	}

	public DecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
