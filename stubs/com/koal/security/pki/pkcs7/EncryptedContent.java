/* Stand-in for the maker's PKI library: PKCS#7 EncryptedContent ::= OCTET STRING (RFC 2315 §10.1). */
package com.koal.security.pki.pkcs7;

import com.koal.security.asn1.OctetString;

public class EncryptedContent extends OctetString {
	public EncryptedContent() {
	}

	public EncryptedContent(String identifier) {
		super(identifier);
	}
}
