/*
 * Stand-in for the maker's PKI library: PKCS#8 PrivateKeyInfo (RFC 5208 §5), attributes
 * [0] IMPLICIT OPTIONAL left out while empty.
 */
package com.koal.security.pki.pkcs8;

import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SetOf;
import com.koal.security.pki.x509.AlgorithmIdentifier;

public class PrivateKeyInfo extends Sequence {
	private final Version version = new Version("version");
	private final AlgorithmIdentifier privateKeyAlgorithm = new AlgorithmIdentifier();
	private final OctetString privateKey = new OctetString("privateKey");

	public PrivateKeyInfo() {
		privateKeyAlgorithm.setIdentifier("privateKeyAlgorithm");
		SetOf attributes = new SetOf("attributes");
		attributes.setTag(128, 0, IMPLICIT, true);
		addComponent(version);
		addComponent(privateKeyAlgorithm);
		addComponent(privateKey);
		addComponent(attributes);
	}

	public PrivateKeyInfo(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public Version getVersion() {
		return version;
	}

	public AlgorithmIdentifier getPrivateKeyAlgorithm() {
		return privateKeyAlgorithm;
	}

	public OctetString getPrivateKey() {
		return privateKey;
	}
}
