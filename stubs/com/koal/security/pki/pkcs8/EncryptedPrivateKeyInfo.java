/*
 * Stand-in for the maker's PKI library: PKCS#8 EncryptedPrivateKeyInfo (RFC 5208 §6). The
 * constructor encrypts the key's PKCS#8 encoding with pbeWithSHAAnd3-KeyTripleDES-CBC
 * (PKCS#12 PBE, RFC 7292 appendix C) through BouncyCastle.
 */
package com.koal.security.pki.pkcs8;

import java.math.BigInteger;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.AlgorithmIdentifier;

public class EncryptedPrivateKeyInfo extends Sequence {
	private static final String PBE_OID = "1.2.840.113549.1.12.1.3";

	private final AlgorithmIdentifier encryptionAlgorithm = new AlgorithmIdentifier();
	private final OctetString encryptedData = new OctetString("encryptedData");

	public EncryptedPrivateKeyInfo() {
		encryptionAlgorithm.setIdentifier("encryptionAlgorithm");
		addComponent(encryptionAlgorithm);
		addComponent(encryptedData);
	}

	public EncryptedPrivateKeyInfo(PrivateKey key, char[] password, byte[] salt, int iterations) throws Exception {
		this();
		BouncyCastleProvider bc = new BouncyCastleProvider();
		Cipher cipher = Cipher.getInstance(PBE_OID, bc);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(PBE_OID, bc).generateSecret(new PBEKeySpec(password)),
				new PBEParameterSpec(salt, iterations));
		encryptedData.setValue(cipher.doFinal(key.getEncoded()));

		Sequence params = new Sequence("pkcs-12PbeParams");
		OctetString saltValue = new OctetString("salt");
		saltValue.setValue(salt);
		AsnInteger count = new AsnInteger("iterations");
		count.setValue(BigInteger.valueOf(iterations));
		params.addComponent(saltValue);
		params.addComponent(count);
		encryptionAlgorithm.getAlgorithm().setValue(PBE_OID);
		encryptionAlgorithm.getParameters().setActual(params);
	}
}
