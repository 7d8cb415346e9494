/* Stand-in for the maker's PKI library: CRMF CertRequest (RFC 4211 §5). */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;

public class CertRequest extends Sequence {
	private final AsnInteger certReqId = new AsnInteger("certReqId");
	private final CertTemplate certTemplate = new CertTemplate();
	private final Controls controls = new Controls();

	public CertRequest() {
		controls.setOptional(true);
		addComponent(certReqId);
		addComponent(certTemplate);
		addComponent(controls);
	}

	public AsnInteger getCertReqId() {
		return certReqId;
	}

	public CertTemplate getCertTemplate() {
		return certTemplate;
	}

	public Controls getControls() {
		return controls;
	}
}
