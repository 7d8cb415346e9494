/* Stand-in for the maker's PKI library: AttCertIssuer ::= CHOICE { v1Form, v2Form [0] } (RFC 5755). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Choice;

public class AttCertIssuer extends Choice {
	private final V2Form v2Form = new V2Form("v2Form");

	public AttCertIssuer() {
		v2Form.setTag(128, 0, IMPLICIT, false);
		addComponent(new GeneralNames("v1Form"));
		addComponent(v2Form);
	}

	public AttCertIssuer(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public V2Form getV2Form() {
		return v2Form;
	}
}
