package koal.ra.caclient.spec.lra;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.CertRepMessage;
import com.koal.security.pki.cmp.CertResponse;
import com.koal.security.pki.cmp.InfoTypeAndValue;
import com.koal.security.pki.cmp.KeyRecRepContent;
import com.koal.security.pki.custom.Identifiers;
import com.koal.security.pki.custom.UserInfo;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.spec.RACertRecoverResp;
import koal.ra.caclient.spec.RAMessage;
import koal.ra.caclient.spec.RaSpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lite RA certificate recover response object.
 */
public class LRACertRecoverResp extends RAMessage {

	private static final Logger mLog = LoggerFactory.getLogger(LRACertRecoverResp.class);

	protected LRACertRecoverResp(KOALCAVersion caVersion) {
		super(caVersion);
	}
	
	/**
	 * Create an instance with object identifier.
	 * @param identifier object identifier
	 */
	protected LRACertRecoverResp(String identifier) {
		super(identifier);
	}
	
	/**
	 * Create certificate recover response.
	 * @param sender sender address
	 * @param recipient recipient address
	 * @return certificate recover response object
	 * @throws RaSpecException
	 */
	public static LRACertRecoverResp createMessage(String sender, String recipient, KOALCAVersion caVersion) 
	throws RaSpecException {
		try {
			LRACertRecoverResp msg = new LRACertRecoverResp(caVersion);
			msg.initMessage(1, sender, recipient, 3);
			return msg;
		} catch (EncodeException ex) {
			mLog.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, 
					"Encode object failed.");
		}
	}
	
	/**
	 * Set the response from KOAL CA.
	 * @param caResp response from KOAL CA
	 * @param userID user ID
	 * @param userDN user DN
	 * @param issuerDn issuer DN
	 * @param pin pin
	 * @param extInfo extended information
	 */
	public void setResponse(RACertRecoverResp caResp, int userID, String userDN, 
			String issuerDn, byte[] pin, byte[] extInfo) {
		// caResp must carry a key recovery (krp) body. Its CA certificates and status are copied
		// into this message's cp body.
		KeyRecRepContent krp = caResp.getPKIMessage().getBody().getKrp();
		CertRepMessage cp = getPKIMessage().getBody().getCp();
		cp.getCaPubs().copy(krp.getCaCerts());
		CertResponse resp = new CertResponse("certResponse");
		// Every response built here uses request id 0 and the same status copied from krp.
		resp.getCertReqId().setValue(AsnInteger.makeValue(0));
		resp.getStatus().copy(krp.getStatus());
		resp.getCertifiedKeyPair().getCertOrEncCert().setCertificate(krp.getNewSigCert());
		cp.getResponse().addComponent(resp);
		
		// Only the first key pair history entry is sent, as a second response. With an empty
		// history the message holds just the new signing certificate.
		if (krp.getKeyPairHist().getComponentCount() > 0) {
			resp = new CertResponse("certResponse");
			resp.getCertReqId().setValue(AsnInteger.makeValue(0));
			resp.getStatus().copy(krp.getStatus());
			resp.getCertifiedKeyPair().copy(krp.getKeyPairHist().getComponent(0));
			cp.getResponse().addComponent(resp);
		}
	
		UserInfo userInfo = new UserInfo();
		userInfo.getUserID().setValue(AsnInteger.makeValue(userID));
		userInfo.getUserDN().setValue(userDN);
		userInfo.getIssuerDN().setValue(issuerDn);
		// A null pin or extInfo leaves that field unset rather than failing.
		if (pin != null)
			userInfo.getPin().setValue(pin);
		if (extInfo != null)
			userInfo.getExtInfo().setValue(extInfo);
		
		InfoTypeAndValue iv = new InfoTypeAndValue("infoTypeAndValue");
		iv.getInfoType().setValue(Identifiers.id_koal_pki_userInfo); 
		iv.getInfoValue().setActual(userInfo);
		// Each call appends to both the response list and the header general info, so calling
		// twice yields duplicate entries.
		getPKIMessage().getHeader().getGeneralInfo().addComponent(iv);
	}
}
