/*
 * Reads a decoded revocation response (body tag 12, rp): per-request status entries, identifiers
 * of revoked certificates and any CRLs returned. Each getter indexes one of the three lists inside
 * the rp body, so an index must stay below that list's count. Counts are exposed for the status
 * and CRL lists only.
 */
package koal.ara.aaclient.spec;

import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.PKIFreeText;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.cmp.RevRepContent;
import com.koal.security.pki.crmf.CertId;
import com.koal.security.pki.x509.CertificateList;

import java.math.BigInteger;

import koal.ra.caclient.KOALCAVersion;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ARACertRevokeResp
  extends ARAMessage
{
  protected static Log logger = LogFactory.getLog(ARACertRevoke.class.getName());

  protected ARACertRevokeResp(KOALCAVersion caVersion) {
    super(caVersion);
  }

  protected ARACertRevokeResp(String identifier)
  {
    super(identifier);
  }

  public static ARACertRevokeResp createMessage(String sender, String recipient, KOALCAVersion caVersion)
    throws AraSpecException
  {
    try
    {
      ARACertRevokeResp msg = new ARACertRevokeResp(caVersion);

      // 12 selects the rp body; null is returned when sender or recipient is null.
      if (!msg.initMessage(1, sender, recipient, 12)) {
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

  protected RevRepContent getCertResponseContainer()
  {
    return getPKIMessage().getBody().getRp();
  }

  public int getStatusCount()
  {
    return getCertResponseContainer().getStatus().getComponentCount();
  }

  protected PKIStatusInfo getStatusInfo(int index)
  {
    return (PKIStatusInfo)getCertResponseContainer().getStatus()
      .getComponent(index);
  }

  /**
   * Returns the integer status of the entry at index, read from its PKIStatusInfo.
   */
  public int getStatus(int index)
  {
    return getStatusInfo(index).getStatus().getIntValue();
  }

  /**
   * Appends every free-text line of the status followed by CRLF, so lines "a" and "b" give
   * "a\r\nb\r\n"; with no lines the result is the empty string.
   */
  public String getStatusMessage(int index)
  {
    PKIStatusInfo status = getStatusInfo(index);
    String strMessage = "";
    PKIFreeText freeText = status.getStatusString();
    int n = freeText.getComponentCount();
    for (int i = 0; i < n; i++) {
      strMessage = strMessage + freeText.getComponent(i).getValue();
      strMessage = strMessage + "\r\n";
    }

    return strMessage;
  }

  protected CertId getRevokedCert(int index)
  {
    return (CertId)getCertResponseContainer().getRevCerts()
      .getComponent(index);
  }

  /**
   * Reads the CertId issuer as a directory name and returns its string form.
   */
  public String getRevCertIssuer(int index) {
    return getRevokedCert(index).getIssuer().getDirectoryName()
      .toString();
  }

  public BigInteger getRevCertSerialNumber(int index)
  {
    return (BigInteger)getRevokedCert(index).getSerialNumber()
      .getValue();
  }

  protected int getCRLCount()
  {
    return getCertResponseContainer().getCrls()
      .getComponentCount();
  }

  protected CertificateList getCRL(int index)
  {
    return 
      (CertificateList)getCertResponseContainer().getCrls()
      .getComponent(index);
  }
}
