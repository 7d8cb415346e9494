/*
 * An ObjectIdentifier subtype naming a content type; the string constructor also sets its
 * identifier.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.ObjectIdentifier;

public class ContentType extends ObjectIdentifier 
{
    public ContentType() 
    {
        super();
    }

    public ContentType(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

}
