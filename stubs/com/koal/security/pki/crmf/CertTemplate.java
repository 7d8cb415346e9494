/*
 * Stand-in for the maker's PKI library: CRMF CertTemplate (RFC 4211 §5, IMPLICIT TAGS; issuer and
 * subject are explicit as Name is a CHOICE). version [0], issuerUID [7] and subjectUID [8] are
 * kept but not exposed.
 */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.AlgorithmIdentifier;
import com.koal.security.pki.x509.Extensions;
import com.koal.security.pki.x509.Name;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

public class CertTemplate extends Sequence {
	private final AsnInteger serialNumber = new AsnInteger("serialNumber");
	private final AlgorithmIdentifier signingAlg = new AlgorithmIdentifier();
	private final Name issuer = new Name("issuer");
	private final OptionalValidity validity = new OptionalValidity();
	private final Name subject = new Name("subject");
	private final SubjectPublicKeyInfo publicKey = new SubjectPublicKeyInfo("publicKey");
	private final Extensions extensions = new Extensions();

	public CertTemplate() {
		AsnObject[] fields = { new AsnInteger("version"), serialNumber, signingAlg, issuer, validity, subject,
				publicKey, new BitString("issuerUID"), new BitString("subjectUID"), extensions };
		for (int tag = 0; tag < fields.length; tag++) {
			fields[tag].setTag(128, tag, fields[tag] instanceof Name ? EXPLICIT : IMPLICIT, true);
			addComponent(fields[tag]);
		}
	}

	public AsnInteger getSerialNumber() {
		return serialNumber;
	}

	public AlgorithmIdentifier getSigningAlg() {
		return signingAlg;
	}

	public Name getIssuer() {
		return issuer;
	}

	public OptionalValidity getValidity() {
		return validity;
	}

	public Name getSubject() {
		return subject;
	}

	public SubjectPublicKeyInfo getPublicKey() {
		return publicKey;
	}

	public Extensions getExtensions() {
		return extensions;
	}
}
