/* Stand-in for the maker's PKI library: AttrCertReqMessages, SEQUENCE OF AttrCertReqMsg (CRMF-like). */
package com.koal.security.pki.acrmf;

import com.koal.security.asn1.SequenceOf;

public class AttrCertReqMessages extends SequenceOf {
	public AttrCertReqMessages() {
		setComponentClass(AttrCertReqMsg.class);
	}
}
