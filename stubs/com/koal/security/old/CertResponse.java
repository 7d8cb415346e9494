/*
 * Stand-in for the maker's PKI library: the older CMP CertResponse whose CertifiedKeyPair privateKey
 * [0] is an RFC 2511 EncryptedValue. decode takes a CertResponse whose privateKey is a PKCS#7
 * SignedAndEnvelopedData and moves its parts into the EncryptedValue fields.
 */
package com.koal.security.old;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.OctetString;
import com.koal.security.pki.cmp.CertifiedKeyPair;
import com.koal.security.pki.pkcs7.EncryptedContentInfo;
import com.koal.security.pki.pkcs7.RecipientInfo;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.AlgorithmIdentifier;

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

	/**
	 * EncryptedValue { intendedAlg [0] AlgorithmIdentifier OPTIONAL, symmAlg [1] OPTIONAL,
	 * encSymmKey [2] BIT STRING OPTIONAL, keyAlg [3] OPTIONAL, valueHint [4] OCTET STRING OPTIONAL,
	 * encValue BIT STRING }, IMPLICIT tags, in place of the SignedAndEnvelopedData components.
	 */
	private static final class EncryptedValue extends SignedAndEnvelopedData {
		private final AlgorithmIdentifier symmAlg = new AlgorithmIdentifier();
		private final BitString encSymmKey = new BitString("encSymmKey");
		private final AlgorithmIdentifier keyAlg = new AlgorithmIdentifier();
		private final BitString encValue = new BitString("encValue");

		EncryptedValue() {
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
	}
}
