/*
 * Stand-in for the maker's PKI library: AttrCertResponse { certReqId INTEGER, status PKIStatusInfo,
 * certificate AttributeCertificate OPTIONAL }.
 */
package com.koal.security.pki.custom.aa;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Choice;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.x509.AttributeCertificate;

public class AttrCertResponse extends Sequence {
	private final AttributeCertificate certificate = new AttributeCertificate();

	public AttrCertResponse() {
		Choice slot = new Choice("certificate");	// an unset AttributeCertificate still encodes
		slot.addComponent(certificate);
		slot.setOptional(true);
		addComponent(new AsnInteger("certReqId"));
		addComponent(new PKIStatusInfo());
		addComponent(slot);
	}

	public AttributeCertificate getCertificate() {
		return certificate;
	}
}
