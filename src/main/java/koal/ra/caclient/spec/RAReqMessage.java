/*
 * Request-side message that adds a static builder for revocation details, whose layout depends on
 * the CA version. In the 6.5 layout the reason becomes a non-critical CRL-reason extension in the
 * entry details. In the 6.3 layout it is set as one bit of a revocation-reason bit string. Both
 * layouts then take the issuer name and serial number of the certificate to revoke.
 */
package koal.ra.caclient.spec;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.EncodeException;
import com.koal.security.asn1.Enumerated;
import com.koal.security.pki.cmp.RevDetails;
import com.koal.security.pki.x509.Extension;
import com.koal.security.pki.x509.Identifiers;

import java.math.BigInteger;

import koal.ra.caclient.KOALCAVersion;

/**
 * PKI消息请求类
 */
public class RAReqMessage extends RAMessage {

    /**
     * The no-argument form uses the V6_3_X layout.
     */
    public RAReqMessage() {
        this(KOALCAVersion.V6_3_X);
    }

    /**
     * 构造一个请求消息
     * 
     * @param caVersion
     *            CA版本
     */
    public RAReqMessage(KOALCAVersion caVersion) {
        super(caVersion);
    }

    public RAReqMessage(String identifier) {
        super(identifier);
    }

    public static RevDetails createCertRevoke(
            BigInteger serialNumber, String issuer,
            int reason, KOALCAVersion caVersion) {
        switch (caVersion) {
            case V6_5_X: {
                koal.ra.caclient.asn.V6_5_X.RevDetails rev = new koal.ra.caclient.asn.V6_5_X.RevDetails();
                Extension crlReason = new Extension();
                crlReason.getExtnID().copy(
                        Identifiers.id_ce_cRLReason);
                crlReason.getCritical().setValue(Boolean.FALSE);
                Enumerated reasonCode = new Enumerated(
                        "reasonCode");
                // The reason is stored as an ENUMERATED whose encoding becomes the extension's
                // octet value.
                reasonCode.setValue(AsnInteger.makeValue(reason));
                try {
                    crlReason.getExtnValue().setValue(reasonCode.encode());
                } catch (EncodeException ex) {

                }
                rev.getCrlEntryDetails().addComponent(crlReason);
                rev.getCertDetails().getIssuer().addRDNs(issuer);
                rev.getCertDetails().getSerialNumber().setValue(serialNumber);
                return rev;
            }
            case V6_3_X: {
                koal.ra.caclient.asn.V6_3_X.RevDetails rd = new koal.ra.caclient.asn.V6_3_X.RevDetails();
                // Here reason is a bit index: reason 3 sets bit 3 of the bit string rather than
                // storing the number 3.
                rd.getRevocationReason().setBit(reason, true);
                rd.getCertDetails().getIssuer().addRDNs(issuer);
                rd.getCertDetails().getSerialNumber().setValue(serialNumber);
                return rd;
            }
            default:
                throw new UnsupportedOperationException("不支持的CA版本: " +
                        caVersion.name());
        }
    }
}
