/*
 * Models a CHOICE between a plain X.509 certificate and a PKCS #6 extended certificate, the latter
 * tagged context-specific (128) with tag number 0. getActualCertificate resolves whichever
 * alternative is chosen to the X.509 certificate it carries.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Choice;
import com.koal.security.pki.pkcs6.ExtendedCertificate;
import com.koal.security.pki.x509.Certificate;

public class ExtendedCertificateOrCertificate extends Choice 
{
    private Certificate mCertificate = new Certificate("certificate");
    private ExtendedCertificate mExtendedCertificate;

    public ExtendedCertificateOrCertificate()
    {
		addComponent(mCertificate);
        mExtendedCertificate = new ExtendedCertificate("extendedCertificate");
		mExtendedCertificate.setTag(
			128,
			0,
			1,
			false
			);
		addComponent(mExtendedCertificate);
    }

    public ExtendedCertificateOrCertificate(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

    public Certificate getCertificate()
    {
        return mCertificate;
    }

    public ExtendedCertificate getExtendedCertificate()
    {
        return mExtendedCertificate;
    }

    public Certificate getActualCertificate()
    {
        // Compares by identity against the two component instances; returns null when getActual is
        // neither of them, for example when it is null.
        if (getActual() == getCertificate())
        {
            return getCertificate();
        }

        if (getActual() == getExtendedCertificate())
        {
            return getExtendedCertificate().getCertificate();
        }

        return null;
    }
}
