/*
 * Builds an RA key-recovery request whose body holds a list of CRMF request messages. Input in any
 * of several request formats is turned into a PKCS#10 request, which becomes one entry. A second
 * entry names the old encryption certificate through an old-certificate-ID control. Controls such
 * as the protection key or entity type are then copied onto every entry already in the list.
 * Because of this, those setters only reach entries added before they are called.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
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
import com.koal.security.pki.x509.RSAPublicKey;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

import java.math.BigInteger;
import java.security.PublicKey;

import koal.common.emengine.EMUtils;
import koal.common.emengine.util.RSAPubKeyBlob;
import koal.ra.caclient.ReqType;
import koal.ra.caclient.Util;
import koal.ra.caclient.spec.lra.LRACertRecover;
import koal.ra.caclient.spec.lra.LRACertRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RACertRecover 
	extends RAReqMessage
{
	private static final Logger mLog = LoggerFactory.getLogger(RACertRecover.class);
	
	/**
	 * Constructs a default object. 
	 */
	protected RACertRecover()
	{
		super();

	}
	
	/**
	 * Constructs a default object with an given <code>asnIdentifier</code>.
	 * 
	 * @param asnIdentifier Sets the ASN.1 identifier to this object.
	 */
	protected RACertRecover( String asnIdentifier )
	{
		super( asnIdentifier );
	}

	/**
	 * 创建一个 RA 证书恢复请求。
	 */
	public static RACertRecover createMessage(String sender, String recipient)
			throws RaSpecException
	{
		try
		{
			RACertRecover msg = new RACertRecover();
			boolean success = msg.initMessage( 1,
													 sender, recipient,
													 9 );
			// A false result from initMessage yields null instead of an exception; only encoding
			// errors are thrown.
			return success ? msg : null;

		}
		catch ( EncodeException ex )
		{
			mLog.error( ex.getMessage(), ex );
			throw new RaSpecException( RaSpecException.errorInvalidAsnObject, "Encode object failed." );
		}

	}
	

	/**
	 * 返回一个消息请求域的容器。
	 */
	public CertReqMessages getCertRequestContainer()
	{
		return getPKIMessage().getBody().getKrr();
	}
	
	/**
	 * 向消息请求域添加一个 CRMF 证书请求。
	 */
	public boolean addCertReqMessage(CertRequest req)
	{
		CertReqMsg reqMsg = new CertReqMsg();
		// The request is copied into a fresh message, so later changes to req do not reach the
		// container; the method always reports true.
		reqMsg.getCertReq().copy( req );

		getCertRequestContainer().addComponent(reqMsg);
		return true;
	}
	
	 /**
	 * 创建一个 CRMF 证书请求块。
	 */
	public static CertRequest createCertRequest( int certReqId,
				BigInteger serialNumber,
	            String issuer,
	            CertificationRequest csr )
		throws  RaSpecException
	{

		// Only the id, serial number, issuer and CSR are passed; the other fields are left null.
		CertRequest req=
		RAMessage.createCertRequest(certReqId,serialNumber,null,issuer,null,null,null,csr,null);

		if(req==null)
			return null;

		// The old-certificate-ID control is added only when a serial is given, naming the issuer
		// string (split into RDNs) and that serial.
		if( serialNumber != null ) 
		{ 
			AttributeTypeAndValue param = new AttributeTypeAndValue( "attributeTypeAndValue" ); 
			param.getAttributeType().setValue( Identifiers.id_regCtrl_oldCertID ); 
			CertId ci = new CertId( "certId" );
			// Selects the directory-name choice of the issuer before filling it in.
			ci.getIssuer().setActual(ci.getIssuer().getDirectoryName());
			ci.getIssuer().getDirectoryName().addRDNs(issuer);
			ci.getSerialNumber().setValue( serialNumber );
			param.getAttributeValue().setActual( ci ); 
			req.getControls().addComponent( param ); 
		}

		return req;
	}
	
	/**
	 * 根据加密证书初始化 CRMF 请求。
	 */
	public void initFromKeyExCert( Certificate keyExCert )
		throws RaSpecException
	{
		// Uses request id 0 and no CSR, so this entry carries only the old-certificate-ID for
		// keyExCert.
		CertRequest certReq = createCertRequest( 0,(BigInteger)keyExCert.getSerialNumber().getValue(),keyExCert.getIssuer().toString(),null);
		addCertReqMessage( certReq );
	}
	

	public void initFromLRACertRecover(ReqType reqType, String lraRequest,
			Certificate encCert) throws Exception 
	{
		lraRequest = Util.pem2PlainB64( lraRequest );
		
		PublicKey proPubKey = null;
		
		// Input of the form "request|key" carries a Base64 protection public key in the second
		// token.
		if(lraRequest.indexOf("|")!=-1)
		{
			// Empty tokens are kept, so a trailing "|" gives an empty protection key.
			String[] lras= StringUtils.splitPreserveAllTokens(lraRequest,"|");
			lraRequest = lras[0];
			String szB64ProPubKey = lras[1];
			byte[] proPubKeyBytes =Base64.decode(szB64ProPubKey);
			// For request types not listed, the key bytes are decoded but discarded, so no
			// protection key is set.
			switch (reqType) {
			case RSAPUBKEY2:
			case EID_RSAPUBKEY2:
				proPubKey = EMUtils.getPubKey(proPubKeyBytes);
				break;
			case X509PubKey2:
			case EID_X509PubKey2:
				SubjectPublicKeyInfo pubKeyInfo = new SubjectPublicKeyInfo();
				pubKeyInfo.decode(proPubKeyBytes);
				proPubKey=pubKeyInfo.getPublicKey();
				break;
			case PUBKEYBLOB2:
				RSAPublicKey rsaPubKey = RSAPubKeyBlob.valueOf(proPubKeyBytes).rsaPubKey();
				proPubKey=EMUtils.getPubKey(rsaPubKey);
				break;
			default:
				break;
			}
		}

		// Every type other than CMP is converted to PKCS#10 text first; unknown types throw.
		switch ( reqType )
		{
			case PKCS10:
				this.initFromPkcs10RecoverReq( lraRequest, encCert );
				break;
			case CMP:
				this.initFromLRARecoverReq( lraRequest, encCert );
				break;
			case RSAPUBKEY:
			case RSAPUBKEY2:
			case EID_RSAPUBKEY2:
				this.initFromPkcs10RecoverReq( Util.rsaPubKey2PKCS10Req( lraRequest ), encCert );
				break;
			case X509PubKey:
			case X509PubKey2:
			case EID_X509PubKey2:
				this.initFromPkcs10RecoverReq( Util.x509PubKey2PKCS10Req( lraRequest ), encCert );
				break;
			case PUBKEYBLOB:
			case PUBKEYBLOB2:
				this.initFromPkcs10RecoverReq( Util.pubKeyBlob2PKCS10Req( lraRequest ), encCert );
				break;				
			case OSCCA_ECC_PUBKEY:
				this.initFromPkcs10RecoverReq( Util.osccaEcPubKey2PKCS10Req( lraRequest ), encCert );
				break;

			default:
				throw new Exception("当前不支持 '" + reqType.name() + "' 类型的证书请求。");
		}
		
		// Runs after the requests are added, since setProtectKey only touches entries already in
		// the container.
		if(proPubKey!=null) {
			setProtectKey(proPubKey);
		}
	}
	

	/**
	 * 初始化 LRA 证书恢复消息到 CRMF 请求块。
	 */
	public void initFromLRARecoverReq( String lraReq,
			Certificate encCert )
		throws RaSpecException
	{
		// First tries to read the input as an LRA certificate request; any failure is swallowed
		// and a recovery message is tried instead.
		byte[] buf = Base64.decode(lraReq.getBytes());

		CertRequest certReq = null;

		try
		{
			LRACertRequest lraCertReq = LRACertRequest.createMessage(
												"CN=None",	"CN=None", m_caVersion );
			lraCertReq.decode( buf );

			CertificationRequest csr = lraCertReq.getCertRequest();
			certReq = createCertRequest( 0, null, encCert.getIssuer().toString(), csr );
		}
		catch ( Exception e )
		{
		}

		if ( certReq == null )
		{
			try
			{
				LRACertRecover lraRec = LRACertRecover.createMessage( "CN=None", "CN=None" );
				lraRec.decode( buf );

				// The common name of the certificate inside the recovery request must equal that
				// of encCert.
				if(encCert !=null&&!lraRec.getRecoverRequest().getCertRevReq().getCertificate().getSubjectCommonName().equals(encCert.getSubjectCommonName()))
				{
					throw new RaSpecException(RaSpecException.errorSubjectNameNotMatch, "证书恢复请求中的通用名和旧证书不匹配");
							
				}
				CertificationRequest csr = lraRec.getSignatureCertRequest();
				certReq = createCertRequest( 0, null, encCert.getIssuer().toString(), csr );
			}
			catch ( Exception e )
			{
				// Any failure in the second attempt, including the name mismatch, is rewrapped
				// with its message appended.
				throw new RaSpecException( "不合法的证书恢复请求: " + e.getMessage(), e );
			}
		}

		// Leaves two entries, both with id 0: the CSR-based request and then the
		// old-certificate-ID request.
		addCertReqMessage( certReq );
		initFromKeyExCert( encCert );
	}
	
	/**
	 * 初始化 PKCS10 证书恢复消息的请求域。
	 */
	public void initFromPkcs10RecoverReq( String pkcs10Req, Certificate encCert )
		throws RaSpecException
	{
		pkcs10Req=Util.pem2PlainB64(pkcs10Req);
   		
		// The PEM wrapper is removed first, so this decode sees plain Base64.
		byte[] buf = Base64.decode(pkcs10Req.getBytes());

		CertificationRequest csr = new CertificationRequest();
		try
		{
			csr.decode( buf );
		}
		catch(DecodeException ex)
		{
			mLog.error( ex.getMessage(), ex );
			// Decode failures reach the caller as errorInvalidAsnObject, with the cause only in the
			// log.
			throw new RaSpecException( RaSpecException.errorInvalidAsnObject, "Decode object failed." );
		}
		CertRequest certReq = createCertRequest( 0, null, encCert.getIssuer().toString(), csr );
		addCertReqMessage( certReq );
		initFromKeyExCert( encCert );
	}
	
	/**
	 * 将 EntityType 添加到每个 CertRequest 的 Controls 域。
	 */
	public void setEntityType( EntityType et )
	{
		// Acts only on the entries present now, so it must follow the init methods.
		int n = getCertRequestContainer().getComponentCount();
		for( int i = 0; i < n; i++ )
		{
			CertRequest certReq = ( (CertReqMsg)getCertRequestContainer().getComponent( i ) ).getCertReq();
			AttributeTypeAndValue param = new AttributeTypeAndValue( "attributeTypeAndValue" ); 
			param.getAttributeType().setValue( com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType ); 
			param.getAttributeValue().setActual( et );
			
			Util.addOrUpdateControls( certReq.getControls(), param );
		}
	}
	

	/**
	 * 设置扩展域。
	 */
	public void setExtensions( Extension[] extensions ) throws RaSpecException 
	{
		// Extensions are added to the inherited list and then applied to the whole request
		// container.
		for ( int n = 0; n < extensions.length; n++ )
		{
			exts.addComponent( extensions[n] );
		}
		
		setExtensions( getCertRequestContainer() );
	}
	

	/**
	 * 将保护公钥添加到每个 CertRequest 的 Controls 域。
	 */
	public void setProtectKey( PublicKey pubKey )
	{
		// A null key leaves all requests unchanged.
		if(pubKey == null) {
			return;
		}
		
		int nCount = getCertRequestContainer().getComponentCount();
		for( int i = 0; i < nCount; i++ )
		{
			CertRequest certReq = ( (CertReqMsg)getCertRequestContainer().getComponent( i ) ).getCertReq();
			SubjectPublicKeyInfo pubKeyInfo = new SubjectPublicKeyInfo();
			
			try
			{
				// The key's encoded form is decoded anew for each entry; a decode failure becomes
				// an unchecked RuntimeException.
				pubKeyInfo.decode( pubKey.getEncoded() );
			}
			catch(DecodeException e)
			{
				throw new RuntimeException( "将PublicKey转换成SubjectPublicKeyInfo时失败: " + e.getMessage() );
			}

			AttributeTypeAndValue param = new AttributeTypeAndValue( "attributeTypeAndValue" ); 
			param.getAttributeType().setValue( Identifiers.id_regCtrl_protocolEncrKey ); 
			param.getAttributeValue().setActual( pubKeyInfo );
			Util.addOrUpdateControls( certReq.getControls(), param );
		}
	}
}
