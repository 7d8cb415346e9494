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
	private final AsnInteger certReqId = new AsnInteger("certReqId");
	private final PKIStatusInfo status = new PKIStatusInfo();
	private final AttributeCertificate certificate = new AttributeCertificate();
	private final Choice slot = new Choice("certificate");	// an unset AttributeCertificate still encodes

	public AttrCertResponse() {
		slot.addComponent(certificate);
		slot.setOptional(true);
		addComponent(certReqId);
		addComponent(status);
		addComponent(slot);
	}

	public AsnInteger getCertReqId() {
		return certReqId;
	}

	public PKIStatusInfo getStatus() {
		return status;
	}

	/** Sets the certificate (a copy of cert), making the field present. */
	public void setCertificate(AttributeCertificate cert) {
		certificate.copy(cert);
		slot.setActual(certificate);
	}

	public AttributeCertificate getCertificate() {
		return certificate;
	}
}
