/* Stand-in for the maker's PKI library: PKCS#7 object identifiers (RFC 2315). */
package com.koal.security.pki.pkcs7;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	public static final ObjectIdentifier data = new ObjectIdentifier("data");

	static {
		data.setValue("1.2.840.113549.1.7.1");
	}
}
