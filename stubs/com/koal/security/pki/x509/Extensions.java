/* Stand-in for the maker's PKI library: Extensions ::= SEQUENCE OF Extension (RFC 5280). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.SequenceOf;

public class Extensions extends SequenceOf {
	public Extensions() {
		setComponentClass(Extension.class);
	}

	public Extensions(String identifier) {
		this();
		setIdentifier(identifier);
	}
}
