/*
 * An OctetString subtype holding digest bytes, used as the digest field of DigestInfo.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.OctetString;

public class Digest extends OctetString 
{
    public Digest()
    {
        super();
    }

    public Digest(String name)
    {
        this();
        setIdentifier(name);
    }
}
