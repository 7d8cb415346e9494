/*
 * Stand-in for the maker's PKI library: PKCS#6 ExtendedCertificate, a SEQUENCE of
 * extendedCertificateInfo {version, certificate, attributes}, signatureAlgorithm and signature.
 */
package com.koal.security.pki.pkcs6;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SetOf;
import com.koal.security.pki.x509.AlgorithmIdentifier;
import com.koal.security.pki.x509.Certificate;

public class ExtendedCertificate extends Sequence {
	private final Certificate certificate = new Certificate("certificate");

	public ExtendedCertificate() {
		Sequence info = new Sequence("extendedCertificateInfo");
		info.addComponent(new AsnInteger("version"));
		info.addComponent(certificate);
		info.addComponent(new SetOf("attributes"));
		AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
		signatureAlgorithm.setIdentifier("signatureAlgorithm");
		addComponent(info);
		addComponent(signatureAlgorithm);
		addComponent(new BitString("signature"));
	}

	public ExtendedCertificate(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public Certificate getCertificate() {
		return certificate;
	}
}
