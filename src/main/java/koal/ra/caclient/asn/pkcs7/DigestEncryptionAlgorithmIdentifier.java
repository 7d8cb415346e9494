/*
 * An AlgorithmIdentifier subtype naming the digest encryption algorithm; it adds no fields, and
 * the string constructor also sets the identifier.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.pki.x509.AlgorithmIdentifier;

public class DigestEncryptionAlgorithmIdentifier extends AlgorithmIdentifier 
{
    public DigestEncryptionAlgorithmIdentifier()
    {
        super();
    }

    public DigestEncryptionAlgorithmIdentifier(String identifier)
    {
        this();
        setIdentifier(identifier);
    }
}
