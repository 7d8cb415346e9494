/* Stand-in for the maker's PKI library: GeneralNames ::= SEQUENCE OF GeneralName (RFC 5280). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.SequenceOf;

public class GeneralNames extends SequenceOf {
	public GeneralNames() {
		setComponentClass(GeneralName.class);
	}

	public GeneralNames(String identifier) {
		this();
		setIdentifier(identifier);
	}
}
