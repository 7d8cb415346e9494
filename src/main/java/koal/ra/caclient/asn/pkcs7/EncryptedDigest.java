/*
 * An OctetString subtype for an encrypted digest value; it adds nothing beyond the
 * identifier-setting constructor.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.OctetString;

public class EncryptedDigest extends OctetString 
{
    public EncryptedDigest()
    {
        super();
    }

    public EncryptedDigest(String identifier)
    {
        this();
        setIdentifier(identifier);
    }
}
