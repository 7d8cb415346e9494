/* Stand-in for the maker's PKI library: AttCertValidityPeriod (RFC 5755). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.GeneralizedTime;
import com.koal.security.asn1.Sequence;

public class AttCertValidityPeriod extends Sequence {
	private final GeneralizedTime notBefore = new GeneralizedTime("notBeforeTime");
	private final GeneralizedTime notAfter = new GeneralizedTime("notAfterTime");

	public AttCertValidityPeriod() {
		addComponent(notBefore);
		addComponent(notAfter);
	}

	public AttCertValidityPeriod(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public GeneralizedTime getNotBefore() {
		return notBefore;
	}

	public GeneralizedTime getNotAfter() {
		return notAfter;
	}
}
