/*
 * Wraps an attribute-certificate response message (body tag 42) and reads the certificates it
 * returns. createMessage selects the acp body; once decode has filled the message,
 * getResponseCount and getAttributeCertificate read its response list.
 */
package koal.ara.aaclient.spec;

import com.koal.security.pki.custom.aa.AttrCertRepMessage;
import com.koal.security.pki.custom.aa.AttrCertResponse;
import com.koal.security.pki.x509.AttributeCertificate;

import koal.ra.caclient.KOALCAVersion;

import org.apache.log4j.Logger;

public class ARACertRequestResp
  extends ARAMessage
{
  static Logger mLog = Logger
    .getLogger(ARACertRequestResp.class);

  protected ARACertRequestResp(KOALCAVersion caVersion) {
    super(caVersion);
  }

  protected ARACertRequestResp(String identifier)
  {
    super(identifier);
  }

  /**
   * Any failure, including encoding, is logged and rethrown as a plain Exception with the cause
   * attached; null is returned when sender or recipient is null.
   */
  public static ARACertRequestResp createMessage(String sender, String recipient, KOALCAVersion caVersion)
    throws Exception
  {
    try
    {
      ARACertRequestResp msg = new ARACertRequestResp(caVersion);

      if (!msg.initMessage(1, sender, recipient, 42)) {
        return null;
      }

      return msg;
    } catch (Exception ex) {
      mLog.error(ex.getMessage(), ex);
      throw new Exception(
        "无法创建ARACertRequestResp对象: " + ex.getMessage(), 
        ex);
    }
  }

  protected AttrCertRepMessage getCertResponseContainer()
  {
    return getPKIMessage().getBody().getAcp();
  }

  public int getResponseCount() {
    return getCertResponseContainer().getResponse()
      .getComponentCount();
  }

  /**
   * Reads only the first response and copies its certificate into a new object. Any exception,
   * such as an empty list or a component of another type, yields null instead of being thrown.
   */
  public AttributeCertificate getAttributeCertificate()
  {
    AttributeCertificate cert = null;
    try {
      AttrCertRepMessage repmsg = getCertResponseContainer();
      AttrCertResponse certRep = (AttrCertResponse)repmsg
        .getResponse().getComponent(0);

      cert = new AttributeCertificate();
      cert.copy(certRep.getCertificate());
    } catch (Exception e) {
      cert = null;
    }
    return cert;
  }
}
