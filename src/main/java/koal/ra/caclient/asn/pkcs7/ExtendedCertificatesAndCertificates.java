/*
 * A SET OF ExtendedCertificateOrCertificate choices fetched by index with a cast;
 * getActualCertificate on each element yields the X.509 certificate whichever alternative it
 * holds.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.SetOf;

public class ExtendedCertificatesAndCertificates extends SetOf 
{
    public ExtendedCertificatesAndCertificates()
	{
		super();
        setComponentClass(ExtendedCertificateOrCertificate.class);
	}

    public ExtendedCertificatesAndCertificates(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

	public ExtendedCertificateOrCertificate getExtendedCertificateOrCertificate(int index)
	{
		return (ExtendedCertificateOrCertificate)getComponent(index);
	}
}
