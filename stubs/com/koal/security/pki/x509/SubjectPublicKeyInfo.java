/*
 * Stand-in for the maker's PKI library: SubjectPublicKeyInfo (RFC 5280). getPublicKey gives a JDK
 * RSAPublicKey for rsaEncryption and a KoalEcPublicKey for EC/SM2 keys.
 */
package com.koal.security.pki.x509;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import com.koal.security.asn1.BitString;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;

import koal.security.ec.KoalEcPublicKey;

public class SubjectPublicKeyInfo extends Sequence {
	private static final String RSA = "1.2.840.113549.1.1.1";
	private static final String EC = "1.2.840.10045.2.1";
	private static final String SM2 = "1.2.156.10197.1.301";

	private final AlgorithmIdentifier algorithm = new AlgorithmIdentifier("algorithm");
	private final BitString subjectPublicKey = new BitString("subjectPublicKey");

	public SubjectPublicKeyInfo() {
		addComponent(algorithm);
		addComponent(subjectPublicKey);
	}

	public SubjectPublicKeyInfo(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public PublicKey getPublicKey() throws Exception {
		String alg = algorithm.getAlgorithm().toString();
		if (RSA.equals(alg))
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encode()));
		byte[] spki;
		if (EC.equals(alg)) {
			spki = encode();
		} else if (SM2.equals(alg)) {
			// SM2 named as the algorithm: restate it as id-ecPublicKey on the SM2 curve.
			SubjectPublicKeyInfo ec = new SubjectPublicKeyInfo();
			ec.algorithm.getAlgorithm().setValue(EC);
			ObjectIdentifier curve = new ObjectIdentifier();
			curve.setValue(SM2);
			ec.algorithm.getParameters().setActual(curve);
			ec.subjectPublicKey.copy(subjectPublicKey);
			spki = ec.encode();
		} else {
			throw new NoSuchAlgorithmException("unsupported public key algorithm " + alg);
		}
		KeyFactory kf = KeyFactory.getInstance("EC", new org.bouncycastle.jce.provider.BouncyCastleProvider());
		return KoalEcPublicKey.valueOf(kf.generatePublic(new X509EncodedKeySpec(spki)));
	}

	/** Same as decode(key.getEncoded()). */
	public void setPublicKeyValue(PublicKey key) throws Exception {
		decode(key.getEncoded());
	}

	/** The bytes of the subjectPublicKey BIT STRING (for RSA the DER RSAPublicKey). */
	public Object getPublicKeyValue() {
		return subjectPublicKey.getValue();
	}
}
