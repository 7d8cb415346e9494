/* Stand-in for the maker's PKI library: PKCS#1 RSAPublicKey (RFC 8017 A.1.1). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;

public class RSAPublicKey extends Sequence {
	private final AsnInteger modulus = new AsnInteger("modulus");
	private final AsnInteger publicExponent = new AsnInteger("publicExponent");

	public RSAPublicKey() {
		addComponent(modulus);
		addComponent(publicExponent);
	}

	public AsnInteger getModulus() {
		return modulus;
	}

	public AsnInteger getPublicExponent() {
		return publicExponent;
	}
}
