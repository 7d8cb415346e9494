/* Stand-in for the maker's PKI library: X.509 object identifiers used by the project. */
package com.koal.security.pki.x509;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	/** CRL entry extension reasonCode (RFC 5280 5.3.1). */
	public static final ObjectIdentifier id_ce_cRLReason = new ObjectIdentifier("id-ce-cRLReason");

	static {
		id_ce_cRLReason.setValue("2.5.29.21");
	}
}
