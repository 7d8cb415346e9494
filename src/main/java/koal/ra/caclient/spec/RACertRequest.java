/*
 * Builds a CMP certification request (the cr body) from client-supplied request text. The
 * two-argument initFromLRACertRequest strips PEM armour and splits off an optional "|"-separated
 * protection public key. It converts the request by ReqType into a PKCS#10 or LRA CMP request,
 * appends one CertReqMsg built from its CSR, and then attaches the protection key as a control.
 * The setters for issuer, subject, validity, entity type and protection key loop over the
 * CertReqMsgs already in the container, so they affect only requests added before they are called.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.crmf.AttributeTypeAndValue;
import com.koal.security.pki.crmf.CertReqMessages;
import com.koal.security.pki.crmf.CertReqMsg;
import com.koal.security.pki.crmf.CertRequest;
import com.koal.security.pki.custom.EntityType;
import com.koal.security.pki.custom.Identifiers;
import com.koal.security.pki.pkcs10.CertificationRequest;
import com.koal.security.pki.x509.Extension;
import com.koal.security.pki.x509.RSAPublicKey;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

import java.security.PublicKey;
import java.sql.Timestamp;

import koal.common.emengine.EMUtils;
import koal.common.emengine.util.RSAPubKeyBlob;
import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.ReqType;
import koal.ra.caclient.Util;
import koal.ra.caclient.spec.lra.LRACertRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RACertRequest extends RAReqMessage {

	private static final Logger mLog = LoggerFactory.getLogger(RACertRequest.class);

	protected RACertRequest(KOALCAVersion caVersion) {
		super(caVersion);
	}

	protected RACertRequest(String identifier) {
		super(identifier);
	}

	/**
	 * Returns null when initMessage reports failure. Encode errors are logged and rethrown as
	 * RaSpecException with errorInvalidAsnObject.
	 */
	public static RACertRequest createMessage(String sender, String recipient, KOALCAVersion caVersion) throws RaSpecException {
		try {
			RACertRequest msg = new RACertRequest(caVersion);
			if (msg.initMessage(1, sender, recipient, 2)) {
				return msg;
			} else {
				return null;
			}
        }
        catch (EncodeException ex) {
            mLog.error(ex.getMessage(), ex);
            throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Encode object failed.");
        }
	}

    protected CertReqMessages getCertRequestContainer() {
        return getPKIMessage().getBody().getCr();
    }

    /**
     * Wraps a copy of req in a new CertReqMsg and appends it to the cr container. It always
     * returns true.
     */
    public boolean addCertReqMessage(CertRequest req) {
    	CertReqMsg reqMsg = new CertReqMsg();
    	reqMsg.getCertReq().copy(req);
        getCertRequestContainer().addComponent(reqMsg);
    	return true;
    }

    /**
     * Returns null when csr is null or when the base RAMessage builder returns null. The subject
     * comes from the CSR, and entityId and entityDesc are added as an entityType registration
     * control. Both callers here pass 0 and null for them.
     */
    private static CertRequest createCertRequest(int certReqId, int entityId,
            String entityDesc, String issuer, String signingAlg,
            CertificationRequest csr, byte[] extensions)
            throws RaSpecException {

    	if (csr == null) {
    		return null;
    	}

		CertRequest req = RAMessage.createCertRequest(certReqId, null,
				csr.getSubject().toString(), issuer, null, null, signingAlg,
				csr, extensions);
		if (req == null) {
			return null;
		}

    	AttributeTypeAndValue param = new AttributeTypeAndValue("attributeTypeAndValue");
        param.getAttributeType().setValue(com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType);

		EntityType et = new EntityType("entityType");
        et.getEntityID().setValue(AsnInteger.makeValue(entityId));
        et.getEntityDesc().setValue(entityDesc);
        param.getAttributeValue().setActual(et);
    	
        req.getControls().addComponent(param);

    	return req;
    }

    public void initFromLRACertRequest(String strReq) throws RaSpecException {
        // The LRA message built below exists only to decode buf, and only its CSR is used
        // afterwards. A decode failure becomes RaSpecException with errorInvalidAsnObject.
        byte[] buf = Base64.decode(strReq.getBytes());
        LRACertRequest lraReq = LRACertRequest.createMessage("CN=None", "CN=None", m_caVersion);
		try {
			lraReq.decode(buf);
		} catch (DecodeException e) {
			mLog.error(e.getMessage(), e);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Decode object failed.");
		}
        
        // Cert Request
        CertificationRequest csr = lraReq.getCertRequest();
        CertRequest certReq = createCertRequest(0, 0, null, null, null, csr, null);
        addCertReqMessage(certReq);
    }
    
    /**
     * @param lraRequest PEM格式或者裸base64格式
     * @param reqType  request type
     * @throws Exception
     */
    public void initFromLRACertRequest(String lraRequest, ReqType reqType) throws Exception {
    	// Strips the PEM armour first, so the "|" split below works on plain Base64 text.
    	lraRequest = Util.pem2PlainB64(lraRequest);
    	PublicKey proPubKey = null;//保护公钥,用于加密证书返回密钥
    	if (lraRequest.indexOf("|") != -1) {
    		// splitPreserveAllTokens keeps empty tokens. For example, "req|key|x" gives lras[1] =
    		// "key" and ignores "x", while "req|" gives an empty key string.
    		String[] lras = StringUtils.splitPreserveAllTokens(lraRequest, "|");
    		//公钥保护信息前缀必须是 "|" ,如果与Base64字符相同，会导致Base64字符缺失
    		lraRequest = lras[0];
    		//公钥保护密钥信息
    		String szB64ProPubKey = lras[1];
    		byte[] proPubKeyBytes = Base64.decode(szB64ProPubKey);//保护公钥信息
    		
    		// The protection-key bytes are parsed according to reqType. CMP2, RSAPUBKEY2 and
    		// EID_RSAPUBKEY2 go straight to EMUtils.getPubKey. The X509 variants decode a
    		// SubjectPublicKeyInfo. PUBKEYBLOB2 parses the blob first. Any other type leaves
    		// proPubKey null, even though the suffix has already been stripped.
    		switch (reqType) {
    		    case CMP2:{
    		    	proPubKey = EMUtils.getPubKey(proPubKeyBytes);
    		    	break;
    		    }
    		    case RSAPUBKEY2:
    		    case EID_RSAPUBKEY2:{
    			proPubKey = EMUtils.getPubKey(proPubKeyBytes);
    			break;
    		    }
    		    case X509PubKey2:
    		    case EID_X509PubKey2: {
    			SubjectPublicKeyInfo pubKeyInfo = new SubjectPublicKeyInfo();
    			pubKeyInfo.decode(proPubKeyBytes);
    			proPubKey = pubKeyInfo.getPublicKey();
    			break;
    		    }
    		    case PUBKEYBLOB2: {
    			RSAPublicKey rsaPubKey = RSAPubKeyBlob.valueOf(proPubKeyBytes).rsaPubKey();
    			proPubKey = EMUtils.getPubKey(rsaPubKey);
    			break;
    		    }
			default:
				break;
    		}
		} 
    	
		// Each supported type ends on the PKCS#10 path or the LRA path, and each appends one
		// CertReqMsg. Unsupported types throw here, before any protection key is set.
		switch (reqType) {
			case PKCS10:{
				initFromPkcs10CertRequest(lraRequest);
				break;
			}
			case CMP:
			case CMP2:{
				initFromLRACertRequest(lraRequest);
				break;
			}
			case RSAPUBKEY:
			case RSAPUBKEY2:
			case EID_RSAPUBKEY2:{ //和传LRA请求pem的方式一样，只是根据模结构重新转换成公钥
				// Converts the public-key text into PKCS#10 text and then reuses the PKCS#10 path.
				String szNewPKCS10 = Util.rsaPubKey2PKCS10Req(lraRequest);
				initFromPkcs10CertRequest(szNewPKCS10);
				break;
			}
			case X509PubKey:
			case X509PubKey2: 
			case EID_X509PubKey2:{//和传LRA请求pem的方式一样，只是根据模结构重新转换成公钥
				String szNewPKCS10 = Util.x509PubKey2PKCS10Req(lraRequest);
				initFromPkcs10CertRequest(szNewPKCS10);
				break;
			}
			case PUBKEYBLOB:
			case PUBKEYBLOB2:{
				String szNewPKCS10 = Util.pubKeyBlob2PKCS10Req(lraRequest);
				initFromPkcs10CertRequest(szNewPKCS10);
				break;
			}
	        case OSCCA_ECC_PUBKEY:{
	        	String szNewPKCS10 = Util.osccaEcPubKey2PKCS10Req(lraRequest);
	        	initFromPkcs10CertRequest(szNewPKCS10);
				break;
	        }
			default:
				throw new Exception("当前不支持 '" + reqType.name() + "' 类型的证书请求。");
		}
		
		// Must run after the request is appended, because setProtectKey only touches CertReqMsgs
		// already in the container. A null key does nothing.
		setProtectKey(proPubKey);
    }
    
    public void initFromPkcs10CertRequest(String pkcs10Req) throws Exception {
        // A DecodeException is logged and rethrown as a plain Exception with a message prefix,
        // keeping the original as its cause.
        byte[] pkcs10Bytes = Base64.decode(pkcs10Req.getBytes());
        CertificationRequest csr = new CertificationRequest();
        try {
			csr.decode(pkcs10Bytes);
		} catch (DecodeException ex) {
			mLog.error(ex.getMessage(), ex );
			throw new Exception("PKCS10请求解码错误: " + ex.getMessage(), ex);
		}

        // Cert Request
        CertRequest certReq = createCertRequest(0, 0, null, null, null, csr, null);
        addCertReqMessage(certReq);
    }
    
    /**
     * Clears the issuer before calling addRDNs, so the result is issuerDN alone rather than an
     * addition to the existing name.
     */
    public void setIssuerNames(String issuerDN) {
    	int n, i;
    	CertRequest certReq;
    	
    	n = getCertRequestContainer().getComponentCount();
    	for (i = 0; i < n; ++i) {
    		certReq = ((CertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();
            certReq.getCertTemplate().getIssuer().clearComponents();
            certReq.getCertTemplate().getIssuer().addRDNs(issuerDN);
    	}
    }

    public void setSubjectNames(String subjectDN) throws Exception {
    	int n, i;
    	CertRequest certReq;
    	
    	n = getCertRequestContainer().getComponentCount();
    	for (i = 0; i < n; ++i) {
    		certReq = ((CertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();
            certReq.getCertTemplate().getSubject().clearComponents();
            certReq.getCertTemplate().getSubject().addRDNs(subjectDN);
    	}
    }
    
    /**
     * Each bound is applied only when it is non-null, so setValidity(null, t) changes only
     * notAfter on every request.
     */
    public void setValidity(Timestamp notBefore, Timestamp notAfter) {
        int n, i;
    	CertRequest certReq;
        
    	if (notBefore != null) {
	    	n = getCertRequestContainer().getComponentCount();
	    	for (i = 0; i < n; ++i) {
	    		certReq = ((CertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();
	    		Util.setNotBeforeOfCertRequest(certReq, notBefore);
	    	}
    	}
    	if (notAfter != null) {
	    	n = getCertRequestContainer().getComponentCount();
	    	for (i = 0; i < n; ++i) {
	    		certReq = ((CertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();
	    		Util.setNotAfterOfCertRequest(certReq, notAfter);
	    	}
    	}
    }
    
    /**
     * The same EntityType instance is set as the entityType control value of every request.
     */
    public void setEntityType(EntityType et) {
    	int n, i;
    	CertRequest certReq;
		
		n = getCertRequestContainer().getComponentCount();
		for (i = 0; i < n; ++i) {
			certReq = ((CertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();
			
			AttributeTypeAndValue param = new AttributeTypeAndValue("attributeTypeAndValue");
	        param.getAttributeType().setValue(com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType);
	        param.getAttributeValue().setActual(et);
			
			Util.addOrUpdateControls(certReq.getControls(), param);
		}
    }
    
    /**
     * Adds each extension to the inherited exts collection, then hands the whole container to the
     * inherited overload. A null array throws NullPointerException at extensions.length.
     */
    public void setExtensions(Extension[] extensions) throws RaSpecException {
    	int n;
    	for (n = 0; n < extensions.length; ++n) {
    		exts.addComponent(extensions[n]);
    	}
    	setExtensions(getCertRequestContainer());
    }
    
    /**
     * Re-decodes the key's encoded form into a SubjectPublicKeyInfo and attaches it to each
     * request as a protocolEncrKey control. The decode runs once per request, and its failure
     * surfaces as an unchecked RuntimeException.
     */
    public void setProtectKey(PublicKey pubKey) {
    	if(pubKey != null) {
        	int nCount = getCertRequestContainer().getComponentCount();
        	for(int i = 0; i < nCount; ++i) {
        		CertRequest certReq = ((CertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();
        		SubjectPublicKeyInfo pubKeyInfo = new SubjectPublicKeyInfo();
        		try {
					pubKeyInfo.decode(pubKey.getEncoded());
				} catch (DecodeException e) {
					throw new RuntimeException("将PublicKey转换成SubjectPublicKeyInfo时失败: " + e.getMessage());
				}
        		AttributeTypeAndValue param = new AttributeTypeAndValue("attributeTypeAndValue");
                param.getAttributeType().setValue(com.koal.security.pki.crmf.Identifiers.id_regCtrl_protocolEncrKey);
                param.getAttributeValue().setActual(pubKeyInfo);
        		Util.addOrUpdateControls(certReq.getControls(), param);
        	}
    	}
    }
}
