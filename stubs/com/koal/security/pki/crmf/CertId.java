/* Stand-in for the maker's PKI library: CRMF CertId (RFC 4211 §6.5). */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.GeneralName;

public class CertId extends Sequence {
	private final GeneralName issuer = new GeneralName("issuer");
	private final AsnInteger serialNumber = new AsnInteger("serialNumber");

	public CertId() {
		addComponent(issuer);
		addComponent(serialNumber);
	}

	public CertId(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public GeneralName getIssuer() {
		return issuer;
	}

	public AsnInteger getSerialNumber() {
		return serialNumber;
	}
}
