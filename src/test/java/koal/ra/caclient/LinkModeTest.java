/*
 * Drives one PKCS#10 issue over the HTTP and SPKM link modes. Each test first connects, then
 * changes link settings on linkProps, then calls issue, which initialises CAClientHelper again
 * with the current linkProps before sending. That order lets one test change the link or its keys
 * between calls and see each change take effect.
 */
package koal.ra.caclient;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.util.Date;

import koal.spkm.trust.AbstractCertVerifier;

import org.junit.Test;

/** The HTTP and SPKM links to the stand-in CA. */
public class LinkModeTest extends CaFixture {

	CertResponse issue() throws Exception {
		// Initialising on every call is what makes the settings changed by http() and spkm() apply
		// to the next request.
		CAClientHelper.getInstance().initialize(true, linkProps);
		return ca.issue(template(ReqType.PKCS10, UtilTest.vector("PKCS10_SIGN_REQ")), LraType.PKCS7_A_PFX);
	}

	void http(String url) {
		linkProps.setLinkMode(LinkMode.HTTP);
		linkProps.setUrlService(url);
	}

	@Test
	public void httpPostsTheFormAndReadsTheBody() throws Exception {
		connect(KOALCAVersion.V6_5_X, SINGLE);
		// startHttp(0) listens on a free port and returns it; the /cmp path is the one that
		// answers requests.
		http("http://127.0.0.1:" + server.startHttp(0) + "/cmp");
		assertEquals("C=CN,CN=lifecycle", issue().getNewSigCertObj().getSubject().toString());
	}

	@Test
	public void httpErrorsReachTheCaller() throws Exception {
		connect(KOALCAVersion.V6_5_X, SINGLE);
		// Any other path gets 404, and the refusal message must carry that code.
		http("http://127.0.0.1:" + server.startHttp(0) + "/other");
		assertRefused("CA服务器端返回错误结果(ErrCode: 404", () -> issue());
		// A second server answers every path with 200 and the 11-byte body "<response/>", which
		// the client must report as a communication error.
		HttpServer noBody = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		noBody.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 11);
			exchange.getResponseBody().write("<response/>".getBytes());
			exchange.close();
		});
		noBody.start();
		http("http://127.0.0.1:" + noBody.getAddress().getPort() + "/cmp");
		assertRefused("和CA通讯出现错误", () -> issue());
		noBody.stop(0);
	}

	/** An RA key and certificate for the link, and a verifier that accepts only the given subject. */
	void spkm(KeyPair signingKey, KeyPair certKey, String trusted) throws Exception {
		// The RA's private key signs the link, and the certificate is issued for certKey, so the
		// two can be chosen to match or differ.
		linkProps.setLinkMode(LinkMode.SPKM);
		linkProps.setSpkmDump(true);
		linkProps.setSpkmPrvKey(signingKey.getPrivate());
		linkProps.setSpkmCert(UtilTest.certificate(certKey, "CN=testra", BigInteger.ONE, new Date()));
		linkProps.setCertVerifier(new AbstractCertVerifier() {
			public void verify(com.koal.security.pki.x509.Certificate peer) throws Exception {
				// Compares the CA's subject as an exact string; the thrown message names the peer,
				// and the second case expects to see it.
				if (!peer.getSubject().toString().equals(trusted))
					throw new Exception("untrusted CA " + peer.getSubject());
			}
		});
	}

	@Test
	public void spkmSignsBothWaysAndChecksTheCasCertificate() throws Exception {
		connect(KOALCAVersion.V6_3_X, SINGLE, true);
		KeyPair ra = Util.genRSAKeyPair(1024);
		// Matching signing and certificate keys, and the CA's real subject trusted: the issue
		// succeeds.
		spkm(ra, ra, "CN=Stand-in CA");
		assertEquals("C=CN,CN=lifecycle", issue().getNewSigCertObj().getSubject().toString());

		// Trusting a different subject makes the verifier's own message reach the caller.
		spkm(ra, ra, "CN=Other CA");
		assertRefused("untrusted CA CN=Stand-in CA", () -> issue());

		// A signing key that does not match the certificate's key ends in the client's
		// communication error.
		spkm(Util.genRSAKeyPair(1024), ra, "CN=Stand-in CA");
		assertRefused("与CA交互时出现通讯错误", () -> issue());
	}
}
