/*
 * Reads a CMP revocation response (the rp body of the wrapped PKI message). It holds three lists
 * that are indexed separately: status entries, CertIds of revoked certificates and CRLs.
 * getResponseCount equals the number of status entries, and the no-argument status methods report
 * only entry 0. The certificate, private-key and CA-chain methods required by RARespMessage always
 * throw UnsupportedOperationException, because a revocation response carries none of that data.
 * getLRACertResp always throws as well, so callers must dispatch on the response type before
 * asking for LRA output.
 */
package koal.ra.caclient.spec;

import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.PKIFreeText;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.cmp.RevRepContent;
import com.koal.security.pki.crmf.CertId;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.CertificateList;

import java.math.BigInteger;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.LraType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RACertRevokeResp extends RARespMessage {
	private static final Logger mLog = LoggerFactory
			.getLogger(RACertRevokeResp.class);

	/**
	 * 给子类用的构造函数
	 * 
	 * @param caVersion CA版本
	 */
	protected RACertRevokeResp(KOALCAVersion caVersion) {
		super(caVersion);
	}

	protected RACertRevokeResp(String identifier) {
		super(identifier);
	}

	/**
	 * 创建此类对象。
	 * @param caVersion CA版本
	 * @return 此类的对象，初始化失败时返回null
	 */
	public static RACertRevokeResp createMessage(String sender,
			String recipient, KOALCAVersion caVersion) throws RaSpecException {
		try {
			RACertRevokeResp msg = new RACertRevokeResp(caVersion);
			// Returns null when initMessage reports failure. EncodeException becomes
			// RaSpecException with errorInvalidAsnObject.
			if (msg.initMessage(1, sender, recipient, 12)) {
				return msg;
			}
			return null;
		} catch (EncodeException ex) {
			mLog.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Encode object failed.");
		}
	}

	/**
	 * Not cached; each call reads the rp body of the current PKI message.
	 */
	protected RevRepContent getCertResponseContainer() {
		return getPKIMessage().getBody().getRp();
	}

	public int getStatusCount() {
		return getCertResponseContainer().getStatus().getComponentCount();
	}

	protected PKIStatusInfo getStatusInfo(int index) {
		return (PKIStatusInfo) getCertResponseContainer().getStatus()
				.getComponent(index);
	}

	/**
	 * The index must be below getStatusCount(); the status value comes from that entry's
	 * PKIStatusInfo.
	 */
	public int getStatus(int index) {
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
		// Concatenates every free-text entry, each followed by CRLF; with no entries the result is
		// "".
		for (int i = 0; i < count; i++) {
			strMessage += freeText.getComponent(i).getValue();
			strMessage += "\r\n";
		}
		return strMessage;
	}

	/**
	 * 返回吊销响应中状态的个数。
	 */
	@Override
	public int getResponseCount() {
		return getStatusCount();
	}

	/**
	 * 获得请求响应的状态码
	 */
	@Override
	public int getStatus() {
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
	public String getLRACertResp(String sender, String recipient,
			LraType lraType) throws Exception {
		// Always throws, whatever the LraType.
		throw new UnsupportedOperationException("RACertRevokeResp不支持该函数。");
	}

	protected CertId getRevokedCert(int index) {
		// Indexes revCerts, which is counted separately from the status list, so a matching status
		// index does not by itself guarantee a CertId exists.
		return (CertId) getCertResponseContainer().getRevCerts().getComponent(
				index);
	}

	public String getRevCertIssuer(int index) {
		// Reads the issuer GeneralName as a directory name; it needs the issuer to be stored in
		// that form.
		return getRevokedCert(index).getIssuer().getDirectoryName().toString();
	}

	public BigInteger getRevCertSerialNumber(int index) {
		// The serial number value is cast to BigInteger.
		return (BigInteger) getRevokedCert(index).getSerialNumber().getValue();
	}

	protected int getCRLCount() {
		return getCertResponseContainer().getCrls().getComponentCount();
	}

	/**
	 * The index must be below getCRLCount().
	 */
	protected CertificateList getCRL(int index) {
		return (CertificateList) getCertResponseContainer().getCrls()
				.getComponent(index);
	}

	/**
	 * RACertRevokeResp 不支持该函数
	 */
	@Override
	public Certificate getNewSigCert() {
		throw new UnsupportedOperationException("RACertRevokeResp不支持该函数");
	}

	/**
	 * RACertRevokeResp 不支持该函数
	 */
	@Override
	public Certificate getNewEncCert() {
		throw new UnsupportedOperationException("RACertRevokeResp不支持该函数");
	}

	/**
	 * RACertRevokeResp 不支持该函数
	 */
	@Override
	protected SignedAndEnvelopedData getEncryptedValue() {
		throw new UnsupportedOperationException("RACertRevokeResp不支持该函数");
	}

	/**
	 * RACertRevokeResp 不支持该函数
	 */
	@Override
	protected Certificate[] getCaChains() {
		throw new UnsupportedOperationException("RACertRevokeResp不支持该函数");
	}
}
