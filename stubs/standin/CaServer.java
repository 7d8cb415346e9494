/*
 * Stand-in for the maker's CA server (not the product): serves the stand-in Ca on this machine's
 * loopback address. TCP: each frame is a 4-byte big-endian length and the DER message, answered
 * the same way, until the client closes. SPKM (--spkm): each frame holds SEQUENCE { message OCTET
 * STRING, sender's certificate, signature BIT STRING }; a request whose signature does not verify
 * is refused by closing the link, and answers are signed with the CA key. HTTP (--http PORT): the
 * form field CMPRequest (GBK URL-encoded Base64) posted to /cmp is answered with
 * <response><body>BASE64</body></response>.
 *
 *   java standin.CaServer --port 8800 [--spkm] [--http 8080] --version V6_3_X
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.Signature;
import java.util.Properties;

import com.koal.security.asn1.BitString;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.Certificate;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import koal.ra.caclient.KOALCAVersion;

public class CaServer {
	private final Ca ca;
	private final boolean spkm;
	private ServerSocket tcp;
	private HttpServer http;

	public CaServer(Ca ca, boolean spkm) {
		this.ca = ca;
		this.spkm = spkm;
	}

	/** The entity table shipped beside this class. */
	public static Properties entities() throws IOException {
		Properties p = new Properties();
		InputStream in = CaServer.class.getResourceAsStream("entities.properties");
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** Listens on the loopback address; port 0 takes a free one. Returns the port. */
	public int startTcp(int port) throws IOException {
		tcp = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!tcp.isClosed()) {
					try {
						final Socket s = tcp.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}).start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "stand-in CA tcp");
		t.setDaemon(true);
		t.start();
		return tcp.getLocalPort();
	}

	void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				int len;
				try {
					len = in.readInt();
				} catch (EOFException e) {
					break;
				}
				if (len < 0 || len > 16 * 1024 * 1024)
					break;
				byte[] req = new byte[len];
				in.readFully(req);
				byte[] resp = spkm ? spkm(req) : ca.handle(req);
				if (resp == null)
					break;
				out.writeInt(resp.length);
				out.write(resp);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** Answers an SPKM token with a token signed by the CA; null when the request's signature fails. */
	byte[] spkm(byte[] frame) {
		try {
			Sequence token = token(new OctetString(), new Certificate(), new BitString());
			token.decode(frame);
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(((Certificate) token.getComponent(1)).getPublicKey());
			byte[] req = (byte[]) token.getComponent(0).getValue();
			verifier.update(req);
			if (!verifier.verify((byte[]) token.getComponent(2).getValue()))
				return null;
			byte[] resp = ca.handle(req);
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(ca.caPrivateKey());
			signer.update(resp);
			OctetString message = new OctetString();
			message.setValue(resp);
			BitString signature = new BitString();
			signature.setValue(signer.sign());
			return token(message, ca.caCert("CN=Stand-in CA"), signature).encode();
		} catch (Exception e) {
			return null;
		}
	}

	private static Sequence token(OctetString message, Certificate cert, BitString signature) {
		Sequence token = new Sequence();
		token.addComponent(message);
		token.addComponent(cert);
		token.addComponent(signature);
		return token;
	}

	/** Serves the form post on /cmp of the loopback address; port 0 takes a free one. */
	public int startHttp(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/cmp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String form = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
				int status = 400;
				byte[] reply = "missing CMPRequest".getBytes("UTF-8");
				if (form.startsWith("CMPRequest=")) {
					byte[] req = com.koal.common.util.Base64.decode(URLDecoder.decode(form.substring(11), "GBK"));
					status = 200;
					reply = ("<response><body>" + new String(com.koal.common.util.Base64.encode(ca.handle(req)))
							+ "</body></response>").getBytes("UTF-8");
				}
				exchange.sendResponseHeaders(status, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	public void stop() throws IOException {
		if (tcp != null)
			tcp.close();
		if (http != null)
			http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = 8800;
		int httpPort = -1;
		boolean spkm = false;
		KOALCAVersion version = KOALCAVersion.V6_3_X;
		for (int i = 0; i < args.length; i++) {
			if ("--port".equals(args[i]))
				port = Integer.parseInt(args[++i]);
			else if ("--http".equals(args[i]))
				httpPort = Integer.parseInt(args[++i]);
			else if ("--version".equals(args[i]))
				version = KOALCAVersion.valueOf(args[++i]);
			else if ("--spkm".equals(args[i]))
				spkm = true;
			else
				throw new IllegalArgumentException("unknown option " + args[i]);
		}
		CaServer server = new CaServer(new Ca(version, entities()), spkm);
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		System.out.println("stand-in CA " + version + " on " + (spkm ? "spkm " : "tcp ") + host + ":"
				+ server.startTcp(port));
		if (httpPort >= 0)
			System.out.println("http http://" + host + ":" + server.startHttp(httpPort) + "/cmp");
		Thread.currentThread().join();
	}
}
