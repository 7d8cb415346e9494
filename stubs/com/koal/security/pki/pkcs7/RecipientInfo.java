/*
 * Stand-in for the maker's PKI library: PKCS#7 RecipientInfo (RFC 2315 §10.2). version starts
 * at 0, the value RFC 2315 gives it.
 */
package com.koal.security.pki.pkcs7;

import java.math.BigInteger;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.AlgorithmIdentifier;

public class RecipientInfo extends Sequence {
	private final AsnInteger version = new AsnInteger("version");
	private final IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber();
	private final AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier();
	private final OctetString encryptedKey = new OctetString("encryptedKey");

	public RecipientInfo() {
		version.setValue(BigInteger.ZERO);
		issuerAndSerialNumber.setIdentifier("issuerAndSerialNumber");
		keyEncryptionAlgorithm.setIdentifier("keyEncryptionAlgorithm");
		addComponent(version);
		addComponent(issuerAndSerialNumber);
		addComponent(keyEncryptionAlgorithm);
		addComponent(encryptedKey);
	}

	public AsnInteger getVersion() {
		return version;
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithmIdentifier() {
		return keyEncryptionAlgorithm;
	}

	public OctetString getEncryptedKey() {
		return encryptedKey;
	}
}
