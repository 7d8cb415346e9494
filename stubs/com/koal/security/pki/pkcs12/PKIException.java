/* Stand-in for the maker's PKI library: the checked exception of the PKCS#12 helpers. */
package com.koal.security.pki.pkcs12;

public class PKIException extends Exception {
	private static final long serialVersionUID = 1L;

	public PKIException(String message, Throwable cause) {
		super(message, cause);
	}
}
