/* Stand-in for the maker's PKI library: AttrCertRepMessage { response SEQUENCE OF AttrCertResponse }. */
package com.koal.security.pki.custom.aa;

import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;

public class AttrCertRepMessage extends Sequence {
	private final SequenceOf response = new SequenceOf(AttrCertResponse.class);

	public AttrCertRepMessage() {
		addComponent(response);
	}

	/** SEQUENCE OF AttrCertResponse. */
	public SequenceOf getResponse() {
		return response;
	}
}
