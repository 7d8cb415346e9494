/*
 * Stand-in for the maker's PKI library: CRMF CertReqMsg (RFC 4211 §3, IMPLICIT TAGS). popo is kept
 * as raw alternatives: raVerified [0], signature [1], keyEncipherment [2], keyAgreement [3].
 */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.Choice;
import com.koal.security.asn1.Null;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;

public class CertReqMsg extends Sequence {
	private final CertRequest certReq = new CertRequest();

	public CertReqMsg() {
		Choice popo = new Choice("popo");
		Null raVerified = new Null();
		// In this stub, signature is a SEQUENCE OF with no component class, while RFC 4211
		// POPOSigningKey is a SEQUENCE of poposkInput, algorithmIdentifier and signature.
		SequenceOf signature = new SequenceOf();
		Any keyEncipherment = new Any();
		Any keyAgreement = new Any();
		raVerified.setTag(128, 0, IMPLICIT, false);
		signature.setTag(128, 1, IMPLICIT, false);
		keyEncipherment.setTag(128, 2, EXPLICIT, false);
		keyAgreement.setTag(128, 3, EXPLICIT, false);
		popo.addComponent(raVerified);
		popo.addComponent(signature);
		popo.addComponent(keyEncipherment);
		popo.addComponent(keyAgreement);
		popo.setOptional(true);
		SequenceOf regInfo = new SequenceOf(AttributeTypeAndValue.class);
		regInfo.setOptional(true);
		addComponent(certReq);
		addComponent(popo);
		addComponent(regInfo);
	}

	public CertRequest getCertReq() {
		return certReq;
	}
}
