/* Stand-in for the maker's PKI library: PKCS#1 object identifiers (RFC 8017) and OIW id-sha1. */
package com.koal.security.pki.pkcs1;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	public static final ObjectIdentifier rsaEncryption = new ObjectIdentifier("rsaEncryption");
	public static final ObjectIdentifier sha1WithRSAEncryption = new ObjectIdentifier("sha1WithRSAEncryption");
	public static final ObjectIdentifier id_SHA1 = new ObjectIdentifier("id-SHA1");

	static {
		rsaEncryption.setValue("1.2.840.113549.1.1.1");
		sha1WithRSAEncryption.setValue("1.2.840.113549.1.1.5");
		id_SHA1.setValue("1.3.14.3.2.26");
	}
}
