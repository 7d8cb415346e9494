/* Stand-in for the maker's PKI library: AlgorithmIdentifier (RFC 5280). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;

public class AlgorithmIdentifier extends Sequence {
	private final ObjectIdentifier algorithm = new ObjectIdentifier("algorithm");
	private final Any parameters = new Any("parameters");

	public AlgorithmIdentifier() {
		parameters.setOptional(true);
		addComponent(algorithm);
		addComponent(parameters);
	}

	public AlgorithmIdentifier(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public ObjectIdentifier getAlgorithm() {
		return algorithm;
	}

	public Any getParameters() {
		return parameters;
	}
}
