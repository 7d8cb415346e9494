/* Stand-in for the maker's PKI library: the attribute certificate request controls, SEQUENCE OF Attribute. */
package com.koal.security.pki.acrmf;

import com.koal.security.asn1.SequenceOf;
import com.koal.security.pki.x509.Attribute;

public class Controls extends SequenceOf {
	public Controls() {
		setComponentClass(Attribute.class);
	}
}
