/*
 * Models an IssuerAndSerialNumber SEQUENCE of the issuer Name followed by the certificate serial
 * number, added in that order by the constructor. The getters return the live components, so
 * callers set or read the issuer and serial number in place.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.CertificateSerialNumber;
import com.koal.security.pki.x509.Name;

public class IssuerAndSerialNumber extends Sequence 
{
    Name mIssuer = new Name("issuer");
    CertificateSerialNumber mSerialNumber;

    public IssuerAndSerialNumber()
    {
        addComponent(mIssuer);
        mSerialNumber = new CertificateSerialNumber("serialNumber");
        addComponent(mSerialNumber);
    }

    public IssuerAndSerialNumber(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

    public Name getIssuer()
    {
        return mIssuer;
    }

    public CertificateSerialNumber getSerialNumber()
    {
        return mSerialNumber;
    }
}
