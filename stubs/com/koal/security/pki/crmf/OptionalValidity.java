/* Stand-in for the maker's PKI library: CRMF OptionalValidity (RFC 4211 §5). */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.Time;

public class OptionalValidity extends Sequence {
	private final Time notBefore = new Time();
	private final Time notAfter = new Time();

	public OptionalValidity() {
		notBefore.setTag(128, 0, EXPLICIT, true);
		notAfter.setTag(128, 1, EXPLICIT, true);
		addComponent(notBefore);
		addComponent(notAfter);
	}

	public Time getNotBefore() {
		return notBefore;
	}

	public Time getNotAfter() {
		return notAfter;
	}
}
