/*
 * Reads a CMP certification response (the cp body of the wrapped PKI message) and turns it into
 * certificates, status values and a string for the LRA side. Every accessor re-reads the response
 * list, where index 0 holds the signing certificate and index 1, when present, holds the
 * encryption certificate and its encrypted private key. CA certificates come from the separate
 * caPubs list. getLRACertResp dispatches on LraType: CMP re-encodes the response as a Base64
 * LRACertRequestResp, while the other types join a PKCS#7 signing chain with output derived from
 * parseEncryptedValue.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
import com.koal.security.pki.cmp.CertRepMessage;
import com.koal.security.pki.cmp.CertResponse;
import com.koal.security.pki.cmp.PKIFreeText;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.Certificate;

import java.util.ArrayList;
import java.util.List;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.LraType;
import koal.ra.caclient.asn.V6_5_X.PKIMessage;
import koal.ra.caclient.spec.lra.LRACertRequestResp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RACertRequestResp extends RARespMessage {
	private static final Logger mLog = LoggerFactory
			.getLogger(RACertRequestResp.class);

	/**
	 * 给子类用的构造函数
	 * 
	 * @param caVersion CA版本
	 */
	protected RACertRequestResp(KOALCAVersion caVersion) {
		super(caVersion);
	}

	protected RACertRequestResp(String identifier) {
		super(identifier);
	}

	/**
	 * 创建此类对象。
	 * @param caVersion CA版本
	 * @return 此类的对象，初始化失败时返回null
	 */
	public static RACertRequestResp createMessage(String sender,
			String recipient, KOALCAVersion caVersion) throws Exception {
		try {
			RACertRequestResp msg = new RACertRequestResp(caVersion);
			// A false result from initMessage gives null; any exception is logged and rethrown as
			// a plain Exception with the original as its cause.
			if (msg.initMessage(1, sender, recipient, 3)) {
				return msg;
			}
			return null;
		} catch (Exception ex) {
			mLog.error(ex.getMessage(), ex);
			throw new Exception("无法创建RACertRequestResp对象: "
					+ ex.getMessage(), ex);
		}
	}
	
	/**
	 * Nothing is cached, so each accessor sees the current cp body of whatever PKI message the
	 * base class holds.
	 */
	protected CertRepMessage getCertResponseContainer() {
		return getPKIMessage().getBody().getCp();
	}

	public int getCaCertificateCount() {
		return getCertResponseContainer().getCaPubs().getComponentCount();
	}

	public Certificate getCaCertificate(int index) {
		return (Certificate) getCertResponseContainer().getCaPubs()
				.getComponent(index);
	}

	/**
	 * 例如：一次请求得到了两张证书，签名证书和加密证书， 这个函数就会返回2.
	 */
	@Override
	public int getResponseCount() {
		return getCertResponseContainer().getResponse().getComponentCount();
	}

	protected CertResponse getResponse(int index) {
		return (CertResponse) getCertResponseContainer().getResponse()
				.getComponent(index);
	}

	protected PKIStatusInfo getStatusInfo(int index) {
		CertResponse resp = getResponse(index);
		return resp.getStatus();
	}

	/**
	 * 获得请求响应的状态码
	 */
	public int getStatus(int index) {
		// The index must be below getResponseCount(); the status integer is taken straight from
		// the PKIStatusInfo of that response.
		return getStatusInfo(index).getStatus().getIntValue();
	}

	/**
	 * 获得不成功的附带消息。
	 * @return 返回指示字符串，空字符串代表没有信息
	 */
	public String getStatusMessage(int index) {
		PKIStatusInfo status = getStatusInfo(index);
		String strMessage = "";
		PKIFreeText freeText = status.getStatusString();
		int count = freeText.getComponentCount();
		// Each free-text entry is followed by CRLF, so entries "a" and "b" give "a\r\nb\r\n", and
		// no entries give "".
		for (int i = 0; i < count; i++) {
			strMessage += freeText.getComponent(i).getValue();
			strMessage += "\r\n";
		}
		return strMessage;
	}

	/**
	 * 获得请求响应的状态码
	 */
	@Override
	public int getStatus() {
		// Only the first response is reported, even when a dual-certificate response carries two
		// statuses.
		return getStatus(0);
	}

	/**
	 * 获得不成功的附带消息。
	 * @return 返回指示字符串，空字符串代表没有信息
	 */
	@Override
	public String getStatusMessage() {
		return getStatusMessage(0);
	}

	@Override
	public Certificate getNewSigCert() {
		// Assumes response 0 carries a Certificate in certOrEncCert; any other choice makes the
		// cast throw ClassCastException.
		return (Certificate) getResponse(0).getCertifiedKeyPair()
				.getCertOrEncCert().getActual();
	}

	@Override
	public Certificate getNewEncCert() {
		// With a single response there is no encryption certificate, so the caller gets null
		// rather than an index error.
		if (getResponseCount() < 2) {
			return null;
		}
		return (Certificate) getResponse(1).getCertifiedKeyPair()
				.getCertOrEncCert().getActual();
	}

	@Override
	protected SignedAndEnvelopedData getEncryptedValue() {
		// Unlike getNewEncCert, this reads response 1 without checking the count, so callers need
		// at least two responses.
		return getResponse(1).getCertifiedKeyPair()
				.getPrivateKey();
	}

	@Override
	protected Certificate[] getCaChains() {

		// Copies caPubs in their stored order; an empty caPubs list yields an empty array.
		List<Certificate> lstCAChain = new ArrayList<Certificate>();
		for (int i = 0; i < getCertResponseContainer().getCaPubs()
				.getComponentCount(); i++) {
			Certificate caCert = (Certificate) getCertResponseContainer()
					.getCaPubs().getComponent(i);
			lstCAChain.add(caCert);
		}
		return lstCAChain.toArray(new Certificate[0]);
	}

	@Override
	public String getLRACertResp(String sender, String recipient,
			LraType lraType) throws Exception {

		String lraInfo = null;
		EncCertValues encCertValues = null;
		switch (lraType) {
		case CMP:
			lraInfo = this.getLRACertResp(sender, recipient);
			break;
		case PKCS7_A_PFX:
			// The result starts with the PKCS#7 signing chain; PFX data, when present, is appended
			// after a "|" separator, e.g. "chain|pfx".
			lraInfo = this.getPKCS7SigChain(true);
			encCertValues = parseEncryptedValue(pfxPassword);
			if (encCertValues != null && encCertValues.getPfxLraInfo() != null) {
				lraInfo += "|" + encCertValues.getPfxLraInfo();
			}
			break;
		case PKCS7_A_EnvelopeData:
		case EID_EnvelopeData:
			// Both envelope types share this path: the chain is followed directly by the envelope
			// output, with no separator.
			String sigPkcs7Cert = this.getPKCS7SigChain(true);
			encCertValues = parseEncryptedValue(pfxPassword);
			StringBuffer sbLraInfo = new StringBuffer();
			sbLraInfo.append(sigPkcs7Cert);
			if (encCertValues != null) {
				sbLraInfo.append(encCertValues.parse2PKCS7AndEnvelopeData());
			}
			lraInfo = sbLraInfo.toString();
			break;
		case OSCCA_ECC_KEYPAIR:
			// Starts empty so that a null parse result still returns "" instead of null.
			lraInfo = "";
			encCertValues = this.parseEncryptedValue(pfxPassword);
			if (encCertValues != null) {
				lraInfo = encCertValues.parseOsccaKeyPairLraInfo(this
						.getNewEncCert());
			}
			break;
		default:
			throw new UnsupportedOperationException("当前不操作LraType类型 '"
					+ lraType.name() + "'");
		}
		return lraInfo;
	}

	public String getLRACertResp(String sender, String recipient)
			throws Exception {
		int userID = 0;
		byte[] pin = new byte[1];
		LRACertRequestResp certResp = LRACertRequestResp.createMessage(sender,
				recipient, m_caVersion);
		String userDN = null;
		String issuerDN = null;
		// The subject and issuer DN come only from response 0, and only when it holds a
		// Certificate; otherwise both stay null.
		if (getResponseCount() > 0) {
			if (getResponse(0).getCertifiedKeyPair().getCertOrEncCert()
					.getActual() instanceof Certificate) {
				Certificate cert = (Certificate) getResponse(0)
						.getCertifiedKeyPair().getCertOrEncCert().getActual();
				userDN = cert.getSubject().toString();
				issuerDN = cert.getIssuer().toString();
			}
		}
		certResp.setResponse(this, userID, userDN, issuerDN, pin, null);
		// The rewrite below applies only when the LRA message is the V6_5_X PKIMessage type; other
		// types are encoded as setResponse left them.
		if (certResp.getPKIMessage() instanceof PKIMessage) {
			CertResponse sigResp = (CertResponse) certResp.getPKIMessage()
					.getBody().getCp().getResponse().getComponent(0);
			com.koal.security.old.CertResponse encRespOld = null;
			if (certResp.getPKIMessage().getBody().getCp().getResponse()
					.getComponentCount() >= 2) { // 获取到了加密证书
				CertResponse encResp = (CertResponse) certResp.getPKIMessage()
						.getBody().getCp().getResponse().getComponent(1);
				encRespOld = new com.koal.security.old.CertResponse();
				try {
					// The encryption response is round-tripped through its encoding into the old
					// CertResponse class; a decode failure becomes RaSpecException.
					encRespOld.decode(encResp.encode());
				} catch (Exception e) {
					throw new RaSpecException("无法将CertResponse对象(SignedAndEnvelopedData)转换成旧版本格式(EncryptedValue)");
				}
			}
			// clear all components and add sigResp and encRespOld
			certResp.getPKIMessage().getBody().getCp().getResponse()
					.clearComponents();
			// The list is rebuilt in the same order, so index 0 stays the signing response and
			// index 1 the converted encryption response.
			certResp.getPKIMessage().getBody().getCp().getResponse()
					.addComponent(sigResp);
			if (encRespOld != null) {
				certResp.getPKIMessage().getBody().getCp().getResponse()
						.addComponent(encRespOld);
			}
		}
		// The encoded message is Base64-encoded and the bytes are turned into a String with the
		// platform default charset.
		return new String(Base64.encode(certResp.encode()));
	}
}
