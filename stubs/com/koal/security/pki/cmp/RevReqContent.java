/* Stand-in for the maker's PKI library: CMP RevReqContent, SEQUENCE OF RevDetails (RFC 4210). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.SequenceOf;

public class RevReqContent extends SequenceOf {
	public RevReqContent() {
		setComponentClass(RevDetails.class);
	}
}
