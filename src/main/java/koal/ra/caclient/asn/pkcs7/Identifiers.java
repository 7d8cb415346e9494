/*
 * Declares shared ObjectIdentifier constants and assigns their dotted values in a static
 * initializer, so the values exist only once the class is initialized. The six PKCS #7 content
 * types are built from the pkcs_7 arc by appending 1 through 6. desCBC and tstinfo are given full
 * dotted strings instead.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.ObjectIdentifier;

/**
 * PKCS #7 object identifiers.
 */
public class Identifiers
{
    public static final ObjectIdentifier pkcs_7 = new ObjectIdentifier("pkcs-7");

    public static final ObjectIdentifier data = new ObjectIdentifier("data");

    public static final ObjectIdentifier signedData = new ObjectIdentifier("signedData");

    public static final ObjectIdentifier envelopedData = new ObjectIdentifier("envelopedData");

    public static final ObjectIdentifier signedAndEnvelopedData = new ObjectIdentifier("signedAndEnvelopedData");

    public static final ObjectIdentifier digestedData = new ObjectIdentifier("digestedData");

    public static final ObjectIdentifier encryptedData = new ObjectIdentifier("encryptedData");

	/**
	 * Data Encryption Standard - Cipher Block Chaining
	 */
    public static final ObjectIdentifier desCBC = new ObjectIdentifier("desCBC");
	
	public static final ObjectIdentifier tstinfo = new ObjectIdentifier("tstinfo");

    static
    {
        // pkcs_7 must be set first because the content type values below are built from it; for
        // example, data becomes 1.2.840.113549.1.7.1 and encryptedData becomes
        // 1.2.840.113549.1.7.6.
        pkcs_7.setValue(
            "1.2.840.113549.1.7"
            );

        // from pkcs_7
        data.setValue(pkcs_7, "1");
        signedData.setValue(pkcs_7, "2");
        envelopedData.setValue(pkcs_7, "3");
        signedAndEnvelopedData.setValue(pkcs_7, "4");
        digestedData.setValue(pkcs_7, "5");
        encryptedData.setValue(pkcs_7, "6");
        
		desCBC.setValue(
            "1.3.14.3.2.7"
            );
		
		tstinfo.setValue(
			"1.2.840.113549.1.9.16.1.4"
			);
    }

	/**
	 * Touch this class to make sure its static block gets executed.
	 */
	public static void touch()
	{
	}
}
