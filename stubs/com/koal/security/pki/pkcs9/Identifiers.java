/* Stand-in for the maker's PKI library: PKCS#9 attribute identifiers (RFC 2985). */
package com.koal.security.pki.pkcs9;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	public static final ObjectIdentifier friendlyName = new ObjectIdentifier("friendlyName");
	public static final ObjectIdentifier localKeyId = new ObjectIdentifier("localKeyId");

	static {
		friendlyName.setValue("1.2.840.113549.1.9.20");
		localKeyId.setValue("1.2.840.113549.1.9.21");
	}
}
