/*
 * Stand-in for the maker's PKI library: PKCS#12 PFX (RFC 7292) {version, authSafe, macData}.
 * The key constructor has BouncyCastle's PKCS12 key store build a password-protected file (MAC,
 * shrouded key bag, certificate bag) in DER and decodes its bytes here, so encode() gives them back.
 */
package com.koal.security.pki.pkcs12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;

import org.bouncycastle.jcajce.PKCS12StoreParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.Certificate;

public class PFX extends Sequence {
	public PFX() {
		Any macData = new Any("macData");
		macData.setOptional(true);
		addComponent(new AsnInteger("version"));
		addComponent(new Any("authSafe"));
		addComponent(macData);
	}

	public PFX(PrivateKey key, Certificate cert, char[] password) throws Exception {
		this();
		BouncyCastleProvider bc = new BouncyCastleProvider();
		java.security.cert.Certificate x509 = CertificateFactory.getInstance("X.509", bc)
				.generateCertificate(new ByteArrayInputStream(cert.encode()));
		String alias = cert.getSubjectCommonName();
		KeyStore store = KeyStore.getInstance("PKCS12", bc);
		store.load(null, null);
		store.setKeyEntry(alias != null ? alias : "key", key, password, new java.security.cert.Certificate[] { x509 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(new PKCS12StoreParameter(out, password, true));
		decode(out.toByteArray());
	}
}
