/* Stand-in for the maker's PKI library: AttrCertReqMsg { certReq AttrCertRequest }. */
package com.koal.security.pki.acrmf;

import com.koal.security.asn1.Sequence;

public class AttrCertReqMsg extends Sequence {
	private final AttrCertRequest certReq = new AttrCertRequest();

	public AttrCertReqMsg() {
		addComponent(certReq);
	}

	public AttrCertRequest getCertReq() {
		return certReq;
	}
}
