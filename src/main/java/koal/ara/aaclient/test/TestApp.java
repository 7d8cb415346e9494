/*
 * Shared JUnit base for attribute-certificate tests against an AA. Subclasses fill the static
 * linkProps and reqTmpl and create aaObject in setUp; testSign then issues a certificate and
 * testRevoke revokes through the same template. Because reqTmpl is static, state carries across
 * test methods: sign stores the issued certificate in the template as its old certificate.
 */
package koal.ara.aaclient.test;

import junit.framework.TestCase;

import koal.ara.aaclient.AttrCertResponse;
import koal.ara.aaclient.AttrReqTemplate;
import koal.ara.aaclient.KoalAaObject;
import koal.ra.caclient.KoalCALinkProperties;
import koal.ra.caclient.RevokeReason;

@SuppressWarnings(value = "all") 
public abstract class TestApp extends TestCase {
	/**
	 * Base64 text of the holder certificate, which subclasses decode into the request template.
	 */
	protected static String b64UserCert = "MIIDGTCCAoKgAwIBAgIMKau8IXiMHOZ6EREiMA0GCSqGSIb3DQEBBQUAMBUxEzARBgNVBAMMClRlc3RVc2VyQ0EwHhcNMTAwOTI2MTYwMjI4WhcNMTUxMjA0MTYwMjI4WjCBozEPMA0GA1UECwwG5py65p6EMRIwEAYDVQQIDAnkuIrmtbfluIIxDzANBgNVBAcMBuS4iua1tzEPMA0GA1UECgwG57uE57uHMSUwIwYJKoZIhvcNAQkBFhZUZXN0QXR0clVzZXIxQGtvYWwuY29tMRswGQYDVQQqDBI1MzAxMTExOTg1MDEyMzIwMTMxFjAUBgNVBAMMDVRlc3RBdHRyVXNlcjEwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALmXo1TNYbd/PEbsIOWOMnkFkY3VVfxYI6vd43OqG7Ggyo754JhRj0Ff/7WwTuQrjVs/4QtRqbd47Ie3ayhuiDp44mgu2s4gecZlHuHkiGgK42OeaPshqjLW9+hz5wJ5QeJs4Uwcdq+VThQGvzAFDFZ23kfscNoe/PODVM3cGp9FAgMBAAGjgd4wgdswDwYDVR0TAQEABAUwAwEBADAOBgNVHQ8BAQAEBAMCAMAwFAYJYIZIAYb4QgEBAQEABAQDAgCAMCwGA1UdJQEBAAQiMCAGCCsGAQUFBwMEBggrBgEFBQcDAgYKKwYBBAGCNxQCAjAuBgkrBgEEAYI3FAIBAQAEHh4cAFMAbQBhAHIAdABjAGEAcgBkAEwAbwBnAG8AbjAiBgNVHSMBAQAEGDAWgBQhyh2furlyPl61mUlNhBJm+oIfwjAgBgNVHQ4BAQAEFgQU+lylIVjd8NQBDSdWykphDaCS/nEwDQYJKoZIhvcNAQEFBQADgYEAgyeCNyTM2xCeHa5SJw5TjqDqiGWHtzPUud7JXXoUC3b7k8BOoKG+NyBpWCpJOtBwn3EVe0AGAE987gKH0WVKthwWKwiW6x1PJ+yjqUbjG/lX+0tOQCkQJbtOAt9Ac8cnlhIEImYhX4g3jitxkIGRSb629gwQkCQVHgtLPjg+Lwc=";
	protected static KoalCALinkProperties linkProps = new KoalCALinkProperties();
	protected static AttrReqTemplate reqTmpl = null;
    
	protected KoalAaObject aaObject = null;
	/**
	 * Supplies the entity id that subclasses write into linkProps during setUp.
	 */
	protected abstract int getAttrEntityId();
	
	/**
	 * 1000 * 60 * 60 * 24 * 365 = 31,536,000,000 ms. The long literal 1000l makes the whole
	 * product long arithmetic, so it does not overflow int.
	 */
	final static long ONE_YEAR_TIME_MILLS = 1000l * 60 * 60 * 24 * 365;
	
	void sign() throws Exception
	{
		AttrCertResponse certResp = aaObject.issue(reqTmpl);
		assertNotNull(certResp.getNewAttrCert());
		System.out.println(certResp.getNewAttrCert());
		// Keeps the just-issued certificate in the shared template, so later calls that use
		// reqTmpl carry it.
		reqTmpl.setOldAttrCert(certResp.getNewAttrCertObj());
	}
	
	void revoke(RevokeReason revokeReason) throws Exception
	{
		aaObject.revoke(reqTmpl, revokeReason);
	}

	public void testSign() throws Exception {
		sign();
	}
	
	public void testRevoke() throws Exception {
		revoke(RevokeReason.KEYCOMPROMISE);
	}
}
