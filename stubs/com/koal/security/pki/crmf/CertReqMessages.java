/* Stand-in for the maker's PKI library: CRMF CertReqMessages, SEQUENCE OF CertReqMsg (RFC 4211). */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.SequenceOf;

public class CertReqMessages extends SequenceOf {
	public CertReqMessages() {
		setComponentClass(CertReqMsg.class);
	}
}
