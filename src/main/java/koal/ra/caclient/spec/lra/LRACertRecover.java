/*
 * Builds and reads a request message whose general-message body carries a certificate recover
 * request. createMessage makes an empty message through initMessage. getSignatureCertRequest and
 * getKeyExchangeCert both go through getRecoverRequest, so they share its null results and its
 * exceptions, and all of them look only at the first body component.
 */
package koal.ra.caclient.spec.lra;

import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.InfoTypeAndValue;
import com.koal.security.pki.custom.Identifiers;
import com.koal.security.pki.custom.RecoverRequest;
import com.koal.security.pki.pkcs10.CertificationRequest;
import com.koal.security.pki.x509.Certificate;

import koal.ra.caclient.spec.RAReqMessage;
import koal.ra.caclient.spec.RaSpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LRACertRecover extends RAReqMessage {
	
	private static final Logger mLog = LoggerFactory.getLogger(LRACertRecover.class);

	/**
	 * Create an empty instance.
	 */
	protected LRACertRecover() {
	}
	
	/**
	 * Create an instance with object identifier.
	 * @param identifier object identifier
	 */
	protected LRACertRecover(String identifier) {
		super(identifier);
	}


	/**
	 * Create key recover request.
	 * @param sender sender address
	 * @param recipient recipient address
	 * @return key recover request object
	 * @throws RaSpecException
	 */
	public static LRACertRecover createMessage(String sender, String recipient) throws RaSpecException {
		// An encoding failure in initMessage is logged and rethrown as a RaSpecException with code
		// errorInvalidAsnObject, so callers see one exception type.
		try {
			LRACertRecover msg = new LRACertRecover();
			msg.initMessage(1, sender, recipient,21);
			return msg;
		} catch (EncodeException ex) {
			mLog.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject,
					"Encode object failed.");
		}
	}
	
	/**
	 * Returns null when the body has no component or the first one is null. Throws
	 * errorInvalidParam when the first entry's type is not id_koal_pki_certRevReq or its value is
	 * not a RecoverRequest. Entries after the first are never read.
	 */
	public RecoverRequest getRecoverRequest() throws RaSpecException {
		if (getPKIMessage().getBody().getGenm().getComponentCount() == 0) {
			return null;
		}
		InfoTypeAndValue obj = (InfoTypeAndValue) getPKIMessage().getBody().getGenm().getComponent(0);
		if (obj == null) {
			return null;
		}
		if (!obj.getInfoType().equals(Identifiers.id_koal_pki_certRevReq)) {
			throw new RaSpecException(RaSpecException.errorInvalidParam,
			"CertRevReq object expected.");
		}
		if (!(obj.getInfoValue().getActual() instanceof RecoverRequest)) {
			throw new RaSpecException(RaSpecException.errorInvalidParam,
					"CertRevReq object expected.");
		}
		RecoverRequest recReq = (RecoverRequest)obj.getInfoValue().getActual();
		return recReq;
	}
	
	public CertificationRequest getSignatureCertRequest() throws RaSpecException {
		RecoverRequest recReq = getRecoverRequest();
		if (recReq == null) {
			return null;
		}
		return recReq.getSignCertReq();
	}
	
	public Certificate getKeyExchangeCert()  throws RaSpecException {
		RecoverRequest recReq = getRecoverRequest();
		if (recReq == null) {
			return null;
		}
		// Takes the certificate from the revocation part of the request; null is returned here
		// only when no request is present.
		return recReq.getCertRevReq().getCertificate();
	}
}
