/* Stand-in for the maker's PKI library: PKCS#1 RSAPrivateKey, two-prime (RFC 8017 A.1.2). */
package com.koal.security.pki.x509;

import java.math.BigInteger;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;

public class RSAPrivateKey extends Sequence {
	private final AsnInteger version = new AsnInteger("version");
	private final AsnInteger modulus = new AsnInteger("modulus");
	private final AsnInteger publicExponent = new AsnInteger("publicExponent");
	private final AsnInteger privateExponent = new AsnInteger("privateExponent");
	private final AsnInteger prime1 = new AsnInteger("prime1");
	private final AsnInteger prime2 = new AsnInteger("prime2");
	private final AsnInteger exponent1 = new AsnInteger("exponent1");
	private final AsnInteger exponent2 = new AsnInteger("exponent2");
	private final AsnInteger coefficient = new AsnInteger("coefficient");

	public RSAPrivateKey() {
		version.setValue(BigInteger.ZERO);
		addComponent(version);
		addComponent(modulus);
		addComponent(publicExponent);
		addComponent(privateExponent);
		addComponent(prime1);
		addComponent(prime2);
		addComponent(exponent1);
		addComponent(exponent2);
		addComponent(coefficient);
	}

	public AsnInteger getModulus() {
		return modulus;
	}

	public AsnInteger getPublicExponent() {
		return publicExponent;
	}

	public AsnInteger getPrivateExponent() {
		return privateExponent;
	}

	public AsnInteger getPrime1() {
		return prime1;
	}

	public AsnInteger getPrime2() {
		return prime2;
	}

	public AsnInteger getExponent1() {
		return exponent1;
	}

	public AsnInteger getExponent2() {
		return exponent2;
	}

	public AsnInteger getCoefficient() {
		return coefficient;
	}
}
