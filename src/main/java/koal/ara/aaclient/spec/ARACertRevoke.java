/*
 * Builds a revocation request message (body tag 11, rr) for attribute certificates.
 * createCertRevoke turns a serial number, issuer DN and reason into a RevDetails whose layout
 * depends on the CA version. addCertRevokeMessage appends that entry to the rr list, and
 * initFromCertificates joins the two steps for one certificate.
 */
package koal.ara.aaclient.spec;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.EncodeException;
import com.koal.security.asn1.Enumerated;
import com.koal.security.pki.cmp.RevDetails;
import com.koal.security.pki.cmp.RevReqContent;
import com.koal.security.pki.x509.AttributeCertificate;
import com.koal.security.pki.x509.Extension;
import com.koal.security.pki.x509.Identifiers;

import java.math.BigInteger;

import koal.ra.caclient.KOALCAVersion;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ARACertRevoke extends ARAMessage {
	protected static Log logger = LogFactory.getLog(ARACertRevoke.class.getName());
	protected ARACertRevoke(KOALCAVersion caVersion) {
	    super(caVersion);
	  }

	  protected ARACertRevoke(String identifier)
	  {
	    super(identifier);
	  }

	  public static ARACertRevoke createMessage(String sender, String recipient, KOALCAVersion caVersion)
	    throws AraSpecException
	  {
	    try
	    {
	      ARACertRevoke msg = new ARACertRevoke(caVersion);

	      // 11 selects the rr body, which is the container getCertRevokeContainer returns.
	      if (!msg.initMessage(1, sender, recipient, 11)) {
	        return null;
	      }

	      return msg;
	    }
	    catch (EncodeException ex)
	    {
	      logger.error(ex.getMessage(), ex);
	      throw new AraSpecException("errors.ara.aa.message.init");
	    }
	  }


	  public RevReqContent getCertRevokeContainer() {
	    return getPKIMessage().getBody().getRr();
	  }

	  public boolean addCertRevokeMessage(RevDetails rev)
	    throws AraSpecException
	  {
	    getCertRevokeContainer().addComponent(rev);
	    return true;
	  }
	  
	  /**
	   * For V6_3_X the reason is a bit index in revocationReason; for V6_5_X it goes into a
	   * non-critical cRLReason entry extension. For example, reason 1 sets bit 1 in the first
	   * case, and in the second becomes an ENUMERATED with value 1 inside extnValue. Any other
	   * version throws UnsupportedOperationException.
	   */
	  public static RevDetails createCertRevoke(
	      BigInteger serialNumber, String issuer, int reason, KOALCAVersion caVersion) {
	    RevDetails rd;
	    switch (caVersion) 
	    {         //按CA版本选择RevDetails格式
	    case V6_3_X:
	      koal.ra.caclient.asn.V6_3_X.RevDetails rev63 = new koal.ra.caclient.asn.V6_3_X.RevDetails();
	      rev63.getRevocationReason().setBit(reason, true);
	      rev63.getCertDetails().getIssuer().addRDNs(issuer);
	      rev63.getCertDetails().getSerialNumber().setValue(serialNumber);	      
	      rd = rev63;
	      break;

	    case V6_5_X:
	      koal.ra.caclient.asn.V6_5_X.RevDetails rev65 = new koal.ra.caclient.asn.V6_5_X.RevDetails();
	      Extension ext = new Extension();
	      ext.getExtnID().copy(Identifiers.id_ce_cRLReason);   
	      ext.getCritical().setValue(Boolean.FALSE);
	      Enumerated reasonCode = new Enumerated("reasonCode");
          reasonCode.setValue(AsnInteger.makeValue(reason));
          try {
			// extnValue holds the DER encoding of the ENUMERATED, not the integer itself.
			ext.getExtnValue().setValue(reasonCode.encode());
		} catch (EncodeException ex) { 			
		}
	      rev65.getCrlEntryDetails().addComponent(ext);	
	      rev65.getCertDetails().getIssuer().addRDNs(issuer);
		  rev65.getCertDetails().getSerialNumber().setValue(serialNumber);
	      rd = rev65;
	      break;
	    default:
	      throw new UnsupportedOperationException(
	        "不支持的CA版本: " + caVersion.name());
	    }

	    return rd;
	  }
	  
	  /**
	   * A null certificate adds nothing. The issuer string is the toString of the first
	   * GeneralName in the certificate's v2Form issuerName, and the serial is cast to BigInteger
	   * from its ASN.1 value.
	   */
	  public void initFromCertificates(
			  AttributeCertificate cert, int reason, KOALCAVersion caVersion) throws AraSpecException {

		    if (cert != null) {
		    	RevDetails rev = createCertRevoke((BigInteger) cert.getSerialNumber().getValue(),
		                cert.getAttCertIssuer().getV2Form().getIssuerName().getComponent(0).toString(), 
		                reason, caVersion);

			      addCertRevokeMessage(rev);
		    }
		  }
}
