/*
 * Issues and revokes attribute certificates through KoalAaObject against an in-process CA server
 * for each CA version. It also checks that the AA's refusals and empty answers reach the caller as
 * exception text. Issued certificates are parsed with BouncyCastle so that holder, issuer,
 * validity and attributes can be compared with the template.
 */
package koal.ra.caclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.koal.common.util.Base64;
import com.koal.security.pki.acrmf.Attributes;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;

import koal.ara.aaclient.AttrCertResponse;
import koal.ara.aaclient.AttrReqTemplate;
import koal.ara.aaclient.KoalAaObject;
import koal.ara.aaclient.spec.ARACertRequestResp;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.RoleSyntax;
import org.bouncycastle.cert.X509AttributeCertificateHolder;
import org.junit.Test;

/** Attribute certificates through KoalAaObject and the stand-in AA (entity 8). */
public class AaTest extends CaFixture {
	static final int ATTRIBUTE = 8;

	/**
	 * The holder is a freshly generated certificate with serial 5 and subject C=CN,CN=holder, and
	 * the validity spans 30 seconds from notBefore.
	 */
	AttrReqTemplate template(long notBefore) throws Exception {
		AttrReqTemplate t = new AttrReqTemplate();
		t.setHolder(UtilTest.certificate(Util.genRSAKeyPair(1024), "C=CN,CN=holder", BigInteger.valueOf(5), new Date()));
		t.setNotBefore(new Timestamp(notBefore));
		t.setNotAfter(new Timestamp(notBefore + 30000L));
		Attributes attrs = new Attributes();
		attrs.addRole("roleAbc");
		attrs.addAccessIdentityRDNS("T=科长, ST=str1");
		t.setAttrCertUserAttr(attrs);
		return t;
	}

	@Test
	public void issueThenRevokeForBothVersions() throws Exception {
		for (KOALCAVersion version : KOALCAVersion.values()) {
			connect(version, ATTRIBUTE);
			KoalAaObject aa = new KoalAaObject(linkProps);
			// Cut to whole seconds so that the exact equality with the certificate's notBefore
			// holds; for example 1234567 ms becomes 1234000.
			long now = System.currentTimeMillis() / 1000 * 1000;
			AttrReqTemplate t = template(now);
			AttrCertResponse resp = aa.issue(t);
			X509AttributeCertificateHolder ac = new X509AttributeCertificateHolder(Base64.decode(resp.getNewAttrCert()));
			assertEquals(BigInteger.valueOf(5), ac.getHolder().getSerialNumber());
			assertEquals("C=CN,CN=holder", ac.getHolder().getEntityNames()[0].toString());
			assertEquals("CN=Test CA", ac.getIssuer().getNames()[0].toString());
			assertEquals(now, ac.getNotBefore().getTime());
			assertEquals(now + 30000L, ac.getNotAfter().getTime());
			// The role added to the template comes back as a RoleSyntax under the role attribute
			// type 2.5.4.72.
			assertEquals("roleAbc", RoleSyntax.getInstance(ac.getAttributes(new ASN1ObjectIdentifier("2.5.4.72"))[0]
					.getAttrValues().getObjectAt(0)).getRoleNameAsString());
			assertEquals(1, ac.getAttributes(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.10.2")).length);

			// Revocation returns the template's old certificate object itself, and a second
			// revocation of it is refused with error code 2.
			t.setOldAttrCert(resp.getNewAttrCertObj());
			assertSame(t.getOldAttrCert(), aa.revoke(t, RevokeReason.KEYCOMPROMISE).getOldAttrCert());
			assertRefused("error.response.code(2);message(证书已撤销: ", () -> aa.revoke(t, RevokeReason.KEYCOMPROMISE));
		}
	}

	@Test
	public void theAasErrorsReachTheCaller() throws Exception {
		connect(KOALCAVersion.V6_3_X, SINGLE);
		KoalAaObject aa = new KoalAaObject(linkProps);
		// Entity 22 is not an attribute entity, so issue fails with the AA's code and text in the
		// cause chain.
		assertRefused("error.response.code(2);message(未知的属性证书实体编号: 22", () -> aa.issue(template(0)));
		// A response that decodes but holds no entries is rejected because of its response count.
		answerNextWith(ARACertRequestResp.createMessage("CN=TestAA", "CN=TestAra", KOALCAVersion.V6_3_X).encode());
		assertRefused("CA返回的响应结果无效(ResponseCount<1)", () -> aa.issue(template(0)));
	}
}
