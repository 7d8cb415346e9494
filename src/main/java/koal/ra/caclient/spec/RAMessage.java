/*
 * Wraps a version-specific CMP PKI message and gives subclasses one way to build and read it. The
 * constructor picks the PKIMessage implementation for the CA version. Every other method reaches
 * header and body fields through that one held object. A request is built with initMessage (nonce,
 * protocol version, sender and recipient names, body choice through setMessageType), then body
 * content such as a CertRequest from createCertRequest and the shared extensions from
 * setExtensions, then encode. A reply is read with decode followed by the error accessors.
 * getPrvKey is a standalone helper that turns an RSA private key structure into a JCA PrivateKey.
 */
package koal.ra.caclient.spec;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.EncodeException;
import com.koal.security.asn1.Null;
import com.koal.security.pki.cmp.PKIFreeText;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.crmf.CertReqMessages;
import com.koal.security.pki.crmf.CertReqMsg;
import com.koal.security.pki.crmf.CertRequest;
import com.koal.security.pki.pkcs1.Identifiers;
import com.koal.security.pki.pkcs10.CertificationRequest;
import com.koal.security.pki.pkcs8.PrivateKeyInfo;
import com.koal.security.pki.pkcs8.Version;
import com.koal.security.pki.x509.Extensions;
import com.koal.security.pki.x509.Name;
import com.koal.security.pki.x509.RSAPrivateKey;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.asn.IPKIMessage;
import koal.ra.caclient.asn.V6_3_X.PKIMessage;

public abstract class RAMessage {

    /**
     * The V6_3_X initializer is always replaced by the constructor argument; the identifier
     * constructor also ends up with V6_3_X.
     */
    protected KOALCAVersion m_caVersion = KOALCAVersion.V6_3_X;
    /**
     * Assigned once in the constructor, with no setter in this class; encode, decode and all
     * accessors work on this same instance, so decode fills the object a caller may already hold
     * from getPKIMessage.
     */
    private IPKIMessage m_pkiMessage;

    /**
     * setExtensions encodes this set and decodes a fresh copy into each request template, so the
     * requests do not share this object.
     */
    protected Extensions exts = new Extensions();
    private String phone;

    /**
     * 
     * @param caVersion
     *            CA版本
     */
    protected RAMessage(KOALCAVersion caVersion) {
        this.m_caVersion = caVersion;
        // Only two versions are mapped; any other constant throws here, so no instance is ever
        // created with a null message.
        switch (caVersion) {
            case V6_3_X:
                m_pkiMessage = new PKIMessage();
                break;
            case V6_5_X:
                m_pkiMessage = new koal.ra.caclient.asn.V6_5_X.PKIMessage();
                break;
            default:
                throw new UnsupportedOperationException("不支持的CA版本: " + caVersion);
        }
    }

    /**
     * Identifier-based messages always use the V6_3_X layout and are then tagged with the
     * identifier.
     */
    protected RAMessage(String identifier) {
        this(KOALCAVersion.V6_3_X);
        m_pkiMessage.setIdentifier(identifier);
    }

    public IPKIMessage getPKIMessage() {
        return m_pkiMessage;
    }

    protected int getPvno() {
        return m_pkiMessage.getHeader().getPvno().getIntValue();
    }

    public String getSender() {
        return (String) m_pkiMessage.getHeader().getSender().getValue();
    }

    public String getRecipient() {
        return (String) m_pkiMessage.getHeader().getRecipient().getValue();
    }

    public void setSender(String sender) {
        m_pkiMessage.getHeader().getSender().setValue(sender);
    }

    public void setRecipient(String recipient) {
        m_pkiMessage.getHeader().getRecipient().setValue(recipient);
    }

    protected int getMessageType() {
        // Reads the tag number of whichever body alternative is currently selected.
        return m_pkiMessage.getBody().getActual().getTagNumber();
    }

    protected boolean setMessageType(int msgType) throws EncodeException {
        AsnObject mActual;
        // Maps a body tag number to the matching member of the body. Numbers with no case (5, 6,
        // 15 to 20, negatives and anything above 23) throw before the body is changed.
        switch (msgType) {
            default:
                throw new EncodeException("Invalid tag number.");
            case 0:
                mActual = m_pkiMessage.getBody().getIr();
                break;

            case 1:
                mActual = m_pkiMessage.getBody().getIp();
                break;

            case 2:
                mActual = m_pkiMessage.getBody().getCr();
                break;

            case 3:
                mActual = m_pkiMessage.getBody().getCp();
                break;

            case 4:
                mActual = m_pkiMessage.getBody().getP10cr();
                break;

            case 7:
                mActual = m_pkiMessage.getBody().getKur();
                break;

            case 8:
                mActual = m_pkiMessage.getBody().getKup();
                break;

            case 9:
                mActual = m_pkiMessage.getBody().getKrr();
                break;

            case 10:
                mActual = m_pkiMessage.getBody().getKrp();
                break;

            case 11:
                mActual = m_pkiMessage.getBody().getRr();
                break;

            case 12:
                mActual = m_pkiMessage.getBody().getRp();
                break;

            case 13:
                mActual = m_pkiMessage.getBody().getCcr();
                break;

            case 14:
                mActual = m_pkiMessage.getBody().getCcp();
                break;

            case 21:
                mActual = m_pkiMessage.getBody().getGenm();
                break;

            case 22:
                mActual = m_pkiMessage.getBody().getGenp();
                break;

            case 23:
                mActual = m_pkiMessage.getBody().getError();
                break;
        }
        // The selected element is one of the body's own members, which is why isErrorMessage can
        // compare by identity against getError().
        m_pkiMessage.getBody().setActual(mActual);
        // Every path that gets here returns true; failure is reported only through the exception.
        return true;
    }

    protected boolean initMessage(int pvno, String sender, String recipient,
            int msgType) throws com.koal.security.asn1.EncodeException
    {
        // A fresh 16-byte random sender nonce is written on each call, so calling initMessage
        // twice replaces the earlier nonce.
        byte nonceValue[] = new byte[16];
        new SecureRandom().nextBytes(nonceValue);
        getPKIMessage().getHeader().getSenderNonce()
                .setValue(nonceValue);
        getPKIMessage().getHeader().getPvno()
                .setValue(AsnInteger.makeValue(pvno));
        Name senderName = getPKIMessage().getHeader().getSender()
                .getDirectoryName();
        Name recipientName = getPKIMessage().getHeader().getRecipient()
                .getDirectoryName();
        // Both names are marked optional before the null checks, so this applies even on the paths
        // that return false.
        senderName.setOptional(true);
        recipientName.setOptional(true);
        // The nonce and pvno are already written at this point. A null sender returns false with
        // nothing else set. A sender with a null recipient fills only the sender and returns false
        // without choosing a body type. Only when both are given is the message type set and true
        // returned.
        if (sender != null) {
            getPKIMessage().getHeader().getSender()
                    .setActual(senderName);
            senderName.addRDNs(sender);
            if (recipient != null) {
                getPKIMessage().getHeader().getRecipient()
                        .setActual(recipientName);
                recipientName.addRDNs(recipient);
                setMessageType(msgType);
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Null arguments leave their template fields untouched. When csr is given, its subject is
     * copied after the subject string is applied, so the CSR subject is the one kept. Undecodable
     * extension bytes fail with errorInvalidAsnObject.
     */
    protected static CertRequest createCertRequest(int certReqId,
            BigInteger serialNumber, String subject, String issuer,
            Date notBefore, Date notAfter,
            String signingAlg, CertificationRequest csr, byte extensions[])
            throws RaSpecException
    {
        // certReqId and serialNumber are written unconditionally; every other argument is applied
        // only when non-null.
        CertRequest req = new CertRequest();
        req.getCertReqId().setValue(AsnInteger.makeValue(certReqId));
        req.getCertTemplate().getSerialNumber().setValue(serialNumber);
        if (subject != null)
            req.getCertTemplate().getSubject().addRDNs(subject);
        if (issuer != null)
            req.getCertTemplate().getIssuer().addRDNs(issuer);
        if (notBefore != null) {
            // The validity time is a choice; the UTC-time alternative is selected before its value
            // is set, so the date is carried in that form.
            req.getCertTemplate().getValidity().getNotBefore()
                    .setActual(req.getCertTemplate().getValidity()
                            .getNotBefore().getUtcTime());
            req.getCertTemplate().getValidity().getNotBefore().getUtcTime()
                    .setValue(notBefore);
        }
        if (notAfter != null) {
            req.getCertTemplate().getValidity().getNotAfter()
                    .setActual(req.getCertTemplate().getValidity()
                            .getNotAfter().getUtcTime());
            req.getCertTemplate().getValidity().getNotAfter().getUtcTime()
                    .setValue(notAfter);
        }
        if (signingAlg != null)
            req.getCertTemplate().getSigningAlg().setValue(signingAlg);
        if (csr != null) {
            req.getCertTemplate().getSubject().copy(csr.getSubject());
            // The public key comes only from the CSR; without a CSR this method sets no public
            // key.
            req.getCertTemplate().getPublicKey()
                    .copy(csr.getSubjectPublicKeyInfo());
        }
        if (extensions != null)
            try {
                // The bytes are decoded straight into the template's Extensions field, so they
                // must be a complete encoded Extensions structure.
                req.getCertTemplate().getExtensions().decode(extensions);
            }
            catch (DecodeException e) {
                throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Decode extensions failed.");
            }
        return req;
    }

    public boolean isErrorMessage() {
        // Identity comparison: true only when the selected body member is the body's own error
        // member, as after setMessageType(23).
        return getPKIMessage().getBody().getActual() == getPKIMessage()
                .getBody().getError();
    }

    public int getErrorCode() {
        // Reads the error member whichever alternative is selected, so the result has meaning only
        // when isErrorMessage is true.
        PKIStatusInfo status = getPKIMessage()
                .getBody().getError().getPKIStatusInfo();
        return status.getStatus().getIntValue();
    }

    public String getErrorMessage() {
        String message = "";
        PKIStatusInfo status = getPKIMessage()
                .getBody().getError().getPKIStatusInfo();
        PKIFreeText freeText = status.getStatusString();
        // Each free-text entry is appended with a CRLF after it. Entries "a" and "b" give
        // "a\r\nb\r\n", and no entries give the empty string.
        int n = freeText.getComponentCount();
        for (int i = 0; i < n; i++) {
            message += freeText.getComponent(i).getValue();
            message += "\r\n";
        }

        return message;
    }

    public byte[] encode() throws com.koal.security.asn1.EncodeException {
        return getPKIMessage().encode();
    }

    public void decode(byte octets[]) throws com.koal.security.asn1.DecodeException {
        getPKIMessage().decode(octets);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public static PrivateKey getPrvKey(RSAPrivateKey rsaPrvKey) throws Exception {
        try {
            // The encoded RSA key becomes the privateKey octets of a PKCS#8 PrivateKeyInfo with
            // version v1, algorithm rsaEncryption and NULL parameters, the form
            // PKCS8EncodedKeySpec needs.
            byte pvk[] = rsaPrvKey.encode();
            PrivateKeyInfo prvKeyInfo = new PrivateKeyInfo("private key info");
            prvKeyInfo.getVersion().setValue(Version.v1);
            prvKeyInfo.getPrivateKeyAlgorithm().getAlgorithm()
                    .setValue(Identifiers.rsaEncryption);
            prvKeyInfo.getPrivateKeyAlgorithm().getParameters().setActual(new Null("null"));
            prvKeyInfo.getPrivateKey().setValue(pvk);
            byte[] pvk8 = prvKeyInfo.encode();
            PKCS8EncodedKeySpec keyspec = new PKCS8EncodedKeySpec(pvk8);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keyspec);
        }
        catch (Exception ex) {
            // A failure from encoding or from KeyFactory is rethrown with the original as its
            // cause.
            throw new Exception(
                    "RSAPrivateKey转换成PrivateKeyInfo时错误: " +
                            ex.getMessage(), ex);
        }
    }
    
    
    /**
     * 设置证书扩展项
     * 
     * @param certReqMsgs
     * @throws RaSpecException
     */
    protected void setExtensions(CertReqMessages certReqMsgs)
            throws RaSpecException
    {
        // Every request in the batch gets the same extension set. exts is re-encoded for each
        // request, and an empty batch does nothing.
        int n = certReqMsgs.getComponentCount();
        for (int i = 0; i < n; i++) {
            CertReqMsg certReqMsg = (CertReqMsg) certReqMsgs.getComponent(i);

            CertRequest certReq = certReqMsg.getCertReq();
            try {
                // A failure while encoding or decoding any one request aborts the loop; requests
                // handled before it keep their new extensions.
                certReq.getCertTemplate().getExtensions().decode(exts.encode());
            }
            catch (Exception ex) {
                throw new RaSpecException(
                        "无法设置扩展项: " + ex.getMessage(), ex);
            }
        }
    }
}
