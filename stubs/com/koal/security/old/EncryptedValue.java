/*
 * Stand-in for the maker's PKI library: the older format of a returned private key, an RFC 2511
 * EncryptedValue, held where a PKCS#7 SignedAndEnvelopedData would be.
 */
package com.koal.security.old;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.OctetString;
import com.koal.security.pki.pkcs7.EncryptedContentInfo;
import com.koal.security.pki.pkcs7.RecipientInfo;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.AlgorithmIdentifier;

/**
 * EncryptedValue { intendedAlg [0] AlgorithmIdentifier OPTIONAL, symmAlg [1] OPTIONAL,
 * encSymmKey [2] BIT STRING OPTIONAL, keyAlg [3] OPTIONAL, valueHint [4] OCTET STRING OPTIONAL,
 * encValue BIT STRING }, IMPLICIT tags, in place of the SignedAndEnvelopedData components.
 */
public class EncryptedValue extends SignedAndEnvelopedData {
	private final AlgorithmIdentifier symmAlg = new AlgorithmIdentifier();
	private final BitString encSymmKey = new BitString("encSymmKey");
	private final AlgorithmIdentifier keyAlg = new AlgorithmIdentifier();
	private final BitString encValue = new BitString("encValue");

	public EncryptedValue() {
		clearComponents();
		AsnObject[] fields = { new AlgorithmIdentifier(), symmAlg, encSymmKey, keyAlg, new OctetString("valueHint") };
		for (int tag = 0; tag < fields.length; tag++) {
			fields[tag].setTag(128, tag, IMPLICIT, true);
			addComponent(fields[tag]);
		}
		addComponent(encValue);
	}

	/** The "no encryption" algorithm is left out of symmAlg; only the first recipient is used. */
	void setFrom(SignedAndEnvelopedData sed) {
		resetValue();
		EncryptedContentInfo eci = sed.getEncryptedContentInfo();
		AlgorithmIdentifier alg = eci.getContentEncryptionAlgorithm();
		if (!alg.getAlgorithm().equals(koal.security.gb.Identifiers.id_cn_gmj_algo_fz_null))
			symmAlg.copy(alg);
		if (sed.getRecipientInfos().getComponentCount() > 0) {
			RecipientInfo ri = (RecipientInfo) sed.getRecipientInfos().getComponent(0);
			keyAlg.copy(ri.getKeyEncryptionAlgorithmIdentifier());
			OctetString key = ri.getEncryptedKey();
			if (!key.isDefaultValue())
				encSymmKey.setValue(key.getValue());
		}
		if (!eci.getEncryptedContent().isDefaultValue())
			encValue.setValue(eci.getEncryptedContent().getValue());
	}

	public AlgorithmIdentifier getSymmAlg() {
		return symmAlg;
	}

	public BitString getEncSymmKey() {
		return encSymmKey;
	}

	public AlgorithmIdentifier getKeyAlg() {
		return keyAlg;
	}

	public BitString getEncValue() {
		return encValue;
	}
}
