package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.AsnInteger;

/**
 * ASN.1 INTEGER. No value is set here, so the caller assigns the version number.
 */
public class Version 
	extends AsnInteger
{
	/**
	 * Constructs a default object. 
	 */
	public Version()
	{
		
	}
	
	/**
	 * Constructs a default object with an given <code>asnIdentifier</code>. 
	 * 
	 * @param asnIdentifier Sets the ASN.1 identifier to this object.
	 */
	public Version( String asnIdentifier )
	{
		this();
		setIdentifier( asnIdentifier );
	}
}
