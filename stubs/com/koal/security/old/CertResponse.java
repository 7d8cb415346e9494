/*
 * Stand-in for the maker's PKI library: the older CMP CertResponse whose CertifiedKeyPair privateKey
 * [0] is an RFC 2511 EncryptedValue. decode takes a CertResponse whose privateKey is a PKCS#7
 * SignedAndEnvelopedData and moves its parts into the EncryptedValue fields.
 */
package com.koal.security.old;

import com.koal.security.asn1.DecodeException;
import com.koal.security.pki.cmp.CertifiedKeyPair;

public class CertResponse extends com.koal.security.pki.cmp.CertResponse {
	private final EncryptedValue encryptedValue;

	public CertResponse() {
		this(new EncryptedValue());
	}

	private CertResponse(EncryptedValue encryptedValue) {
		super(new KeyPair(encryptedValue));
		this.encryptedValue = encryptedValue;
	}

	@Override
	public void decode(byte[] data) throws DecodeException {
		com.koal.security.pki.cmp.CertResponse src = new com.koal.security.pki.cmp.CertResponse();
		src.decode(data);
		getCertReqId().copy(src.getCertReqId());
		getStatus().copy(src.getStatus());
		getCertifiedKeyPair().getCertOrEncCert().copy(src.getCertifiedKeyPair().getCertOrEncCert());
		encryptedValue.setFrom(src.getCertifiedKeyPair().getPrivateKey());
	}

	private static final class KeyPair extends CertifiedKeyPair {
		KeyPair(EncryptedValue privateKey) {
			super(privateKey);
		}
	}
}
