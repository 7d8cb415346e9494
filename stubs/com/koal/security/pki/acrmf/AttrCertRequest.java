/*
 * Stand-in for the maker's PKI library: AttrCertRequest { certReqId INTEGER, certTemplate
 * AttrCertTemplate, controls Controls OPTIONAL }, shaped like the CRMF CertRequest.
 */
package com.koal.security.pki.acrmf;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;

public class AttrCertRequest extends Sequence {
	private final AsnInteger certReqId = new AsnInteger("certReqId");
	private final AttrCertTemplate certTemplate = new AttrCertTemplate();
	private final Controls controls = new Controls();

	public AttrCertRequest() {
		controls.setOptional(true);
		addComponent(certReqId);
		addComponent(certTemplate);
		addComponent(controls);
	}

	public AsnInteger getCertReqId() {
		return certReqId;
	}

	public AttrCertTemplate getCertTemplate() {
		return certTemplate;
	}

	public Controls getControls() {
		return controls;
	}
}
