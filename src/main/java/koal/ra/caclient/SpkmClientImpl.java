package koal.ra.caclient;

import com.koal.security.pki.x509.Certificate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.PrivateKey;

import koal.common.emengine.Engine;
import koal.common.emengine.util.BlobUtil;
import koal.spkm.trust.AbstractCertVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA通讯客户端。每次收发建立一个连接，发送一帧、接收一帧：4字节大端长度，后跟DER数据。
 */
class SpkmClientImpl {
	private static final Logger mLog = LoggerFactory.getLogger(SpkmClientImpl.class);

	private final String caHost;
	private final int caPort;
	private boolean dump = false;

	/**
	 * Nothing is connected here; HTTP mode builds this client too and never uses it.
	 */
	SpkmClientImpl(String caHost, int caPort, Engine engine, boolean useSpkm, Certificate spkmCert,
			PrivateKey spkmPrvKey, AbstractCertVerifier certVerifier) throws Exception {
		if (useSpkm) {
			throw new UnsupportedOperationException("SPKM链路当前不支持，请使用TCP或HTTP方式。");
		}
		this.caHost = caHost;
		this.caPort = caPort;
	}

	void enableDump(boolean dump) {
		this.dump = dump;
	}

	byte[] sendAndRecvMsg(byte[] data) throws Exception {
		Socket socket = new Socket(caHost, caPort);
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			dump("send", data);
			out.writeInt(data.length);
			out.write(data);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			int len = in.readInt();
			if (len < 0) {
				throw new IOException("CA返回的数据长度无效: " + len);
			}
			byte[] resp = new byte[len];
			in.readFully(resp);
			dump("recv", resp);
			return resp;
		} finally {
			socket.close();
		}
	}

	private void dump(String direction, byte[] frame) {
		if (dump) {
			mLog.info(direction + " " + frame.length + " bytes: " + BlobUtil.toHexString(frame));
		}
	}
}
