/* Stand-in for the maker's PKI library: PKCS#8 Version ::= INTEGER { v1(0) } (RFC 5208). */
package com.koal.security.pki.pkcs8;

import java.math.BigInteger;

import com.koal.security.asn1.AsnInteger;

public class Version extends AsnInteger {
	public static final BigInteger v1 = BigInteger.ZERO;

	public Version() {
	}

	public Version(String identifier) {
		super(identifier);
	}
}
