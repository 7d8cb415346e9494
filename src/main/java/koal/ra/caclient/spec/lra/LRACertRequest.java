/*
 * Builds and reads a request message whose general-message body carries an escrow request holding
 * a certificate signing request. createMessage creates an instance for the given CA version and
 * initialises its header. getCertRequest unpacks the signing request from the first body entry.
 */
package koal.ra.caclient.spec.lra;

import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.InfoTypeAndValue;
import com.koal.security.pki.custom.EscrowRequest;
import com.koal.security.pki.custom.Identifiers;
import com.koal.security.pki.pkcs10.CertificationRequest;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.spec.RAReqMessage;
import koal.ra.caclient.spec.RaSpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lite RA certificate request object.
 */
public class LRACertRequest extends RAReqMessage {

	private static final Logger mLog = LoggerFactory.getLogger(LRACertRequest.class);
	
	/**
	 * Create an instance for the given CA version.
	 */
	protected LRACertRequest(KOALCAVersion caVersion) {
		super(caVersion);
	}
	
	/**
	 * Create an instance with object identifier.
	 * @param identifier object identifier
	 */
	protected LRACertRequest(String identifier) {
		super(identifier);
	}
	
	/**
	 * Create dual certificate request.
	 * @param sender sender address
	 * @param recipient recipient address
	 * @return dual certificate request object
	 * @throws RaSpecException
	 */
	public static LRACertRequest createMessage(String sender, String recipient, KOALCAVersion caVersion)
			throws RaSpecException {
		// initMessage receives the same fixed values as the recover request does; any
		// EncodeException is logged and becomes a RaSpecException with code errorInvalidAsnObject.
		try {
			LRACertRequest msg = new LRACertRequest(caVersion);
			msg.initMessage(1, sender, recipient,21);
			return msg;
		} catch (EncodeException ex) {
			mLog.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject,
					"Encode object failed.");
		}
	}
	
	/**
	 * Null means nothing was set: the body is empty or its first entry is null. A first entry of
	 * another type, or one whose value is not an EscrowRequest, fails with errorInvalidParam. Only
	 * the signing request inside the escrow request is returned.
	 */
	public CertificationRequest getCertRequest() throws RaSpecException {
		if (getPKIMessage().getBody().getGenm().getComponentCount() == 0) {
			return null;
		}
		InfoTypeAndValue obj = (InfoTypeAndValue) getPKIMessage().getBody().getGenm().getComponent(0);
		if (obj == null) {
			return null;
		}
		if (!obj.getInfoType().equals(Identifiers.id_koal_pki_escrowReq)) {
			throw new RaSpecException(RaSpecException.errorInvalidParam, 
					"EscrowRequest object expected.");
		}
		if (!(obj.getInfoValue().getActual() instanceof EscrowRequest)) {
			throw new RaSpecException(RaSpecException.errorInvalidParam, 
					"EscrowRequest object expected.");
		}
		EscrowRequest reqObj = (EscrowRequest) obj.getInfoValue().getActual();
		return reqObj.getCertSignReq();
	}
}
