/*
 * Runs the client's EID and SM2 paths against the fixture's CA, each test first calling connect
 * with a CA version and a single or dual mode. The eid helper turns an RSA public key into the
 * Base64 EIDPublicKey form that EID requests carry. For EID_EnvelopeData replies, unwrap recovers
 * the re-wrapped encryption private key from lraInfo using the card's RSA key and the FileEngine.
 * The SM2 test sends sm2p256v1 keys generated by BouncyCastle as OSCCA blobs and checks the key
 * pair blob the CA returns. Where a re-wrap must succeed, the engine is set on linkProps after
 * connect and before the request.
 */
package koal.ra.caclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.koal.common.util.Base64;
import com.koal.common.util.StringUtils;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.RSAPrivateKey;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;
import java.util.Date;

import koal.common.emengine.EMUtils;
import koal.common.emengine.Engine;
import koal.common.emengine.impl.FileEngine;
import koal.common.emengine.util.OsccaSM2PubKeyBlob;
import koal.security.ec.KoalEcPublicKey;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/** EID customisation with the software engine, and SM2 requests and key pairs. */
public class EidSm2Test extends CaFixture {

	/**
	 * Converts the JCA key to the library's RSA public key through EMUtils, wraps it as an
	 * EIDPublicKey and Base64-encodes its bytes; EIDPublicKey.valueOf(String) reads this form
	 * back, as the first test shows.
	 */
	static String eid(KeyPair key) throws Exception {
		return new String(Base64.encode(EIDPublicKey.valueOf(EMUtils.getRSAPublicKey(key.getPublic())).toByteArray()));
	}

	/** Unwraps the re-wrapped key of an EID lraInfo with the card's protection key. */
	static RSAPrivateKey unwrap(String lraInfo, KeyPair card, Engine engine) throws Exception {
		// The reply must have exactly 8 fields. Field 1 is the encryption certificate, field 2 the
		// symmetric algorithm OID, field 3 the symmetric key encrypted to the card's public key,
		// and field 4 the encryption private key under that symmetric key.
		String[] f = StringUtils.split(lraInfo, "|");
		assertEquals(8, f.length);
		Certificate enc = new Certificate();
		enc.decode(Base64.decode(f[1]));
		// Only the card's private key can open field 3, so passing the wrong KeyPair fails here.
		byte[] symmKey = Util.prvKeyDecrypt(card.getPrivate(), Base64.decode(f[3]), 0);
		RSAPrivateKey key = EIDCustomized.DecryptPrvKey(EMUtils.getRSAPublicKey(enc.getPublicKey()),
				Base64.decode(f[4]), engine, symmKey, SymmAlgo.symmAlgoByOid(f[2]));
		// Checks the decrypted private key against the certificate's public key through the
		// engine, so an unwrap that yields some other key does not pass.
		engine.checkPair(enc.getPublicKey(), EMUtils.getPrvKey(key));
		return key;
	}

	@Test
	public void eidKeysReadBackAsTheRsaKeysTheyWereMadeFrom() throws Exception {
		// Round trip: the modulus must survive the EID encoding, and the exponent must come back
		// as 65537.
		KeyPair key = Util.genRSAKeyPair(1024);
		com.koal.security.pki.x509.RSAPublicKey back = EIDPublicKey.valueOf(eid(key)).toRSAPubKey();
		assertEquals(((java.security.interfaces.RSAPublicKey) key.getPublic()).getModulus(), back.getModulus().getValue());
		assertEquals(BigInteger.valueOf(65537), back.getPublicExponent().getValue());
		// A short blob with an algorithm type the parser does not know must be rejected, and the
		// message must name that type.
		try {
			EIDPublicKey.valueOf("AwE=");
			fail();
		} catch (Exception e) {
			assertEquals("不支持的EIDPublicKey算法类型 '3'", e.getMessage());
		}
	}

	@Test
	public void eidCardKeyIssueIsRewrappedForTheCard() throws Exception {
		// A version 6.5 CA in dual mode; the FileEngine is set after connect, since the re-wrap
		// needs an engine.
		connect(KOALCAVersion.V6_5_X, DUAL);
		linkProps.setEngine(FileEngine.getInstance());
		KeyPair card = Util.genRSAKeyPair(2048);
		// The request is two EID keys joined by '|': a fresh key first, then the card key that the
		// new encryption key is wrapped for.
		ReqTemplate t = template(ReqType.EID_CardPubKey2, eid(Util.genRSAKeyPair(2048)) + "|" + eid(card));
		CertResponse resp = ca.issue(t, LraType.EID_EnvelopeData);
		unwrap(resp.getLraInfo(), card, FileEngine.getInstance());
		// Field 5 of this reply holds the new encryption certificate's public key in EID form; the
		// KeyPair has no private key because eid reads only the public half.
		assertEquals(eid(new KeyPair(resp.getNewEncCertObj().getPublicKey(), null)),
				StringUtils.split(resp.getLraInfo(), "|")[5]);
	}

	@Test
	public void eidX509KeyWithAPfxProtectionKeyThroughIssueAndRecover() throws Exception {
		// Builds an in-memory PKCS#12 holding the card key and a certificate for it, protected by
		// "secret". It then reads the pair back through Util's PKCS#12 helpers, so unwrap also
		// relies on those helpers.
		connect(KOALCAVersion.V6_3_X, DUAL);
		linkProps.setEngine(FileEngine.getInstance());
		KeyPair card = Util.genRSAKeyPair(1024);
		Certificate proCert = UtilTest.certificate(card, "CN=card", BigInteger.ONE, new Date());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("card", card.getPrivate(), "secret".toCharArray(), new java.security.cert.Certificate[] {
				new JcaX509CertificateConverter().getCertificate(new org.bouncycastle.cert.X509CertificateHolder(proCert.encode())) });
		ByteArrayOutputStream pfx = new ByteArrayOutputStream();
		store.store(pfx, "secret".toCharArray());
		String b64Pfx = new String(Base64.encode(pfx.toByteArray()));
		KeyPair fromPfx = new KeyPair(Util.getCertFromPKCS12(b64Pfx, "secret").getPublicKey(),
				Util.getPrvKeyFromPKCS12(b64Pfx, "secret"));
		// The protection key is sent as the Base64 SubjectPublicKeyInfo of the certificate taken
		// from the PFX.
		String proKey = b64(Util.getCertFromPKCS12(b64Pfx, "secret").getSubjectPublicKeyInfo().encode());

		// The request is the signing-key vector followed by '|' and the protection key.
		ReqTemplate t = template(ReqType.EID_X509PubKey2, UtilTest.vector("X509_PUBKEY_SIGN_REQ") + "|" + proKey);
		CertResponse issued = keep(t, ca.issue(t, LraType.EID_EnvelopeData));
		RSAPrivateKey first = unwrap(issued.getLraInfo(), fromPfx, FileEngine.getInstance());

		// Recovery reuses the template with the recover vector and the same protection key.
		t.setReqType(ReqType.EID_X509PubKey2);
		t.setLraRequest(UtilTest.vector("X509_PUBKEY_RECOVER_REQ") + "|" + proKey);
		CertResponse recovered = ca.recover(t, LraType.EID_EnvelopeData);
		// Recovery must return the same encryption certificate, and its private key must have the
		// same first prime. This shows the escrowed key itself is re-wrapped again, not a new one.
		assertEquals(issued.getNewEncCert(), recovered.getNewEncCert());
		assertEquals(first.getPrime1().getValue(), unwrap(recovered.getLraInfo(), fromPfx, FileEngine.getInstance())
				.getPrime1().getValue());
	}

	@Test
	public void eidEnvelopeNeedsAnEngineThatKnowsTheAlgorithm() throws Exception {
		// No engine is set here, so the issue must be refused with the engine-required message.
		connect(KOALCAVersion.V6_5_X, DUAL);
		KeyPair card = Util.genRSAKeyPair(1024);
		assertRefused("必须配置加密机引擎", () -> ca.issue(template(ReqType.EID_CardPubKey2,
				eid(card) + "|" + eid(card)), LraType.EID_EnvelopeData));
		// p7 | encCert | symmAlgOID | encSymmKey | encPrvKey | blockMode | iv
		String fields = "|" + b64(Util.pubKeyEncrypt(card.getPublic(), new byte[16], 0)) + "|" + b64(new byte[16]) + "||";
		// Appended to "p7|cert|<oid>", the fields give a 16-zero-byte key encrypted to the card,
		// 16 zero bytes as the private key, and empty block mode and IV. That makes 7 fields,
		// which is enough to reach the algorithm check: SM1 is refused with a message naming it,
		// and the unknown OID 1.2.3 with its own message.
		assertRefused("SM1", () -> EIDCustomized.RewrapperEnvelopedData(FileEngine.getInstance(), "p7|cert|"
				+ koal.security.gb.Identifiers.id_cn_gmj_algo_sm1 + fields, card.getPrivate(), card.getPublic()));
		assertRefused("不支持的对称算法: 1.2.3", () -> EIDCustomized.RewrapperEnvelopedData(FileEngine.getInstance(),
				"p7|cert|1.2.3" + fields, card.getPrivate(), card.getPublic()));
	}

	/**
	 * Wraps the EC key as a KoalEcPublicKey and encodes it as an OSCCA SM2 public key blob in
	 * Base64.
	 */
	static String sm2Blob(KeyPair key) throws Exception {
		return b64(OsccaSM2PubKeyBlob.valueOf(KoalEcPublicKey.valueOf(key.getPublic()), false).toByteArray());
	}

	@Test
	public void sm2RequestsGetSm2KeyPairsThroughIssueRenewAndRecover() throws Exception {
		// BouncyCastle provides the sm2p256v1 curve; one generator is used for all versions.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
		gen.initialize(new java.security.spec.ECGenParameterSpec("sm2p256v1"));
		// Every CA version goes through issue, renew and recover, each with a fresh connection.
		for (KOALCAVersion version : KOALCAVersion.values()) {
			connect(version, DUAL);
			KeyPair sig = gen.generateKeyPair();
			ReqTemplate t = template(ReqType.OSCCA_ECC_PUBKEY, sm2Blob(sig));
			CertResponse resp = keep(t, ca.issue(t, LraType.OSCCA_ECC_KEYPAIR));
			// The signing certificate must carry exactly the submitted key, compared as encoded
			// SubjectPublicKeyInfo.
			assertArrayEquals(sig.getPublic().getEncoded(), resp.getNewSigCertObj().getSubjectPublicKeyInfo().encode());
			// cert | ECCPUBLICKEYBLOB (132 bytes) + ECCPRIVATEKEYBLOB (4 + 64 bytes)
			String[] f = StringUtils.split(resp.getLraInfo(), "|");
			// Field 0 repeats the encryption certificate.
			assertEquals(resp.getNewEncCert(), f[0]);
			byte[] pair = Base64.decode(f[1]);
			ECPublicKey encKey = (ECPublicKey) resp.getNewEncCertObj().getPublicKey();
			// The first 132 bytes must equal the public blob of the encryption certificate's key.
			assertArrayEquals(Base64.decode(sm2Blob(new KeyPair(encKey, null))), Arrays.copyOf(pair, 132));
			// The private scalar sits after the 4-byte header of the private blob: bytes 132+4 =
			// 136 up to 136+64 = 200, read as unsigned.
			BigInteger d = new BigInteger(1, Arrays.copyOfRange(pair, 136, 200));
			// d·G must have the X coordinate of the certificate's key, which proves the returned
			// private key belongs to it. The key is re-read through BouncyCastle to reach
			// getParameters, and the version name labels any failure.
			assertEquals(version.name(), encKey.getW().getAffineX(), ((org.bouncycastle.jce.interfaces.ECPublicKey)
					KeyFactory().generatePublic(new java.security.spec.X509EncodedKeySpec(encKey.getEncoded()))).getParameters()
					.getG().multiply(d).normalize().getAffineXCoord().toBigInteger());

			// Renewal sends a new key and a new subject; its lraInfo is only the encryption
			// certificate, with no key pair field.
			t.setLraRequest(sm2Blob(gen.generateKeyPair()));
			t.setSubject("C=CN,OU=sm2,CN=lifecycle");
			CertResponse renewed = ca.renew(t, LraType.OSCCA_ECC_KEYPAIR);
			assertEquals(renewed.getNewEncCert(), renewed.getLraInfo());
			assertEquals("C=CN,OU=sm2,CN=lifecycle", renewed.getNewEncCertObj().getSubject().toString());
			CertResponse recovered = ca.recover(t, LraType.OSCCA_ECC_KEYPAIR);
			// Recovery after the renewal must return the key pair blob given at issue (field 1
			// above).
			assertEquals(f[1], StringUtils.split(recovered.getLraInfo(), "|")[1]);
			// The recovered signing certificate's key must decode as KoalEcPublicKey.
			assertTrue(recovered.getNewSigCertObj().getPublicKey() instanceof KoalEcPublicKey);
		}
	}

	/**
	 * A BouncyCastle EC KeyFactory, so that generated keys expose the curve parameters.
	 */
	static java.security.KeyFactory KeyFactory() throws Exception {
		return java.security.KeyFactory.getInstance("EC", new BouncyCastleProvider());
	}
}
