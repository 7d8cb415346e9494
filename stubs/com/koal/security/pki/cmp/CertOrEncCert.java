/* Stand-in for the maker's PKI library: CMP CertOrEncCert (RFC 4210 §5.3.4), certificate [0]. */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.Choice;
import com.koal.security.pki.x509.Certificate;

public class CertOrEncCert extends Choice {
	private final Certificate certificate = new Certificate("certificate");

	public CertOrEncCert() {
		Any encryptedCert = new Any("encryptedCert");
		certificate.setTag(128, 0, EXPLICIT, false);
		encryptedCert.setTag(128, 1, EXPLICIT, false);
		addComponent(certificate);
		addComponent(encryptedCert);
	}

	/** Selects the certificate alternative holding a copy of cert; null selects nothing. */
	public void setCertificate(Certificate cert) {
		setActual(null);
		if (cert != null) {
			certificate.copy(cert);
			setActual(certificate);
		}
	}
}
