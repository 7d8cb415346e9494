/* Stand-in for the maker's PKI library: ObjectDigestInfo (RFC 5755). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Enumerated;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;

public class ObjectDigestInfo extends Sequence {
	private final Enumerated digestedObjectType = new Enumerated("digestedObjectType");
	private final ObjectIdentifier otherObjectTypeID = new ObjectIdentifier("otherObjectTypeID");
	private final AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier("digestAlgorithm");
	private final BitString objectDigest = new BitString("objectDigest");

	public ObjectDigestInfo() {
		otherObjectTypeID.setOptional(true);
		addComponent(digestedObjectType);
		addComponent(otherObjectTypeID);
		addComponent(digestAlgorithm);
		addComponent(objectDigest);
	}

	public ObjectDigestInfo(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public Enumerated getDigestedObjectType() {
		return digestedObjectType;
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public BitString getObjectDigest() {
		return objectDigest;
	}
}
