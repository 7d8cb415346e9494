/* Stand-in for the maker's PKI library: CMP KeyRecRepContent (RFC 4210 §5.3.8). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Choice;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;
import com.koal.security.pki.x509.Certificate;

public class KeyRecRepContent extends Sequence {
	private final PKIStatusInfo status = new PKIStatusInfo();
	private final Certificate newSigCert = new Certificate("newSigCert");
	/** An unset Certificate still encodes, so the optional field sits in a one-alternative CHOICE. */
	private final Choice newSigCertSlot = new Choice("newSigCert");
	private final SequenceOf caCerts = new SequenceOf(Certificate.class);
	private final SequenceOf keyPairHist = new SequenceOf(CertifiedKeyPair.class);

	public KeyRecRepContent() {
		newSigCert.setTag(128, 0, EXPLICIT, false);
		newSigCertSlot.addComponent(newSigCert);
		newSigCertSlot.setOptional(true);
		caCerts.setTag(128, 1, EXPLICIT, true);
		keyPairHist.setTag(128, 2, EXPLICIT, true);
		addComponent(status);
		addComponent(newSigCertSlot);
		addComponent(caCerts);
		addComponent(keyPairHist);
	}

	public PKIStatusInfo getStatus() {
		return status;
	}

	/** The new signing certificate, or null when the field is absent. */
	public Certificate getNewSigCert() {
		return newSigCertSlot.getActual() == null ? null : newSigCert;
	}

	/** Sets the new signing certificate (a copy of cert), making the field present. */
	public void setNewSigCert(Certificate cert) {
		newSigCert.copy(cert);
		newSigCertSlot.setActual(newSigCert);
	}

	/** [1] SEQUENCE OF Certificate. */
	public SequenceOf getCaCerts() {
		return caCerts;
	}

	/** [2] SEQUENCE OF CertifiedKeyPair. */
	public SequenceOf getKeyPairHist() {
		return keyPairHist;
	}
}
