/*
 * Wraps a CMP key-recovery response and reads everything from its krp body: the status, the new
 * signature certificate and the first entry of the key pair history. createMessage builds an empty
 * message through initMessage, and every getter then walks getPKIMessage().getBody().getKrp().
 * getLRACertResp(sender, recipient, lraType) picks the output format. CMP re-encodes the data as
 * an LRACertRecoverResp. The other formats join a PKCS#7 signature chain with data from
 * parseEncryptedValue(pfxPassword), or use that data alone. getNewEncCert and getEncryptedValue
 * both read only component 0 of the key pair history.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.CertResponse;
import com.koal.security.pki.cmp.CertifiedKeyPair;
import com.koal.security.pki.cmp.KeyRecRepContent;
import com.koal.security.pki.cmp.PKIFreeText;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.Certificate;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.LraType;
import koal.ra.caclient.asn.V6_5_X.PKIMessage;
import koal.ra.caclient.spec.lra.LRACertRecoverResp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密钥恢复回应报文
 */
public class RACertRecoverResp extends RARespMessage {
	
	private static final Logger mLog = LoggerFactory.getLogger(RACertRecoverResp.class);
	
	protected RACertRecoverResp(KOALCAVersion caVersion){
		super(caVersion);
	}
	
	protected RACertRecoverResp(String identifier){
		super(identifier);
	}
	
	/**
	 * Returns null when initMessage reports failure. An encoding failure is logged and rethrown as
	 * RaSpecException with errorInvalidAsnObject.
	 */
	public static RACertRecoverResp createMessage(String sender,
			String recipient, KOALCAVersion caVersion) throws RaSpecException {
		try {
			RACertRecoverResp msg = new RACertRecoverResp(caVersion);
			if (msg.initMessage(1, sender, recipient, 10))
				return msg;
			return null;
		} catch (EncodeException ex) {
			mLog.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Encode object failed.");
		}
	}
	
	protected KeyRecRepContent getCertResponseContainer() {
		return getPKIMessage().getBody().getKrp();
	}
	
	protected PKIStatusInfo getStatusInfo() {
		return getCertResponseContainer().getStatus();
	}
	
	@Override
	public int getStatus() {
		return getStatusInfo().getStatus().getIntValue();
	}
	
	@Override
	public String getStatusMessage() {
		PKIStatusInfo status = getStatusInfo();
		// Each free-text component is followed by CRLF, so the strings "a" and "b" give
		// "a\r\nb\r\n". With no components the result is the empty string.
		String strMessage = "";
		PKIFreeText freeText = status.getStatusString();
		int n = freeText.getComponentCount();
		for (int i = 0; i < n; i++) {
			strMessage += freeText.getComponent(i).getValue();
			strMessage += "\r\n";
		}
		
		return strMessage;
	}
	
	@Override
	public Certificate getNewSigCert() {
		return getCertResponseContainer().getNewSigCert();
	}
	
	@Override
	public Certificate getNewEncCert() {
		// An empty key pair history yields null. Otherwise the certificate comes from the first
		// entry, and the cast requires certOrEncCert to hold a plain Certificate.
		if (getCertResponseContainer().getKeyPairHist().getComponentCount()
				== 0) {
			return null;
		}
		CertifiedKeyPair keyPair = (CertifiedKeyPair)
		getCertResponseContainer().getKeyPairHist().getComponent(0);
		return (Certificate) keyPair.getCertOrEncCert().getActual();
	}
	
	/**
	 * 根据LRA类型返回请求信息响应 <br>
	 * @param sender
	 * @param recipient
	 * @param lraType
	 * @return LRA格式的响应信息
	 */
	@Override
	public String getLRACertResp(String sender, String recipient, LraType lraType) throws Exception {
		String lraInfo = null;
		EncCertValues encCertValues = null;
		switch (lraType) {
		case CMP:
			lraInfo = getLRACertResp(sender, recipient);
			break;
		case PKCS7_A_PFX:
			// The result is "<signature chain>|<pfx info>". When parseEncryptedValue returns null,
			// only the chain is returned, with no separator.
			lraInfo = getPKCS7SigChain(false); //获取签名证书链
			encCertValues = parseEncryptedValue(pfxPassword);
			if (encCertValues != null) {
				lraInfo += ("|" + encCertValues.getPfxLraInfo()); //最后一个字段信息
			}
			break;
		case PKCS7_A_EnvelopeData :
		case EID_EnvelopeData:
			// Unlike the PFX case, the chain and the envelope data are joined directly, with no
			// "|" between them.
			String sigPkcs7Cert = getPKCS7SigChain(false); //获取签名证书链
			encCertValues = parseEncryptedValue(pfxPassword);
			StringBuffer sbLraInfo = new StringBuffer();
			sbLraInfo.append(sigPkcs7Cert);
			if (encCertValues != null) { 
				sbLraInfo.append(encCertValues.parse2PKCS7AndEnvelopeData());
			}
			lraInfo = sbLraInfo.toString();
			break;
		case OSCCA_ECC_KEYPAIR:
			// The result stays empty when there is no encrypted value. Otherwise it is built from
			// the key pair plus the encryption certificate.
			lraInfo = "";
			encCertValues = parseEncryptedValue(pfxPassword);
			if (encCertValues != null) {
				lraInfo = encCertValues.parseOsccaKeyPairLraInfo(getNewEncCert());
			}			
			 break;		
			
		default:
			throw new UnsupportedOperationException (
				"当前不操作LraType类型 '" + lraType.name() + "'");
		}
		
		return lraInfo;
	}
	
	@Override
	public int getResponseCount() {
		// A constant two, whatever number of entries the key pair history holds.
		return 2;
	}
	
	@Override
	protected SignedAndEnvelopedData getEncryptedValue() {
		CertifiedKeyPair keyPair = (CertifiedKeyPair)
		getCertResponseContainer().getKeyPairHist().getComponent(0);
		return keyPair.getPrivateKey();
	}
	
	@Override
	protected Certificate[] getCaChains() {
		throw new UnsupportedOperationException("RACertRecoverResp不支持该函数");
	}
	
	/**
	 * 获取LRA格式密钥恢复信息
	 * @return Base64编码的LRA格式响应
	 */
	public String getLRACertResp(String sender, String recipient) throws Exception {
		// 获取响应的Response内容
		int reqSeqNum = 0;//第一个密钥对回复
		// setResponse receives a one-byte pin whose single byte is zero.
		byte[] pin = new byte[1];
		LRACertRecoverResp certResp = LRACertRecoverResp.createMessage(
				sender, recipient, m_caVersion);
		
		String userDN = null;
		String issuerDN = null;
		// The DNs come from the signature certificate and fall back to the encryption certificate.
		// If neither exists, both are passed as null.
		Certificate cert = getNewSigCert();
		if (cert == null) {
			cert = getNewEncCert();
		}
		if (cert != null) {
			userDN = cert.getSubject().toString();
			issuerDN = cert.getIssuer().toString();
		}
		certResp.setResponse(this, reqSeqNum, userDN, issuerDN, pin, null);
		// 重新向签名证书和加密证书的返回响应赋值 
		// 对应的签名证书必须是在第一个，而加密证书或加密密钥对数据是在第二个
		if (certResp.getPKIMessage() instanceof PKIMessage){
			CertResponse sigResp = (CertResponse) certResp.getPKIMessage()
					.getBody().getCp().getResponse().getComponent(0);
			CertResponse encResp = null;
            com.koal.security.old.CertResponse encRespOld = null;
			// With fewer than two responses, encRespOld stays null and the rebuilt list holds only
			// sigResp.
			if (certResp.getPKIMessage().getBody().getCp().getResponse().getComponentCount() >= 2) {
			   encResp = (CertResponse) certResp.getPKIMessage()
						.getBody().getCp().getResponse().getComponent(1);
				//转换成旧版本格式
			   encRespOld = new com.koal.security.old.CertResponse();
                try {
                    // The new-format response is converted by encoding it and decoding the bytes
                    // as the old type. Any failure becomes a RaSpecException.
                    encRespOld.decode(encResp.encode());
                } catch (Exception e) {
                    throw new RaSpecException("无法将CertResponse对象(SignedAndEnvelopedData)转换成旧版本格式(EncryptedValue)");
                }
			}
			certResp.getPKIMessage().getBody().getCp().getResponse().clearComponents();
			certResp.getPKIMessage().getBody().getCp().getResponse().addComponent(sigResp);
			if(encRespOld != null){
				certResp.getPKIMessage().getBody().getCp().getResponse().addComponent(encRespOld);
			}
		}
		// The result is the Base64 text of the whole encoded LRACertRecoverResp, not of this
		// message.
		return new String(Base64.encode(certResp.encode()));
	}
}
