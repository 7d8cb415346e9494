/*
 * Stand-in for the maker's PKI library: X.509 Certificate (RFC 5280 4.1, explicit tags). The
 * TBSCertificate fields are reached through the Certificate's own getters.
 */
package com.koal.security.pki.x509;

import java.security.PublicKey;
import java.util.Date;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.EncodeException;
import com.koal.security.asn1.Sequence;

public class Certificate extends Sequence {
	private final TBSCertificate tbs = new TBSCertificate();
	private final AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
	private final BitString signature = new BitString("signatureValue");

	public Certificate() {
		addComponent(tbs);
		addComponent(signatureAlgorithm);
		addComponent(signature);
	}

	public Certificate(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public Name getSubject() {
		return tbs.subject;
	}

	public Name getIssuer() {
		return tbs.issuer;
	}

	public CertificateSerialNumber getSerialNumber() {
		return tbs.serialNumber;
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return tbs.subjectPublicKeyInfo;
	}

	public PublicKey getPublicKey() throws Exception {
		return tbs.subjectPublicKeyInfo.getPublicKey();
	}

	/** The subject's first CN, or null when there is none. */
	public String getSubjectCommonName() {
		return tbs.subject.getRDNValue("CN");
	}

	public Date getValidFromValue() {
		return (Date) tbs.notBefore.getValue();
	}

	public Date getValidToValue() {
		return (Date) tbs.notAfter.getValue();
	}

	/** The DER encoding, as encode(). */
	public byte[] getEncoded() throws EncodeException {
		return encode();
	}

	private static final class TBSCertificate extends Sequence {
		final AsnInteger version = new AsnInteger("version");
		final CertificateSerialNumber serialNumber = new CertificateSerialNumber("serialNumber");
		final AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
		final Name issuer = new Name("issuer");
		final Sequence validity = new Sequence("validity");
		final Time notBefore = new Time("notBefore");
		final Time notAfter = new Time("notAfter");
		final Name subject = new Name("subject");
		final SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo("subjectPublicKeyInfo");
		final BitString issuerUniqueID = new BitString("issuerUniqueID");
		final BitString subjectUniqueID = new BitString("subjectUniqueID");
		final Extensions extensions = new Extensions("extensions");

		TBSCertificate() {
			super("tbsCertificate");
			version.setTag(128, 0, EXPLICIT, true);
			issuerUniqueID.setTag(128, 1, IMPLICIT, true);
			subjectUniqueID.setTag(128, 2, IMPLICIT, true);
			extensions.setTag(128, 3, EXPLICIT, true);
			validity.addComponent(notBefore);
			validity.addComponent(notAfter);
			addComponent(version);
			addComponent(serialNumber);
			addComponent(signature);
			addComponent(issuer);
			addComponent(validity);
			addComponent(subject);
			addComponent(subjectPublicKeyInfo);
			addComponent(issuerUniqueID);
			addComponent(subjectUniqueID);
			addComponent(extensions);
		}
	}
}
