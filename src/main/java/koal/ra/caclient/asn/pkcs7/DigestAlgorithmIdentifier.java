/*
 * An AlgorithmIdentifier subtype for digest algorithms, used by DigestInfo for its digestAlgorithm
 * field.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.pki.x509.AlgorithmIdentifier;

public class DigestAlgorithmIdentifier extends AlgorithmIdentifier 
{
    public DigestAlgorithmIdentifier()
    {
        super();
    }

    public DigestAlgorithmIdentifier(String identifier)
    {
        this();
        setIdentifier(identifier);
    }
}
