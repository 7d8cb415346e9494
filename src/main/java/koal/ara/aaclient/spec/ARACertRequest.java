/*
 * Builds an attribute-certificate request message (body tag 41) for the AA. createMessage prepares
 * the header and selects the body. createAttrCertReqMsg or init assembles one AttrCertRequest from
 * a holder certificate, user attributes and an issuer name, and addAttrCertReqMessage appends it
 * to the request list. setEntityType, setExtensions and setValidity walk only the requests already
 * in that list, so they must be called after the requests are added; requests added later are not
 * touched. The finished message is serialised through the inherited encode.
 */
package koal.ara.aaclient.spec;

import com.koal.common.SysException;
import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.EncodeException;
import com.koal.security.asn1.Null;
import com.koal.security.pki.acrmf.AttrCertReqMessages;
import com.koal.security.pki.acrmf.AttrCertReqMsg;
import com.koal.security.pki.acrmf.AttrCertRequest;
import com.koal.security.pki.acrmf.Attributes;
import com.koal.security.pki.custom.EntityType;
import com.koal.security.pki.custom.Identifiers;
import com.koal.security.pki.x509.AttCertIssuer;
import com.koal.security.pki.x509.Attribute;
import com.koal.security.pki.x509.AttributeValue;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Extension;
import com.koal.security.pki.x509.GeneralName;
import com.koal.security.pki.x509.Holder;
import com.koal.security.pki.x509.ObjectDigestInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;

import koal.ara.aaclient.AttrReqTemplate;
import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.Util;
import koal.ra.caclient.spec.RaSpecException;

import org.apache.log4j.Logger;

public class ARACertRequest
  extends ARAMessage
{
  static Logger mLog = Logger
    .getLogger(ARACertRequest.class);

  protected ARACertRequest(KOALCAVersion caVersion) {
    super(caVersion);
  }

  protected ARACertRequest(String identifier)
  {
    super(identifier);
  }

  /**
   * Returns null rather than throwing when sender or recipient is null, because initMessage
   * reports those cases with false. Only an encoding failure while selecting the body becomes an
   * AraSpecException.
   */
  public static ARACertRequest createMessage(String sender, String recipient, KOALCAVersion caVersion)
    throws AraSpecException
  {
    try
    {
      ARACertRequest msg = new ARACertRequest(caVersion);

      // 41 selects the acr body in setMessageType, which is the same container
      // getCertRequestContainer reads back.
      if (!msg.initMessage(1, sender, recipient, 41)) {
        return null;
      }

      return msg;
    }
    catch (EncodeException ex)
    {
      mLog.error(ex.getMessage(), ex);
      throw new AraSpecException(AraSpecException.errorInvalidAsnObject, "Encode object failed.");
    }
  }

  protected AttrCertReqMessages getCertRequestContainer() {
    return getPKIMessage().getBody().getAcr();
  }

  /**
   * Wraps the request in a new AttrCertReqMsg by copying it into that message's certReq, then
   * appends it to the acr list; always returns true.
   */
  public boolean addAttrCertReqMessage(AttrCertRequest req)
  {
    AttrCertReqMsg reqMsg = new AttrCertReqMsg();
    reqMsg.getCertReq().copy(req);
    getCertRequestContainer().addComponent(reqMsg);
    return true;
  }

  /**
   * For each request already present, builds an entity-type control whose single value is a
   * printable string of the entity ID's decimal text (ID 3 becomes "3"), then hands it to
   * Util.addOrUpdateControls on that request's controls.
   */
  public void setEntityType(EntityType et) {
    int n = getCertRequestContainer().getComponentCount();
    for (int i = 0; i < n; i++) {
      AttrCertRequest certReq = 
        ((AttrCertReqMsg)getCertRequestContainer()
        .getComponent(i)).getCertReq();

      Attribute param = new Attribute("entity id");
      param.getType().setValue(
        Identifiers.id_regCtrl_entityType);
      param.getType().copy(
        Identifiers.id_regCtrl_entityType);
      AttributeValue atv = new AttributeValue("AttributeValue");
      atv.setActual(atv.getPrintableString());
      atv.setValue(et.getEntityID()+"");
      param.getValues().addComponent(atv);
      Util.addOrUpdateControls(certReq.getControls(), param);
    }
  }

  /**
   * Each extension is appended to the shared exts list, and the whole list is pushed into every
   * request after each append; an empty array changes nothing.
   */
  public void setExtensions(Extension[] extensions)
    throws RaSpecException
  {
    for (int n = 0; n < extensions.length; n++) {
      this.exts.addComponent(extensions[n]);
      setExtensions();
    }
  }

  /**
   * Encodes the accumulated exts once per request and decodes those bytes into that request's
   * template extensions, so each template gets its own object built from the same bytes. Encode or
   * decode failures are logged and rethrown as RaSpecException.
   */
  protected void setExtensions()
    throws RaSpecException
  {
    AttrCertReqMessages crms = getPKIMessage().getBody().getAcr();
    int n = crms.getComponentCount();
    for (int i = 0; i < n; i++) {
      AttrCertRequest certReq = 
        ((AttrCertReqMsg)crms.getComponent(i)).
        getCertReq();
      try {
        certReq.getCertTemplate().getExtensions().decode(
          this.exts.encode());
      } catch (EncodeException ex) {
        mLog.error("error.ext.encode", ex);
        throw new RaSpecException("error.ext.encode", ex);
      } catch (DecodeException ex) {
        mLog.error("error.ext.decode", ex);
        throw new RaSpecException("error.ext.decode", ex);
      }
    }
  }
  
  public AttrCertRequest createAttrCertReqMsg(int certReqId, 
      Attributes attrCertUserAttr, 
      Certificate holderCert,
      String issuer
      ) throws SysException {
    // 创建一个属性证书请求
    AttrCertRequest attrCertRequest = new AttrCertRequest();
    // init always passes 0, so a message built through init carries one request with id 0.
    attrCertRequest.getCertReqId().setValue(BigInteger.valueOf(certReqId));
    
    // 将管理员为用户的属性证书设置的属性
    attrCertRequest.getCertTemplate().getAttribute().copy(attrCertUserAttr);
    
    // 创建Holder
    Holder hd = attrCertRequest.getCertTemplate().getHolder();
    
    // Holder的IssuerSerial
    GeneralName gnIssuer = new GeneralName("gn");
    // setActual picks the directoryName alternative of the GeneralName before it is filled; the
    // subject and issuer names below follow the same pattern.
    gnIssuer.setActual(gnIssuer.getDirectoryName());
    gnIssuer.getDirectoryName().copy(holderCert.getIssuer());
    hd.getBaseCertificateID().getIssuer().addComponent(gnIssuer);
    // baseCertificateID names the holder by the issuer DN and serial number of its public-key
    // certificate.
    hd.getBaseCertificateID().getSerial().copy(holderCert.getSerialNumber());
    
    // Holder的Subject
    GeneralName gnSubject = new GeneralName("gn");
    gnSubject.setActual(gnSubject.getDirectoryName());
    gnSubject.getDirectoryName().copy(holderCert.getSubject());
    hd.getEntityName().addComponent(gnSubject);
    
    // Holder的ObjectDigestInfo
    ObjectDigestInfo odi = new ObjectDigestInfo();
    
    // The digested object type is set to 0. The digest algorithm is SHA-1 with parameters encoded
    // as ASN.1 NULL, and the digest is taken over the raw public key value of the holder
    // certificate.
    odi.getDigestedObjectType().setValue(AsnInteger.makeValue(0));
    odi.getDigestAlgorithm().getAlgorithm().copy(com.koal.security.pki.pkcs1.Identifiers.id_SHA1);
    odi.getDigestAlgorithm().getParameters().setActual(new Null("null"));
    BitString bs = new BitString();
    try {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      // The cast expects getPublicKeyValue to yield a byte array; if no SHA1 provider is
      // available, the failure is reported as SysException.
      bs.setValue(md.digest((byte[])holderCert.getSubjectPublicKeyInfo().getPublicKeyValue()));
    } catch (NoSuchAlgorithmException ex) {
      throw new SysException("ara.error.spec.algorithm.invalid",ex);
    }
    odi.getObjectDigest().copy(bs);
    hd.getObjectDigestInfo().copy(odi);
    
    // IssuerDN
    GeneralName issuerdn = new GeneralName("issuerdn");
    issuerdn.setActual(issuerdn.getDirectoryName());
    // issuer is a DN string parsed into RDNs and placed as the only name in the v2Form issuerName
    // of the template.
    issuerdn.getDirectoryName().addRDNs(issuer);
    AttCertIssuer aci = new AttCertIssuer("AttCertIssuer");
    aci.setActual(aci.getV2Form());
    aci.getV2Form().getIssuerName().addComponent(issuerdn);
    attrCertRequest.getCertTemplate().getIssuer().copy(aci);
    
    return attrCertRequest;
  }
  
  /**
   * A null bound is skipped, leaving that field as it was; each non-null bound is written into
   * every request already in the container.
   */
  public void setValidity(Timestamp notBefore, Timestamp notAfter){
    int n, i;
    AttrCertRequest certReq;
    if(notBefore != null) {
      n = getCertRequestContainer().getComponentCount();
      for (i = 0; i < n; i++) {
        certReq = ((AttrCertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();  
        certReq.getCertTemplate().getAttrCertValidityPeriod().getNotBefore().setValue(notBefore);
      }
    }
    if(notAfter != null) {
      n = getCertRequestContainer().getComponentCount();
      for (i = 0; i < n; i++) {
        certReq = ((AttrCertReqMsg)getCertRequestContainer().getComponent(i)).getCertReq();  
        certReq.getCertTemplate().getAttrCertValidityPeriod().getNotAfter().setValue(notAfter);
      }
    }
  }

  /**
   * Builds request id 0 from the template's attributes and holder certificate, then appends it;
   * each call adds one more request.
   */
  public void init(AttrReqTemplate reqTmpl, String issuer) throws SysException {
    AttrCertRequest request = createAttrCertReqMsg(0, reqTmpl.getAttrCertUserAttr(), reqTmpl.getHolder(), issuer);
    this.addAttrCertReqMessage(request);
  }
}
