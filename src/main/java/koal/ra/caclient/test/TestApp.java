/*
 * Tests a CA client's certificate lifecycle: issue, renew, postpone, recover, key update and
 * revoke. Each public test picks a request format, a delivery type and one of two entity ids, and
 * delegates to a helper. Each helper sets the entity id on the shared link properties, fills the
 * shared request template, calls the KoalCaObject, and asserts which certificate properties
 * changed. The issuing helpers then write the new certificates back into the template. The
 * template and the last response are static, so renew, postpone, recover, key update and revoke
 * work on whatever certificates an earlier call left behind.
 */
package koal.ra.caclient.test;

import com.koal.common.util.Base64;
import com.koal.common.util.StringUtils;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Name;
import com.koal.security.pki.x509.RSAPrivateKey;

import java.security.PrivateKey;
import java.sql.Timestamp;

import junit.framework.TestCase;

import koal.common.emengine.EMUtils;
import koal.ra.caclient.CertResponse;
import koal.ra.caclient.EIDCustomized;
import koal.ra.caclient.KoalCALinkProperties;
import koal.ra.caclient.KoalCaObject;
import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqTemplate;
import koal.ra.caclient.ReqType;
import koal.ra.caclient.RevokeReason;
import koal.ra.caclient.SymmAlgo;
import koal.ra.caclient.Util;

/**
 * Subclasses supply the two entity ids: one for single-certificate issuance and one for dual
 * issuance. As a JUnit 3 TestCase, each public no-argument method whose name starts with "test"
 * runs as a test.
 */
public abstract class TestApp extends TestCase
{
	protected static String CMP_SIGN_REQ 		= "MIIB/DCBhQIBAYQVMBMxETAPBgNVBAMTCFRlc3RVc2VyhBswGTEXMBUGA1UEAxMOQz1DTixDTj1UZXN0Q0GoTDBKMEgGCGCBHAHVeAIUMDwCAQATEjItNS00LTM6ODpUZXN0VXNlchMZMi01LTQtMzoxNDpDPUNOLENOPVRlc3RDQQQIMTIzNDU2Nzi1ggFwMIIBbDCCAWgGCGCBHAHVeAIBMIIBWqCCAVYwggFSMIG8AgEAMBMxETAPBgNVBAMTCFRlc3RVc2VyMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/bYErAphGc6fAY0YA0uoph9QQZMH5HphAM67DwE4QscmndHQPJe2RrZsENHMwlE3ElZKGqXyYASfd/L/4zMckZ3HLsnytUIx6OtcN8y4bpol1S5oK4AUYpcCx4Tjf4eIiS2YPlJk0h/sGYxQfyAqL+WN6r3ThIPlHBsOHyUBL1QIDAQABoAAwDQYJKoZIhvcNAQEFBQADgYEAD9F5p+6DyNHj5OYmBdVGreUYgS34bmXenMDpoCIRaDttbernt7bzv0UKeBX/GfUPmQl+TZz/KeHKC+1+lZ5dvZYP9NLyWaU5IjLFgBchuVjsMbOLxKJIa4SRKtTh4vuYaVsKj7+tRor0zwCoqY8qnJyStXgWtQ83xKb1MEybKMc=";
	/**
	 * The X509_PUBKEY_* strings are passed unchanged as the LRA request for ReqType.X509PubKey,
	 * and as the first "|" field for ReqType.X509PubKey2.
	 */
	protected static String X509_PUBKEY_SIGN_REQ = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCz2ZKrCRdbnmA2XEwTDaKIHj0pRhA0tGSW/GGr/a8PuDmQXtH+abfEmZ7Gsj/tB+FVqKjq9l+r1ehZy1wO6/Jpa2e9jJ+SYWTt4nX6bCE9Y7DhqCYWmPXU9yJLJkLBpfOxT4w/IKufkYa49DX66fRMXosbGkJwFhomAed+nvotHwIDAQAB";
	protected static String X509_PUBKEY_RENEW_REQ = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDeNaq4i8gq7zx3fe4HPdjBVsmbcLSyMg3N0iKX6h5OMTcRMKVRxvDqwMztQalD+1osuujmeocPXIcHeDvRmy7X0w12Raf/7NA83UJFuc8vWW7T5GaqHP47ZIn0r6XQ1fUKWgM73XBRLr51bI8eA5dcQmtn3b99GVP+0O/xFzSw5QIDAQAB";
	protected static String X509_PUBKEY_RECOVER_REQ = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRz3g+3PHmjdkp9p3lH0Nlaxt5oEhb3Gacug5wo6VEyzC/31V1lV1nemu9KJWd1ROgl9ByJAITeV6eZhx7Qed3pqJ05ZD2hS/PL39KNAgsL/Ckzj3umNHXkiI108ZEB3qgtMtZP+gEOpa4BTrV9YBXP2uZBDuSPErst3QQ9jpA7QIDAQAB";
	protected static String X509_PUBKEY_KEY_UPDATE_REQ = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDF0J3qVJXK4cLQ/nxOcHWRllvlm8/ZRM2xSl02anDVw0YscStpxXx5NctTrTzt9+rRZNjCLcnX5Dqqwi5d63DSNIZSd8oYG6LHmNKSIk0LF9EKjEkjqlXRIAasMBZjtnnGPOQdc4NgAZeTaQQdPl0CXV+WGoVElp6dr6/xYi5X7QIDAQAB";
	// ProCert
	protected static String X509_PUBKEY_PROTECT_REQ = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/4/mzHVMq72rRjK04bCk3hxnw+JA+X5Q5lDl1KRMVDc5rZe37niXppSA8/PcgenQxRqRWV/EsYoUSA023N5tYvE1BiA39e347LqAoeZZVZObJve0miNNukIZ4sXT6a1lujMyUV6YgiG6DzcTBvHsbvyuohOuO8Usb92wJwmn4uQIDAQAB";
	
	// PubKeyBlob
	protected static String PUBKEY_BLOB_SIGN_REQ 		= "BgIAAAAkAABSU0ExAAQAAAEAAQChlMygb12QYKQiX7yyfzbozfmuLIkRvFLi1ERZRdVfDUCYr/oW7MLFSa5tbvaNon9OUEqzq4lbEVJFecDwbbWfyCHCYAEZIX1LpTMYZUGiR+5RjatBhf2ohLbY/rY2wrBQI8rnergUQcHI3cetXMFxuM+v2NCdtzWp+onlq2VGxQ==";
	/**
	 * Each PUBKEY_BLOB_* string is the LRA request for the ReqType.PUBKEYBLOB helper of the same
	 * operation.
	 */
	protected static String PUBKEY_BLOB_RENEW_REQ 		= "BgIAAAAkAABSU0ExAAQAAAEAAQBzqG4ZKisBFn7MopH81h/pLVVP2UpP1SjeAPVskiD/uLr7cskeVxH0REvSBeC+OQXMAhWNaOZ/22QKLF8pjCpwLOCu9DsdfAaCP2WXJsUnyOBvuuVTfjNOPgiqKAwHU9MQ8pS1pe99aDEa51hXGS+L9Td8p3N1bfIoVMoTWngpxg==";
	protected static String PUBKEY_BLOB_RECOVER_REQ 	= "BgIAAAAkAABSU0ExAAQAAAEAAQCpI904elh+/x4+6POSz7Wbymg4tvb1Ef/tCNO/xReItvk7G8Z2lDW1YxlxNlWOWflrDs48rGiGFhYw7x0VJKDo4rJBlxUOASjMeM1JgD6S60fyLAaB/KONNfRwI8O9p4R4xVErU7ZVaeTHhqLlxGl32EgwrQNHGpw3UxHueveHng==";
	protected static String PUBKEY_BLOB_KEY_UPDATE_REQ 	= "BgIAAAAkAABSU0ExAAQAAAEAAQCLWSHW88yYt0ih+ieH6JZ5vkYmlsUEXdERKq8wIONug/WXoqpLI5hbGmzXzihkGago5a7SwOBECW24bM0tyJFfxUEbRMdEJMVs5fAjSuX6LRu70FD6TZ3CwgBdU/2szhT0ui/mgsVOGnPoAxHUQcbFSEXJ8zVWaZIy+VHqvFEA2Q==";

	// PKCS10请求
	protected static String PKCS10_SIGN_REQ 		= "MIIBXTCBxwIBADAeMQswCQYDVQQGEwJDTjEPMA0GA1UEAxMGbXl0ZXN0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4Q5WAanifMB34S04pHTd/d9xQ7Ju1TX0jjaynBXvqRlPL/jdUeDBufEnoHFKmpEP2eymPgQa0GgdGQE/wMLTPZH/lBgWueVEOWm2sM64WCSUAN4LBARDu+etAHRbm27WFlihdiooHd78lwqhEYdqY3Ygwh/tdzHb3UN1AUzvFWQIDAQABoAAwDQYJKoZIhvcNAQEEBQADgYEAdY5YmnB+r0zWrG21uJTAXLR90r7hjtX5K+1Y4y+hJ7bPDombT5nef8CPGokEdR7SjXbVSkzAOCfwciYkPzxEWhcKf3QH7cVpJOcAkoYQ+qYJTZy/lancI8+Ks0hvorRCibD45pl7MzF8jSvHHWOCDz9lwRHka9F6UmeHfz34mgc=";
	/**
	 * Each PKCS10_* string goes unchanged into the template as the LRA request for the
	 * ReqType.PKCS10 helper of the same operation.
	 */
	protected static String PKCS10_RENEW_REQ 		= "MIIBZTCBzwIBADAmMQswCQYDVQQGEwJDTjEXMBUGA1UEAxQOdGVzdHVzZXJfcmVuZXcwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMkToZDKiuc2z26K8Fpc1SnbXJlWOHxix6McOFlJ0BzV8Ra+zFmpez2w35D8bHx9wHnxATUwLX7MS3XkDpUVgjkUyj9CaISW3JGwVPO2Z20MYf1gQ3/fFK7G8oilvJvfeyf/i20prOefL0xR2rAgdhv4/X7exWmqKgXyoEQ7wDArAgMBAAGgADANBgkqhkiG9w0BAQQFAAOBgQBxrrP9+qAhvyvdp6Uwhwx1pYFja/GKPTxambc6pnZjTMUD1Fa7+f9Nkf5BRb0HmYnfaf6tob623QTpxbwqLsk7Uez/HTdVgLL6Ck4JnDwCq8KHgoniXLmYYejPbBImRn4DU7s3OYmPyhh7FnePv4wbjoQ3v0N/f7l95XyIReCo2g==";
	protected static String PKCS10_RECOVER_REQ 		= "MIIBZzCB0QIBADAoMQswCQYDVQQGEwJDTjEZMBcGA1UEAxQQdGVzdHVzZXJfcmVjb3ZlcjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAvtyuutsI1HnEGUw1XKZJCD9sPvlg/ubDL2ibK5idkxUdfnJMlhKQeuh4x7eG6lk02qb4R0cMJfg+jhm+Jh5lwv+XbJzsfz8FUcS/v0cwhmhjT01zIL6A7FoWD2g8hdFmD1UUTFZSclCJhwpxOp0BLXgEJVLWW/Sau7YQMw2lhvsCAwEAAaAAMA0GCSqGSIb3DQEBBAUAA4GBADl0iqgaI6ypDF1Ywra6Sce8NB95U0/xtCvKZvOjrNr1z71gzBrVwqS6fAIGH9LqZxfbSRsfScJpsASBklaXhvxW2pHTShhCImjAvneYf/lO227fZhuVxD4HNC4zWuvkCPle0VaBHoN0te/1Di5NFHF189tG0BvVFpabw6aqCWKs";
	protected static String PKCS10_KEY_UPDATE_REQ 	= "MIIBaTCB0wIBADAqMQswCQYDVQQGEwJDTjEbMBkGA1UEAxQSdGVzdHVzZXJfa2V5dXBkYXRlMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyqnUPrs2YkQivDr2mXQjkWZ3t1xulmcoby7LvBkYgSatpl+941gzFbHaNhJnOaD/yZ18ui0IZ5BlMeuQnqOj/pEMIWAR5pulEPgZlgOqSnb+8VmfL/m6bYndIw7/t8Vzc6nyYNoLqfpbSQTQcOzxvBpRAloKumnlvalGKbQXZzwIDAQABoAAwDQYJKoZIhvcNAQEEBQADgYEAS7/st2E0n56Os9gqHS/H1nYIW82EPqZcq4LgIbcw138giWaAyRYTH/O4CsnoRVSOWvpTO9XLAlQ/e6fYEWRVQWwDlzFBJ46YLIcrYHySBaVVqYBZ+OKLXYJOg4ey2joULJxUoF1aSPk0Oo+WIWqlxGS2pcgVlY6TRvtbnFmboik=";
	// KeyUpdate1year of PKCS10
	protected static String PKCS10_KEY_UPDATE2_REQ 	= "MIIBXTCBxwIBADAeMQswCQYDVQQGEwJDTjEPMA0GA1UEAxMGbXl0ZXN0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC66Msw6GG4KSvYM1Kh2kxncXY4oCDgmu6R/B482FeflOdxJmNsNtkitVul2Xwt8SoCdjEgUJMyINaf79BzMV8/nW1AwHMwqIBSmyYtbg3QqNh9U4qKcCkEBs6kPLfASobOyPhZfMW1u+WQOK/++OFGqfubjEihmeqWoG871Mp1uwIDAQABoAAwDQYJKoZIhvcNAQEEBQADgYEAsb8yWmZ0P/LFkHuLSiwlkyKhUXKeEY5DG3jwCY9xNRHdMucevRjNmh38oBIH5d25B0vlMMcKO9iM3FuAX6CXEp/B3KOpTo6pa9ytG9n1ogU+VSPKIdcITNcMQwZoj6gpVJDITqRXBi8wO06QrFNX/+vOM3RqEnUby+UirsQCbuk=";

	/**
	 * Static and shared by every test. Every helper calls setEntityId first, and the value set by
	 * the last helper stays in place for later tests. The EID test also takes its engine from
	 * here.
	 */
	protected static KoalCALinkProperties linkProps = new KoalCALinkProperties();
	/**
	 * Starts null and must be assigned before any helper runs, because every helper dereferences
	 * it. It carries the subject, the request type and the current certificates from one lifecycle
	 * step to the next.
	 */
	protected static ReqTemplate reqTmpl = null;
	/**
	 * Holds the response of the most recent CA call. The EID tests read its LRA info and new
	 * encryption certificate right after sign.
	 */
	protected static CertResponse certResp = null;
	/**
	 * An instance field, null here. Helpers call it without a null check, so it must be set before
	 * a test reaches a helper.
	 */
	protected KoalCaObject	caObject	= null;
	
	/**
	 * 365 days × 86,400,000 ms = 31,536,000,000 ms. Leap days are not counted, so keyUpdate's
	 * arithmetic matches the CA only if the CA also adds exactly this amount.
	 */
	final static long ONE_YEAR_TIME_MILLS = 31536000000L;
	
	/**
	 * 子类必须提供单证EntityID
	 */
	abstract protected int singleEntityId();
	/**
	 * 子类必须提供双证EntityID
	 */
	abstract protected int dualEntityId();

	/**
	 * Issues new certificates and asserts that the new signing certificate carries the template
	 * subject. The encryption certificate is checked only when the response carries one, so
	 * single-entity runs pass without it.
	 */
	void sign(ReqType reqType, LraType lraType, String lraReq, int entityId) throws Exception
	{
		// Set before the CA call because the static link properties still hold the id used by the
		// previous test.
		linkProps.setEntityId(entityId);
		reqTmpl.setReqType(reqType);
		reqTmpl.setLraRequest(lraReq);

		// 申请签名和加密证书
		certResp = caObject.issue(reqTmpl, lraType);
		// certSubjectEquals compares the template's subject string with the subject of the parsed
		// certificate.
		assertTrue(Util.certSubjectEquals(reqTmpl.getSubject(),
				certResp.getNewSigCertObj().getSubject()));
		if (certResp.getNewEncCertObj() != null)
			assertTrue(Util.certSubjectEquals(reqTmpl.getSubject(),
					certResp.getNewEncCertObj().getSubject()));

		// 将新证书同步到模板(模板证书用于renew/recover)
		reqTmpl.setSigCert(certResp.getNewSigCert());
		// May store null for a single-entity response. That null is what recover's early return
		// and the other helpers' encryption checks see afterwards.
		reqTmpl.setEncCert(certResp.getNewEncCert());
	}
	
	/**
	 * Renews with a changed subject. The old and new signing certificates must agree in CN and
	 * validity and differ in DN, serial number and public key. The encryption certificate must
	 * differ only in DN.
	 */
	void renew(ReqType reqType, LraType lraType, String lraReq, int entityId) throws Exception
	{
		// The renewal request carries a new subject, so the DN assertions below can tell old and
		// new certificates apart while CN stays equal.
		linkProps.setEntityId(entityId);
		// 主题会变化，应进行区分
		Name name = new Name();
		// Copies every RDN of the current template subject, then adds one more OU RDN. The CN is
		// untouched, which is what the CN-equal assertion relies on.
		name.addRDNs(reqTmpl.getSubject());
		name.addRDN("OU", "更新测试");
		String newSubject = name.toString();

		reqTmpl.setReqType(reqType);
		reqTmpl.setLraRequest(lraReq);
		// The modified subject stays in the shared template. A second renew appends another OU
		// onto the already extended name.
		reqTmpl.setSubject(newSubject);
		certResp = caObject.renew(reqTmpl, lraType);
		// Read before the write-back at the end, so this is the certificate from the previous
		// step, not the renewed one.
		Certificate oldSigCert = reqTmpl.getSigCertObj();
		Certificate newSigCert = certResp.getNewSigCertObj();
		assertTrue(Util.certSubjectEquals(newSubject, newSigCert.getSubject()));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_CN));
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_DN));
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_SN));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_NOT_BEFORE));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_NOT_AFTER));
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_PUBKEY));

		Certificate oldEncCert = reqTmpl.getEncCertObj();
		Certificate newEncCert = certResp.getNewEncCertObj();

		// Encryption checks run only if the previous step left an encryption certificate, and in
		// that case a new one is required.
		if (oldEncCert != null)
		{
			assertNotNull(newEncCert);
			assertTrue(Util.certSubjectEquals(newSubject,
					newEncCert.getSubject()));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_CN));
			assertFalse(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_DN));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_SN));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_NOT_BEFORE));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_NOT_AFTER));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_PUBKEY));
		}
		// Later steps such as postpone and recover compare against these renewed certificates.
		reqTmpl.setSigCert(certResp.getNewSigCert());
		reqTmpl.setEncCert(certResp.getNewEncCert());
	}
	
	/**
	 * change the notAfter time of cert.
	 * @param entityId
	 * @throws Exception
	 */
	void postpone(LraType lraType, int entityId)
		throws Exception
	{
		// Moves only notAfter: it requests the current validity with 30 seconds added to the end.
		linkProps.setEntityId(entityId);
		// 30,000 ms is a whole number of seconds. If the old notAfter is T, the request asks for T
		// + 30,000 and the assertion below expects exactly that difference.
		long postponeMillsTime = 30000L;
 
		// notBefore
 		Timestamp notBefore = new Timestamp(reqTmpl.getSigCertObj().getValidFromValue().getTime());
		// notAfter
 		Timestamp notAfter = new Timestamp(reqTmpl.getSigCertObj().getValidToValue().getTime()+postponeMillsTime);
 		
		// notBefore is copied unchanged from the current signing certificate, so the NOT_BEFORE
		// comparison below must report equal.
		reqTmpl.setNotBefore(notBefore);
		reqTmpl.setNotAfter(notAfter);
		certResp = caObject.postpone(reqTmpl, lraType);
		
		Certificate oldSigCert = reqTmpl.getSigCertObj();
		Certificate newSigCert = certResp.getNewSigCertObj();
		// After postpone, only notAfter may differ, for both the signing and the encryption
		// certificate.
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_DN));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_SN));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_NOT_BEFORE));
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_NOT_AFTER));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_PUBKEY));
		
		// Exact equality means the CA must apply the requested end time precisely. Any rounding or
		// clamping fails the test.
		long lOldCertNotAfter = oldSigCert.getValidToValue().getTime();
		long lNewCertNotAfter = newSigCert.getValidToValue().getTime();
		assertTrue(lNewCertNotAfter-lOldCertNotAfter == postponeMillsTime);
		
		Certificate oldEncCert = reqTmpl.getEncCertObj();
		Certificate newEncCert = certResp.getNewEncCertObj();
		// The encryption certificate is measured against its own old notAfter, not the signing
		// certificate's. Its end time must also move by exactly 30,000 ms.
		if (oldEncCert != null)
		{
			assertNotNull(newEncCert);
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_DN));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_SN));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_NOT_BEFORE));
			assertFalse(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_NOT_AFTER));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_PUBKEY));
	
			lOldCertNotAfter = oldEncCert.getValidToValue().getTime();
			lNewCertNotAfter = newEncCert.getValidToValue().getTime();
			assertTrue(lNewCertNotAfter-lOldCertNotAfter == postponeMillsTime);
		}

		// Stores the postponed certificates, so a following keyUpdate bases its validity on the
		// extended notAfter.
		reqTmpl.setSigCert(certResp.getNewSigCert());
		reqTmpl.setEncCert(certResp.getNewEncCert());
	}

	/**
	 * Returns without contacting the CA when the template holds no encryption certificate. That is
	 * the case after any single-entity step, and the test then passes trivially.
	 */
	void recover(ReqType reqType, LraType lraType, String lraReq, int entityId) throws Exception
	{
		// 是否支持双证
		if (reqTmpl.getEncCertObj() == null)
			return;

		// Reached only when an encryption certificate exists, so this runs for dual entities after
		// a step that left one.
		linkProps.setEntityId(entityId);
		reqTmpl.setReqType(reqType);
		reqTmpl.setLraRequest(lraReq);
		// The request type and LRA request stay in the template after this call, as with every
		// helper.
		certResp = caObject.recover(reqTmpl, lraType);

		Certificate oldSigCert = reqTmpl.getSigCertObj();
		Certificate newSigCert = certResp.getNewSigCertObj();
		// Recover must change the serial number and public key of the signing certificate, while
		// the encryption certificate keeps its DN, serial number, validity and public key.
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_DN));
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_SN));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_NOT_BEFORE));
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_NOT_AFTER));
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_PUBKEY));

		Certificate oldEncCert = reqTmpl.getEncCertObj();
		Certificate newEncCert = certResp.getNewEncCertObj();
		if (oldEncCert != null)
		{
			assertNotNull(newEncCert);
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_DN));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_SN));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_NOT_BEFORE));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_NOT_AFTER));
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_PUBKEY));
		}

		// Leaves the template holding the recovered signing certificate and the unchanged
		// encryption certificate for the next step.
		reqTmpl.setSigCert(certResp.getNewSigCert());
		reqTmpl.setEncCert(certResp.getNewEncCert());

	}
	
	/**
	 * Re-keys while keeping notBefore and extending notAfter by whole 365-day years. Unlike the
	 * other helpers it also checks the exact validity of the new certificates.
	 */
	public void keyUpdate(ReqType reqType, LraType lraType, String lraReq, int entityId, int postponeYear) throws Exception
	{
		linkProps.setEntityId(entityId);

		// Both bounds come from the signing certificate currently in the template, so a preceding
		// postpone or key update shifts the base.
		long oldCertNotBefore	= reqTmpl.getSigCertObj().getValidFromValue().getTime();
		long oldCertNotAfter	= reqTmpl.getSigCertObj().getValidToValue().getTime();
		long newCertNotBefore = oldCertNotBefore;
		// postponeYear is an int multiplied by a long constant, so the product is computed in
		// long. With postponeYear = 1 and old notAfter T, the result is T + 31,536,000,000. With 0
		// it is T unchanged.
		long newCertNotAfter = oldCertNotAfter + postponeYear*ONE_YEAR_TIME_MILLS;
		
		reqTmpl.setReqType(reqType);
		reqTmpl.setLraRequest(lraReq);
		// Wrapped as Timestamps because the template takes java.sql.Timestamp validity values.
		reqTmpl.setNotBefore(new Timestamp(newCertNotBefore));
		reqTmpl.setNotAfter(new Timestamp(newCertNotAfter));

		certResp = caObject.keyUpdate(reqTmpl, lraType, true);

		Certificate oldSigCert = reqTmpl.getSigCertObj();
		Certificate newSigCert = certResp.getNewSigCertObj();
		// SignCert,check SubjectDN must be equals
		assertTrue(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_DN));
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_SN));

		// The CA's actual validity is read back from the new signing certificate and must equal
		// the requested bounds to the millisecond.
		long newCertNotBefore2 = newSigCert.getValidFromValue().getTime();
		long newCertNotAfter2 = newSigCert.getValidToValue().getTime();
		// check new certificate notbefore and notafter
		assertTrue(newCertNotBefore==newCertNotBefore2);
		assertTrue(newCertNotAfter==newCertNotAfter2);

		// A new serial number together with a new public key distinguishes key update from
		// postpone, which keeps both.
		assertFalse(Util.certPropsCompare(oldSigCert, newSigCert, Util.CERT_PROPS_PUBKEY));// Public Key Changed.

		Certificate oldEncCert = reqTmpl.getEncCertObj();
		Certificate newEncCert = certResp.getNewEncCertObj();
		
		// Also required to carry the requested validity exactly. Serial and key must both change
		// here, unlike renew and recover, where the encryption certificate keeps them.
		if (oldEncCert != null)
		{

			// Dereferences the new encryption certificate before the not-null assertion below.
			newCertNotBefore2 = newEncCert.getValidFromValue().getTime();
			newCertNotAfter2 = newEncCert.getValidToValue().getTime();
			// check new certificate notbefore and notafter
			assertTrue(newCertNotBefore==newCertNotBefore2);
			assertTrue(newCertNotAfter==newCertNotAfter2);
	
			assertNotNull(newEncCert);
			// EncCert,check SubjectDN must be equals
			assertTrue(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_DN));
			assertFalse(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_SN));
			// check publickey
			assertFalse(Util.certPropsCompare(oldEncCert, newEncCert, Util.CERT_PROPS_PUBKEY));// Public Key Changed.
		}
		// Stores the re-keyed certificates, so revoke after this acts on them.
		reqTmpl.setSigCert(certResp.getNewSigCert());
		reqTmpl.setEncCert(certResp.getNewEncCert());
	}

	/**
	 * Revokes whatever certificates the template currently holds. There is no assertion, so the
	 * test passes unless the call throws. The template is not updated and still holds the revoked
	 * certificates.
	 */
	void revoke(int entityId, RevokeReason revokeReason)
		throws Exception
	{
		linkProps.setEntityId(entityId);
		caObject.revoke(reqTmpl, revokeReason);
	}
	
	
	/**
	 * A PKCS#12 blob read by the X509PubKey2 EID test, both for the certificate whose public key
	 * goes into the request and for the private key that decrypts the returned symmetric key.
	 */
	static String EID_PRO_PFX			= "MIIHtQIBAzCCB3EGCSqGSIb3DQEHAaCCB2IEggdeMIIHWjCCA8sGCSqGSIb3DQEHAaCCA7wEggO4MIIDtDCCA7AGCyqGSIb3DQEMCgECoIICtjCCArIwHAYKKoZIhvcNAQwBAzAOBAhuSYnIO4wcmwICB9AEggKQFoeEFTEduGapS/FLO2IFgk5X7XG3NiTxOBgA3BdFUGuLyfS9toiSBOi6p5nll3H4b+Em+BBA2urO5dFxS/oYaUvKRHh38CI31MiTBeecSGvym8Kx8e0fRBFaAfGS9ALhe/0iFvL3RdhT79mQs+9O2emnfUavcvnCGYpgj88ih0aFpvL9epBHDvfNNcvuiApX59ZTWTvWFQDThhL3Cl9WCIb+Tbn+KMNz0vOY7tYPAR6raUznFWgakGwW0TgE1XmNGfOhAmYIcP6++x6AmfVlBk9CGH3dzDEeRe+xds2K4D97F5CmmMNIwxg6wQsV0YiLi7gZXn9WYFCuLGvtZmRI9Nbt6vzbWw3/4DPA0GUvvywvJGw4Ynr1qxN6jFH7242pW8YtMczotwRYmj1B8h6EHZL28i0X0Wi/kpks9bHrFRovS5mqQAQ+d+n3nqqZeHBeKn2Sm0JRzTffe9FRYsptGQLlO4qJFU2WJEDVOgiuy5FJ4JXDq4ODGgEdZY0TnsnQpNvdjPEIbYiWFTlYt7z/ltF09yPG94BgVJNjf9VhFBeat3nXnZjF/YRKy2IJlMcBinmWp9IE1MJX0KiuX/lYutexT/IGbA65vtbNGFYNMgezyNG0aEeLVxk53tEJqefYn7HKtPPoI9YT1yFoM4YMmExRgQLkTE9P6xPuArWvIqdwCmKyaNnVmrlMu8IdEODTDwY883yn7mD/vw9Tiy2ddxGB+6CtRA14ybxNYmINYw2kKKgiSeHrE92jOgAsDUu+Zd0q5THAB2uXbSbFCgvt60PUwjffOp015+vlyZB9IBetXzOuqsKkVPRbl77WfARvMCTEvMOruFfem8eIqLlc7QeN99rtl1eyUis/xnQQFaYxgeYwDQYJKwYBBAGCNxECMQAwEwYJKoZIhvcNAQkVMQYEBAEAAAAwWwYJKoZIhvcNAQkUMU4eTAB7ADgAQwAxADIAQQBEADgARgAtADIANQBFAEEALQA0ADEAQQAxAC0AQgBBADUAMQAtADUANgAzADcAMgAxADgANgBCADgAMAA2AH0wYwYJKwYBBAGCNxEBMVYeVABNAGkAYwByAG8AcwBvAGYAdAAgAEIAYQBzAGUAIABDAHIAeQBwAHQAbwBnAHIAYQBwAGgAaQBjACAAUAByAG8AdgBpAGQAZQByACAAdgAxAC4AMDCCA4cGCSqGSIb3DQEHBqCCA3gwggN0AgEAMIIDbQYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQIEvz2P79l7ScCAgfQgIIDQNoyHdpw9nQqjSjzsi82t01bgNXUen2huG+d8q8W/CLuH8KBMiFLHWwWroJxdbapcKKyIJu7jiA6CG3oOycI+NlWOVUfGq+aHjaAZjiG+UUjaMpNNuys8Qbruu94iutGCBIibZ2ChG4RzX6cAEDCwFgEm11ynamQtiKCrPFo8R2vl1ZCfg6pwu9vhj2PpA9X3tZ7k3e5UzAHbuTnV7p5A3VD8xggXeIfwz8cbsvKOXLyK0Iz4NAuLSED3P+rBlOs6dK6Nx+esEOI4W/2xoL3ATPNVMFeiPXfqq9EyPfwHJueW0Sc7IEvTFOOXl4HjZFympDGwXKcVJQfqfLqMQVaXGctMjjMQg9swZsqQ0zBhTJ9l2RmMs1Yyt2SFv/VCp8dqC1bG8AvPfF35hfEWJ+gnN0kYDn7i4gjyPdQfw79mOc2n5rrbaSJ50YACsesNYmjWzA24rsBwj1ucLlFL5jG6DgnfFVQ4T6IJWVokkhl89xc/n0yBOB5Ek7yT4oWPNcqH85tiCdrVguS6efdzxSFsHUcnLaq1jQr+aQd5delfQ/1GbTRHoWxi2Fi6CbvgbgntSEYhncI6joCEhiL9Wpa+fgJIzT7GPe0/j5urH0Rgj27bWeEtPpoMlOdwCCGwal4EeZvAH2kdCShdQyCmbczgm37SeoVe0+nR12KUG1VtnoY2t5W7rfTMJkGczJHr2k9h+RPMPywlKGHJ/DUpdhYWPh46gPHJ6DHBXkHBKNPOszBUGYVzehR3gwBKXiMMN2SUrqddxdoiEJ2IdvngU9DuJ2t9jimr8MgP/fedOU3gN/VDCbUVlo4So8WrsbCbaIwj0v4V7oZaAMEUqOTVKaQwAD0y0eQKj3YJYLmBbZzNmaGx8dxKvGrodtFCYvJd0MehJ+FHL9Dt1EnSPpbsQ8CslBq2+N+eH27H6w+EFqyBI26n2kmUuRO+AXDlatEqDCNYnPJud7zAGbCjzbTsQvaywOwwPkI34YGsuy6eWIIoI7ZK98fzJ7YDnh7UFF3GIEtOdOCj7dXKo9xS/yfaZ5xam9QQodXbU2vbcGImeffytk+0wK9QHfpY3ya1hbJuk7qZga1v/U2vWSJaub4z6xUrHUwOzAfMAcGBSsOAwIaBBQWet5zIoYK+ZMoprRBG03OzGYulwQUOjAAvqr7tvQlOtk3taKBd68lNg8CAgfQ";
	
	/*
	 * test Dual Sign with EID EncCert & LraType=PKCS7_A_EnvelopeData
	 */
	public void testDualSign_EIDPubKey2_PKCS7_A_EnvelopeData()
		throws Exception
	{
		// The same string fills both "|" fields of the two-part EID_CardPubKey2 request.
		String eidEncCert =
		"BBP/kq3G/MLy7/GoRX2AdyTnmiSklZOv+TFX7jni7R2/eF0XPVhvtRU1+NsvGQZL23m7FJIZBf5D79RbIBoVCUX9pED1vgApXkO2q7yE0+TQagW/ExUt4SbQvLNGVIsd0em4+57/uyn9qRf5vB4mxWjRgcVHtOVOadUuhkWsyFmHLCIMbVzW1xppP9pBZFYIgANdn/Qz7P3xaOBOvX8unr4BAAEA";		
		// A dual issue whose response is delivered as PKCS7_A_EnvelopeData.
		sign(ReqType.EID_CardPubKey2, 
			 LraType.PKCS7_A_EnvelopeData,
			 new StringBuilder(eidEncCert).append("|").append(eidEncCert).toString(),
			 dualEntityId()
		);
		// Only printed. Nothing about the LRA info is asserted in this test.
		String lraInfo = certResp.getLraInfo();
		System.out.println(new StringBuilder("EID LraInfo: \r\n").append(lraInfo).toString());
		
	}

	/**
	 * The same request as the previous test, but with the response delivered as EID_EnvelopeData.
	 * The LRA info is again only printed.
	 */
	public void testDualSign_EIDPubKey2_EID_EnvelopedData()
		throws Exception
	{
		String eidEncCert =
		"BBP/kq3G/MLy7/GoRX2AdyTnmiSklZOv+TFX7jni7R2/eF0XPVhvtRU1+NsvGQZL23m7FJIZBf5D79RbIBoVCUX9pED1vgApXkO2q7yE0+TQagW/ExUt4SbQvLNGVIsd0em4+57/uyn9qRf5vB4mxWjRgcVHtOVOadUuhkWsyFmHLCIMbVzW1xppP9pBZFYIgANdn/Qz7P3xaOBOvX8unr4BAAEA";		
		sign(ReqType.EID_CardPubKey2, 
			 LraType.EID_EnvelopeData,
			 new StringBuilder(eidEncCert).append("|").append(eidEncCert).toString(),
			 dualEntityId()
		);
		String lraInfo = certResp.getLraInfo();
		System.out.println(new StringBuilder("EID LraInfo: \r\n").append(lraInfo).toString());
		
	}

	/*
	 * test Dual Sign with EID EncCert & LraType=EID_EnvelopeData
	 * expected LraInfo: SecurityCenterOid|caCertPubKey|symmAlgoOid|encryptedSymmKey|encryptedPrvKey
	 */
	public void testDualSign_EID_X509PUBKEY2_EID_EnvelopedData() throws Exception
	{
		// The certificate is loaded from the bundled PKCS#12 so that its public key can be sent as
		// the protection key.
		Certificate proCert = Util.getCertFromPKCS12(EID_PRO_PFX, "<pfx-password>");
        // DER-encodes the certificate's SubjectPublicKeyInfo and Base64-encodes it to form the
        // second request field.
        String x509ProPubKey = new String(Base64.encode(proCert.getSubjectPublicKeyInfo().encode()));
		// The request is "signing public key | protection public key" with the dual entity id. The
		// response must carry an encryption certificate, because it is used below.
		sign(ReqType.EID_X509PubKey2, LraType.EID_EnvelopeData,
			 new StringBuilder(X509_PUBKEY_SIGN_REQ).append("|").append(x509ProPubKey).toString(), dualEntityId()
		);
		String lraInfo = certResp.getLraInfo();
		System.out.println(new StringBuilder("EID LraInfo: \r\n").append(lraInfo).toString());
		
		// Fields are taken by position per the format above: index 2 is the algorithm OID, index 3
		// the encrypted symmetric key, index 4 the encrypted private key. A response with fewer
		// than five fields throws ArrayIndexOutOfBoundsException.
		String [] lraInfos = StringUtils.split(lraInfo, "|");
		String symmAlgoOid = lraInfos[2];
		String encryptedSymmKey = lraInfos[3];
		String encryptedPrvKey = lraInfos[4];
		// An OID that SymmAlgo does not recognise maps to UNKNOW, and the test aborts with an
		// exception naming the OID.
		SymmAlgo symmAlgo = SymmAlgo.symmAlgoByOid(symmAlgoOid);
		if (symmAlgo == SymmAlgo.UNKNOW)
			throw new Exception("不支持的对称算法: " + symmAlgoOid);

		// The symmetric key field arrives as Base64 text, so it is decoded to raw bytes before the
		// RSA decryption.
		byte[] encryptedSymmKeyBytes = Base64.decode(encryptedSymmKey.getBytes());

        // The private key from the same PKCS#12 as the protection certificate unwraps the
        // symmetric key. The whole decoded array length is passed as the input length.
        PrivateKey proPrvKey = Util.getPrvKeyFromPKCS12(EID_PRO_PFX, "<pfx-password>");
        byte[] symmKey = Util.prvKeyDecrypt(proPrvKey, encryptedSymmKeyBytes, encryptedSymmKeyBytes.length);
        
        // The private key field is Base64 as well and is decoded before the symmetric decryption.
        byte[] encryptedPrvKeyBytes = Base64.decode(encryptedPrvKey.getBytes());
        // DecryptPrvKey receives the new encryption certificate's public key converted by EMUtils,
        // the encrypted bytes, the link engine, the unwrapped symmetric key and the parsed
        // algorithm.
        RSAPrivateKey rsaPrvKey = EIDCustomized.DecryptPrvKey(EMUtils
				.getRSAPublicKey(certResp.getNewEncCertObj()
						.getPublicKey()), encryptedPrvKeyBytes, linkProps
				.getEngine(), symmKey, symmAlgo);

        // A Java assert is checked only when assertions are enabled with -ea. Otherwise a null key
        // reaches checkPair unchecked.
        assert rsaPrvKey != null;
        // Passes the new encryption certificate's public key and the decrypted private key to the
        // engine's checkPair, as the final check of the round trip.
        linkProps.getEngine().checkPair(certResp.getNewEncCertObj().getPublicKey(), EMUtils.getPrvKey(rsaPrvKey));
    }

	// **** 前台申请+PKCS10+P7_A_PFX*******************************************************************************
	
	public void testSign_PKCS10_PFX() 		throws Exception { sign(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_SIGN_REQ, singleEntityId()); }
	/**
	 * The single-entity PKCS10 lifecycle: sign, renew, postpone, recover, key update by 0 and 1
	 * year, then revoke. Each step after sign uses the certificates left in the static template.
	 * Recover returns early here because single-entity responses carry no encryption certificate.
	 */
	public void testRenew_PKCS10_PFX() 		throws Exception { renew(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_RENEW_REQ, singleEntityId()); }
	public void testPostpone_PKCS10_PFX() 	throws Exception { postpone(LraType.PKCS7_A_PFX, singleEntityId()); }
	public void testRecover_PKCS10_PFX() 	throws Exception { recover(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_RECOVER_REQ, singleEntityId()); }
	public void testKeyUpdate_PKCS10_PFX() 	throws Exception { keyUpdate(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_KEY_UPDATE_REQ, singleEntityId(), 0); }
	/**
	 * postponeYear 1 expects notAfter exactly 31,536,000,000 ms beyond the current signing
	 * certificate's.
	 */
	public void testKeyUpdate_PKCS10_PFX_1Year() 	throws Exception { keyUpdate(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_KEY_UPDATE2_REQ, singleEntityId(), 1); }
	/**
	 * Revokes with reason KEYCOMPROMISE whatever certificates the last single- or dual-entity
	 * helper stored in the template.
	 */
	public void testRevoke() 				throws Exception { revoke(singleEntityId(), RevokeReason.KEYCOMPROMISE); }
	
	/**
	 * The dual-entity PKCS10 set mirrors the single set. Here the encryption checks in renew,
	 * postpone, recover and keyUpdate run whenever a preceding step stored an encryption
	 * certificate.
	 */
	public void testDualSign_PKCS10_PFX() 		throws Exception { sign(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_SIGN_REQ, dualEntityId()); }
	public void testDualRenew_PKCS10_PFX() 		throws Exception { renew(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_RENEW_REQ, dualEntityId()); }
	public void testDualPostpone_PKCS10_PFX() 	throws Exception { postpone(LraType.PKCS7_A_PFX, dualEntityId()); }
	public void testDualRecover_PKCS10_PFX() 	throws Exception { recover(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_RECOVER_REQ, dualEntityId()); }
	public void testDualKeyUpdate_PKCS10_PFX() 	throws Exception { keyUpdate(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_KEY_UPDATE_REQ, dualEntityId(), 0); }
	public void testDualKeyUpdate_PKCS10_PFX_1Year() 	throws Exception { keyUpdate(ReqType.PKCS10, LraType.PKCS7_A_PFX, PKCS10_KEY_UPDATE2_REQ, dualEntityId(), 1); }
	/**
	 * Sets the dual entity id and revokes the template's current certificates with reason
	 * KEYCOMPROMISE.
	 */
	public void testDualRevoke() 				throws Exception { revoke(dualEntityId(), RevokeReason.KEYCOMPROMISE); }
	
	// **** 前台申请+X509PUBKEY+P7_A_PFX*******************************************************************************
	
	public void testSign_X509PUBKEY_PFX() 	throws Exception { sign(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_SIGN_REQ, singleEntityId()); }
	/**
	 * The X509PubKey set has no postpone or revoke test. Renew, recover and key update still
	 * depend on a prior sign having filled the template.
	 */
	public void testRenew_X509PUBKEY_PFX() 	throws Exception { renew(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_RENEW_REQ, singleEntityId()); }
	public void testRecover_X509PUBKEY_PFX() throws Exception { recover(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_RECOVER_REQ, singleEntityId()); }
	public void testKeyUpdate_X509PUBKEY_PFX() 	throws Exception { keyUpdate(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_KEY_UPDATE_REQ, singleEntityId(), 0); }
	
	/**
	 * Same as the single X509PubKey set but with the dual entity id, so recover does not return
	 * early once an encryption certificate is present.
	 */
	public void testDualSign_X509PUBKEY_PFX() 	throws Exception { sign(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_SIGN_REQ, dualEntityId()); }
	public void testDualRenew_X509PUBKEY_PFX() 	throws Exception { renew(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_RENEW_REQ, dualEntityId()); }
	public void testDualRecover_X509PUBKEY_PFX() throws Exception { recover(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_RECOVER_REQ, dualEntityId()); }
	public void testDualKeyUpdate_X509PUBKEY_PFX() 	throws Exception { keyUpdate(ReqType.X509PubKey, LraType.PKCS7_A_PFX, X509_PUBKEY_KEY_UPDATE_REQ, dualEntityId(), 0); }

	// **** 前台申请+PUBKEYBLOB+P7_A_PFX*******************************************************************************
	
	public void testSign_PUBKEYBLOB_PFX() 		throws Exception { sign(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_SIGN_REQ, singleEntityId()); }
	/**
	 * The PUBKEYBLOB set follows the same sign, renew, recover, key update pattern with
	 * ReqType.PUBKEYBLOB and its matching request strings.
	 */
	public void testRenew_PUBKEYBLOB_PFX() 		throws Exception { renew(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_RENEW_REQ, singleEntityId()); }
	public void testRecover_PUBKEYBLOB_PFX() 	throws Exception { recover(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_RECOVER_REQ, singleEntityId()); }
	public void testKeyUpdate_PUBKEYBLOB_PFX() 	throws Exception { keyUpdate(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_KEY_UPDATE_REQ, singleEntityId(), 0); }
	
	/**
	 * Dual-entity PUBKEYBLOB steps, delivered as PKCS7_A_PFX like the single set.
	 */
	public void testDualSign_PUBKEYBLOB_PFX() 	throws Exception { sign(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_SIGN_REQ, dualEntityId()); }
	public void testDualRenew_PUBKEYBLOB_PFX() 	throws Exception { renew(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_RENEW_REQ, dualEntityId()); }
	public void testDualRecover_PUBKEYBLOB_PFX() throws Exception { recover(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_RECOVER_REQ, dualEntityId()); }
	public void testDualKeyUpdate_PUBKEYBLOB_PFX() 	throws Exception { keyUpdate(ReqType.PUBKEYBLOB, LraType.PKCS7_A_PFX, PUBKEY_BLOB_KEY_UPDATE_REQ, dualEntityId(), 0); }	
	
	// **** 前台申请+X509PUBKEY+P7_A_ENVELOPEDDATA*******************************************************************************
	
	public void testSign_X509PUBKEY_EnvelopedData() 		throws Exception { sign(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_SIGN_REQ, singleEntityId()); }
	/**
	 * Same X509PubKey requests as the PFX set, but with responses delivered as
	 * PKCS7_A_EnvelopeData.
	 */
	public void testRenew_X509PUBKEY_EnvelopedData() 		throws Exception { renew(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_RENEW_REQ, singleEntityId()); }
	public void testRecover_X509PUBKEY_EnvelopedData() 		throws Exception { recover(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_RECOVER_REQ, singleEntityId()); }
	public void testKeyUpdate_X509PUBKEY_EnvelopedData() 	throws Exception { keyUpdate(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_KEY_UPDATE_REQ, singleEntityId(), 0); }
	
	/**
	 * Dual-entity enveloped-data steps. Their encryption checks depend on certificates stored by
	 * the preceding dual-entity step.
	 */
	public void testDualSign_X509PUBKEY_EnvelopedData() 		throws Exception { sign(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_SIGN_REQ, dualEntityId()); }
	public void testDualRenew_X509PUBKEY_EnvelopedData() 		throws Exception { renew(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_RENEW_REQ, dualEntityId()); }
	public void testDualRecover_X509PUBKEY_EnvelopedData() 		throws Exception { recover(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_RECOVER_REQ, dualEntityId()); }
	public void testDualKeyUpdate_X509PUBKEY_EnvelopedData() 	throws Exception { keyUpdate(ReqType.X509PubKey, LraType.PKCS7_A_EnvelopeData, X509_PUBKEY_KEY_UPDATE_REQ, dualEntityId(), 0); }

	// **** 前台申请+X509PUBKEY2+P7_A_ENVELOPEDDATA*******************************************************************************
	
	public void testSign_X509PUBKEY2_EnvelopedData() 		throws Exception { sign(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_SIGN_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), singleEntityId()); }
	/**
	 * X509PubKey2 requests join the per-operation key and X509_PUBKEY_PROTECT_REQ with "|". The
	 * protection key is the same for every operation.
	 */
	public void testRenew_X509PUBKEY2_EnvelopedData() 		throws Exception { renew(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_RENEW_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), singleEntityId()); }
	public void testRecover_X509PUBKEY2_EnvelopedData() 	throws Exception { recover(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_RECOVER_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), singleEntityId()); }
	public void testKeyUpdate_X509PUBKEY2_EnvelopedData() 	throws Exception { keyUpdate(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_KEY_UPDATE_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), singleEntityId(), 0); }
	
	/**
	 * The dual-entity X509PubKey2 set builds the same two-field requests as the single set, with
	 * the dual entity id.
	 */
	public void testDualSign_X509PUBKEY2_EnvelopedData() 		throws Exception { sign(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_SIGN_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), dualEntityId()); }
	public void testDualRenew_X509PUBKEY2_EnvelopedData() 		throws Exception { renew(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_RENEW_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), dualEntityId()); }
	public void testDualRecover_X509PUBKEY2_EnvelopedData() 	throws Exception { recover(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_RECOVER_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), dualEntityId()); }
	public void testDualKeyUpdate_X509PUBKEY2_EnvelopedData() 	throws Exception { keyUpdate(ReqType.X509PubKey2, LraType.PKCS7_A_EnvelopeData, new StringBuilder(X509_PUBKEY_KEY_UPDATE_REQ).append("|").append(X509_PUBKEY_PROTECT_REQ).toString(), dualEntityId(), 0); }	
}
