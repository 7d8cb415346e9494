/*
 * Base of all AA messages: it owns one PKIMessage whose concrete class is chosen by CA version,
 * fills its header and selects the body alternative by tag number. Subclass factory methods call
 * initMessage and then read or fill the chosen body through getPKIMessage. encode and decode pass
 * straight through to that object. exts collects extensions that ARACertRequest copies into its
 * requests.
 */
package koal.ara.aaclient.spec;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.PKIFreeText;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.x509.Extensions;
import com.koal.security.pki.x509.Name;

import java.security.SecureRandom;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.asn.IPKIMessage;
import koal.ra.caclient.asn.V6_3_X.PKIMessage;

public class ARAMessage
{
  /**
   * One shared SecureRandom supplies the sender nonce for every message.
   */
  private static final SecureRandom NONCE_RANDOM = new SecureRandom();

  /**
   * Every constructor overwrites this; the default is only seen before that assignment.
   */
  protected KOALCAVersion m_caVersion = KOALCAVersion.V6_3_X;
  private IPKIMessage m_pkiMessage;
  protected Extensions exts = new Extensions();

  /**
   * Only V6_3_X and V6_5_X have a PKIMessage class here; any other version throws before the
   * object can be used.
   */
  protected ARAMessage(KOALCAVersion caVersion) {
    this.m_caVersion = caVersion;
    
    switch (this.m_caVersion)
    {
    case V6_3_X:
      this.m_pkiMessage = new PKIMessage();
      break;
    case V6_5_X:
      this.m_pkiMessage = new koal.ra.caclient.asn.V6_5_X.PKIMessage();
      break;
    default:
      throw new UnsupportedOperationException(
        "不支持的CA版本: " + caVersion);
    }
  }

  /**
   * Always uses the V6_3_X layout, then sets the identifier on that message.
   */
  protected ARAMessage(String identifier) {
    this(KOALCAVersion.V6_3_X);
    this.m_pkiMessage.setIdentifier(identifier);
  }

  public IPKIMessage getPKIMessage() {
    return this.m_pkiMessage;
  }

  /**
   * This is the tag number of the selected body alternative; after setMessageType it equals the
   * msgType passed in, for example 41 for acr.
   */
  protected int getMessageType() {
    return this.m_pkiMessage.getBody().getActual()
      .getTagNumber();
  }

  public boolean isErrorMessage() {
    // 23 is the tag that setMessageType maps to the error body.
    if (23 == getMessageType()) {
      return true;
    }
    return false;
  }

  /**
   * Reads the error body directly, so callers check isErrorMessage first.
   */
  public int getErrorCode() {
    PKIStatusInfo status = 
      getPKIMessage().getBody().getError().getPKIStatusInfo();

    return status.getStatus().getIntValue();
  }

  /**
   * Each free-text line is followed by CRLF; no lines give "".
   */
  public String getErrorMessage() {
    String strMessage = "";

    PKIStatusInfo status = 
      getPKIMessage().getBody().getError().getPKIStatusInfo();

    PKIFreeText freeText = status.getStatusString();
    int n = freeText.getComponentCount();
    for (int i = 0; i < n; i++) {
      strMessage = strMessage + freeText.getComponent(i).getValue();
      strMessage = strMessage + "\r\n";
    }

    return strMessage;
  }

  /**
   * Fills the header in this order: a 16-byte random sender nonce, pvno, then the sender and
   * recipient DNs parsed from strings by addRDNs. A null sender or recipient returns false,
   * leaving the header partly filled and no body chosen. Otherwise the result of setMessageType is
   * returned.
   */
  protected boolean initMessage(int pvno, String sender, String recipient, int msgType)
    throws EncodeException {
    // sender nonce: 128 random bits
    byte[] nonceValue = new byte[16];
    NONCE_RANDOM.nextBytes(nonceValue);
    getPKIMessage().getHeader().getSenderNonce()
      .setValue(nonceValue);

    getPKIMessage().getHeader().getPvno().setValue(
      AsnInteger.makeValue(pvno));

    Name senderNames = 
      getPKIMessage().getHeader().getSender()
      .getDirectoryName();
    Name recipientNames = 
      getPKIMessage().getHeader().getRecipient()
      .getDirectoryName();

    // Both names are marked optional before the null checks, and the directoryName alternative is
    // selected only when the matching string is present.
    senderNames.setOptional(true);
    recipientNames.setOptional(true);

    if (sender != null) {
      getPKIMessage().getHeader().getSender().setActual(
        senderNames);
      senderNames.addRDNs(sender);
    } else {
      return false;
    }

    if (recipient != null) {
      getPKIMessage().getHeader().getRecipient().setActual(
        recipientNames);
      recipientNames.addRDNs(recipient);
    } else {
      return false;
    }

    return setMessageType(msgType);
  }

  

  /**
   * Maps a tag number to the matching body getter and makes that the active alternative. Only the
   * listed tags are accepted; any other throws EncodeException, and every normal return is true.
   */
  protected boolean setMessageType(int msgType)
    throws EncodeException {
    AsnObject mActual;
    switch (msgType) {
    case 0:
      mActual = this.m_pkiMessage.getBody().getIr();
      break;
    case 1:
      mActual = this.m_pkiMessage.getBody().getIp();
      break;
    case 2:
      mActual = this.m_pkiMessage.getBody().getCr();
      break;
    case 3:
      mActual = this.m_pkiMessage.getBody().getCp();
      break;
    case 4:
      mActual = this.m_pkiMessage.getBody().getP10cr();
      break;
    case 7:
      mActual = this.m_pkiMessage.getBody().getKur();
      break;
    case 8:
      mActual = this.m_pkiMessage.getBody().getKup();
      break;
    case 9:
      mActual = this.m_pkiMessage.getBody().getKrr();
      break;
    case 10:
      mActual = this.m_pkiMessage.getBody().getKrp();
      break;
    case 11:
      mActual = this.m_pkiMessage.getBody().getRr();
      break;
    case 12:
      mActual = this.m_pkiMessage.getBody().getRp();
      break;
    case 13:
      mActual = this.m_pkiMessage.getBody().getCcr();
      break;
    case 14:
      mActual = this.m_pkiMessage.getBody().getCcp();
      break;
    case 21:
      mActual = this.m_pkiMessage.getBody().getGenm();
      break;
    case 22:
      mActual = this.m_pkiMessage.getBody().getGenp();
      break;
    case 23:
      mActual = this.m_pkiMessage.getBody().getError();
      break;
    case 41:
      mActual = this.m_pkiMessage.getBody().getAcr();
      break;
    case 42:
      mActual = this.m_pkiMessage.getBody().getAcp();
      break;
    default:
      throw new EncodeException("Invalid tag number.");
    }

    // getMessageType later reads the tag number back from the alternative selected here.
    this.m_pkiMessage.getBody().setActual(mActual);

    return true;
  }

  public byte[] encode() throws EncodeException
  {
    return getPKIMessage().encode();
  }

  public void decode(byte[] octets) throws DecodeException {
    getPKIMessage().decode(octets);
  }
}
