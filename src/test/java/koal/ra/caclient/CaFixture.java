package koal.ra.caclient;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.koal.common.util.Base64;
import com.koal.security.pki.x509.Certificate;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

import org.junit.After;
import org.junit.Test;

import standin.Ca;
import standin.CaServer;

/**
 * A stand-in CA started in-process on a free loopback port and a KoalCaObject joined to it. Entity
 * 22 is a single-certificate entity, 23 a dual one (stubs/standin/entities.properties).
 */
public abstract class CaFixture {
	static final int SINGLE = 22;
	static final int DUAL = 23;

	CaServer server;
	KoalCALinkProperties linkProps;
	KoalCaObject ca;

	KoalCaObject connect(KOALCAVersion version, int entityId) throws Exception {
		return connect(version, entityId, false);
	}

	/** A new stand-in (speaking SPKM on its TCP port if asked) and a TCP link to it. */
	KoalCaObject connect(KOALCAVersion version, int entityId, boolean spkm) throws Exception {
		if (server != null)
			server.stop();
		server = new CaServer(new Ca(version, CaServer.entities()), spkm);
		linkProps = new KoalCALinkProperties();
		linkProps.setCaHost("127.0.0.1");
		linkProps.setCaPort(server.startTcp(0));
		linkProps.setLinkMode(LinkMode.TCP);
		linkProps.setIssuerSubject("CN=Test CA");
		linkProps.setSender("CN=testra");
		linkProps.setReceiver("CN=KOALCA");
		linkProps.setEntityId(entityId);
		linkProps.setCaVersion(version);
		CAClientHelper.getInstance().initialize(true, linkProps);
		ca = new KoalCaObject(linkProps);
		return ca;
	}

	@After
	public void stop() throws Exception {
		if (server != null)
			server.stop();
	}

	static ReqTemplate template(ReqType type, String lraRequest) {
		ReqTemplate t = new ReqTemplate();
		t.setReqType(type);
		t.setLraRequest(lraRequest);
		t.setSubject("C=CN,CN=lifecycle");
		return t;
	}

	/** Keeps the new certificates in the template, as the drivers do. */
	static CertResponse keep(ReqTemplate t, CertResponse resp) {
		t.setSigCert(resp.getNewSigCert());
		t.setEncCert(resp.getNewEncCert());
		return resp;
	}

	static BigInteger serial(Certificate cert) {
		return (BigInteger) cert.getSerialNumber().getValue();
	}

	static BigInteger modulus(Certificate cert) throws Exception {
		return ((RSAPublicKey) cert.getPublicKey()).getModulus();
	}

	static String b64(byte[] data) {
		return new String(Base64.encode(data));
	}

	/** A loopback server that answers one framed request with the given bytes; returns its port. */
	static int replyOnce(byte[] reply) throws Exception {
		java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (java.net.ServerSocket ss = socket; java.net.Socket s = ss.accept()) {
				java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
				in.readFully(new byte[in.readInt()]);
				java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
				out.writeInt(reply.length);
				out.write(reply);
			} catch (Exception e) {
				// the caller's assertion reports it
			}
		}).start();
		return socket.getLocalPort();
	}

	/** Points the link at a server that answers the next request with the given bytes. */
	void answerNextWith(byte[] reply) throws Exception {
		linkProps.setCaPort(replyOnce(reply));
		CAClientHelper.getInstance().initialize(true, linkProps);
	}

	interface Call {
		void run() throws Exception;
	}

	/** The call fails and the CA's text reaches the caller in the exception chain. */
	static void assertRefused(String text, Call call) {
		try {
			call.run();
			fail("expected a refusal: " + text);
		} catch (Exception e) {
			StringBuilder chain = new StringBuilder();
			for (Throwable c = e; c != null; c = c.getCause())
				chain.append(c.getMessage()).append(" / ");
			assertTrue(chain.toString(), chain.indexOf(text) >= 0);
		}
	}
}
