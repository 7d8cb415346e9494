/*
 * Stand-in for the maker's PKI library: PKCS#10 CertificationRequest (RFC 2986). The fields of
 * CertificationRequestInfo are reached directly from here; version is 0 unless decoded otherwise
 * and attributes [0] IMPLICIT is always encoded, as A0 00 when empty. The request counts as unset
 * (absent in an OPTIONAL slot) while subject, key, attributes and signature are all unset.
 */
package com.koal.security.pki.pkcs10;

import java.math.BigInteger;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SetOf;
import com.koal.security.pki.x509.AlgorithmIdentifier;
import com.koal.security.pki.x509.Name;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

public class CertificationRequest extends Sequence {
	private final Sequence info = new Sequence("certificationRequestInfo");
	private final AsnInteger version = new AsnInteger("version");
	private final Name subject = new Name("subject");
	private final SubjectPublicKeyInfo subjectPKInfo = new SubjectPublicKeyInfo("subjectPKInfo");
	private final SetOf attributes = new SetOf("attributes") {
		@Override
		public boolean isDefaultValue() {
			return false;
		}
	};
	private final AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
	private final BitString signature = new BitString("signature");

	public CertificationRequest() {
		version.setValue(BigInteger.ZERO);
		attributes.setTag(128, 0, IMPLICIT, false);
		signatureAlgorithm.setIdentifier("signatureAlgorithm");
		info.addComponent(version);
		info.addComponent(subject);
		info.addComponent(subjectPKInfo);
		info.addComponent(attributes);
		addComponent(info);
		addComponent(signatureAlgorithm);
		addComponent(signature);
	}

	@Override
	public boolean isDefaultValue() {
		return subject.getComponentCount() == 0 && subjectPKInfo.isDefaultValue() && attributes.getComponentCount() == 0
				&& signatureAlgorithm.isDefaultValue() && signature.isDefaultValue();
	}

	@Override
	protected void resetValue() {
		super.resetValue();
		version.setValue(BigInteger.ZERO);
	}

	public Name getSubject() {
		return subject;
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return subjectPKInfo;
	}

	public SetOf getAttributes() {
		return attributes;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public BitString getSignature() {
		return signature;
	}
}
