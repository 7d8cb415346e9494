/*
 * An AlgorithmIdentifier subtype for the content encryption algorithm; the string constructor also
 * sets the identifier.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.pki.x509.AlgorithmIdentifier;

public class ContentEncryptionAlgorithmIdentifier extends AlgorithmIdentifier 
{
    public ContentEncryptionAlgorithmIdentifier()
    {
        super();
    }

    public ContentEncryptionAlgorithmIdentifier(String s)
    {
        this();
        setIdentifier(s);
    }
}
