/*
 * Stand-in for the maker's PKI library: v2 AttributeCertificate (RFC 5755, implicit tags). The
 * AttributeCertificateInfo fields are reached through the certificate's own getters.
 */
package com.koal.security.pki.x509;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;

public class AttributeCertificate extends Sequence {
	private final Info acinfo = new Info();
	private final AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
	private final BitString signatureValue = new BitString("signatureValue");

	public AttributeCertificate() {
		addComponent(acinfo);
		addComponent(signatureAlgorithm);
		addComponent(signatureValue);
	}

	public AttributeCertificate(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public CertificateSerialNumber getSerialNumber() {
		return acinfo.serialNumber;
	}

	public AttCertIssuer getAttCertIssuer() {
		return acinfo.issuer;
	}

	public Holder getHolder() {
		return acinfo.holder;
	}

	/** AttributeCertificateInfo */
	private static final class Info extends Sequence {
		final AsnInteger version = new AsnInteger("version");
		final Holder holder = new Holder("holder");
		final AttCertIssuer issuer = new AttCertIssuer("issuer");
		final AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
		final CertificateSerialNumber serialNumber = new CertificateSerialNumber("serialNumber");
		final AttCertValidityPeriod validity = new AttCertValidityPeriod("attrCertValidityPeriod");
		final SequenceOf attributes = new SequenceOf(Attribute.class);
		final BitString issuerUniqueID = new BitString("issuerUniqueID");
		final Extensions extensions = new Extensions("extensions");

		Info() {
			super("acinfo");
			version.setValue(AsnInteger.makeValue(1));	// v2
			issuerUniqueID.setOptional(true);
			extensions.setOptional(true);
			addComponent(version);
			addComponent(holder);
			addComponent(issuer);
			addComponent(signature);
			addComponent(serialNumber);
			addComponent(validity);
			addComponent(attributes);
			addComponent(issuerUniqueID);
			addComponent(extensions);
		}
	}
}
