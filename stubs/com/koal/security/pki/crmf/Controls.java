/* Stand-in for the maker's PKI library: CRMF Controls, SEQUENCE OF AttributeTypeAndValue (RFC 4211). */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.SequenceOf;

public class Controls extends SequenceOf {
	public Controls() {
		setComponentClass(AttributeTypeAndValue.class);
	}
}
