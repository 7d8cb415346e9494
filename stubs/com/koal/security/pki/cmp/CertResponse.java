/* Stand-in for the maker's PKI library: CMP CertResponse (RFC 4210 §5.3.4). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;

public class CertResponse extends Sequence {
	private final AsnInteger certReqId = new AsnInteger("certReqId");
	private final PKIStatusInfo status = new PKIStatusInfo();
	private final CertifiedKeyPair certifiedKeyPair;

	public CertResponse() {
		this(new CertifiedKeyPair());
	}

	public CertResponse(String identifier) {
		this();
		setIdentifier(identifier);
	}

	/** Uses the given key pair object, e.g. one whose privateKey has another layout. */
	protected CertResponse(CertifiedKeyPair certifiedKeyPair) {
		this.certifiedKeyPair = certifiedKeyPair;
		OctetString rspInfo = new OctetString("rspInfo");
		certifiedKeyPair.setOptional(true);
		rspInfo.setOptional(true);
		addComponent(certReqId);
		addComponent(status);
		addComponent(certifiedKeyPair);
		addComponent(rspInfo);
	}

	public AsnInteger getCertReqId() {
		return certReqId;
	}

	public PKIStatusInfo getStatus() {
		return status;
	}

	public CertifiedKeyPair getCertifiedKeyPair() {
		return certifiedKeyPair;
	}
}
