/*
 * Builds a CMP key update request (the kur body) that holds one CertReqMsg per certificate being
 * renewed. createMessage makes an empty message. One of the initFrom methods then fills the list,
 * either by decoding a complete CMP request or by calling createCertRequest and appending with
 * addCertReqMessage. Each built request carries an oldCertID control with the old serial number
 * and issuer, plus an entity-type control. The set methods only rewrite requests already in the
 * list, so they must run after an initFrom call. setSerialNumbers depends on the signature request
 * sitting at index 0 and the encryption request at index 1.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.crmf.AttributeTypeAndValue;
import com.koal.security.pki.crmf.CertId;
import com.koal.security.pki.crmf.CertReqMessages;
import com.koal.security.pki.crmf.CertReqMsg;
import com.koal.security.pki.crmf.CertRequest;
import com.koal.security.pki.crmf.Identifiers;
import com.koal.security.pki.custom.EntityType;
import com.koal.security.pki.pkcs10.CertificationRequest;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Extension;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;

import koal.ra.caclient.ReqType;
import koal.ra.caclient.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书更新请求报文 <br>
 * 
 */
public class RACertRenew extends RAReqMessage {
	
	private static final Logger log = LoggerFactory
	.getLogger(RACertRenewResp.class);
	
	protected RACertRenew() {
		super();
	}
	
	protected RACertRenew(String identifier){
		super(identifier);
	}
	
	/**
	 * Returns null when initMessage reports failure. An encoding failure is logged and rethrown as
	 * RaSpecException with errorInvalidAsnObject.
	 */
	public static RACertRenew createMessage(String sender,
			String recipient) throws RaSpecException {
		try {
			RACertRenew msg = new RACertRenew();
			if (msg.initMessage(1, sender, recipient, 7)) {
				return msg;
			}
			return null;
		} catch (EncodeException ex) {
			log.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Encode object failed.");
		}
	}
	
	protected CertReqMessages getCertRequestContainer() {
		return getPKIMessage().getBody().getKur();
	}
	
	/**
	 * Appends to the end of the list, so the order of calls fixes the index that setSerialNumbers
	 * later relies on. Always returns true.
	 */
	public boolean addCertReqMessage(CertRequest req) {
		CertReqMsg reqMsg = new CertReqMsg();
		reqMsg.getCertReq().copy(req);
		getCertRequestContainer().addComponent(reqMsg);
		
		return true;
	}
	
	public static CertRequest createCertRequest(int certReqId,
			int entityId, String entityDesc, BigInteger serialNumber,
			String issuerDN, Date notBefore, Date notAfter, String subjectDN,
			CertificationRequest csr, byte[] extensions) throws RaSpecException {
		CertRequest req = RAMessage.createCertRequest(certReqId, serialNumber,
				subjectDN, issuerDN, notBefore, notAfter, null, csr,
				extensions);
		// A null from RAMessage.createCertRequest is passed straight back, and no controls are
		// added.
		if (req == null) {
			return null;
		}
		// 更新证书请求中插入 id-regCtrl-oldCertID 控制属性来储存待更新的证书序列号和颁发者
		AttributeTypeAndValue param = new AttributeTypeAndValue(
				"attributeTypeAndValue");
		param.getAttributeType().setValue(Identifiers.id_regCtrl_oldCertID);
		CertId ci = new CertId("certId");
		// The issuer choice is switched to directoryName before the DN is written into it.
		ci.getIssuer().setActual(ci.getIssuer().getDirectoryName());
		ci.getIssuer().getDirectoryName().addRDNs(issuerDN);
		ci.getSerialNumber().setValue(serialNumber);
		param.getAttributeValue().setActual(ci);
		req.getControls().addComponent(param);
		
		// 插入实体类型和实体编号
		AttributeTypeAndValue entityParam = new AttributeTypeAndValue(
		"attributeTypeAndValue");
		entityParam.getAttributeType().setValue(
				com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType);
		EntityType et = new EntityType("entityType");
		// Every initFrom method in this class passes entityId 0 and a null entityDesc.
		et.getEntityID().setValue(AsnInteger.makeValue(entityId));
		et.getEntityDesc().setValue(entityDesc);
		entityParam.getAttributeValue().setActual(et);
		req.getControls().addComponent(entityParam);
		
		return req;
	}
	
	/**
	 * 根据LRA格式证书请求信息获取CMP格式证书请求
	 * @param reqType
	 * @param lraRequest
	 * @param sigCert 原签名证书
	 * @param encCert 原加密证书
	 * @throws Exception
	 */
	public void initFromLRACertRenewRequest(ReqType reqType, String lraRequest, Certificate sigCert, Certificate encCert)
			throws Exception {
		// Every key format except CMP is first converted to PKCS#10 text. It then goes through
		// initFromPkcs10Req, so all of them share the same old-certificate handling. A renewal
		// uses no protection key, so the "|" suffix of the ...2 types is dropped.
		if (lraRequest.indexOf("|") != -1) {
			lraRequest = lraRequest.substring(0, lraRequest.indexOf("|"));
		}
		switch (reqType) {
		case PKCS10 :
			initFromPkcs10Req(lraRequest, sigCert, encCert);
			break;
		case CMP :
			// CMP input replaces the whole message instead of adding requests; see
			// initFromLRARenewReq.
			initFromLRARenewReq(lraRequest);
			break;
		case RSAPUBKEY :
		case RSAPUBKEY2:
		case EID_RSAPUBKEY2:
			initFromPkcs10Req(Util.rsaPubKey2PKCS10Req(lraRequest), sigCert,
					encCert);
			break;
		case X509PubKey:
		case X509PubKey2:
		case EID_X509PubKey2:
			initFromPkcs10Req(Util.x509PubKey2PKCS10Req(lraRequest), sigCert,
					encCert);
			break;
		case PUBKEYBLOB:
		case PUBKEYBLOB2:
			initFromPkcs10Req(Util.pubKeyBlob2PKCS10Req(lraRequest), sigCert,
					encCert);
			break;
		case OSCCA_ECC_PUBKEY :
			initFromPkcs10Req(Util.osccaEcPubKey2PKCS10Req(lraRequest),
					sigCert, encCert);
			break;
		default :
			throw new Exception("当前不支持 '" + reqType.name() + "' 类型的证书请求。");
		}
	}
	
	/**
	 * 从CMP格式证书更新请求解析 <br>
	 * @param szCmpRenewReq
	 * @throws RaSpecException
	 */
	public void initFromLRARenewReq(String szCmpRenewReq) throws RaSpecException {
		byte[] buf = Base64.decode(szCmpRenewReq.getBytes());
		// The text is decoded into a temporary message with placeholder "CN=None" names. That
		// whole PKIMessage, header included, is then copied over this one, so the placeholders do
		// not carry over.
		RACertRenew lraRenew = RACertRenew.createMessage(
				"CN=None", "CN=None");
		try {
			lraRenew.decode(buf);
		} catch (DecodeException e) {
			// decode error
			e.printStackTrace();
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Decode object failed.");
		}
		this.getPKIMessage().copy(lraRenew.getPKIMessage());
	}
	
	/**
	 * 根据传入的密钥对数据和原签名证书、加密证书等构建CMP格式证书更新请求    <br> 
	 * @param pkcs10Req
	 * @param sigCert 原签名证书
	 * @param encCert 原加密证书
	 * @throws RaSpecException
	 */
	public void initFromPkcs10Req(String pkcs10Req, Certificate sigCert,
			Certificate encCert) throws RaSpecException {
		// The text passes through Util.pem2PlainB64 before Base64 decoding. A decode failure is
		// logged and becomes errorInvalidAsnObject.
		pkcs10Req = Util.pem2PlainB64(pkcs10Req);
		byte[] buf = Base64.decode(pkcs10Req.getBytes());
		CertificationRequest csr = new CertificationRequest();
		try {
			csr.decode(buf);
		} catch (DecodeException ex) {
			log.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Decode object failed.");
		}
		
		// Only the signature request carries the CSR and its public key. The encryption request
		// gets none. If only encCert is given, its request ends up at index 0, which
		// setSerialNumbers treats as the signature slot.
		if (sigCert != null) {
			CertRequest certReq = RACertRenew.createCertRequest(0, 0, null, 
					(BigInteger) sigCert.getSerialNumber().getValue(),
					sigCert.getIssuer().toString(), null, null, null,
					csr, null);
			this.addCertReqMessage(certReq);
		}
		if (encCert != null) {
			CertRequest certReq = RACertRenew.createCertRequest(0, 0, null, 
					(BigInteger) encCert.getSerialNumber().getValue(),
					encCert.getIssuer().toString(), null, null, null,
					null, null);
			this.addCertReqMessage(certReq);
		}
	}
	
	/**
	 * Same layout as initFromPkcs10Req, except no request carries a CSR, so both identify the old
	 * certificates only.
	 */
	public void initFromCertificates(Certificate sigCert, Certificate encCert)
			throws RaSpecException {
		if (sigCert != null) {
			CertRequest certReq = RACertRenew.createCertRequest(0, 0, null, 
					(BigInteger) sigCert.getSerialNumber().getValue(),
					sigCert.getIssuer().toString(), null, null, null,
					null, null);
			this.addCertReqMessage(certReq);
		}
		if (encCert != null) {
			CertRequest certReq = RACertRenew.createCertRequest(0, 0, null, 
					(BigInteger) encCert.getSerialNumber().getValue(),
					encCert.getIssuer().toString(), null, null, null,
					null, null);
			this.addCertReqMessage(certReq);
		}
	}
	
	// 下面的这些函数对应着更新证书请求内容的设置
	public void setIssuerNames(String issuerDN) {
		int n = getCertRequestContainer().getComponentCount();
		for (int i = 0; i < n; i++) {
			CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
					.getComponent(i)).getCertReq();
			
			// Certificate Template Issuer
			certReq.getCertTemplate().getIssuer().clearComponents();
			certReq.getCertTemplate().getIssuer().addRDNs(issuerDN);
			
			if (certReq.getControls().getComponentCount() > 0) {
				AttributeTypeAndValue param = (AttributeTypeAndValue) certReq
						.getControls().getComponent(0);
				CertId ci = (CertId) param.getAttributeValue().getActual();
				ci.getIssuer().getDirectoryName().clearComponents();
				ci.getIssuer().getDirectoryName().addRDNs(issuerDN);
			}
		}
	}
	
	/**
	 * Index 0 receives sigSerialNumber and index 1 receives encSerialNumber, both in the template
	 * and in the oldCertID control. Requests at index 2 or higher are left unchanged. With a
	 * single request, encSerialNumber is never used.
	 */
	public void setSerialNumbers(BigInteger sigSerialNumber,
			BigInteger encSerialNumber) {
		int n = getCertRequestContainer().getComponentCount();
		for (int i = 0; i < n; i++) {
			CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
					.getComponent(i)).getCertReq();
			
			// Certificate Template Serial Number
			if (i == 0) {
				certReq.getCertTemplate().getSerialNumber()
				.setValue(sigSerialNumber);
			}
			else if (1 == i) {
				certReq.getCertTemplate().getSerialNumber()
				.setValue(encSerialNumber);
			}
			// Control Attribute
			if (certReq.getControls().getComponentCount() > 0) {
				AttributeTypeAndValue param = (AttributeTypeAndValue) certReq
						.getControls().getComponent(0);
				CertId ci = (CertId) param.getAttributeValue().getActual();
				if (i == 0) {
					ci.getSerialNumber().setValue(sigSerialNumber);
				}
				else if (1 == i) {
					ci.getSerialNumber().setValue(encSerialNumber);
				}
			}
		}
	}
	
	/**
	 * 设置证书有效期
	 * @param notBefore
	 * @param notAfter
	 */
	public void setValidity(Timestamp notBefore, Timestamp notAfter) {
		// A null bound leaves that bound unchanged on every request. Each non-null bound is
		// applied to all requests.
		if (notBefore != null) {
			int n = getCertRequestContainer().getComponentCount();
			for (int i = 0; i < n; i++) {
				CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
						.getComponent(i)).getCertReq();
				Util.setNotBeforeOfCertRequest(certReq, notBefore);
			}
		}
		
		if (notAfter != null) {
			int n = getCertRequestContainer().getComponentCount();
			for (int i = 0; i < n; i++) {
				CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
						.getComponent(i)).getCertReq();
				Util.setNotAfterOfCertRequest(certReq, notAfter);
			}
		}
	}
	
	/**
	 * The same subject DN replaces the subject of every request.
	 */
	public void setSubjectNames(String t) throws RaSpecException {
		int n = getCertRequestContainer().getComponentCount();
		for (int i = 0; i < n; i++) {
			CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
					.getComponent(i)).getCertReq();
			certReq.getCertTemplate().getSubject().clearComponents();
			certReq.getCertTemplate().getSubject().addRDNs(t);
		}
	}
	
	public int getRequestCount() {
		return getCertRequestContainer().getComponentCount();
	}
	
	/**
	 * Get the attribute's value on subjectNames
	 * @param index
	 * @param strName
	 * @return the attribute value
	 */
	public String getSubjectName(int index, String strName) {
		// index must be below getRequestCount(). strName selects one RDN attribute of the template
		// subject.
		CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
				.getComponent(index)).getCertReq();
		return certReq.getCertTemplate().getSubject().getRDNValue(strName);
	}
	
	public String getSubjectNames(int index) {
		CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
				.getComponent(index)).getCertReq();
		return certReq.getCertTemplate().getSubject().toString();
	}
	
	/**
	 * The same EntityType object goes into every request. Util.addOrUpdateControls receives the
	 * control list and the new entity-type attribute for each request.
	 */
	public void setEntityType(EntityType et) {
		int n = getCertRequestContainer().getComponentCount();
		for (int i = 0; i < n; i++) {
			CertRequest certReq = ((CertReqMsg) getCertRequestContainer()
					.getComponent(i)).getCertReq();
			AttributeTypeAndValue param = new AttributeTypeAndValue(
			"attributeTypeAndValue");
			param.getAttributeType().setValue(
					com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType);
			param.getAttributeValue().setActual(et);
			Util.addOrUpdateControls(certReq.getControls(), param);
		}
	}
	
	/**
	 * The extensions are appended to the inherited exts, and nothing here clears it, so repeated
	 * calls add to earlier ones. The whole set is then applied to the request container.
	 */
	public void setExtensions(Extension[] extensions) throws RaSpecException {
		for (int n = 0; n < extensions.length; n++) {
			exts.addComponent(extensions[n]);
		}
		this.setExtensions(this.getCertRequestContainer());
	}
}
