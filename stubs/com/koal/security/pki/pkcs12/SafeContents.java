/* Stand-in for the maker's PKI library: PKCS#12 SafeContents ::= SEQUENCE OF SafeBag (RFC 7292). */
package com.koal.security.pki.pkcs12;

import com.koal.security.asn1.SequenceOf;

public class SafeContents extends SequenceOf {
	public SafeContents() {
		setComponentClass(SafeBag.class);
	}

	public SafeContents(String identifier) {
		this();
		setIdentifier(identifier);
	}
}
