/* Stand-in for the maker's PKI library: EscrowRequest { certSignReq [0] EXPLICIT CertificationRequest }. */
package com.koal.security.pki.custom;

import com.koal.security.asn1.Sequence;
import com.koal.security.pki.pkcs10.CertificationRequest;

public class EscrowRequest extends Sequence {
	private final CertificationRequest certSignReq = new CertificationRequest();

	public EscrowRequest() {
		certSignReq.setTag(128, 0, EXPLICIT, false);
		addComponent(certSignReq);
	}

	public CertificationRequest getCertSignReq() {
		return certSignReq;
	}
}
