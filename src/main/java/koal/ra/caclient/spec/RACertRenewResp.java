/*
 * Wraps a CMP response that carries renewed certificates and reads its body as the key-update
 * (kup) CertRepMessage. Index-based accessors read the response sequence: entry 0 holds the
 * signing certificate, and entry 1, if present, holds the encryption certificate. The no-argument
 * status methods read entry 0. getLRACertResp turns the same body into an encoding chosen by
 * LraType and Base64-encodes it: a new CMP message with the body copied over, a PKCS#7 SignedData
 * holding only the signing certificate, or the bare encryption certificate.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.CertRepMessage;
import com.koal.security.pki.cmp.CertResponse;
import com.koal.security.pki.cmp.PKIFreeText;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.Certificate;

import java.math.BigInteger;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.LraType;
import koal.ra.caclient.asn.pkcs7.ContentInfo;
import koal.ra.caclient.asn.pkcs7.ExtendedCertificateOrCertificate;
import koal.ra.caclient.asn.pkcs7.Identifiers;
import koal.ra.caclient.asn.pkcs7.SignedData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RACertRenewResp extends RARespMessage {

	private static final Logger mLog = LoggerFactory.getLogger(RACertRenewResp.class);

	protected RACertRenewResp(KOALCAVersion caVersion) {
		super(caVersion);
	}

    protected RACertRenewResp(String identifier) {
		super(identifier);
	}

    /**
     * Returns null rather than throwing when initMessage reports failure, so callers must check
     * the result. An EncodeException is logged and rethrown as RaSpecException with
     * errorInvalidAsnObject.
     */
    public static RACertRenewResp createMessage(String sender, String recipient, KOALCAVersion caVersion) throws RaSpecException {
        try {
	    	RACertRenewResp msg = new RACertRenewResp(caVersion);
	    	if (msg.initMessage(1, sender, recipient, 
	    								8)) {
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
    
    /**
     * Every accessor below reads through the kup branch of the PKI body returned here.
     */
    protected CertRepMessage getCertResponseContainer() {
        return getPKIMessage().getBody().getKup();
    }
    
    public int getCaCertificateCount() {
        return getCertResponseContainer().getCaPubs().getComponentCount();
    }
    
    /**
     * The caPubs entry is cast to Certificate, and valid indexes run from 0 to
     * getCaCertificateCount() - 1.
     */
    public Certificate getCaCertificate(int index) {
        return (Certificate )getCertResponseContainer(). getCaPubs().getComponent(index);
    }
    
    @Override
    public int getResponseCount() {
        return getCertResponseContainer().getResponse().getComponentCount();
    }
    
    protected CertResponse getResponse(int index) {
        return (CertResponse)(getCertResponseContainer().getResponse().getComponent(index));
    }

    protected int getResponseID(int index) {
    	CertResponse resp = getResponse(index);
        return resp.getCertReqId().getIntValue();
    }
    
    protected PKIStatusInfo getStatusInfo(int index) {
        CertResponse resp = getResponse(index);
        return resp.getStatus();
    }
    
    public int getStatus(int index) {
        return getStatusInfo(index).getStatus().getIntValue();
    }
    
    /**
     * Joins every free-text entry and puts CRLF after each one, so entries "a" and "b" give
     * "a\r\nb\r\n" and no entries give "".
     */
    public String getStatusMessage(int index) {
        PKIStatusInfo status = getStatusInfo(index);
        String strMessage = "";
        PKIFreeText statusText;
        int count, i;
        
        statusText = status.getStatusString();
        count = statusText.getComponentCount();
        for (i=0; i<count; ++i) {
            strMessage += statusText.getComponent(i).getValue();
            strMessage += "\r\n";//换行
        }
        
        return strMessage;
    }

	@Override
	public String getLRACertResp(String sender, String recipient, LraType lraType) throws Exception {
		String lraInfo = null;
		
		switch (lraType) {
		case CMP: {
			// Builds a new CMP envelope for the given sender and recipient with this message's CA
			// version, then copies this body into it. Only the header differs from this message
			// before encoding.
			RACertRenewResp resp = RACertRenewResp.createMessage(sender, recipient, m_caVersion);
			resp.getPKIMessage().getBody().copy(this.getPKIMessage().getBody());
			lraInfo =  new String(Base64.encode(resp.encode()));
			break;
		}
		// Both PKCS#7 variants produce the same SignedData output.
		case PKCS7_A_PFX:
		case PKCS7_A_EnvelopeData:
			lraInfo = getPkcs7SigCertResp(sender, recipient);
			break;
		case OSCCA_ECC_KEYPAIR: {
			// Starts as an empty string, so a missing encryption certificate returns "" here,
			// while LraType values that fall to default return null.
			lraInfo = "";
			Certificate cert = getNewEncCert();
			if(cert != null) {
				String b64EncCert = new String(Base64.encode(cert.encode()));
				lraInfo = b64EncCert;
			}
			break;
		}
		default:
			break;
		}
		
		return lraInfo;
	}

	/**
	 * Builds a ContentInfo of type signedData whose SignedData has version 1, inner content type
	 * data, and a certificate set holding only the first response's certificate. No signer infos
	 * are added here.
	 */
	private String getPkcs7SigCertResp(String sender, String recipient) throws RaSpecException, EncodeException {
		Certificate cert = null;
		
        ContentInfo ci = new ContentInfo();
        SignedData signedData = new SignedData();
        
        // Certificates
        cert = (Certificate)(getResponse(0).getCertifiedKeyPair().getCertOrEncCert().getActual());
        ci.getContentType().copy(Identifiers.signedData);
        ExtendedCertificateOrCertificate ecoc = new ExtendedCertificateOrCertificate();
        ecoc.getCertificate().copy(cert);
        // Selects the certificate branch of the choice so that this branch is the one encoded.
        ecoc.setActual(ecoc.getCertificate());
        signedData.getCertificates().addComponent(ecoc);
        signedData.getVersion().setValue(BigInteger.valueOf(1));
        signedData.getContentInfo().getContentType().copy(Identifiers.data);
        ci.getContent().setActual(signedData);
        return new String(Base64.encode(ci.encode()));
	}
	
    @Override
    public int getStatus() {
        return getStatus(0);
    }
    
    @Override
    public String getStatusMessage() {
        return getStatusMessage(0);
    }

	@Override
	public Certificate getNewSigCert() {
		return (Certificate)(getResponse(0).getCertifiedKeyPair().getCertOrEncCert().getActual());
	}

	@Override
	public Certificate getNewEncCert() {
		// With fewer than two responses there is no encryption certificate; for example, a count
		// of 1 returns null.
		if (getResponseCount() < 2) {
			return null;
		}
		return (Certificate)(getResponse(1).getCertifiedKeyPair().getCertOrEncCert().getActual());
	}
	
	@Override
	protected SignedAndEnvelopedData getEncryptedValue() {
		// Renewal responses do not support this method, and it always throws.
		throw new UnsupportedOperationException("RACertRenewResp不支持该函数");
	}

	@Override
	protected Certificate[] getCaChains() {
		throw new UnsupportedOperationException("RACertRenewResp不支持该函数");
	}
}
