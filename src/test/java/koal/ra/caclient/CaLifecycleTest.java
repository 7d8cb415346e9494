/*
 * Drives each KoalCaObject operation (issue, renew, postpone, recover, key update, revoke) against
 * an in-process CA over a TCP link and checks the certificates and lraInfo that come back. Most
 * tests run for every KOALCAVersion. Many tests issue first and call keep to copy the new
 * certificates into the template, because the later operations read the old certificates from it.
 * Refusals are checked by searching the whole exception chain for the CA's text.
 */
package koal.ra.caclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.koal.common.util.Base64;
import com.koal.common.util.StringUtils;
import com.koal.security.pki.x509.Certificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.sql.Timestamp;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Each operation of KoalCaObject against the stand-in CA. */
public class CaLifecycleTest extends CaFixture {

	@Test
	public void issueSingleGivesOneCertificateForTheRequestedSubjectAndWindow() throws Exception {
		connect(KOALCAVersion.V6_3_X, SINGLE);
		ReqTemplate t = template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ"));
		// Cut to whole seconds so that the certificate's validity times can be compared exactly.
		long now = System.currentTimeMillis() / 1000 * 1000;
		t.setNotBefore(new Timestamp(now));
		// 86400000 ms is one day after notBefore.
		t.setNotAfter(new Timestamp(now + 86400000L));
		CertResponse resp = ca.issue(t, LraType.PKCS7_A_PFX);
		Certificate sig = resp.getNewSigCertObj();
		assertEquals("C=CN,CN=lifecycle", sig.getSubject().toString());
		assertEquals("CN=Test CA", sig.getIssuer().toString());
		assertEquals(now, sig.getValidFromValue().getTime());
		assertEquals(now + 86400000L, sig.getValidToValue().getTime());
		// The issued key is the one carried in the PKCS#10 request.
		assertArrayEquals(UtilTest.keyOf(UtilTest.vector("PKCS10_SIGN_REQ")).getEncoded(),
				sig.getSubjectPublicKeyInfo().encode());
		assertNull(resp.getNewEncCert());
		// With no encryption certificate, lraInfo has no '|' separator and holds the PKCS#7 alone.
		assertEquals("a single entity gets the PKCS#7 chain only", -1, resp.getLraInfo().indexOf('|'));
		org.bouncycastle.cms.CMSSignedData p7 = new org.bouncycastle.cms.CMSSignedData(Base64.decode(resp.getLraInfo()));
		// getMatches(null) selects every certificate in the SignedData.
		assertEquals(2, p7.getCertificates().getMatches(null).size());
	}

	@Test
	public void issueDualReturnsTheEncryptionKeyInAPfxForBothVersions() throws Exception {
		for (KOALCAVersion version : KOALCAVersion.values()) {
			connect(version, DUAL);
			CertResponse resp = ca.issue(template(ReqType.X509PubKey, UtilTest.vector("X509_PUBKEY_SIGN_REQ")),
					LraType.PKCS7_A_PFX);
			Certificate enc = resp.getNewEncCertObj();
			assertEquals("C=CN,CN=lifecycle", enc.getSubject().toString());
			// A dual entity gets a separate encryption certificate with its own serial.
			assertNotEquals(serial(resp.getNewSigCertObj()), serial(enc));
			// lraInfo is p7|pfx; field 1 is the PFX, opened with 123456 because this link sets no
			// pfxPassword.
			String pfx = StringUtils.split(resp.getLraInfo(), "|")[1];
			PrivateKey key = Util.getPrvKeyFromPKCS12(pfx, "123456");
			// The PFX key's modulus matches the encryption certificate, so the returned key
			// belongs to that certificate.
			assertEquals(version.name(), modulus(enc), ((RSAPrivateCrtKey) key).getModulus());
			assertEquals(serial(enc), serial(Util.getCertFromPKCS12(pfx, "123456")));
		}
	}

	@Test
	public void protectionKeyGetsTheEnvelopeFieldsForBothVersions() throws Exception {
		// One protection key pair serves every version: its public half is sent after '|', and its
		// private half opens the envelope.
		KeyPair protection = Util.genRSAKeyPair(1024);
		for (KOALCAVersion version : KOALCAVersion.values()) {
			connect(version, DUAL);
			CertResponse resp = ca.issue(template(ReqType.X509PubKey2, UtilTest.vector("X509_PUBKEY_SIGN_REQ") + "|"
					+ b64(protection.getPublic().getEncoded())), LraType.PKCS7_A_EnvelopeData);
			// p7 | encCert | symmAlgOID | encSymmKey | encPrvKey | blockMode | iv
			String[] f = StringUtils.split(resp.getLraInfo(), "|");
			assertEquals(7, f.length);
			assertEquals(resp.getNewEncCert(), f[1]);
			// Both CA versions wrap the private key with single DES in ECB mode.
			assertEquals(SymmAlgo.desECB, SymmAlgo.symmAlgoByOid(f[2]));
			// Field 3 is the DES key encrypted under the protection public key, recovered here
			// with its private half.
			byte[] desKey = Util.prvKeyDecrypt(protection.getPrivate(), Base64.decode(f[3]), 0);
			Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
			des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DES"));
			// Field 4 decrypts to a DER RSAPrivateKey whose modulus must match the encryption
			// certificate.
			org.bouncycastle.asn1.pkcs.RSAPrivateKey key = org.bouncycastle.asn1.pkcs.RSAPrivateKey
					.getInstance(des.doFinal(Base64.decode(f[4])));
			assertEquals(version.name(), modulus(resp.getNewEncCertObj()), key.getModulus());
		}
	}

	@Test
	public void cmpAnswerIsTheLrasCopyOfTheResponse() throws Exception {
		for (KOALCAVersion version : KOALCAVersion.values()) {
			connect(version, DUAL);
			CertResponse resp = ca.issue(template(ReqType.CMP, UtilTest.vector("CMP_SIGN_REQ")), LraType.CMP);
			assertEquals("C=CN,CN=lifecycle", resp.getNewSigCertObj().getSubject().toString());
			// Both versions answer the LRA in the 6.3.x layout: the key as an EncryptedValue.
			koal.ra.caclient.asn.V6_3_X.PKIMessage lra = new koal.ra.caclient.asn.V6_3_X.PKIMessage();
			lra.decode(Base64.decode(resp.getLraInfo()));
			// Component 1 of the cp response list carries the encryption certificate and its key.
			com.koal.security.pki.cmp.CertResponse enc = (com.koal.security.pki.cmp.CertResponse) lra.getBody()
					.getCp().getResponse().getComponent(1);
			assertEquals(resp.getNewEncCert(), b64(((Certificate) enc.getCertifiedKeyPair().getCertOrEncCert()
					.getActual()).encode()));
			// encValue parses directly as a DER RSAPrivateKey, so in the LRA's copy the key value
			// is not encrypted.
			byte[] plainKey = (byte[]) ((koal.ra.caclient.asn.V6_3_X.EncryptedValue) enc.getCertifiedKeyPair()
					.getPrivateKey()).getEncValue().getValue();
			assertEquals(version.name(), modulus(resp.getNewEncCertObj()),
					org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance(plainKey).getModulus());
		}
	}

	@Test
	public void renewGivesANewSigningKeyAndKeepsTheEncryptionKey() throws Exception {
		connect(KOALCAVersion.V6_5_X, DUAL);
		ReqTemplate t = template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ"));
		// keep stores the issued pair so that renew finds the old certificates in the template.
		CertResponse old = keep(t, ca.issue(t, LraType.PKCS7_A_PFX));
		// The renewal uses another request form and a new subject, and the new subject shows up in
		// both certificates.
		t.setReqType(ReqType.PUBKEYBLOB);
		t.setLraRequest(UtilTest.vector("PUBKEY_BLOB_RENEW_REQ"));
		t.setSubject("C=CN,OU=renewed,CN=lifecycle");
		CertResponse resp = ca.renew(t, LraType.PKCS7_A_PFX);
		assertEquals("C=CN,OU=renewed,CN=lifecycle", resp.getNewSigCertObj().getSubject().toString());
		assertNotEquals(serial(old.getNewSigCertObj()), serial(resp.getNewSigCertObj()));
		assertNotEquals(modulus(old.getNewSigCertObj()), modulus(resp.getNewSigCertObj()));
		// The renewed signing certificate keeps the old expiry.
		assertEquals(old.getNewSigCertObj().getValidToValue(), resp.getNewSigCertObj().getValidToValue());
		assertEquals("C=CN,OU=renewed,CN=lifecycle", resp.getNewEncCertObj().getSubject().toString());
		// The encryption certificate takes the new subject but keeps its serial and key.
		assertEquals(serial(old.getNewEncCertObj()), serial(resp.getNewEncCertObj()));
		assertEquals(modulus(old.getNewEncCertObj()), modulus(resp.getNewEncCertObj()));
	}

	@Test
	public void postponeMovesNotAfterAndKeepsSerialAndKey() throws Exception {
		connect(KOALCAVersion.V6_3_X, DUAL);
		ReqTemplate t = template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ"));
		CertResponse old = keep(t, ca.issue(t, LraType.PKCS7_A_PFX));
		// notAfter moves 30 seconds (30000 ms) past the old expiry, and notBefore stays as it was.
		long notAfter = old.getNewSigCertObj().getValidToValue().getTime() + 30000L;
		t.setNotBefore(new Timestamp(old.getNewSigCertObj().getValidFromValue().getTime()));
		t.setNotAfter(new Timestamp(notAfter));
		CertResponse resp = ca.postpone(t, LraType.PKCS7_A_PFX);
		// The signing and encryption certificates are compared pairwise; only notAfter may differ.
		for (Certificate[] pair : new Certificate[][] { { old.getNewSigCertObj(), resp.getNewSigCertObj() },
				{ old.getNewEncCertObj(), resp.getNewEncCertObj() } }) {
			assertEquals(notAfter, pair[1].getValidToValue().getTime());
			assertEquals(serial(pair[0]), serial(pair[1]));
			assertEquals(modulus(pair[0]), modulus(pair[1]));
			assertEquals(pair[0].getSubject().toString(), pair[1].getSubject().toString());
		}
	}

	@Test
	public void recoverGivesANewSigningCertificateAndTheSameEncryptionKey() throws Exception {
		connect(KOALCAVersion.V6_3_X, DUAL);
		// A link pfxPassword replaces 123456 as the password that opens the PFX in lraInfo.
		linkProps.setPfxPassword("pfx-secret");
		ReqTemplate t = template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ"));
		CertResponse old = keep(t, ca.issue(t, LraType.PKCS7_A_PFX));
		t.setReqType(ReqType.RSAPUBKEY);
		// Reduces the recovery SubjectPublicKeyInfo to the bare RSAPublicKey bytes that the
		// RSAPUBKEY form sends; the later check compares the issued key with the full
		// SubjectPublicKeyInfo.
		byte[] rsaPubKey = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
				.getInstance(Base64.decode(UtilTest.vector("X509_PUBKEY_RECOVER_REQ"))).getPublicKeyData().getBytes();
		t.setLraRequest(b64(rsaPubKey));
		CertResponse resp = ca.recover(t, LraType.PKCS7_A_PFX);
		Certificate sig = resp.getNewSigCertObj();
		// The new signing certificate takes its subject and expiry from the old encryption
		// certificate.
		assertEquals(old.getNewEncCertObj().getSubject().toString(), sig.getSubject().toString());
		assertEquals(old.getNewEncCertObj().getValidToValue(), sig.getValidToValue());
		assertNotEquals(serial(old.getNewSigCertObj()), serial(sig));
		assertArrayEquals(Base64.decode(UtilTest.vector("X509_PUBKEY_RECOVER_REQ")), sig.getSubjectPublicKeyInfo().encode());
		// The encryption certificate comes back unchanged, and its key arrives in the PFX.
		assertEquals(old.getNewEncCert(), resp.getNewEncCert());
		PrivateKey key = Util.getPrvKeyFromPKCS12(StringUtils.split(resp.getLraInfo(), "|")[1], "pfx-secret");
		assertEquals(modulus(old.getNewEncCertObj()), ((RSAPrivateCrtKey) key).getModulus());
	}

	@Test
	public void keyUpdateRevokesTheOldAndIssuesForTheRequestedWindow() throws Exception {
		connect(KOALCAVersion.V6_5_X, DUAL);
		ReqTemplate t = template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ"));
		CertResponse old = keep(t, ca.issue(t, LraType.PKCS7_A_PFX));
		long notBefore = old.getNewSigCertObj().getValidFromValue().getTime();
		// 31536000000 ms is 365 days added to the old expiry.
		long notAfter = old.getNewSigCertObj().getValidToValue().getTime() + 31536000000L;
		t.setNotBefore(new Timestamp(notBefore));
		t.setNotAfter(new Timestamp(notAfter));
		t.setLraRequest(UtilTest.vector("PKCS10_KEY_UPDATE_REQ"));
		// The response is not kept, so the template still holds the old certificates; the refused
		// revoke below shows that the key update revoked them.
		CertResponse resp = ca.keyUpdate(t, LraType.PKCS7_A_PFX, true);
		for (Certificate cert : new Certificate[] { resp.getNewSigCertObj(), resp.getNewEncCertObj() }) {
			assertEquals(notBefore, cert.getValidFromValue().getTime());
			assertEquals(notAfter, cert.getValidToValue().getTime());
		}
		// Unlike renew, the key update also produces a new encryption key.
		assertNotEquals(modulus(old.getNewEncCertObj()), modulus(resp.getNewEncCertObj()));
		assertRefused("证书已撤销", () -> ca.revoke(t, RevokeReason.KEYCOMPROMISE));
	}

	@Test
	public void revokedCertificatesAreRefusedAfterwards() throws Exception {
		for (KOALCAVersion version : KOALCAVersion.values()) {
			connect(version, DUAL);
			ReqTemplate t = template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ"));
			keep(t, ca.issue(t, LraType.PKCS7_A_PFX));
			CertResponse resp = ca.revoke(t, RevokeReason.KEYCOMPROMISE);
			// Revocation returns the template's signing certificate, and the two are compared by
			// encoded length.
			assertEquals(t.getSigCertObj().encode().length, resp.getOldSigCertObj().encode().length);
			// Once a certificate is revoked, revoking it again or postponing it is refused.
			assertRefused("证书已撤销", () -> ca.revoke(t, RevokeReason.UNSPECIFIED));
			assertRefused("证书已撤销", () -> ca.postpone(t, LraType.PKCS7_A_PFX));
		}
	}

	@Test
	public void everyRequestFormIsIssuedForItsKey() throws Exception {
		connect(KOALCAVersion.V6_3_X, DUAL);
		byte[] spki = Base64.decode(UtilTest.vector("X509_PUBKEY_SIGN_REQ"));
		String rsaPubKey = b64(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(spki).getPublicKeyData()
				.getBytes());
		String blob = UtilTest.vector("PUBKEY_BLOB_SIGN_REQ");
		// Without a protection key the key comes back in a PFX (2 fields), with one as envelope data (7).
		Object[][] forms = { { ReqType.RSAPUBKEY, rsaPubKey, 2 }, { ReqType.RSAPUBKEY2, rsaPubKey + "|" + rsaPubKey, 7 },
				{ ReqType.PUBKEYBLOB2, blob + "|" + blob, 7 }, { ReqType.CMP2, UtilTest.vector("CMP_SIGN_REQ") + "|" + rsaPubKey, 7 } };
		for (Object[] form : forms) {
			CertResponse resp = ca.issue(template((ReqType) form[0], (String) form[1]), LraType.PKCS7_A_EnvelopeData);
			assertEquals(form[0].toString(), form[2], StringUtils.split(resp.getLraInfo(), "|").length);
		}
		// The bare RSAPUBKEY key is issued under the same SubjectPublicKeyInfo it was derived
		// from.
		CertResponse resp = ca.issue(template(ReqType.RSAPUBKEY, rsaPubKey), LraType.PKCS7_A_PFX);
		assertArrayEquals(spki, resp.getNewSigCertObj().getSubjectPublicKeyInfo().encode());
	}

	@Test
	public void theCasRefusalsReachTheCaller() throws Exception {
		// Entity 99 is unknown to the CA, so issue is refused with the CA's text.
		connect(KOALCAVersion.V6_5_X, 99);
		ReqTemplate t = template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ"));
		assertRefused("未知的实体编号: 99", () -> ca.issue(t, LraType.PKCS7_A_PFX));
		// The ca object sees the new entity id on the same linkProps, so the next issue succeeds.
		linkProps.setEntityId(SINGLE);
		keep(t, ca.issue(t, LraType.PKCS7_A_PFX));
		// A certificate with serial 10 that the CA never issued is refused as nonexistent.
		t.setSigCert(b64(UtilTest.certificate(Util.genRSAKeyPair(1024), "CN=x", BigInteger.TEN,
				new java.util.Date()).encode()));
		assertRefused("证书不存在: 10", () -> ca.revoke(t, RevokeReason.KEYCOMPROMISE));
		t.setReqType(ReqType.CMP2);
		// Renew refuses the CMP2 request form and names the type in its text.
		assertRefused("当前不支持 'CMP2'", () -> ca.renew(t, LraType.PKCS7_A_PFX));
	}

	@Test
	public void aReplyThatDoesNotDecodeIsReported() throws Exception {
		connect(KOALCAVersion.V6_3_X, SINGLE);
		// answerNextWith sends these three bytes as the next framed reply, and the failed decode
		// reaches the caller as a parse error.
		answerNextWith(new byte[] { 0x30, 0x01, 0x02 });
		assertRefused("CA响应结果解析错误", () -> ca.issue(template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ")),
				LraType.PKCS7_A_PFX));
	}
}
