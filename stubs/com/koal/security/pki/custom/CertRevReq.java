/* Stand-in for the maker's PKI library: CertRevReq { certificate Certificate } (layout assumed). */
package com.koal.security.pki.custom;

import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.Certificate;

public class CertRevReq extends Sequence {
	private final Certificate certificate = new Certificate();

	public CertRevReq() {
		addComponent(certificate);
	}

	public Certificate getCertificate() {
		return certificate;
	}
}
