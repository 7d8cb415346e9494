/*
 * An OctetString for PKCS #7 data content; ContentInfo stores encoded SafeContents bytes in it.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.OctetString;

public class Data extends OctetString 
{
    public Data()
    {
        super();
    }

    public Data(String identifier)
    {
        this();
        setIdentifier(identifier);
    }
    
}
