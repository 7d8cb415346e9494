/* Stand-in for the maker's PKI library: CMS-related object identifiers (OIW desCBC). */
package com.koal.security.pki.cms;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	public static final ObjectIdentifier des_cbc = new ObjectIdentifier("des-cbc");

	static {
		des_cbc.setValue("1.3.14.3.2.7");
	}
}
