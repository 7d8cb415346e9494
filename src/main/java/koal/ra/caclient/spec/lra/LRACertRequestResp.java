package koal.ra.caclient.spec.lra;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.InfoTypeAndValue;
import com.koal.security.pki.custom.Identifiers;
import com.koal.security.pki.custom.UserInfo;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.spec.RACertRequestResp;
import koal.ra.caclient.spec.RAMessage;
import koal.ra.caclient.spec.RaSpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lite RA certificate request response object.
 */
public class LRACertRequestResp extends RAMessage {
	
	private static final Logger mLog = LoggerFactory.getLogger(LRACertRequestResp.class);

	protected LRACertRequestResp(KOALCAVersion caVersion) {
		super(caVersion);
	}
	
	/**
	 * Create an instance with object identifier.
	 * @param identifier object identifier
	 */
	protected LRACertRequestResp(String identifier) {
		super(identifier);
	}
	
	/**
	 * Create certificate request response.
	 * @param sender sender address
	 * @param recipient recipient address
	 * @return certificate request response object
	 * @throws RaSpecException
	 */
	public static LRACertRequestResp createMessage(String sender, String recipient, KOALCAVersion caVersion)
			throws RaSpecException {
		try {
			LRACertRequestResp msg = new LRACertRequestResp(caVersion);
			// Response messages pass 3 here, where the request classes pass 21.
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
	public void setResponse(RACertRequestResp caResp, int userID, String userDN, 
			String issuerDn, byte[] pin, byte[] extInfo) {
		// The CA's cp body is copied whole, so certificates and statuses go back as the CA sent
		// them.
		getPKIMessage().getBody().getCp().copy(caResp.getPKIMessage().getBody().getCp());
		
		UserInfo userInfo = new UserInfo();
		userInfo.getUserID().setValue(AsnInteger.makeValue(userID));
		userInfo.getUserDN().setValue(userDN);
		userInfo.getIssuerDN().setValue(issuerDn);
		// A null pin or extInfo leaves that field unset.
		if (pin != null)
			userInfo.getPin().setValue(pin);
		if (extInfo != null)
			userInfo.getExtInfo().setValue(extInfo);
		
		InfoTypeAndValue iv = new InfoTypeAndValue("infoTypeAndValue");
		iv.getInfoType().setValue(Identifiers.id_koal_pki_userInfo); 
		iv.getInfoValue().setActual(userInfo);
		// This appends rather than replaces, so each call adds another userInfo entry to the
		// header general info.
		getPKIMessage().getHeader().getGeneralInfo().addComponent(iv);
	}
}
