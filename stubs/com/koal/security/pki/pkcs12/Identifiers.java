/* Stand-in for the maker's PKI library: PKCS#12 bag type identifiers (RFC 7292). */
package com.koal.security.pki.pkcs12;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	public static final ObjectIdentifier pkcs8ShroudedKeyBag = new ObjectIdentifier("pkcs8ShroudedKeyBag");

	static {
		pkcs8ShroudedKeyBag.setValue("1.2.840.113549.1.12.10.1.2");
	}
}
