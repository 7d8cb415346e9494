/*
 * Tests Util's static helpers: key-format converters to PKCS#10, PEM stripping, certificate
 * comparison, PKCS#12 extraction and RSA decryption with a public key. Inputs come from TestApp's
 * private static vectors, read by reflection. The shared helpers vector, keyOf and certificate are
 * also used by EidSm2Test and LinkModeTest.
 */
package koal.ra.caclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.koal.common.util.Base64;
import com.koal.security.pki.pkcs10.CertificationRequest;
import com.koal.security.pki.x509.Certificate;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import koal.ra.caclient.spec.lra.LRACertRequest;
import koal.ra.caclient.test.TestApp;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

/** The public helpers of Util on the project's own test data. */
public class UtilTest {

	/** A Base64 test vector of the author's TestApp. */
	static String vector(String name) throws Exception {
		// getDeclaredField finds only fields declared on TestApp itself; setAccessible is needed
		// because they are private, and get(null) works because they are static.
		java.lang.reflect.Field f = TestApp.class.getDeclaredField(name);
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/**
	 * Parses a Base64 PKCS#10 with BouncyCastle and returns its key, so a converter's output can
	 * be compared byte for byte with its input.
	 */
	static SubjectPublicKeyInfo keyOf(String b64Pkcs10) throws Exception {
		return new PKCS10CertificationRequest(Base64.decode(b64Pkcs10)).getSubjectPublicKeyInfo();
	}

	/**
	 * The issuer is always CN=Test CA and the validity is exactly one day (86400000 ms). The
	 * certificate is signed with the subject's own key and then decoded into the library's
	 * Certificate class.
	 */
	static Certificate certificate(KeyPair key, String subject, BigInteger serial, Date notBefore) throws Exception {
		byte[] der = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), serial, notBefore,
				new Date(notBefore.getTime() + 86400000L), new X500Name(subject),
				SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())).getEncoded();
		Certificate cert = new Certificate();
		cert.decode(der);
		return cert;
	}

	@Test
	public void publicKeyFormsBecomePkcs10WithTheSameKey() throws Exception {
		// A SubjectPublicKeyInfo vector must come back unchanged inside the PKCS#10.
		byte[] spki = Base64.decode(vector("X509_PUBKEY_SIGN_REQ"));
		assertArrayEquals(spki, keyOf(Util.x509PubKey2PKCS10Req(vector("X509_PUBKEY_SIGN_REQ"))).getEncoded());

		// Strips the SubjectPublicKeyInfo wrapper to the bare RSAPublicKey, converts that, and
		// expects the full wrapper back.
		byte[] rsaPubKey = SubjectPublicKeyInfo.getInstance(spki).getPublicKeyData().getBytes();
		assertArrayEquals(spki, keyOf(Util.rsaPubKey2PKCS10Req(new String(Base64.encode(rsaPubKey)))).getEncoded());

		// The blob holds the modulus little-endian after a 20-byte header.
		byte[] blob = Base64.decode(vector("PUBKEY_BLOB_SIGN_REQ"));
		// 128 bytes is a 1024-bit modulus. The reversal maps modulus[0] to blob[147] and
		// modulus[127] to blob[20].
		byte[] modulus = new byte[128];
		for (int i = 0; i < 128; i++)
			modulus[i] = blob[20 + 127 - i];
		org.bouncycastle.asn1.pkcs.RSAPublicKey key = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(
				keyOf(Util.pubKeyBlob2PKCS10Req(vector("PUBKEY_BLOB_SIGN_REQ"))).parsePublicKey());
		// The modulus is read as unsigned, and the converter must give exponent 65537.
		assertEquals(new BigInteger(1, modulus), key.getModulus());
		assertEquals(BigInteger.valueOf(65537), key.getPublicExponent());
	}

	@Test
	public void badInputFailsWithTheConvertersMessage() {
		// Each message lines up with the switch case of the same index.
		String[] messages = { "SubjectPublicKeyInfo", "RSAPUBKEY BLOB", "RSAPublicKey", "OsccaSM2PubKeyBlob" };
		for (int i = 0; i < messages.length; i++) {
			try {
				switch (i) {
				case 0: Util.x509PubKey2PKCS10Req("AAEC"); break;
				case 1: Util.pubKeyBlob2PKCS10Req("AAEC"); break;
				case 2: Util.rsaPubKey2PKCS10Req("AAEC"); break;
				default: Util.osccaEcPubKey2PKCS10Req("AAEC"); break;
				}
				// fail throws AssertionError, an Error, which this catch does not trap, so a
				// converter that accepts the bad input fails the test.
				fail(messages[i]);
			} catch (Exception e) {
				// The message must start with the fixed prefix followed by that converter's
				// data-format name.
				assertTrue(e.getMessage(), e.getMessage().startsWith("无法生成PKCS10请求，可能是错误的" + messages[i] + "数据"));
			}
		}
	}

	@Test
	public void pemBecomesPlainBase64() {
		// The PEM header and footer, CRLFs and inner spaces are removed, while the '=' padding is
		// kept.
		assertEquals("MIIBAB+/CD==", Util.pem2PlainB64(
				"-----BEGIN CERTIFICATE REQUEST-----\r\nMIIB AB+/\r\nCD==\r\n-----END CERTIFICATE REQUEST-----\r\n"));
		// Input without a header loses only its trailing newline.
		assertEquals("MIIB", Util.pem2PlainB64("MIIB\n"));
	}

	@Test
	public void certificatesAreComparedByProperty() throws Exception {
		KeyPair k1 = Util.genRSAKeyPair(1024);
		KeyPair k2 = Util.genRSAKeyPair(1024);
		// Both certificates get the same notBefore and therefore the same notAfter a day later.
		Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
		Certificate a = certificate(k1, "C=CN,CN=alice", BigInteger.ONE, now);
		Certificate b = certificate(k2, "C=CN,OU=unit,CN=alice", BigInteger.TEN, now);
		// Subject comparison ignores the case of both attribute names and values; an extra OU
		// makes subjects differ.
		assertTrue(Util.certSubjectEquals("c=CN,cn=ALICE", a.getSubject()));
		assertFalse(Util.certSubjectEquals("C=CN,CN=alice", b.getSubject()));
		// The certificates share CN and validity but differ in DN, serial (1 against 10) and key.
		assertTrue(Util.certPropsCompare(a, b, Util.CERT_PROPS_CN));
		assertFalse(Util.certPropsCompare(a, b, Util.CERT_PROPS_DN));
		assertFalse(Util.certPropsCompare(a, b, Util.CERT_PROPS_SN));
		assertTrue(Util.certPropsCompare(a, b, Util.CERT_PROPS_NOT_BEFORE));
		assertTrue(Util.certPropsCompare(a, b, Util.CERT_PROPS_NOT_AFTER));
		assertFalse(Util.certPropsCompare(a, b, Util.CERT_PROPS_PUBKEY));
		assertTrue(Util.certPropsCompare(a, a, Util.CERT_PROPS_PUBKEY));
		// Property code 7 gives false even for a certificate compared with itself.
		assertFalse(Util.certPropsCompare(a, a, 7));
	}

	@Test
	public void keyAndCertificateComeOutOfPkcs12() throws Exception {
		// The key and certificate, with serial 77, are stored under password "pass" and must come
		// back out of the PFX with identical encodings.
		KeyPair key = Util.genRSAKeyPair(1024);
		Certificate cert = certificate(key, "CN=holder", BigInteger.valueOf(77), new Date());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		X509Certificate x509 = new JcaX509CertificateConverter().getCertificate(
				new org.bouncycastle.cert.X509CertificateHolder(cert.encode()));
		store.setKeyEntry("holder", key.getPrivate(), "pass".toCharArray(), new java.security.cert.Certificate[] { x509 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, "pass".toCharArray());
		String pfx = new String(Base64.encode(out.toByteArray()));

		PrivateKey prvKey = Util.getPrvKeyFromPKCS12(pfx, "pass");
		assertArrayEquals(key.getPrivate().getEncoded(), prvKey.getEncoded());
		assertEquals(BigInteger.valueOf(77), Util.getCertFromPKCS12(pfx, "pass").getSerialNumber().getValue());
	}

	@Test
	public void publicKeyDecryptOpensWhatThePrivateKeyEncrypted() throws Exception {
		KeyPair key = Util.genRSAKeyPair(1024);
		byte[] data = "symmetric key".getBytes();
		// Encrypting with the private key under PKCS#1 padding is the raw operation pubKeyDecrypt
		// reverses.
		javax.crypto.Cipher signer = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
		signer.init(javax.crypto.Cipher.ENCRYPT_MODE, key.getPrivate());
		assertArrayEquals(data, Util.pubKeyDecrypt(key.getPublic(), signer.doFinal(data), 0));
	}

	@Test
	public void cmpRequestFormCarriesItsPkcs10() throws Exception {
		// A 6.3 message is created and then decoded from the CMP vector. Its embedded PKCS#10 must
		// name CN=TestUser and verify under its own key.
		LRACertRequest lra = LRACertRequest.createMessage("CN=None", "CN=None", KOALCAVersion.V6_3_X);
		lra.decode(Base64.decode(vector("CMP_SIGN_REQ")));
		CertificationRequest csr = lra.getCertRequest();
		assertEquals("CN=TestUser", csr.getSubject().toString());
		PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(csr.encode());
		assertTrue(p10.isSignatureValid(new org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder()
				.build(p10.getSubjectPublicKeyInfo())));
	}
}
