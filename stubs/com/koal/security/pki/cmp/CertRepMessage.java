/* Stand-in for the maker's PKI library: CMP CertRepMessage (RFC 4210 §5.3.4). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;
import com.koal.security.pki.x509.Certificate;

public class CertRepMessage extends Sequence {
	private final SequenceOf caPubs = new SequenceOf(Certificate.class);
	private final SequenceOf response = new SequenceOf(CertResponse.class);

	public CertRepMessage() {
		caPubs.setTag(128, 1, EXPLICIT, true);
		addComponent(caPubs);
		addComponent(response);
	}

	/** [1] SEQUENCE OF Certificate. */
	public SequenceOf getCaPubs() {
		return caPubs;
	}

	/** SEQUENCE OF CertResponse. */
	public SequenceOf getResponse() {
		return response;
	}
}
