/* Stand-in for the maker's PKI library: CMP PKIFreeText, SEQUENCE OF UTF8String (RFC 4210). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.SequenceOf;
import com.koal.security.asn1.UTF8String;

public class PKIFreeText extends SequenceOf {
	public PKIFreeText() {
		setComponentClass(UTF8String.class);
	}
}
