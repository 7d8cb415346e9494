/* Stand-in for the maker's PKI library: Holder (RFC 5755, implicit tags). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Sequence;

public class Holder extends Sequence {
	private final IssuerSerial baseCertificateID = new IssuerSerial("baseCertificateID");
	private final GeneralNames entityName = new GeneralNames("entityName");
	private final ObjectDigestInfo objectDigestInfo = new ObjectDigestInfo("objectDigestInfo");

	public Holder() {
		baseCertificateID.setTag(128, 0, IMPLICIT, true);
		entityName.setTag(128, 1, IMPLICIT, true);
		objectDigestInfo.setTag(128, 2, IMPLICIT, true);
		addComponent(baseCertificateID);
		addComponent(entityName);
		addComponent(objectDigestInfo);
	}

	public Holder(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}

	public GeneralNames getEntityName() {
		return entityName;
	}

	public ObjectDigestInfo getObjectDigestInfo() {
		return objectDigestInfo;
	}
}
