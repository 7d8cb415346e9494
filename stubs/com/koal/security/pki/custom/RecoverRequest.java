/*
 * Stand-in for the maker's PKI library: RecoverRequest { certRevReq [0] EXPLICIT CertRevReq,
 * signCertReq [1] EXPLICIT CertificationRequest } (layout assumed; no sample exists).
 */
package com.koal.security.pki.custom;

import com.koal.security.asn1.Sequence;
import com.koal.security.pki.pkcs10.CertificationRequest;

public class RecoverRequest extends Sequence {
	private final CertRevReq certRevReq = new CertRevReq();
	private final CertificationRequest signCertReq = new CertificationRequest();

	public RecoverRequest() {
		certRevReq.setTag(128, 0, EXPLICIT, false);
		signCertReq.setTag(128, 1, EXPLICIT, false);
		addComponent(certRevReq);
		addComponent(signCertReq);
	}

	public CertRevReq getCertRevReq() {
		return certRevReq;
	}

	public CertificationRequest getSignCertReq() {
		return signCertReq;
	}
}
