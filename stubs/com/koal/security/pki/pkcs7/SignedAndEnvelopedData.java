/*
 * Stand-in for the maker's PKI library: PKCS#7 SignedAndEnvelopedData (RFC 2315 §11; GM/T 0010
 * uses the same layout). version starts at 1 as RFC 2315 says. digestAlgorithms and signerInfos
 * are always encoded (31 00 when empty); their elements, the certificates and the crls are kept
 * as their encodings. The value counts as unset (absent in an OPTIONAL slot) while every other
 * component is unset.
 */
package com.koal.security.pki.pkcs7;

import java.math.BigInteger;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SetOf;

public class SignedAndEnvelopedData extends Sequence {
	private final AsnInteger version = new AsnInteger("version");
	private final RecipientInfos recipientInfos = new RecipientInfos("recipientInfos");
	private final SetOf digestAlgorithms = new SetOf("digestAlgorithms") {
		@Override
		public boolean isDefaultValue() {
			return false;
		}
	};
	private final EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo();
	private final SetOf certificates = new SetOf("certificates");
	private final SetOf crls = new SetOf("crls");
	private final SetOf signerInfos = new SetOf("signerInfos") {
		@Override
		public boolean isDefaultValue() {
			return false;
		}
	};

	public SignedAndEnvelopedData() {
		version.setValue(BigInteger.ONE);
		encryptedContentInfo.setIdentifier("encryptedContentInfo");
		certificates.setTag(128, 0, IMPLICIT, true);
		crls.setTag(128, 1, IMPLICIT, true);
		addComponent(version);
		addComponent(recipientInfos);
		addComponent(digestAlgorithms);
		addComponent(encryptedContentInfo);
		addComponent(certificates);
		addComponent(crls);
		addComponent(signerInfos);
	}

	@Override
	public boolean isDefaultValue() {
		for (int i = 0; i < getComponentCount(); i++) {
			AsnObject c = getComponent(i);
			if (c != version && c != digestAlgorithms && c != signerInfos && !c.isDefaultValue())
				return false;
		}
		return true;
	}

	@Override
	protected void resetValue() {
		super.resetValue();
		version.setValue(BigInteger.ONE);
	}

	public AsnInteger getVersion() {
		return version;
	}

	public RecipientInfos getRecipientInfos() {
		return recipientInfos;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}
}
