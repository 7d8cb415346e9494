/* Stand-in for the maker's PKI library: CertificateList, an X.509 CRL (RFC 5280 5.1, explicit tags). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;

public class CertificateList extends Sequence {
	public CertificateList() {
		Sequence tbsCertList = new Sequence("tbsCertList");
		AsnInteger version = new AsnInteger("version");
		version.setOptional(true);
		Time nextUpdate = new Time("nextUpdate");
		nextUpdate.setOptional(true);
		Extensions crlExtensions = new Extensions("crlExtensions");
		crlExtensions.setTag(128, 0, EXPLICIT, true);
		tbsCertList.addComponent(version);
		tbsCertList.addComponent(new AlgorithmIdentifier("signature"));
		tbsCertList.addComponent(new Name("issuer"));
		tbsCertList.addComponent(new Time("thisUpdate"));
		tbsCertList.addComponent(nextUpdate);
		tbsCertList.addComponent(new SequenceOf("revokedCertificates"));	// entries kept as decoded
		tbsCertList.addComponent(crlExtensions);
		addComponent(tbsCertList);
		addComponent(new AlgorithmIdentifier("signatureAlgorithm"));
		addComponent(new BitString("signatureValue"));
	}
}
