/* Stand-in for the maker's PKI library: CMP RevRepContent (RFC 4210 §5.3.10). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;
import com.koal.security.pki.crmf.CertId;
import com.koal.security.pki.x509.CertificateList;

public class RevRepContent extends Sequence {
	private final SequenceOf status = new SequenceOf(PKIStatusInfo.class);
	private final SequenceOf revCerts = new SequenceOf(CertId.class);
	private final SequenceOf crls = new SequenceOf(CertificateList.class);

	public RevRepContent() {
		revCerts.setTag(128, 0, EXPLICIT, true);
		crls.setTag(128, 1, EXPLICIT, true);
		addComponent(status);
		addComponent(revCerts);
		addComponent(crls);
	}

	/** SEQUENCE OF PKIStatusInfo. */
	public SequenceOf getStatus() {
		return status;
	}

	/** [0] SEQUENCE OF CertId. */
	public SequenceOf getRevCerts() {
		return revCerts;
	}

	/** [1] SEQUENCE OF CertificateList. */
	public SequenceOf getCrls() {
		return crls;
	}
}
