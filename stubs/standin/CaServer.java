/*
 * Stand-in for the maker's CA server (not the product): serves the stand-in Ca on this machine's
 * loopback address. TCP: each frame is a 4-byte big-endian length and the DER message, answered
 * the same way, until the client closes.
 *
 *   java standin.CaServer --port 8800 --version V6_3_X
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import koal.ra.caclient.KOALCAVersion;

public class CaServer {
	private final Ca ca;
	private ServerSocket tcp;

	public CaServer(Ca ca) {
		this.ca = ca;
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
				byte[] resp = ca.handle(req);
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

	public void stop() throws IOException {
		if (tcp != null)
			tcp.close();
	}

	public static void main(String[] args) throws Exception {
		int port = 8800;
		KOALCAVersion version = KOALCAVersion.V6_3_X;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i]))
				port = Integer.parseInt(args[i + 1]);
			else if ("--version".equals(args[i]))
				version = KOALCAVersion.valueOf(args[i + 1]);
			else
				throw new IllegalArgumentException("unknown option " + args[i]);
		}
		CaServer server = new CaServer(new Ca(version, entities()));
		System.out.println("stand-in CA " + version + " on tcp " + InetAddress.getLoopbackAddress().getHostAddress()
				+ ":" + server.startTcp(port));
		Thread.currentThread().join();
	}
}
