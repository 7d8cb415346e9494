/*
 * Collects the inputs for one attribute-certificate request: the holder's certificate, the
 * validity window, user attributes, extensions and, for revocation, the existing certificate. The
 * request builder reads the extensions, validity and old certificate from it, and issuing and
 * revoking use different subsets of these fields.
 */
package koal.ara.aaclient;

import com.koal.security.pki.acrmf.Attributes;
import com.koal.security.pki.x509.AttributeCertificate;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Extension;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 属性证书操作参数封装类
 */
public class AttrReqTemplate 
{
    private Certificate holder;
    private Timestamp notBefore;
    private Timestamp notAfter;
    private Attributes attrCertUserAttr;
    private AttributeCertificate oldAttrCert;
    /**
     * Starts empty, so getExtensions returns a zero-length array when nothing was added.
     * Extensions are kept in the order they were added.
     */
    private List<Extension> lstExtensions = new ArrayList<>();

    public Timestamp getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Timestamp notBefore) {
        this.notBefore = notBefore;
    }

    public Timestamp getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Timestamp notAfter) {
        this.notAfter = notAfter;
    }

    public void addExtension(Extension ext){
        this.lstExtensions.add(ext);
    }

    /**
     * Builds a fresh Extension for each stored entry, fills it through copy, and returns them as a
     * new array in insertion order.
     */
    public Extension[] getExtensions(){
        List<Extension> le = new ArrayList<>();
        for (Extension ext : lstExtensions){
            Extension extnew = new Extension();
            extnew.copy(ext);
            le.add(extnew);
        }
        return le.toArray(new Extension[0]);
    }

    public AttributeCertificate getOldAttrCert() {
        return oldAttrCert;
    }

    public void setOldAttrCert(AttributeCertificate oldAttrCert) {
        this.oldAttrCert = oldAttrCert;
    }

    public Attributes getAttrCertUserAttr() {
        return attrCertUserAttr;
    }

    public void setAttrCertUserAttr(Attributes attrCertUserAttr) {
        this.attrCertUserAttr = attrCertUserAttr;
    }

    public Certificate getHolder() {
        return holder;
    }

    public void setHolder(Certificate holder) {
        this.holder = holder;
    }
}
