/*
 * Stand-in for the maker's PKI library: PKCS#7 EncryptedContentInfo (RFC 2315 §10.1) with
 * encryptedContent [0] IMPLICIT OPTIONAL.
 */
package com.koal.security.pki.pkcs7;

import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.AlgorithmIdentifier;

public class EncryptedContentInfo extends Sequence {
	private final ObjectIdentifier contentType = new ObjectIdentifier("contentType");
	private final AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier();
	private final EncryptedContent encryptedContent = new EncryptedContent("encryptedContent");

	public EncryptedContentInfo() {
		contentEncryptionAlgorithm.setIdentifier("contentEncryptionAlgorithm");
		encryptedContent.setTag(128, 0, IMPLICIT, true);
		addComponent(contentType);
		addComponent(contentEncryptionAlgorithm);
		addComponent(encryptedContent);
	}

	public ObjectIdentifier getContentType() {
		return contentType;
	}

	public AlgorithmIdentifier getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}

	public EncryptedContent getEncryptedContent() {
		return encryptedContent;
	}
}
