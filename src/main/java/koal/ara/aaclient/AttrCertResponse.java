/*
 * Holds the result of an attribute-certificate operation: the newly issued certificate kept as
 * Base64 text, an optional chain string, and, for revocation, the certificate that was revoked.
 * The new certificate can be set either as an object, which is encoded, or as ready Base64 text,
 * and read back either way.
 */
package koal.ara.aaclient;

import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.x509.AttributeCertificate;
import com.koal.security.util.Base64;

/**
 * 证书响应信息
 */
public class AttrCertResponse 
{
    private String newAttrCert;
    private String certChain;
    private AttributeCertificate oldAttrCert;

    public String getNewAttrCert() {
        return newAttrCert;
    }

    /**
     * Decodes the stored Base64 text into a new certificate object on every call, and returns null
     * when no new certificate has been set.
     */
    public AttributeCertificate getNewAttrCertObj() throws Exception {
        AttributeCertificate newAttrCertObj = null;
        if (newAttrCert != null){
            newAttrCertObj = new AttributeCertificate();
            newAttrCertObj.decode(Base64.decode(newAttrCert.getBytes()));
        }
        return newAttrCertObj;
    }

    public void setNewSigCert(AttributeCertificate newSigCert)
            throws EncodeException {
        // A null certificate leaves any earlier value unchanged rather than clearing it.
        if (newSigCert != null){
            newAttrCert = new String(Base64.encode(newSigCert.encode()));
        }
    }

    public void setNewSigCert(String newSigCert) {
        this.newAttrCert = newSigCert;
    }

    public String getCertChain() {
        return certChain;
    }

    public void setCertChain(String certChain) {
        this.certChain = certChain;
    }

    public AttributeCertificate getOldAttrCert() {
        return oldAttrCert;
    }

    public void setOldAttrCert(AttributeCertificate oldAttrCert) {
        this.oldAttrCert = oldAttrCert;
    }
}
