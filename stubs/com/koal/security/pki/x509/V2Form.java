/* Stand-in for the maker's PKI library: V2Form (RFC 5755, implicit tags). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Sequence;

public class V2Form extends Sequence {
	private final GeneralNames issuerName = new GeneralNames("issuerName");
	private final IssuerSerial baseCertificateID = new IssuerSerial("baseCertificateID");
	private final ObjectDigestInfo objectDigestInfo = new ObjectDigestInfo("objectDigestInfo");

	public V2Form() {
		issuerName.setOptional(true);
		baseCertificateID.setTag(128, 0, IMPLICIT, true);
		objectDigestInfo.setTag(128, 1, IMPLICIT, true);
		addComponent(issuerName);
		addComponent(baseCertificateID);
		addComponent(objectDigestInfo);
	}

	public V2Form(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public GeneralNames getIssuerName() {
		return issuerName;
	}
}
