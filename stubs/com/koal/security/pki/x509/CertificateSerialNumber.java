/* Stand-in for the maker's PKI library: CertificateSerialNumber ::= INTEGER (RFC 5280). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.AsnInteger;

public class CertificateSerialNumber extends AsnInteger {
	public CertificateSerialNumber() {
	}

	public CertificateSerialNumber(String identifier) {
		super(identifier);
	}
}
