/* Stand-in for the maker's PKI library: PKCS#9 localKeyId, an OCTET STRING holding SHA-1 of the certificate. */
package com.koal.security.pki.pkcs9;

import java.security.MessageDigest;

import com.koal.security.asn1.OctetString;
import com.koal.security.pki.x509.Certificate;

public class LocalKeyId extends OctetString {
	public LocalKeyId() {
	}

	public LocalKeyId(Certificate cert) throws Exception {
		setIdentifier("localKeyId");
		setValue(MessageDigest.getInstance("SHA-1").digest(cert.encode()));
	}
}
