/*
 * An OctetString subtype for encrypted bytes, which EncryptedContentInfo places under a
 * context-specific tag.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.OctetString;

public class EncryptedContent extends OctetString 
{
    public EncryptedContent()
    {
        super();
    }

    public EncryptedContent(String name)
    {
        this();
        setIdentifier(name);
    }

}
