/* Stand-in for the maker's PKI library: IssuerSerial (RFC 5755). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Sequence;

public class IssuerSerial extends Sequence {
	private final GeneralNames issuer = new GeneralNames("issuer");
	private final CertificateSerialNumber serial = new CertificateSerialNumber("serial");
	private final BitString issuerUID = new BitString("issuerUID");

	public IssuerSerial() {
		issuerUID.setOptional(true);
		addComponent(issuer);
		addComponent(serial);
		addComponent(issuerUID);
	}

	public IssuerSerial(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public GeneralNames getIssuer() {
		return issuer;
	}

	public CertificateSerialNumber getSerial() {
		return serial;
	}
}
