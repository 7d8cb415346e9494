/* Stand-in for the maker's PKI library: CMP RevDetails (RFC 4210 §5.3.9). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Sequence;
import com.koal.security.pki.crmf.CertTemplate;
import com.koal.security.pki.x509.Extensions;

public class RevDetails extends Sequence {
	private final CertTemplate certDetails = new CertTemplate();
	private final Extensions crlEntryDetails = new Extensions();

	public RevDetails() {
		crlEntryDetails.setOptional(true);
		addComponent(certDetails);
		addComponent(crlEntryDetails);
	}

	public CertTemplate getCertDetails() {
		return certDetails;
	}

	public Extensions getCrlEntryDetails() {
		return crlEntryDetails;
	}
}
