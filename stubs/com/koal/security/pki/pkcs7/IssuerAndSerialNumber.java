/* Stand-in for the maker's PKI library: PKCS#7 IssuerAndSerialNumber (RFC 2315 §6.7). */
package com.koal.security.pki.pkcs7;

import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.CertificateSerialNumber;
import com.koal.security.pki.x509.Name;

public class IssuerAndSerialNumber extends Sequence {
	private final Name issuer = new Name("issuer");
	private final CertificateSerialNumber serialNumber = new CertificateSerialNumber();

	public IssuerAndSerialNumber() {
		serialNumber.setIdentifier("serialNumber");
		addComponent(issuer);
		addComponent(serialNumber);
	}

	public Name getIssuer() {
		return issuer;
	}

	public CertificateSerialNumber getSerialNumber() {
		return serialNumber;
	}
}
