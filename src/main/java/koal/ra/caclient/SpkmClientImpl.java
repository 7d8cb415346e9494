/*
 * Sends one request to the CA and returns its reply over a new socket per call, framing each
 * direction as a 4-byte big-endian length followed by the bytes. With SPKM on, the outgoing
 * message is wrapped with the RA's certificate and signature. The reply is unwrapped only after
 * its signature and certificate pass their checks. Otherwise the bytes pass through unchanged.
 */
package koal.ra.caclient;

import com.koal.security.asn1.BitString;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.Certificate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.Signature;

import koal.common.emengine.Engine;
import koal.common.emengine.util.BlobUtil;
import koal.spkm.trust.AbstractCertVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA通讯客户端。每次收发建立一个连接，发送一帧、接收一帧：4字节大端长度，后跟数据。
 * TCP方式的数据即DER消息；SPKM方式的数据为 SEQUENCE { 消息 OCTET STRING, 发送方证书,
 * 发送方对消息的签名 BIT STRING }，客户端验证CA的签名，并把CA证书交给证书验证对象。
 */
class SpkmClientImpl {
	private static final Logger mLog = LoggerFactory.getLogger(SpkmClientImpl.class);

	private final String caHost;
	private final int caPort;
	private final boolean useSpkm;
	private final Certificate spkmCert;
	private final PrivateKey spkmPrvKey;
	private final AbstractCertVerifier certVerifier;
	/**
	 * Off by default; when on, every frame sent and received is logged in hex.
	 */
	private boolean dump = false;

	/**
	 * Nothing is connected here; HTTP mode builds this client too and never uses it. SPKM needs
	 * the RA's certificate and private key and a verifier for the CA's certificate.
	 */
	SpkmClientImpl(String caHost, int caPort, Engine engine, boolean useSpkm, Certificate spkmCert,
			PrivateKey spkmPrvKey, AbstractCertVerifier certVerifier) throws Exception {
		// SPKM needs all three of certificate, key and verifier; plain TCP accepts nulls for them
		// because token and payload are never reached.
		if (useSpkm && (spkmCert == null || spkmPrvKey == null || certVerifier == null)) {
			throw new Exception("SPKM链路需要配置证书(spkmCert)、私钥(spkmPrvKey)和证书验证对象(certVerifier)");
		}
		this.caHost = caHost;
		this.caPort = caPort;
		this.useSpkm = useSpkm;
		this.spkmCert = spkmCert;
		this.spkmPrvKey = spkmPrvKey;
		this.certVerifier = certVerifier;
	}

	void enableDump(boolean dump) {
		this.dump = dump;
	}

	byte[] sendAndRecvMsg(byte[] data) throws Exception {
		Socket socket = new Socket(caHost, caPort);
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// In SPKM mode the length prefix counts the encoded token, not the raw message.
			byte[] frame = useSpkm ? token(data) : data;
			dump("send", frame);
			out.writeInt(frame.length);
			out.write(frame);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			int len = in.readInt();
			// A negative length cannot size the array; readFully then waits for all len bytes and
			// throws if the stream ends first.
			if (len < 0) {
				throw new IOException("CA返回的数据长度无效: " + len);
			}
			byte[] resp = new byte[len];
			in.readFully(resp);
			dump("recv", resp);
			return useSpkm ? payload(resp) : resp;
		} finally {
			// Closing in finally releases the socket whether the exchange, the decoding or the
			// SPKM checks throw.
			socket.close();
		}
	}

	/** The message, the RA's certificate and the RA's signature over the message. */
	private byte[] token(byte[] data) throws Exception {
		// Needs an RSA private key; payload expects the CA's reply to be signed with the same
		// algorithm.
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(spkmPrvKey);
		signer.update(data);
		Sequence token = new Sequence();
		OctetString message = new OctetString();
		message.setValue(data);
		BitString signature = new BitString();
		signature.setValue(signer.sign());
		// The component order here must match the order payload decodes: message, certificate,
		// signature.
		token.addComponent(message);
		token.addComponent(spkmCert);
		token.addComponent(signature);
		return token.encode();
	}

	/** The CA's message, once its signature verifies and the verifier accepts its certificate. */
	private byte[] payload(byte[] frame) throws Exception {
		// Empty components are added in wire order so that decode fills each one in place.
		Sequence token = new Sequence();
		OctetString message = new OctetString();
		Certificate caCert = new Certificate();
		BitString signature = new BitString();
		token.addComponent(message);
		token.addComponent(caCert);
		token.addComponent(signature);
		token.decode(frame);
		Signature verifier = Signature.getInstance("SHA256withRSA");
		// The signature is checked with the key from the CA's own certificate, so certVerifier
		// must still accept that certificate before the message is returned; a failure in either
		// step throws.
		verifier.initVerify(caCert.getPublicKey());
		verifier.update((byte[]) message.getValue());
		if (!verifier.verify((byte[]) signature.getValue())) {
			throw new Exception("CA的SPKM签名验证失败");
		}
		certVerifier.verify(caCert);
		return (byte[]) message.getValue();
	}

	private void dump(String direction, byte[] frame) {
		if (dump) {
			mLog.info(direction + " " + frame.length + " bytes: " + BlobUtil.toHexString(frame));
		}
	}
}
